package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.KeyEvent
import android.view.View
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.TuangouCouponHelper
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.api.BrotherUserGuard
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.HangReceiptHelper
import cn.valririo.www.ticket.CheckoutSession
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.ticket.SerialNoGenerator
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_checkout_new.*

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var statusData: PayState
    private lateinit var customerData: CheckoutBalanceHelper
    private lateinit var extData: CheckoutIntentData

    private lateinit var selectedPayMethod: SdkCustomerPayMethod
    private var payMethods: List<SdkCustomerPayMethod> = ArrayList()
    private var isOnline = false
    private var discountApplied = false
    private var couponApplied = false
    private var checkoutMode = 0
    private var dualPayEnabled = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        ServiceLogger.getInstance().logTagged(tag, "onKeyDown, isLoading=" + isLoading + ", hasUILoad=" + isOnline
                + ", SellingMrg.isCalculating = " + SellingManager.recalculating + ", keyCode=" + keyCode + ", isPaying="
                + CheckoutState.isDataLoaded())
        // Every key, back included, is consumed while loading, before isOnline is set, or while
        // the selling totals are recalculating.
        if (isLoading || !isOnline
            || SellingManager.recalculating
        ) {
            return true
        }
        // Once checkout data is loaded, every key is consumed, so back cannot leave this screen.
        if (CheckoutState.isDataLoaded()) {
            return true
        }
        return if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackRequested()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun onBackRequested() {
        if (CheckoutState.isHoldFlag()) {
            ServiceLogger.getInstance().log("正在发起支付，无法返回")
            return
        }


        if (extData.isFromTakeout && !CheckoutState.isDataLoaded()) {
            showToastResShort(R.string.takeout_order_checkout_back_tip)
            return
        }

        if (!CheckoutState.isDataLoaded()) {
            val curSelling = CheckoutState.ticket!!
            // An appointment ticket leaves at once, after posting the sale event. State, the hang
            // receipt and the serial count are left untouched.
            if (curSelling.hasAppointment) {
                val saleEvent = SaleEvent()
                saleEvent.type = 1
                BusProvider.getInstance().post(saleEvent)
                finish()
                return
            }
        }

        HangReceiptHelper.onCheckoutCancel()

        // The reset runs before the quick-exit check, so quick exit also clears checkout state.
        // The serial count is not restored then.
        CheckoutState.resetState()
        if (FeatureFlags.isQuickExit()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        SerialNoGenerator.restoreSerialCount()
        if (FeatureFlags.isResetSellingOnExit()) {
            AppGlobals.sellingState.sellingData = CheckoutSession()
            setResult(RESULT_CANCELED)
        } else {
            val sellingManager = CheckoutState.ticket!!
            // RESULT_OK tells the caller the ticket changed. An unchanged ticket has its checkout
            // selections cleared first.
            val isDataChanged = sellingManager.ticketEdited || CheckoutState.isDataLoaded()
            if (!isDataChanged) {
                clearCheckoutSelections()
                setResult(RESULT_CANCELED)
            } else {
                setResult(RESULT_OK)
            }
        }

        finish()
    }

    /**
     * 清除收银页面数据
     */
    private fun clearCheckoutSelections() {
        CheckoutState.sellingData!!.entireDiscount = NumberUtil2.DEFAULT_DISCOUNT
        CheckoutState.sellingData!!.pointDeduction = BigDecimal.ZERO
        CheckoutState.sellingData!!.payPoint = BigDecimal.ZERO
        CheckoutState.sellingData!!.roundingAmount = null

        customerData.setShoppingCardCost(null)
        CheckoutState.sellingData!!.shoppingCard = null
        CheckoutState.sellingData!!.promotionCoupons?.clear()


        // After the reset, a logged-in member's discount and credit flag are applied again, so
        // member pricing stays in effect.
        if (CheckoutState.sellingData!!.loginMember != null) {
            customerData.applyCustomerDiscount(customerData.customerDiscount)
            customerData.applyCreditFlag(true)
        }
        couponApplied = false
        CheckoutState.sellingData!!.paymethods.clear()

        updatePayState()
    }


    fun onPayMethodClick(view: View?) {
        AppLog.error("checkout", " onPayMethodClick()")
        if (!isActive) return

        if (ClickGuard.isFastClick()) return

        // The selected index goes back to 0 before any pay method is handled.
        statusData.setSelectedIndex(0)

        val id = view!!.getId()
        val pmIndex: Int
        // The first page shows pay methods in their fixed order, so the view id is the index. On
        // later pages, 12 slots per page follow the fixed ones, which number 9 with dual pay and
        // 12 without. Example: dual pay, page 2, id 3 gives 9 + 1*12 + 3 = 24.
        if (svp.getCurrentItem() == 0) { // svpIndex = 0, 固定位置
            pmIndex = id
        } else { // svpIndex != 0
            val fop = if (dualPayEnabled) 9 else 12 // 前面固定位置
            pmIndex = fop + (svp.getCurrentItem() - 1) * 12 + id
        }
        val pos = pmIndex
        val pm: SdkCustomerPayMethod = payMethods.get(pos)
        ServiceLogger.getInstance().logTagged(tag, "onPayMethodClick paycode: " + pm.code)

        if (CheckoutState.isAutoApply()
            && pm.notSupportCombinePay()
        ) {
            showToastResShort(R.string.payment_can_not_combine)
            return
        }

        // Codes 2, 10 and 19 need a logged-in member. The chosen method and mode (0 for code 2, 1
        // otherwise) are kept for use after login.
        if (pm.code == 2
            || pm.code == 10
            || pm.code == 19
        ) {
            if (CheckoutState.sellingData!!.loginMember == null) {
                checkoutMode = if (pm.code != 2) 1 else 0
                selectedPayMethod = pm
                openCustomerOrLogin()
                return
            }
        }

        if (pm.code == 2) {
            val curSelling = CheckoutState.ticket!!
            if (curSelling.hasAppointment) {
                handlePayMethod(pm, true)
                return
            }

            // Without auto-apply, balance pay only switches to balance mode and refreshes totals.
            // No payment is handled yet.
            if (!CheckoutState.isAutoApply()) {
                customerData.applyBalanceMode(true)
                discountApplied = true
                customerData.onPayMethodChanged(pm)
                selectedPayMethod = pm
                updatePayState()
                return
            }
            handlePayMethod(pm, true)
            return
        }

        if (pm.code == 19
        ) {
            if (ListUtils.isNotEmpty(customerData.shoppingCardCostList)
            ) {
                // A single card is applied directly unless it is blocked. Several cards open the
                // chooser with the current selection.
                if (customerData.shoppingCardCostList!!.size == 1
                ) {
                    val costs = customerData.shoppingCardCostList!!.get(0)
                    if (BrotherUserGuard.isShoppingCardBlocked(
                            costs.shoppingCardRuleUid,
                            costs.shoppingCardRuleUserId,
                            costs.userId
                        )
                    ) {
                        return
                    }
                    customerData.setShoppingCardCost(customerData.shoppingCardCostList!!.get(0))
                    applyShoppingCard()
                } else {
                    ActivityLauncher.openShoppingCardChoose(
                        this, customerData.shoppingCardCostList,
                        customerData.shoppingCardCost
                    )
                }
            } else showToastResShort(R.string.no_available_shopping_card)
            return
        }

        if (pm.code == 48
        ) {
            // A second tap on this method, while prepaid costs exist, works as a toggle. It clears
            // them and zeroes the points amount instead of opening the prepaid screen.
            if (CheckoutState.prepaidCardCosts != null && CheckoutState.prepaidCardCosts!!.size > 0) {
                CheckoutState.setPointsAmount(BigDecimal.ZERO)
                CheckoutState.prepaidCardCosts!!.clear()
                updatePayState()
                return
            }
            ActivityLauncher.openPrePaid(
                this, pm, real_take_tv.text.toString(),
                null
            )
            return
        }

        if (pm.isCouponPay()) {
            // Only one coupon pay method is allowed per checkout. Picking a different one from the
            // last is refused.
            if (CheckoutState.lastPayMethod != null &&
                CheckoutState.lastPayMethod != pm
            ) {
                showToastResShort(R.string.only_one_tuangou_coupon_warning)
                return
            }
            val lookupCode = extData.webOrderLookupCode!!
            TuangouCouponHelper.go2TuangouCoupon(this, pm, lookupCode)
            return
        }


        // Code 10 is left out here so it reaches the lower path, which sets
        // applyPointExchangeMoney.
        if (CheckoutState.isAutoApply() && pm.code != 10) {
            handlePayMethod(pm, true)
            return
        }

        if (extData.isFromTakeout || extData.isFromPointExchange) {
            handlePayMethod(pm, true)
            return
        }

        val curSelling = CheckoutState.ticket!!
        if (extData.isReceiveDeposit || curSelling.hasAppointment) {
            handlePayMethod(pm, true)
            return
        }

        customerData.applyBalanceMode(false)

        // The surcharge is stored in couponAmount. Setting zero drops a surcharge left by a
        // previously chosen method.
        if (pm.hasSurcharge())
            CheckoutState.sellingData!!.couponAmount = pm.getSurcharge()
        else
            CheckoutState.sellingData!!.couponAmount = BigDecimal.ZERO // 清除支付方式对应的附加费

        discountApplied = true
        selectedPayMethod = pm
        customerData.onPayMethodChanged(pm)

        if (pm.code == 10) {
            CheckoutState.sellingData!!.applyPointExchangeMoney = true
        }
        updatePayState()
    }
}
