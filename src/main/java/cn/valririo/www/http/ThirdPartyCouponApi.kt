/*
 * Builds the third-party coupon requests and adds each one to ManagerApp's request queue. Each
 * request starts from a copy of ApiConfig.commonParams plus its own fields. prepareCoupon and
 * buildConsumeCouponOrderInfo both read the current cart from
 * AppGlobals.sellingState.sellingData.resultPlus, so the cart must already hold the lines being
 * paid. The order object from buildConsumeCouponOrderInfo is what beforeConsume, consume and
 * scanAndConsume send. cancelCoupon needs only the local order number.
 */
package cn.valririo.www.http

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponOrderInfo
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponOrderInfoProduct
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponProductAttribute
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.PromotionComboGroupInfo
import cn.valririo.www.util.toComboGroupInfo
import cn.valririo.www.util.toPrepareCouponProduct
import java.math.BigDecimal

/**
 * 第三方券 API 实现
 */
object ThirdPartyCouponApi {

    /**
     * Relative endpoint paths, each joined to ApiConfig.baseUrl and also passed to ApiRequest as
     * its last argument.
     */
    private const val preparePath = "thirdPartyCoupon/prepare"
    private const val beforeConsumePath = "thirdPartyCoupon/beforeConsume"
    private const val consumePath = "thirdPartyCoupon/consume"
    private const val scanAndConsumePath = "thirdPartyCoupon/scanAndConsume"
    private const val cancelPath = "thirdPartyCoupon/cancel"
    private const val findCouponMealPath = "thirdPartyCoupon/findCouponMeal"

    /**
     * prepare - 构建券核销/销售所需商品信息
     */
    fun prepareCoupon(couponCode: String, payMethodCode: String): ApiRequest<PrepareCouponResponseDTO> {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, preparePath)
        // Copying commonParams into a new HashMap keeps the shared defaults unchanged when
        // call-specific keys are added.
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["couponCode"] = couponCode
        params["payMethodCode"] = payMethodCode

        // 构建商品列表
        val sellingData = AppGlobals.sellingState.sellingData
        // Every cart line is mapped, so an empty cart sends an empty paymentProducts list.
        val products = sellingData.resultPlus
        val paymentProducts = products.map { product ->
            product.toPrepareCouponProduct()
        }

        // 构建组合信息
        val promotionComboGroupInfos = buildPromotionComboGroupInfos()
        params["paymentProducts"] = paymentProducts
        // buildPromotionComboGroupInfos may return null, and the key is still put, with a null
        // value.
        params["promotionComboGroupInfos"] = promotionComboGroupInfos

        // Only this call names a response class, PrepareCouponResponseDTO; the other calls pass
        // null there.
        val request = ApiRequest(url, params, PrepareCouponResponseDTO::class.java, preparePath)
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    /**
     * beforeConsume - 券核销/销售预示
     */
    fun beforeConsumeCoupon(
        payMethodCode: String,
        couponInfoList: List<CouponInfo>,
        consumeCouponOrderInfo: ConsumeCouponOrderInfo
    ): ApiRequest<Any> {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, beforeConsumePath)
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["payMethodCode"] = payMethodCode
        params["couponInfoList"] = couponInfoList
        params["consumeCouponOrderInfo"] = consumeCouponOrderInfo

        val request = ApiRequest<Any>(url, params, null, beforeConsumePath)
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    /**
     * consume - 券核销/销售
     */
    fun consumeCoupon(
        payMethodCode: String,
        couponInfoList: List<CouponInfo>,
        consumeCouponOrderInfo: ConsumeCouponOrderInfo
    ): ApiRequest<Any> {
        // Sends the same three fields as beforeConsumeCoupon and differs only in the endpoint
        // path.
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, consumePath)
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["payMethodCode"] = payMethodCode
        params["couponInfoList"] = couponInfoList
        params["consumeCouponOrderInfo"] = consumeCouponOrderInfo

        val request = ApiRequest<Any>(url, params, null, consumePath)
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    /**
     * scanAndConsume - 扫描即核销
     */
    fun scanAndConsumeCoupon(
        payMethodCode: String,
        couponInfoList: List<CouponInfo>,
        consumeCouponOrderInfo: ConsumeCouponOrderInfo
    ): ApiRequest<Any> {
        // Same fields as consumeCoupon, sent to the scan-and-consume path instead.
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, scanAndConsumePath)
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["payMethodCode"] = payMethodCode
        params["couponInfoList"] = couponInfoList
        params["consumeCouponOrderInfo"] = consumeCouponOrderInfo

        val request = ApiRequest<Any>(url, params, null, scanAndConsumePath)
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    /**
     * cancel - 券冲销回退
     */
    fun cancelCoupon(
        payMethodCode: String,
        localOrderNo: String
    ): ApiRequest<Any> {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, cancelPath)
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["payMethodCode"] = payMethodCode
        // localOrderNo here is the same value that buildConsumeCouponOrderInfo puts into the order
        // info from its sn argument.
        params["localOrderNo"] = localOrderNo

        val request = ApiRequest<Any>(url, params, null, cancelPath)
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    /**
     * 构建组合信息列表
     */
    private fun buildPromotionComboGroupInfos(): ArrayList<PromotionComboGroupInfo>? {
        // Duplicates are skipped through contains, which relies on PromotionComboGroupInfo's
        // equals. For example, three lines that map to equal infos give one entry. The linear
        // contains check makes the loop quadratic in cart size, and the capacity of 4 is only a
        // sizing hint.
        val infoList = ArrayList<PromotionComboGroupInfo>(4)
        val sellingData = AppGlobals.sellingState.sellingData
        val products = sellingData.resultPlus

        for (product in products) {
            val info = product.toComboGroupInfo()
            if (info != null && !infoList.contains(info)) {
                infoList.add(info)
            }
        }

        // An empty result becomes null rather than an empty list, so no combo info is sent at all.
        return if (infoList.isEmpty()) null else infoList
    }

    /**
     * 构建ConsumeCouponOrderInfo
     */
    fun buildConsumeCouponOrderInfo(sn: String): ConsumeCouponOrderInfo {
        // These accumulators start at zero, so a cart with no special lines reports zero for both.
        var compensationAmount = BigDecimal.ZERO
        var amountWithoutGoodsCode = BigDecimal.ZERO
        val paymentProducts = ArrayList<ConsumeCouponOrderInfoProduct>()

        val sellingData = AppGlobals.sellingState.sellingData
        val products = sellingData.resultPlus

        for (product in products) {
            val sdkProduct = product.sdkProduct
            // 补差价商品
            if (sdkProduct.uid == 999912388869479999L) {
                compensationAmount = compensationAmount.add(product.amount)
                continue
            }
            // 无商品码商品
            if (product.isNoCode) {
                amountWithoutGoodsCode = amountWithoutGoodsCode.add(product.amount)
                continue
            }

            val paymentProduct = ConsumeCouponOrderInfoProduct(
                productCategoryName = sdkProduct.sdkCategory?.name ?: "",
                productBarcode = if (sdkProduct.barcode.isNullOrEmpty()) "0" else sdkProduct.barcode,
                productUid = sdkProduct.uid,
                productName = sdkProduct.name,
                productQuantity = product.qty,
                sellPrice = sdkProduct.sellPrice,
                sellPercentagePrice = product.discountedSellPrice,
                amount = product.amount,
                attributeList = product.tags?.map { t ->
                    PrepareCouponProductAttribute(
                        attrUid = t.uid,
                        attrGroupName = t.attributeGroup,
                        attrItemName = t.attributeName,
                        attrPackageId = t.packageUid,
                        originalAttrItemValue = BigDecimal(t.originalAttributeValue),
                        attrItemValue = BigDecimal(t.attributeValue),
                        amount = BigDecimal(t.attributeValue).multiply(product.qty)
                    )
                },
                thirdSkuCode = product.ticketItemPackage?.thirdPartySkuCode,
                promotionComboGroupUId = product.ticketItemPackage?.promotionComboGroupUId,
                groupBatchNo = if (product.groupBatchUId == 0L) null else product.groupBatchUId.toString(),
                comboProductQty = product.ticketItemPackage?.qty,
                orderItemName = product.ticketItemPackage?.name,
                orderItemAmount = product.ticketItemPackage?.price
            )
            paymentProducts.add(paymentProduct)
        }

        // Both amount fields take the whole cart amount, including lines excluded from
        // paymentProducts. couponType is always zero here, and the combo infos are rebuilt from
        // the same cart.
        return ConsumeCouponOrderInfo(
            localOrderNo = sn,
            amount = sellingData.amount,
            discountedPaymentAmount = sellingData.amount,
            paymentProducts = paymentProducts,
            promotionComboGroupInfos = buildPromotionComboGroupInfos(),
            couponType = BigDecimal.ZERO,
            compensationAmount = compensationAmount,
            amountWithoutGoodsCode = amountWithoutGoodsCode
        )
    }
}
