/*
 * Applies third-party coupons one at a time at checkout and cancels them one at a time when an
 * order is reversed. Both chains work through the shared list useOuterCoupons.
 * applyPendingOuterCoupons syncs that list with the selling data's coupons and starts
 * applyOuterCoupon. Each success callback of applyOuterCoupon picks the next entry and calls it
 * again, and the last one finishes checkout. cancelOuterCoupons walks the applied entries the same
 * way and ends by reversing the ticket. An entry's state is set to 1 on a successful apply, to -1
 * on a refused call, back to 0 when re-queued, and to 2 when cancelled.
 */
package cn.valririo.www.android_phone_pos.activity.checkout

import android.os.SystemClock
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.sellingData
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.ticket
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.api.ThirdCouponApi
import cn.valririo.www.db.OuterCouponHistoryTable
import cn.valririo.www.mo.outerCoupon.UseOuterCoupon
import com.android.volley.Response

/**
 * Used by both checkout and history screens; cancelOuterCoupons replaces its contents and clear()
 * empties it.
 */
val useOuterCoupons = ArrayList<UseOuterCoupon>()

/**
 * Set once every coupon is applied and recorded; from then on applyPendingOuterCoupons returns
 * false at once.
 */
var processing = false

fun CheckoutNewActivity.applyOuterCoupon(useOuterCoupon: UseOuterCoupon, trys: Int) {
    showLoadingRes(R.string.use_customer_coupon)

    val customerCoupon = useOuterCoupon.outerCoupon

    ThirdCouponApi.useCoupon(customerCoupon.code, customerCoupon.type, customerCoupon.sourceType, trys, null).setSuccessListener(Response.Listener {
        if (it.isSuccess) {
            // When the server lists codes and the type is not 5, each listed code marks its own
            // entry as applied, so one call can settle several entries; codes not in the list are
            // ignored. Otherwise only this entry is marked.
            if (it.result != null && it.result.isNotEmpty() && customerCoupon.type != 5) {
                it.result.forEach { couponCode ->
                    val thirdCouponResult = useOuterCoupons.firstOrNull { coupon -> coupon.outerCoupon.code == couponCode }
                    if (thirdCouponResult != null) {
                        thirdCouponResult.state = 1
                    }
                }
            } else {
                useOuterCoupon.state = 1
            }

            // Entries refused earlier (-1) are retried along with new ones in list order: with A
            // at 1, B at -1 and C at 0, B goes next.
            val toApplyCoupon = useOuterCoupons.firstOrNull { coupon -> coupon.state == 0 || coupon.state == -1 }

            if (toApplyCoupon == null) {
                dismissLoading()
                finishCheckout()
                return@Listener
            }

            SystemClock.sleep(20)

            applyOuterCoupon(toApplyCoupon, 1)
        } else {
            dismissLoading()
            // A refused call stops the chain here; the entry keeps -1 until
            // applyPendingOuterCoupons resets it to 0 or a later chain picks it up.
            useOuterCoupon.state = -1
            showToastTextShort(getString(R.string.use_coupon_fail_ph, customerCoupon.code) + "\n" + it.allErrorMessage)
        }
    }).setErrorListener(Response.ErrorListener {
        // On a network error the entry's state is left unchanged and no further coupon is tried.
        dismissLoading()
        showToastResShort(R.string.net_error_warning)
    })
}

// 应用新增的优惠券
fun CheckoutNewActivity.applyPendingOuterCoupons(): Boolean {
    // Returns true only when it has started an apply chain; false lets checkout go on without
    // waiting.
    if (processing) return false

    val sellingData = sellingData!!

    val promotionCoupons = sellingData.promotionCoupons
    if (promotionCoupons.isNullOrEmpty()) {
        return false
    }

    // Coupons of type 0 never enter the shared list.
    if (promotionCoupons.any { it.type != 0 }) {
        promotionCoupons.forEach { customerCoupon ->
            if (customerCoupon.type != 0) {
                val thirdCouponResult = useOuterCoupons.firstOrNull { useOuterCoupon -> useOuterCoupon.outerCoupon.code == customerCoupon.code }
                if (thirdCouponResult == null) {
                    useOuterCoupons.add(UseOuterCoupon(customerCoupon))
                } else if (thirdCouponResult.state == -1) {
                    thirdCouponResult.state = 0
                }
            }
        }

        // Walks backwards so removeAt does not shift unchecked entries. For example, with
        // promotion codes A and B and a list of A(1) and C(1), the add step gives A, C, B(0), and
        // this loop drops C.
        for (i in useOuterCoupons.size - 1 downTo 0) {
            val exist = promotionCoupons.any { customerCoupon -> customerCoupon.code == useOuterCoupons[i].outerCoupon.code }
            if (!exist) {
                useOuterCoupons.removeAt(i)
            }
        }

        if (useOuterCoupons.any { useOuterCoupon -> useOuterCoupon.state == 0 }) {
            // 还有未处理的三方券
            val toApplyCoupon = useOuterCoupons.first { useOuterCoupon -> useOuterCoupon.state == 0 }

            applyOuterCoupon(toApplyCoupon, 1)
            return true
        } else {
            // 外部优惠券已经全部处理完
            val ticket = ticket!!
            // Every entry is written to history under the ticket's external order number, whatever
            // its state.
            useOuterCoupons.forEach { useOuterCoupon ->
                OuterCouponHistoryTable.insert(ticket.externalOrderNo, useOuterCoupon)
            }
            processing = true
        }
    }

    return false
}

fun HistoryOrderDetailActivity.cancelOuterCoupons(orderNo: Long, toCancelCoupons: MutableList<UseOuterCoupon>) {
    // Replaces the shared list. A list with no applied entry goes straight to reversal.
    useOuterCoupons.clear()
    useOuterCoupons.addAll(toCancelCoupons)

    // With nothing applied, doReverse is tried first, and confirmReverse runs only when it returns
    // false.
    if (useOuterCoupons.none { useOuterCoupon -> useOuterCoupon.state == 1 }) {
        if (!doReverse()) {
            confirmReverse()
        }
        return
    }

    val firstCoupon = useOuterCoupons.first { useOuterCoupon -> useOuterCoupon.state == 1 }
    // Each call cancels only the first applied entry; the next one is started from this success
    // callback.
    ThirdCouponApi.cancelCoupon(firstCoupon, 1, null).setSuccessListener(Response.Listener {
        if (it.isSuccess) {
            dismissLoading()
            firstCoupon.state = 2
            OuterCouponHistoryTable.update(orderNo, firstCoupon)

            // Removing the cancelled entry keeps the next search from finding it again.
            useOuterCoupons.remove(firstCoupon)

            val toCancelCoupon = useOuterCoupons.firstOrNull { useOuterCoupon -> useOuterCoupon.state == 1 }

            if (toCancelCoupon == null) {
                reverseTicket(reverseRemark, reuseTicket)
                return@Listener
            }

            SystemClock.sleep(20)

            // A copy is passed because the recursive call clears useOuterCoupons before adding
            // from its argument; passing the list itself would leave it empty.
            val newList = ArrayList<UseOuterCoupon>()
            newList.addAll(useOuterCoupons)
            cancelOuterCoupons(orderNo, newList)

        } else {
            dismissLoading()
            firstCoupon.state = -1
            showToastTextShort(getString(R.string.cancel_coupon_fail_ph, firstCoupon.outerCoupon.code) + "\n" + it.allErrorMessage)
        }
    }).setErrorListener(Response.ErrorListener {
        dismissLoading()
        showToastResShort(R.string.net_error_warning)
    })
}

/**
 * Empties the shared list so the next use starts with no entries.
 */
fun clear() {
    useOuterCoupons.clear()
}
