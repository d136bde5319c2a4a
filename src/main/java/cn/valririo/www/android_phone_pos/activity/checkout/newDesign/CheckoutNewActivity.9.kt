package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkAndMarkNoActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.api.OnlinePayRequests
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.wxfacepay.WxApiHelper
import cn.valririo.www.wxfacepay.WxFacePayCallBack
import java.io.Serializable
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    // 用于标记是否在线体系支付
    private var isOnlinePayMode = false

    // 持有在线支付加载对话框
    private var loadingHelper: OnlinePayResultHandler? = null

    // 是否有改价权限
    private var discountAuthGranted = AppGlobals.checkAuth(1356752344715408820L)

    // 会员操作目标类型
    private var checkoutMode = 0

    // 使用的所有支付方式数据
    private var payInfos: MutableList<PayInfoData>? = null

    // 所有商品导购列表
    private var guiders: MutableList<SdkGuider>? = null

    // 支付相关数据
    private lateinit var payData: CheckoutCalculator

    // 附加数据（标签、牌号）
    private lateinit var extData: CheckoutIntentData

    // 会员相关数据
    private lateinit var customerData: CheckoutBalanceHelper

    // 结账下单备注
    private var remarks: String? = null

    // 支付方式页面
    private val fragments = mutableListOf<Fragment>()

    companion object

    /** 刷新会员UI、支付方式列表 */
    private fun refreshCustomerView() {
        // 初始化会员余额相关数据
        customerData.init()
        customerData.loadShoppingCardCosts()
        customerData.syncPromotionCoupons()
        customerData.resetVerifyState()

        // 重置积分抵扣
        AppGlobals.cashierData.sellingData.payPoint = BigDecimal.ZERO

        // With no member, the name field shows the login prompt and the icon is reset. isActivated
        // switches the state drawable.
        if (CheckoutState.getSellingData()!!.loginMember != null) {
            findViewById<TextView>(R.id.customer_name_tv).text = CheckoutState.getSellingData()!!.loginMember.name
            findViewById<LinearLayout>(R.id.customer_ll).isActivated = true
        } else {
            findViewById<TextView>(R.id.customer_name_tv).text = getString(R.string.customer_login)
            findViewById<ImageView>(R.id.customer_iv)
                .setImageDrawable(resources.getDrawable(R.drawable.customer_pic_state))
            findViewById<LinearLayout>(R.id.customer_ll).isActivated = false
        }

        // 单一支付且已登录会员时启用
        val isCombine = !CheckoutState.isCombinePay() &&
                CheckoutState.getSellingData()!!.loginMember != null &&
                checkoutMode == 0

        // 应用会员余额模块
        customerData.applyBalanceMode(isCombine)

        // 刷新所有支付方式列表
        for (fragment in fragments) {
            // Only PayMethodFragment pages are refreshed. Other fragments in the list are skipped.
            if (fragment is PayMethodFragment) {
                fragment.refreshPayMethods()
            }
        }
    }

    /** 发起在线支付或者微信刷脸支付 */
    private fun startOnlinePay(REQ_ONLINE_PAY: Int) {
        // The log is written before the null check, so a null selection is still logged and then
        // nothing else happens.
        ServiceLogger.getInstance().log(tag, "发起在线支付, 支付方式：${CheckoutState.getSelectedPayMethod()}")
        val selected = CheckoutState.getSelectedPayMethod()
        if (selected != null) {
            isOnlinePayMode = AppConfig.onlinePayMode
            // The general open-pay branch is used only when the configured online pay mode is off;
            // otherwise the selected method falls through to face pay or the normal online
            // request.
            if (!isOnlinePayMode && selected.isGeneralOpenPay) {
                isOnlinePayMode = false
                CheckoutState.setHoldFlag(true)
                val generalCodeCheckRequest = tag + "generalCodeCheckRequest"
                OnlinePayRequests.posScanClientPay(
                    CheckoutState.getTicket()!!.orderUid,
                    CheckoutState.getOnlinePayAmount(),
                    selected.name,
                    payData.getPayOrderNo(),
                    generalCodeCheckRequest,
                    ApiRequest.newRetryPolicy15sRetry11()
                )
                addTag(generalCodeCheckRequest)
                // The request and the loading dialog share one tag, which ties the dialog to this
                // specific request.
                showOnlinePayLoading(REQ_ONLINE_PAY, generalCodeCheckRequest)
            } else if (selected.isWxFacePay()) {
                payByWxFace(selected)
            } else {
                CheckoutState.setHoldFlag(true)
                val payRequestTag = tag + "onlinePay"
                val payCode = selected.code
                payOnlineRequest(REQ_ONLINE_PAY, payCode, payRequestTag)
                showOnlinePayLoading(REQ_ONLINE_PAY, payRequestTag)
            }
        }
    }

    private fun payOnlineRequest(requestCode: Int, payCode: Int, requestTag: String) {
        // The online pay mode picks the endpoint. Only the ticket-based call also receives the
        // request code.
        if (isOnlinePayMode) {
            OnlinePayRequests.onlinePay(
                CheckoutState.getTicket()!!.orderUid,
                payData.getPayOrderNo(),
                CheckoutState.getOnlinePayAmount(),
                payCode,
                CheckoutState.getSellingData()!!.resultPlus,
                requestTag
            )
        } else {
            OnlinePayRequests.payOnlineByTicket(
                CheckoutState.getTicket()!!.orderUid,
                payData.getPayOrderNo(),
                CheckoutState.getOnlinePayAmount(),
                payCode, requestCode,
                CheckoutState.getSellingData()!!.resultPlus,
                requestTag
            )
        }
        addTag(requestTag)
    }

    private fun payByWxFace(facePayMethod: SdkCustomerPayMethod) {
        showLoadingLogged(getString(R.string.alipay_del))

        WxApiHelper.goWxFacePay(
            true,
            CheckoutState.getOnlinePayAmount(),
            facePayMethod,
            "0",
            object : WxFacePayCallBack {
                override fun brushFaceSuccess(faceCode: String, extInfo: String?) {
                    // The callback may arrive off the main thread, so dismissing the dialog and
                    // starting the request are posted to the UI thread.
                    runOnUiThread {
                        dismissLoading()
                        // 刷脸成功，以 faceCode 发起在线支付
                        payData.setPayOrderNo(faceCode)
                        // Online mode is forced on here because this path always uses the
                        // onlinePay endpoint, whatever the configured mode.
                        isOnlinePayMode = true

                        val generalCodeCheckRequest = tag + "onlinePay"
                        OnlinePayRequests.onlinePay(
                            CheckoutState.getTicket()!!.orderUid,
                            payData.getPayOrderNo(),
                            CheckoutState.getOnlinePayAmount(),
                            facePayMethod.code,
                            CheckoutState.getSellingData()!!.resultPlus,
                            generalCodeCheckRequest
                        )
                        addTag(generalCodeCheckRequest)
                        // Request code 10 is fixed here because payByWxFace does not receive the
                        // code passed to startOnlinePay.
                        showOnlinePayLoading(10, tag + "onlinePay")
                    }
                }

                override fun paySuccess(
                    totalAmount: String,
                    paymethod: String,
                    facePayRemark: String,
                    externalOrderNo: String
                ) {
                }

                override fun payFail(msg: String) {
                    runOnUiThread {
                        dismissLoading()
                        // 支付失败
                        if (StringUtil.isNotEmpty(msg)) {
                            showToastTextShort(msg)
                        }
                    }
                }

                override fun goActivateDevice(params: HashMap<*, *>?) {
                }
            }
        )
    }

    private fun updateWxFacePayResult(isSuccess: Boolean) {
        // Does nothing when no method is selected or the selected method is not face pay.
        val selected = CheckoutState.getSelectedPayMethod()
        if (selected != null) {
            if (selected.isWxFacePay()) {
                if (isSuccess) {
                    WxApiHelper.updateWxpayfacePaySuccess()
                } else {
                    WxApiHelper.updateWxpayfacePayError()
                }
            }
        }
    }

    private fun showOnlinePayLoading(REQ_ONLINE_PAY: Int, payRequestTag: String) {
        // Returns early when a loading dialog is already added, so repeated pay requests never
        // stack a second dialog over the first.
        if (loadingHelper?.loadingDialog?.isAdded == true) {
            return
        }
        loadingHelper?.loadingDialog = LoadingDialog.newInstance(
            payRequestTag, UiHelper.getString(R.string.online_pay_ing),
            3, REQ_ONLINE_PAY
        )
        loadingHelper?.loadingDialog!!.showFromActivity(this)
    }

    override fun onClick(v: View?) {
        // Ignores clicks while the activity is inactive or inside the fast-click window.
        if (!isActive || ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.single_pay_ll -> {
                // Acts only when the mode actually changes, so tapping the mode that is already
                // selected does not call clearSellingData.
                if (CheckoutState.isCombinePay()) {
                    CheckoutState.setAutoApply(false)
                    findViewById<TextView>(R.id.combine_pay_tv).isSelected = false
                    findViewById<TextView>(R.id.single_pay_tv).isSelected = true
                    clearSellingData()
                }
            }

            R.id.combine_pay_ll -> {
                if (!CheckoutState.isCombinePay()) {
                    CheckoutState.setAutoApply(true)
                    findViewById<TextView>(R.id.single_pay_tv).isSelected = false
                    findViewById<TextView>(R.id.combine_pay_tv).isSelected = true
                    clearSellingData()
                }
            }

            // 会员
            R.id.customer_ll -> {
                openCustomerOrLogin()
            }

            // 服务员
            R.id.guider_ll -> {
                openGuiderSelect(0)
            }

            // 备注
            R.id.remark_ll -> {
                ActivityLauncher.openRemarkInput(this, remarks, 42)
            }

            // 标签
            R.id.label_ll -> {
                openLabelSelect(0)
            }

            R.id.discount_btn -> {
                // Discount can only be edited when the change amount is strictly positive. Zero or
                // negative shows a toast.
                if (CheckoutState.getChangeAmount().compareTo(BigDecimal.ZERO) > 0) {
                    if (discountAuthGranted) {
                        ActivityLauncher.openDiscountInput(this, CheckoutState.getDiscount())
                    } else {
                        val fragment = AuthDialogFragment.newInstance(
                            longArrayOf(1356752344715408820L)
                        )
                        fragment.setCallback(object : AuthDialogFragment.AuthListener {
                            override fun onAuthSuccess(cashier: SdkCashier) {
                                // The grant lasts for the rest of this activity. performClick
                                // re-enters onClick and now takes the granted branch.
                                discountAuthGranted = true
                                //授权成功
                                findViewById<Button>(R.id.discount_btn).performClick()
                            }

                            override fun onCancel() {

                            }
                        })
                        fragment.showFromActivity(this)
                    }
                } else {
                    showToastResShort(R.string.order_can_not_change_amount)
                }
            }

            R.id.print_btn -> {

            }

            R.id.coupon_btn -> {
                ActivityLauncher.openCustomerCouponSelect(this, false, null)
            }

            R.id.finish_btn -> {
                ClickGuard.markClicked()
                finishCheckout()
            }
        }
    }

    // 选择服务员
    private fun openGuiderSelect(requestCode: Int) {
        ActivityLauncher.openGuiderChoose(this, guiders, false, requestCode, null)
    }

    // 选择标签
    private fun openLabelSelect(requestCode: Int) {
        ActivityLauncher.openCheckoutLabel(this, extData.getLabels(), requestCode)
    }

    /**
     * 打开会员详情页
     */
    fun openCustomerDetail() {
        val intent = Intent(this, CustomerDetailActivityNew::class.java)
        intent.putExtra("target", 1)
        ActivityLauncher.launch(this, intent)
    }

    /** 打开会员详情或会员登录 */
    fun openCustomerOrLogin() {
        if (CheckoutState.getSellingData()!!.loginMember != null) {
            // 已经登录会员, 查看详情
            val intent = Intent(this, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", CheckoutState.getSellingData()!!.loginMember as Serializable)
            intent.putExtra("target", 0)
            ActivityLauncher.launch(this, intent)
            // Viewing member details resets the mode to 0.
            checkoutMode = 0
        } else {
            // 未登录会员，打开会员搜索
            ActivityLauncher.openCustomerSearch(this)
        }
    }

    // 获取用户输入备注或者牌号
    private fun startPopRemark(CHOOSE_REMARK: Int, type: Int) {
        val intent = Intent(this, PopRemarkAndMarkNoActivity::class.java)
        intent.putExtra("intent_type", type)
        intent.putExtra("intent_remark", remarks)
        intent.putExtra("intent_markno", extData.markNo)
        startActivityForResult(intent, CHOOSE_REMARK)
    }

    /** 应用积分抵扣 */
    private fun applyPointDiscount() {
        // 重置抵扣比例
        customerData.setDiscountRate(0f)
        // 仅未生成小票且已登录会员时处理
        if (CheckoutState.getTicket()!!.sellTicketUid != 0L || CheckoutState.getSellingData()!!.loginMember == null) {
            return
        }
        AppLog.printLong("customerTargetType = $checkoutMode")
        // Modes other than 0 and 1 do nothing.
        if (checkoutMode == 0) {
            setOnline()
        } else if (checkoutMode == 1) {
            // Points must be strictly above zero. A balance of exactly zero shows the not-enough
            // toast.
            if (CheckoutState.getSellingData()!!.loginMember.point > BigDecimal.ZERO) {
                ActivityLauncher.openPointExchangeNew(
                    this,
                    customerData.getDiscountRate(),
                    customerData.getPoint(),
                    CheckoutState.getDiscountAmount()
                )
            } else {
                showToastResShort(R.string.point_not_enough)
            }
        }
    }

    /**
     * 返回支付信息列表
     */
    fun getPayInfoList(): MutableList<PayInfoData>? {
        // Returns the activity's own list, not a copy, so callers see and change the same data.
        return payInfos
    }

}
