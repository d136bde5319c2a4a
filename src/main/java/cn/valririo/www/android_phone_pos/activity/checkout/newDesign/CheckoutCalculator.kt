/*
 * Splits the sale held in CheckoutState into a non-discountable and a discountable amount, rounds
 * or wipes CheckoutState.discountAmount according to the user's balance options, and turns the
 * sale into a JSON order for a third-party payment device. The three working methods take no sale
 * data as parameters: they read CheckoutState.sellingData and AppGlobals and write back to
 * CheckoutState or return a string. sellingData must be set before calling them, because every
 * access uses `!!` and throws when it is null. roundDiscountAmount expects
 * CheckoutState.discountAmount to already hold a value. The remaining members hold order numbers
 * and payment objects for callers.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.VoucherInfo

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList

/**
 * 特殊折扣处理器（输出到全局数据）
 */
class CheckoutCalculator {

    /**
     * Kept only through setTicketPayment and getTicketPayment; no calculation here reads it.
     */
    private var ticketPayment: SdkTicketPayment? = null
    private var voucherInfos: List<VoucherInfo>? = null
    private var discountDetail: SdkDiscountDetail? = null

    /**
     * Kept only through setPayOrderNo and getPayOrderNo; buildThirdPayOrderJson takes its order
     * number from AppGlobals.sellingState, not from this field or externalOrderNo.
     */
    private var payOrderNo: String? = null
    var externalOrderNo: String? = null
    var localOrderNo: String? = null



    fun setTicketPayment(ticketPayment: SdkTicketPayment?) {
        this.ticketPayment = ticketPayment
    }

    fun getTicketPayment(): SdkTicketPayment? {
        return ticketPayment
    }

    fun setPayOrderNo(payOrderNo: String?) {
        this.payOrderNo = payOrderNo
    }

    fun getPayOrderNo(): String? {
        return payOrderNo
    }

    fun setDiscountDetail(discountDetail: SdkDiscountDetail?) {
        this.discountDetail = discountDetail
    }

    fun setVoucherInfos(voucherInfos: List<VoucherInfo>?) {
        this.voucherInfos = voucherInfos
    }

    /**
     * 计算不可优惠金额和可优惠金额
     */
    fun calculateDiscountAmounts() {

        // Returning here happens before the reset below, so receivedAmount and changeAmount keep
        // their previous values when the flag is on.
        if (FeatureFlags.shouldSkipDiscountCalculation()) return

        AppLog.printLong("KKKKK caculateAmountAboutDiscount")
        // receivedAmount serves as the running non-discountable total and changeAmount as the
        // discountable remainder. Resetting both first stops repeated calls from accumulating.
        CheckoutState.receivedAmount = BigDecimal.ZERO
        CheckoutState.changeAmount = BigDecimal.ZERO

        CheckoutState.sellingData!!.resultPlus.forEach { product ->
            if (product.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) || !product.sdkProduct.isDisableDiscountProduct) {
                // The labelled return ends this product's lambda once run finishes. Discountable
                // products (pass discount, or discount not disabled) therefore add only their
                // non-discounted tag prices and never reach the full-amount addition below.
                return@forEach run {
                    val tags: List<SdkProductAttribute> = product.tags
                    if (ListUtils.isNotEmpty(tags)) {
                        var allTagPrice = BigDecimal.ZERO
                        for (tag in tags) {
                            val tagPrice = NumberUtil2.parseDecimal(tag.attributeValue)
                            // Only nonzero tags whose enjoyDiscount() is false are counted, each
                            // times quantity. For example, a tag value of 2.00 with qty 3 adds
                            // 6.00.
                            if (tagPrice.compareTo(BigDecimal.ZERO) != 0 && !tag.enjoyDiscount()) {
                                allTagPrice = allTagPrice.add(tagPrice.multiply(product.qty))
                            }
                        }
                        AppLog.printLong("allTagPrice = $allTagPrice")
                        CheckoutState.receivedAmount = CheckoutState.receivedAmount!!.add(allTagPrice)
                    }
                }
            }

            AppLog.printLong("KKKKKK product = ${product.sdkProduct.name}, amount = ${product.amount}")
            // Reached only by products with discount disabled and no pass discount, so their whole
            // amount counts as non-discountable.
            CheckoutState.receivedAmount = CheckoutState.receivedAmount!!.add(product.amount)
        }

        // Service fee and service tax join the non-discountable total only when config marks them
        // non-discountable and a discountResult exists.
        if (!AppConfig.serviceFeeDiscountable && CheckoutState.sellingData!!.discountResult != null) {
            CheckoutState.receivedAmount =
                CheckoutState.receivedAmount!!
                    .add(CheckoutState.sellingData!!.discountResult.serviceFee)
                    .add(CheckoutState.sellingData!!.discountResult.serviceTaxFee)
        }

        // The discountable part is the remainder of the sale total. For example, a total of 100.00
        // with 30.00 non-discountable leaves 70.00.
        val canDiscountAmount = CheckoutState.sellingData!!.amount.subtract(CheckoutState.receivedAmount)
        CheckoutState.changeAmount = canDiscountAmount

        AppLog.printLong("KKKKKK cannotDiscountAmount = ${CheckoutState.receivedAmount}, canDiscountAmount = ${CheckoutState.changeAmount}")
    }


    /**
     * 抹零
     */
    fun roundDiscountAmount() {
        // In sell mode 2, or when no user options are loaded, no wipe or rounding happens.
        // discountAmount is left untouched and displayAmount takes the originalAmount value.
        if (AppGlobals.sellingState.sellMode == 2 || AppGlobals.userOption == null) {
            CheckoutState.displayAmount = CheckoutState.originalAmount.add(BigDecimal.ZERO)
        } else {
            // 仅限定支付方式使用抹零
            if (AppConfig.balanceWipeLimitPayMethodCodes.isNotEmpty()) {
                // Wiping is allowed when at least one pay method on the sale has a code in the
                // limit list.
                val isContain = AppGlobals.sellingState.sellingData.paymethods.any { pm ->
                    AppConfig.balanceWipeLimitPayMethodCodes.contains(pm.code)
                }

                if (!isContain) {
                    // With no allowed pay method, the amount is only normalised to two decimals
                    // HALF_UP and the option-based wipe is skipped.
                    CheckoutState.discountAmount = CheckoutState.discountAmount.setScale(2, RoundingMode.HALF_UP)
                    return
                }
            }

            val syncUserOption = AppGlobals.userOption!!
            // The first enabled option in this order wins. Wipe-jiao truncates to whole units, so
            // 12.38 becomes 12. DOWN truncates toward zero, including for negative values.
            if (syncUserOption.getBalanceWipeZeroJiao() == 1) {
                CheckoutState.discountAmount = CheckoutState.discountAmount.setScale(0, RoundingMode.DOWN)
            } else if (syncUserOption.getBalanceWipeZeroFen() == 1) {
                // Wipe-fen truncates to one decimal, so 12.38 becomes 12.3.
                CheckoutState.discountAmount = CheckoutState.discountAmount.setScale(1, RoundingMode.DOWN)
            } else if (syncUserOption.getBalanceRoundingJiao() == 1) {
                AppLog.printLong("AAAAAAAAA")
                // Jiao rounding is HALF_UP to one decimal, so 12.35 becomes 12.4.
                CheckoutState.discountAmount = CheckoutState.discountAmount.setScale(1, RoundingMode.HALF_UP)
            } else if (syncUserOption.getBalanceRoundingFen() == 1) {
                AppLog.printLong("BBBBBBBBB")
                CheckoutState.discountAmount = CheckoutState.discountAmount.setScale(2, RoundingMode.HALF_UP)
            } else if (syncUserOption.getBalanceRoundingYuan() == 1) {
                // Yuan rounding is HALF_UP to whole units, so 12.50 becomes 13.
                CheckoutState.discountAmount = CheckoutState.discountAmount.setScale(0, RoundingMode.HALF_UP)
            } else {
                AppLog.printLong("CCCCCCCCC")
                // With no option enabled, the amount is only rounded to two decimals HALF_UP.
                CheckoutState.discountAmount = CheckoutState.discountAmount.setScale(2, RoundingMode.HALF_UP)
            }
        }

    }

    /**
     * 构建第三方支付订单JSON
     */
    fun buildThirdPayOrderJson(selectedMethod: SdkCustomerPayMethod): String {
        // Everything except the payment name comes from global state; selectedMethod contributes
        // only its name.
        val orderInfo = ThirdPayOrderInfo()
        
        // 设置基本信息
        orderInfo.ticketStoreAppIdOrAccount = AppGlobals.valririoAccount.account
        orderInfo.dateTime = DateUtil.getDateTimeStr()
        orderInfo.totalAmount = CheckoutState.sellingData!!.amount
        orderInfo.externalOrderNo = "${AppGlobals.sellingState.externalOrderNo}"

        if (CheckoutState.sellingData!!.discountResult != null) {
            // When there is no discountResult, rounding keeps the default value of
            // ThirdPayOrderInfo.
            orderInfo.rounding = CheckoutState.sellingData!!.discountResult.rounding
        }
        orderInfo.ticketType = "SELL"
        orderInfo.discount = CheckoutState.sellingData!!.entireDiscount

        // 构建支付方式列表
        val thirdPayments = ArrayList<ThirdPayOrderInfo.ThirdPayment>(1)
        // ThirdPayment is an inner class, so it is created through orderInfo. A single payment
        // carries the full sale amount.
        val payment = orderInfo.ThirdPayment().apply {
            amount = CheckoutState.sellingData!!.amount
            name = selectedMethod.name
        }
        thirdPayments.add(payment)
        orderInfo.thirdPayments = thirdPayments

        // 构建商品明细列表
        orderInfo.thirdProductItems = CheckoutState.sellingData!!.resultPlus
            .let { resultPlus ->
                ArrayList<ThirdPayOrderInfo.ThirdProductItem>(resultPlus.size).apply {
                    CheckoutState.sellingData!!.resultPlus.forEach { product ->
                        val sdkProduct = product.sdkProduct
                        // ThirdProductItem and ThirdProductAttribute are inner classes built on
                        // orderInfo and on this item respectively. There is one item per
                        // resultPlus entry, in list order.
                        val productItem = orderInfo.ThirdProductItem().apply {
                            name = sdkProduct.name
                            sellPrice = sdkProduct.sellPrice
                            quantity = product.qty
                            
                            // 设置折扣信息
                            val discountDetails = product.discountDetails
                            if (ListUtils.isNotEmpty(discountDetails)) {
                                // Each detail overwrites the previous one, so the last
                                // customer-discount rate and the last other rate win.
                                // isCustomerDiscount is set to ONE only when a customer discount
                                // is present.
                                discountDetails.forEach { discountDetail ->
                                    if (discountDetail.discountType == DiscountType.CUSTOMER_DISCOUNT.name) {
                                        customerDiscount = discountDetail.discountRate
                                        isCustomerDiscount = BigDecimal.ONE
                                    } else {
                                        discount = discountDetail.discountRate
                                    }
                                }
                            }
                            
                            totalAmount = product.amount
                            productUid = sdkProduct.uid
                            
                            // 设置商品属性
                            val tags: List<SdkProductAttribute> = product.tags
                            if (ListUtils.isNotEmpty(tags)) {
                                // Attributes are copied name and value as-is only when tags exist;
                                // otherwise the field keeps its default.
                                thirdProductAttributes =
                                    ArrayList<ThirdPayOrderInfo.ThirdProductItem.ThirdProductAttribute>(tags.size)
                                        .apply {
                                            tags.forEach { attribute ->
                                                add(ThirdProductAttribute().apply {
                                                    attributeName = attribute.attributeName
                                                    attributeValue = attribute.attributeValue
                                                })
                                            }
                                        }
                            }
                        }
                        add(productItem)
                    }
                }
            }

        // Serialised with the Gson instance returned by JsonUtil.getGson().
        return JsonUtil.getGson().toJson(orderInfo)
    }
}
