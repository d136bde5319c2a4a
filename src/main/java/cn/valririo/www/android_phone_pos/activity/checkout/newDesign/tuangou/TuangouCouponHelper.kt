/*
 * Extension functions on CheckoutNewActivity that manage group-buy coupons staged in the shared
 * CheckoutState.usePrepareCoupons list. Navigation picks a search or list screen depending on
 * whether coupons are staged. Redemption sends the staged coupons to
 * ThirdPartyCouponApi.consumeCoupon, stores the parsed per-coupon results in
 * CheckoutState.couponResponses, and finishes checkout only when the first result succeeds.
 * Removal clears the staged coupons and lastPayMethod before refreshing pay data.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou

import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.http.ThirdPartyCouponApi
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkCustomerPayMethod

/**
 * 前往选择团购券
 */
fun CheckoutNewActivity.go2TuangouCoupon(sdkCustomerPayMethod: SdkCustomerPayMethod, sn: String) {
    // With nothing staged, the cashier must first look coupons up; once any are staged, the list
    // screen shows them.
    if (CheckoutState.usePrepareCoupons.isEmpty()) {
        ActivityLauncher.openTuangouCouponSearch(this, sdkCustomerPayMethod, sn)
    } else {
        ActivityLauncher.openTuangouCouponList(this, sn)
    }
}

/**
 * 核销团购券码
 */
fun CheckoutNewActivity.useTuangouCoupon(payMethodCode: Int, sn: String) {
    showLoadingRes(R.string.tuangou_coupon_hexing_ing)
    if (CheckoutState.usePrepareCoupons.isNotEmpty()) {
        val buildConsumeCouponOrderInfo = ThirdPartyCouponApi.buildConsumeCouponOrderInfo(sn)
        // Each staged entry becomes a CouponInfo with its quantity, coupon code and coupon order
        // number.
        ThirdPartyCouponApi.consumeCoupon(payMethodCode.toString(), CheckoutState.usePrepareCoupons.map { CouponInfo(it.qty, it.prepareCoupon.couponCode, it.prepareCoupon.couponOrderNo) }, buildConsumeCouponOrderInfo)
            .setSuccessListener {
                dismissLoading()
                if (it.isSuccess) {
                    // Per-coupon outcomes come from the "result" array of the raw JSON, not from
                    // the envelope's own success flag.
                    val rawString = it.rawJson.getJSONArray("result").toString()
                    // The TypeToken subclass keeps the generic array type so Gson can build typed
                    // ApiRespondData elements.
                    val couponResults = JsonUtil.getGson().fromJson<Array<ApiRespondData<ConsumeCouponResponseDTO>>>(rawString, ConsumeCouponResultToken().type)
                    CheckoutState.couponResponses = couponResults
                    // Only the first result decides: null, empty or a failed first entry means
                    // failure, while [success, failure] still finishes checkout.
                    if (CheckoutState.couponResponses?.isNotEmpty() != true || !CheckoutState.couponResponses!![0].isSuccess) {
                        dismissLoading()
                        val firstResponse = CheckoutState.couponResponses?.firstOrNull()
                        if (firstResponse != null) {
                            showToastTextShort(firstResponse.allErrorMessage)
                        } else {
                            showToastResShort(R.string.tuangou_coupon_hexing_fail)
                        }
                        // Failed results are not kept in CheckoutState.
                        CheckoutState.couponResponses = null
                    } else {
                        showToastResShort(R.string.tuangou_coupon_hexing_success)
                        finishCheckout()
                    }
                } else {
                    // The call itself failed, so couponResponses is left unchanged.
                    showToastTextShort(it.allErrorMessage)
                }
            }.setErrorListener {
                dismissLoading()
                showToastResShort(R.string.tuangou_coupon_hexing_fail)
            }
    }
}

/**
 * 移除团购券码
 */
fun CheckoutNewActivity.removeTuangouCoupons() {
    CheckoutState.usePrepareCoupons.clear()
    CheckoutState.lastPayMethod = null
    refreshPayData()
}

/**
 * 重置团购券码
 */
fun CheckoutNewActivity.resetTuangouCoupon() {
    // The toast appears only when staged coupons were actually dropped.
    if (CheckoutState.usePrepareCoupons.isNotEmpty()) {
        removeTuangouCoupons()
        showToastResShort(R.string.tuangou_coupon_has_to_reinput)
    }
}
