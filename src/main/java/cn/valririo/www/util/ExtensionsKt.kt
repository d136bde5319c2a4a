/*
 * Helpers for a point-of-sale app, written as top-level and extension functions. They convert
 * numbers and dates through NumberUtil2 and DateUtil, and adjust image views and a number picker.
 * They also turn a DiscountResult and the shared AppGlobals.sellingState into pay-summary lines,
 * walk category parent chains through CategoryDao, copy takeout order data onto tickets, and build
 * tickets and categories from other records. attachTakeoutOrder calls attachTakeoutFeeInfo before
 * its own field copies. attachTakeoutFeeInfo may write the global AppGlobals.shippingFeeOrign and
 * then reads it back onto the ticket, so the value can come from an earlier order.
 */
@file:JvmName("ExtensionsKt")

package cn.valririo.www.util

import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.CategoryDao
import cn.valririo.www.db.ProductImageDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.mo.GroupPurchaseOrderDetail
import cn.valririo.www.mo.Ticket
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.ItemAttribute
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.Productorder
import java.math.BigDecimal

/**
 * Parsing, including what a null or malformed string gives, is left entirely to
 * DateUtil.parseDateTime.
 */
fun parseDate(s: String?): java.util.Date? = DateUtil.parseDateTime(s)

/** String -> BigDecimal via NumberUtil2.parseDecimal */
fun String?.toBigDecimal(): java.math.BigDecimal = NumberUtil2.parseDecimal(this)

/** BigDecimal -> display String via NumberUtil2.dcm2String */
fun java.math.BigDecimal?.toDisplayString(): String = NumberUtil2.formatDecimal(this)

/** BigDecimal -> DB String via NumberUtil2.toDecimalString */
fun java.math.BigDecimal?.toDatabaseString(): String = NumberUtil2.toDecimalString(this)

/** BigDecimal -> print String via NumberUtil2.formatDecimal */
fun java.math.BigDecimal?.toPrintString(): String = NumberUtil2.formatDecimal(this)

/** Prefix string */
fun String.prependPrefix(prefix: String): String = "$prefix$this"

/** Prefix with currency symbol from CurrencyConfig */
fun String.prefixCurrencySymbol(): String = this.prependPrefix(CurrencyConfig.CURRENCY_SYMBOL)

/** java.util.Date -> Timestamp */
fun java.util.Date.toTimestamp(): java.sql.Timestamp = java.sql.Timestamp(this.time)

/** Date -> database date string via DateUtil.formatDateDefault */
fun java.util.Date.toDatabaseDateString(): String = DateUtil.formatDateDefault(this)

/**
 * Shows the cover image of the product with the given barcode,
 * [placeholderRes] while loading, on error or when there is none.
 */
fun com.android.volley.toolbox.NetworkImageView.setProductImage(barcode: String?, placeholderRes: Int) {
    // A null barcode short-circuits through ?.let, and an empty one is rejected by the check
    // below, so both end with path == null and only the placeholder is shown.
    val path = barcode?.let {
        if (barcode.isNullOrEmpty()) null
        else {
            // Only images flagged as cover ("1") for this barcode are fetched from the local
            // database.
            val images = ProductImageDao.getInstance().query(
                "barcode=? AND isCover=?", arrayOf(barcode, "1")
            )
            if (images.size > 0) {
                var result: SdkProductImage? = null
                // When several cover images have a non-empty path, the last one in query order
                // wins; each candidate's path is normalized in place on the returned object, e.g.
                // paths "", "a", "b" select the image with "b".
                for (img in images) {
                    if (img.path != null && img.path != "") {
                        img.path = ImagePathUtil.normalizePath(img.path)
                        result = img
                    }
                }
                result
            } else null
        }
    }
    // path holds the chosen SdkProductImage, and its path is relative, so the configured image
    // base URL is prepended before loading.
    if (path != null && path.path != null) {
        setImageUrl(ApiConfig.getImageBaseUrl() + path.path, ManagerApp.getImageLoader())
    } else {
        // Passing null means no network image is requested for this view, so it falls back to the
        // placeholder instead of keeping a URL from earlier use.
        setImageUrl(null, ManagerApp.getImageLoader())
    }
    // The same resource serves as both the loading default and the error image.
    setDefaultImageResId(placeholderRes)
    setErrorImageResId(placeholderRes)
}

/**
 * Sets the image resource and hides the view when [resId] is 0.
 */
fun android.widget.ImageView.setImageState(resId: Int) {
    // A resId of 0 names no drawable; GONE rather than INVISIBLE also removes the view from
    // layout.
    this.setImageResource(resId)
    this.visibility = if (resId != 0) {
        android.view.View.VISIBLE
    } else {
        android.view.View.GONE
    }
}

/**
 * Product -> PrepareCouponProduct, barcode "0" when the product has none
 */
fun cn.valririo.www.mo.Product.toPrepareCouponProduct(): cn.valririo.www.mo.couponPaySwitch.PrepareCouponProduct = cn.valririo.www.mo.couponPaySwitch.PrepareCouponProduct(
    sdkProduct.uid,
    if (sdkProduct.barcode.isNullOrEmpty()) "0" else sdkProduct.barcode,
    sdkProduct.name, qty, priceAfterDiscount,
    ticketItemPackage?.thirdPartySkuCode, ticketItemPackage?.promotionComboGroupUId,
    if (groupBatchUId == 0L) null else groupBatchUId.toString(),
    ticketItemPackage?.qty, ticketItemPackage?.name, ticketItemPackage?.price
)

/**
 * Combo group info of the product's package, or null when it has no package
 */
fun cn.valririo.www.mo.Product.toComboGroupInfo(): cn.valririo.www.mo.couponPaySwitch.PromotionComboGroupInfo? {
    // Products without a package get no combo info at all, rather than an object of nulls.
    val ticketItemPackage = this.ticketItemPackage ?: return null
    // groupBatchUId is turned into text even when it is 0, giving "0", whereas
    // toPrepareCouponProduct maps 0 to null.
    return cn.valririo.www.mo.couponPaySwitch.PromotionComboGroupInfo(
        ticketItemPackage.thirdPartySkuCode,
        ticketItemPackage.promotionComboGroupUId,
        this.groupBatchUId.toString(),
        ticketItemPackage.qty,
        ticketItemPackage.name,
        ticketItemPackage.price
    )
}

/**
 * Quantity text, with scale for weighted products when weight formatting applies
 */
fun cn.valririo.www.mo.Product.qtyToStringIfNeedWeight(): String {
    val qty = this.qty
    // Scaled weight formatting needs all three: the feature flag on, a weighted product, and
    // weight formatting not skipped in AppConfig; any other case uses plain dcm2String with "0".
    return if (FeatureFlags.isWeightFormatEnabled() && sdkProduct.isWeighting && !AppConfig.skipWeightFormat()) {
        NumberUtil2.formatQty(qty)
    } else {
        NumberUtil2.dcm2String(qty, "0")
    }
}

/**
 * String resource of the application
 */
fun getString(strId: Int): String = ManagerApp.getInstance().getString(strId)

/**
 * Formatted string resource of the application
 */
fun getString(strId: Int, vararg formatArgs: Any?): String = ManagerApp.getInstance().getString(strId, *formatArgs)

/**
 * Appends the discount, customer point, pass product and prepay lines of this result to [payDataList]
 */
fun DiscountResult.addPayDiscountInfo(payDataList: MutableList<cn.valririo.www.mo.pay_data.PayInfoData>, isRetail: Boolean) {
    // Stays zero unless a pass-product discount line is created below; only then is the extra "use
    // pass product" line appended after the loop.
    var passProductAmount: java.math.BigDecimal? = java.math.BigDecimal.ZERO
    // Coupons, pass amount, point deduction and prepayment are all read from the shared selling
    // state, not from this DiscountResult.
    val state = AppGlobals.sellingState.sellingData
    val allDiscountInfo = state.promotionCoupons

    if (!discountBasketItems.isNullOrEmpty()) {
        for (item in discountBasketItems) {
            if (!item.discountComposites.isNullOrEmpty()) {
                for (composite in item.discountComposites) {
                    // Null composites and those whose discount equals NumberUtil2.FULL_DISCOUNT
                    // are skipped, so they yield no pay line.
                    if (composite == null || composite.discount.compareTo(NumberUtil2.FULL_DISCOUNT) == 0) continue

                    val currentRule = composite.discountCompositeGroup.discountModel.promotionRuleConfiguration
                    val coupon = currentRule.promotionCoupon

                    var selectedCoupon: CustomerPromotionCoupon? = null
                    // A coupon uid of 0 means the rule has no coupon; otherwise the first customer
                    // coupon in the selling state with the same uid is used.
                    if (coupon.uid != java.lang.Long.valueOf(0L).toLong()) {
                        if (allDiscountInfo != null) {
                            for (customerPromotionCoupon in allDiscountInfo) {
                                if (customerPromotionCoupon.promotionCouponUid == coupon.uid) {
                                    selectedCoupon = customerPromotionCoupon
                                    break
                                }
                            }
                        }
                    }

                    // Lines are merged, not duplicated: an existing type-0 line matches when the
                    // discount type is the same and its couponUid is the selected coupon's uid, or
                    // 0 when no coupon was found.
                    var existingPayData: cn.valririo.www.mo.pay_data.PayInfoData? = null
                    for (pd in payDataList) {
                        if (pd.type == 0 && pd.discountType == composite.discountType) {
                            if (selectedCoupon != null) {
                                if (pd.couponUid == selectedCoupon.promotionCoupon.uid) {
                                    existingPayData = pd
                                    break
                                }
                            } else if (pd.couponUid == 0L) {
                                existingPayData = pd
                                break
                            }
                        }
                    }

                    if (existingPayData != null) {
                        val existing = existingPayData
                        // result accumulates as a negative sum, e.g. discountPrice 2 at quantity 3
                        // creates -6, and a later match at quantity 1 makes it -8.
                        existing.result = existing.result.subtract(composite.discountPrice.multiply(item.quantity))
                    } else {
                        val payInfoData = cn.valririo.www.mo.pay_data.PayInfoData()
                        // The percentage text comes from the first composite that creates the
                        // line; later merged composites change only result.
                        payInfoData.info = NumberUtil2.formatDecimal(composite.discount) + "%"
                        payInfoData.result = composite.discountPrice.negate().multiply(item.quantity)
                        payInfoData.type = 0
                        val discountType = composite.discountType
                        payInfoData.discountType = discountType
                        if (selectedCoupon != null) {
                            payInfoData.couponName = selectedCoupon.promotionCoupon.name
                            payInfoData.couponUid = selectedCoupon.promotionCoupon.uid
                        }
                        // A null discount type leaves the line unnamed but still adds it.
                        if (discountType != null) {
                            when (discountType) {
                                DiscountType.ENTIRE_DISCOUNT -> payInfoData.name = getString(R.string.entire_discount)
                                DiscountType.CUSTOMER_DISCOUNT -> payInfoData.name = getString(
                                    if (AppConfig.customerDiscountOnly) R.string.customer_discount_only
                                    else R.string.customer_discount
                                )
                                DiscountType.PROMOTION_GIFT -> payInfoData.name = getString(R.string.promotion_gift)
                                DiscountType.PROMOTION_PRODUCT_REDEMPTION -> payInfoData.name = getString(R.string.promotion_product_redemption)
                                DiscountType.PROMOTION_CASH_BACK -> payInfoData.name = getString(R.string.promotion_cash_back)
                                DiscountType.PROMOTION_PRODUCT_DISCOUNT -> payInfoData.name = getString(R.string.takeout_order_checkout_total_discount)
                                DiscountType.ITEM_MANUAL_DISCOUNT -> payInfoData.name = getString(R.string.item_manual_discount)
                                DiscountType.PROMOTION_PRODUCT_HALF_PRICE -> payInfoData.name = getString(R.string.promotion_product_half_price)
                                DiscountType.PROMOTION_COMBO -> payInfoData.name = getString(R.string.promotion_combo)
                                DiscountType.PROMOTION_GRADIENT_DISCOUNT -> payInfoData.name = getString(R.string.promotion_gradient)
                                // Point-to-money discount gets its own line below
                                DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT -> continue
                                DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT -> {
                                    payInfoData.name = getString(R.string.customer_point_exchange_product_discount)
                                    // Point-exchange lines use type 6 in retail mode and 2
                                    // otherwise, the same rule as the point-to-money line below.
                                    payInfoData.type = if (isRetail) 6 else 2
                                }
                                DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT -> {
                                    payInfoData.name = getString(R.string.promotion_pass_product)
                                    // The amount is taken from the selling state, not from this
                                    // composite, and it feeds the single extra line added after
                                    // the loop.
                                    passProductAmount = state.passProductAmount
                                }
                                else -> {}
                            }
                        }
                        payDataList.add(payInfoData)
                    }
                }
            }
        }
    }

    // Added only for a positive pass amount, as type 4 with the amount negated, e.g. state amount
    // 15 gives result -15.
    if (passProductAmount != null && passProductAmount.compareTo(java.math.BigDecimal.ZERO) > 0) {
        val payInfoData2 = cn.valririo.www.mo.pay_data.PayInfoData()
        payInfoData2.name = getString(R.string.use_pass_product)
        payInfoData2.result = passProductAmount.negate()
        payInfoData2.type = 4
        payDataList.add(payInfoData2)
    }

    // Point deduction is turned into a line only when positive and no point-exchange-product line
    // is already in payDataList, including lines present before this call.
    val pointUsed = state.pointDeduction
    if (pointUsed != null && pointUsed.compareTo(java.math.BigDecimal.ZERO) > 0) {
        var hasExisting = false
        for (pd2 in payDataList) {
            if (pd2.discountType == DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT) {
                hasExisting = true
                break
            }
        }
        if (!hasExisting) {
            val payInfoData3 = cn.valririo.www.mo.pay_data.PayInfoData()
            payInfoData3.name = getString(R.string.customer_point_exchange_money_discount)
            payInfoData3.info = getString(R.string.customer_point_used, NumberUtil2.formatDecimal(pointUsed))
            // The money value comes from appliedMoneyFromCustomerPoint, while info shows the
            // number of points used.
            payInfoData3.result = state.appliedMoneyFromCustomerPoint.negate()
            payInfoData3.type = if (isRetail) 6 else 2
            payDataList.add(payInfoData3)
        }
    }

    // Any prepayment in the selling state becomes a type-7 line with the amount negated; this runs
    // even when no discount lines were produced.
    val ticketPayment = state.ticketPayment
    if (ticketPayment != null) {
        val payInfoData4 = cn.valririo.www.mo.pay_data.PayInfoData()
        payInfoData4.name = getString(R.string.prepay_amount)
        payInfoData4.result = ticketPayment.amount.negate()
        payInfoData4.type = 7
        payDataList.add(payInfoData4)
    }
}

/**
 * Parent category options of this category, outermost first
 */
fun cn.valririo.www.vo.SdkCategoryOption.getParents(): List<cn.valririo.www.vo.SdkCategoryOption> {
    val parents = ArrayList<cn.valririo.www.vo.SdkCategoryOption>()
    val dao = CategoryDao.getInstance()
    // This category itself is not included; the walk starts at its parent and stops when the DAO
    // finds no parent option.
    var cur: cn.valririo.www.vo.SdkCategoryOption? = dao.findParentOption(this.sdkCategory.uid)
    while (cur != null) {
        parents.add(cur)
        cur = dao.findParentOption(cur.sdkCategory.uid)
    }
    // Parents are collected nearest first, so reversing gives outermost first, e.g. C under B
    // under A returns [A, B].
    return parents.reversed()
}

/**
 * Parent category options of the category with the given UID, outermost first
 */
fun getCategoryOptionChain(uid: Long): List<cn.valririo.www.vo.SdkCategoryOption> {
    // Same walk as getParents but started from a raw UID, so no SdkCategoryOption for that UID is
    // needed.
    val chain = ArrayList<cn.valririo.www.vo.SdkCategoryOption>()
    val dao = CategoryDao.getInstance()
    var cur = dao.findParentOption(uid)
    while (cur != null) {
        chain.add(cur)
        cur = dao.findParentOption(cur.sdkCategory.uid)
    }
    return chain.reversed()
}

/**
 * Attach takeout fee info from ProductOrderAndItems to SdkTicket
 */
fun SdkTicket.attachTakeoutFeeInfo(productOrderAndItems: ProductOrderAndItems) {
    // These fee fields are copied unconditionally, before and independent of the discount JSON
    // below.
    this.packageFee = productOrderAndItems.packageFee
    this.usedPoint = productOrderAndItems.usedPoint
    this.pointToMoney = productOrderAndItems.pointToMoney
    this.poiReceive = productOrderAndItems.poiReceive
    this.deliveryTime = productOrderAndItems.deliveryTime
    this.activityFeePlatF = productOrderAndItems.activityFeePlatFormPart
    this.activityFeeShopPart = productOrderAndItems.activityFeeShopPart
    this.taxFee = productOrderAndItems.taxFee
    this.serviceFee = productOrderAndItems.serviceFee
    // Discount details and the original shipping fee are only touched when discountInfo has text.
    if (!android.text.TextUtils.isEmpty(productOrderAndItems.discountInfo)) {
        try {
            // Gson needs the TypeToken to know the target type of the generic fromJson call.
            val info = JsonUtil.getGson()
                .fromJson<cn.valririo.www.mo.ProductOrderDiscountInfo>(productOrderAndItems.discountInfo, object : com.google.gson.reflect.TypeToken<cn.valririo.www.mo.ProductOrderDiscountInfo?>() {}.type)
            if (info != null) {
                this.discountDetails = cn.valririo.www.mo.TicketDiscountDetailDto.productOrderDiscountInfoConvert(info.getDiscountDetails())
                var hasShippingFee = false
                // The search looks for any discount detail whose activity type is the shipping-fee
                // activity.
                for (d in info.getDiscountDetails()) {
                    if (d.activityType == cn.garravan.valririo.checkout.vo.ActivityType.SHIPPING_FEE.getType()) {
                        hasShippingFee = true
                        break
                    }
                }
                // With a shipping-fee discount present the global keeps its previous value, which
                // is then copied onto this ticket unchanged.
                if (!hasShippingFee) {
                    AppGlobals.shippingFeeOrign = productOrderAndItems.shippingFee
                }
                this.shippingFeeOrign = AppGlobals.shippingFeeOrign
            }
        } catch (e: Exception) {
            // A parse failure is only logged; fee fields already copied stay set, and the discount
            // details and shipping fee are left as they were.
            cn.valririo.www.log.AppLog.logException(e)
        }
    }
}

/**
 * Attach takeout order info from ProductOrderAndItems to Ticket
 */
fun Ticket.attachTakeoutOrder(productOrderAndItems: ProductOrderAndItems, isCopy: Boolean = false) {
    // A fresh formatter per call; pattern is year-month-day with 24-hour time.
    val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // Fee info is copied first, so the ticket's SdkTicket has fees and discount details before the
    // order fields below.
    this.sdkTicket.attachTakeoutFeeInfo(productOrderAndItems)
    // For a copy, the existing contact name, phone, address and comment are kept.
    if (!isCopy) {
        this.orderName = productOrderAndItems.customerName
        this.orderTel = productOrderAndItems.customerTel
        this.orderAddress = productOrderAndItems.customerAddress
        // The comment is the order source label, two spaces, then the customer comment, or nothing
        // after the spaces when it is null.
        this.orderComment = cn.valririo.www.api.WebOrderHelper.getOrderSourceLabel(productOrderAndItems.orderSource) + "  " + (productOrderAndItems.comment ?: "")
    }
    this.daySeq = productOrderAndItems.daySeq
    // Reservation time prefers the order's reservation time, falls back to delivery time, and
    // stays unchanged when both are null.
    if (productOrderAndItems.reservationTime != null) {
        this.reservationTime = dateFormat.format(productOrderAndItems.reservationTime)
    } else if (productOrderAndItems.deliveryTime != null) {
        this.reservationTime = dateFormat.format(productOrderAndItems.deliveryTime)
    }
    this.orderSource = cn.valririo.www.api.WebOrderHelper.getOrderSourceName(productOrderAndItems.orderSource)
    this.orderSourceSn = productOrderAndItems.orderSourceSn
    // Stock flow type and warehouse user are only set for ZIYING_WHOLESALE orders, with a null
    // user name stored as "".
    if ("ZIYING_WHOLESALE" == productOrderAndItems.orderSource) {
        this.stockFlowType = productOrderAndItems.stockFlowType
        this.warehouseUserName = if (productOrderAndItems.warehouseUserName != null) productOrderAndItems.warehouseUserName else ""
    }
    // 1 when the selling state holds a hang receipt, else 0.
    this.isHangReceipt = if (cn.valririo.www.app.AppGlobals.sellingState.hangReceipt != null) 1 else 0
    // Always set to 1 here, whatever the order's point data.
    this.alreadyCalculatePointToMoney = 1
    this.invoiceTitle = productOrderAndItems.invoiceTitle
    this.taxpayerId = productOrderAndItems.taxpayerId
    // inStoreTime is the order's creation datetime in DateUtil's default format.
    this.inStoreTime = DateUtil.formatDateDefault(productOrderAndItems.datetime)
}

/**
 * Attach takeout order info with default isCopy=false
 */
fun Ticket.attachTakeoutOrderDefaults(orderInfo: ProductOrderAndItems) {
    // Same as attachTakeoutOrder(orderInfo, false), so customer contact fields and comment are
    // always overwritten.
    attachTakeoutOrder(orderInfo)
}

/**
 * Builds a ticket from a group purchase order
 */
fun GroupPurchaseOrderDetail.toTicket(): Ticket {
    // The order uid becomes the ticket id.
    val ticketId = uid.toLong()
    val ticket = SdkTicket(ticketId)

    // Consignee details fill both name and nickName of a customer built with the order's
    // customerUid.
    val customer = SdkCustomer(customerUid)
    customer.name = consigneeName
    customer.nickName = consigneeName
    customer.tel = consigneeTel
    customer.address = consigneeAddress
    ticket.sdkCustomer = customer

    // The cashier is whoever is logged in now, not one stored on the order.
    val loginCashier = AppGlobals.cashierData.loginCashier
    ticket.sdkCashier = loginCashier
    ticket.datetime = createDatetime
    ticket.totalAmount = totalAmount

    // Pay method of the order, else the one with code 1
    val method = AppGlobals.sdkCustomerPayMethods.firstOrNull() { it.code == payMethodCode } ?: AppGlobals.sdkCustomerPayMethods.firstOrNull() { it.code == 1 }!!
    val ticketPayment = SdkTicketPayment()
    ticketPayment.payMethod = method.apiName
    ticketPayment.payMethodCode = method.code
    ticketPayment.name = method.name
    // One payment covers the whole total amount.
    ticketPayment.amount = totalAmount

    val temp = Ticket(ticket, totalAmount, BigDecimal.ZERO, BigDecimal.ZERO, java.math.BigDecimal.ZERO, 1, -999)
    temp.orderName = consigneeName
    temp.orderTel = consigneeTel
    temp.orderAddress = consigneeAddress
    temp.externalOrderNo = temp.externalOrderNo
    // The ticket holds exactly one payment, the one built above.
    temp.sdkTicketpayments = arrayListOf(ticketPayment)
    temp.customerRewardPoint = java.math.BigDecimal.ZERO
    temp.remark = temp.remark
    return temp
}

/**
 * SyncPromotionComboCategory → SdkCategory
 */
fun SyncPromotionComboCategory.toSdkCategory(): cn.valririo.www.vo.SdkCategory {
    // The category keeps the combo category's uid, name and display order, and is always enabled.
    val category = cn.valririo.www.vo.SdkCategory(this.uid)
    category.name = this.name
    category.enable = 1
    category.categoryOrder = this.displayOrder
    category.parentUid = -998L
    return category
}

/**
 * SdkCategory → SdkCategoryOption wrapper
 */
fun SdkCategory.toSdkCategoryOption(): SdkCategoryOption {
    // The option shows the category name and carries NumberUtil2.FULL_DISCOUNT as its discount.
    val option = SdkCategoryOption()
    option.sdkCategory = this
    option.showName = this.name
    option.categoryUid = this.uid
    option.categoryOrder = this.categoryOrder
    option.discount = NumberUtil2.FULL_DISCOUNT
    return option
}

/**
 * Int → LogisticsPlatform name string
 */
fun Int.getLogisticsPlatformName(): String? {
    // Codes are not in enum order; e.g. 11 gives "FengNiaoKA", and any code other than 1 to 11
    // gives null.
    return when (this) {
        1 -> Productorder.LogisticsPlatform.DADA.name
        3 -> Productorder.LogisticsPlatform.KFW.name
        6 -> Productorder.LogisticsPlatform.SELF.name
        4 -> Productorder.LogisticsPlatform.ShunFeng.name
        2 -> Productorder.LogisticsPlatform.FengNiao.name
        11 -> Productorder.LogisticsPlatform.FengNiaoKA.name
        5 -> Productorder.LogisticsPlatform.FengNiaoPaoTui.name
        7 -> Productorder.LogisticsPlatform.MeiTuanPeiSong.name
        8 -> Productorder.LogisticsPlatform.ShanSong.name
        10 -> Productorder.LogisticsPlatform.MYT.name
        9 -> Productorder.LogisticsPlatform.UUPT.name
        else -> null
    }
}

/**
 * Merges attributes with the same UID (or product attribute UID when the UID is 0)
 * into one copy whose selected quantity is the group size
 */
fun List<ItemAttribute>?.groupAttributesByUid(): List<ItemAttribute>? {
    // Null or empty input is returned as the same object, without copying.
    if (this.isNullOrEmpty()) {
        return this
    }
    // LinkedHashMap keeps groups in the order each key first appears.
    val referMap = LinkedHashMap<Long, MutableList<ItemAttribute>>()
    for (item in this) {
        // Attributes without a uid (0) are grouped by productAttributeUid instead.
        val key = if (item.uid == 0L) item.productAttributeUid else item.uid
        referMap.getOrPut(key) { ArrayList() }.add(item)
    }
    val result = ArrayList<ItemAttribute>()
    for (group in referMap.values) {
        // The first item of each group is deep-copied, so the input items keep their own
        // selectedQty; e.g. [a(uid 5), b(uid 0, productAttributeUid 7), c(uid 5)] gives copies of
        // a with 2 and b with 1.
        val copy = group[0].deepCopy()
        copy.selectedQty = group.size
        result.add(copy)
    }
    return result
}

/** Sets the picker's value and reports the change to its OnValueChangeListener, as a scroll does. */
fun com.shawnlin.numberpicker.NumberPicker.setValueWithNotify(value: Int) {
    // The private setValueInternal(int, boolean) is looked up by reflection on every call; a
    // missing method throws NoSuchMethodException.
    val setter = com.shawnlin.numberpicker.NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
    setter.isAccessible = true
    // true asks the picker to notify its listener, unlike the public setValue.
    setter.invoke(this, value, true)
}
