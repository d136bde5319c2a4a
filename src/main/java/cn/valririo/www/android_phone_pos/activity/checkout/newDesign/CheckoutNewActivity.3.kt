package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.view.AppFragmentPageAdapter
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.PaymethodMergeSettingDao
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import kotlinx.android.synthetic.main.activity_checkout_new.*
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private var finishAfterPay = false

    private lateinit var customerData: CheckoutBalanceHelper
    private lateinit var extData: CheckoutIntentData
    private val fragments = mutableListOf<Fragment>()
    private var selectedPayMethod: SdkCustomerPayMethod? = null
    private var isCombinePay = false
    /** 支付宝和微信是否合并显示为一个移动支付方式 */
    private var dualPayEnabled = false
    /** 合并显示中的支付宝支付方式 */
    private var aliPay: SdkCustomerPayMethod? = null
    /** 合并显示中的微信支付方式 */
    private var cardPayMethod: SdkCustomerPayMethod? = null

    private var guiders: List<SdkGuider>? = null

    /**
     * 支付方式列表
     * 按页分配到支付方式翻页中（首页合并支付时9项，否则12项）
     */
    private val payMethods = mutableListOf<SdkCustomerPayMethod>()
    /** isAbcJiaxingScan 的支付方式，合并为一个组合支付方式显示 */
    private val abcScanMethods = mutableListOf<SdkCustomerPayMethod>()


    private fun startPayment(needLoadData: Boolean) {
        // A negative amount stops the payment with no prompt.
        var amount = addPendingPayResult(CheckoutState.discountAmount)
        if (amount < BigDecimal.ZERO) {
            return
        }
        //需要已登录会员
        if (CheckoutState.getSellingData()!!.loginMember == null) {
            return
        }

        //需要选择导购时先打开导购选择
        if (AppConfig.guiderRequired && ListUtils.isEmpty(guiders)) {
            selectedPayMethod = null
            for (payMethod in payMethods) {
                if (payMethod.code == 2) {
                    selectedPayMethod = payMethod
                    break
                }
            }
            openGuiderSelect(1)
            return
        }

        // Same pattern as the guider step: remember the code 2 method, open label selection and
        // return.
        if (!CheckoutState.isPayPrepared()) {
            selectedPayMethod = null
            for (payMethod in payMethods) {
                if (payMethod.code == 2) {
                    selectedPayMethod = payMethod
                    break
                }
            }
            openLabelSelect(1)
            return
        }

        val payAmount = amount
        // onConfirm assigns the whole payAmount to the code 2 method, ignoring amounts on other
        // methods.
        val listener: BaseDialogFragment.DialogListener = object : BaseDialogFragment.DialogListener {
            override fun onConfirm() {
                if (customerData.getCreditEnabled()) {
                    customerData.setRechargeNeeded(true)
                    if (CheckoutState.isAutoApply()) {
                        var customerPayMethod: SdkCustomerPayMethod? = null
                        for (payMethod in payMethods) {
                            if (payMethod.code == 2) {
                                customerPayMethod = payMethod
                                break
                            }
                        }
                        ActivityLauncher.openPayInputDefault(this@CheckoutNewActivity, customerPayMethod, payAmount, payAmount)
                    } else {
                        var customerPayMethod: SdkCustomerPayMethod? = null
                        for (payMethod in payMethods) {
                            if (payMethod.code == 2) {
                                customerPayMethod = payMethod
                                break
                            }
                        }
                        if (customerPayMethod != null) {
                            CheckoutState.getPayAmountsByMethod()[customerPayMethod] = payAmount
                            refreshPayData()
                        }
                    }
                } else {
                    refreshTotal()
                }
            }

            override fun onOpenCustomerDetail(intent: Intent) {
                openCustomerDetail()
            }

            override fun onDismiss() {

            }
        }

        customerData.loadShoppingCardCosts()
        var otherPayAmountOfUseShoppingCart = BigDecimal.ZERO
        var amountOfUseShoppingCart = BigDecimal.ZERO
        // Amounts on methods other than code 2 are summed. The code 2 method keeps its own amount.
        for (payMethodMoneyEntry in CheckoutState.getPayAmountsByMethod().entries) {
            if (payMethodMoneyEntry.key.code != 2) {
                otherPayAmountOfUseShoppingCart = otherPayAmountOfUseShoppingCart.add(payMethodMoneyEntry.value)
            } else {
                amountOfUseShoppingCart = payMethodMoneyEntry.value
            }
        }
        // Zero means no amount has been put on the code 2 method yet. A deposit uses the prepay
        // amount. Otherwise the remainder after other methods is used: payAmount 100 with 30
        // already on other methods gives 70.
        if (amountOfUseShoppingCart.compareTo(BigDecimal.ZERO) == 0) {
            amountOfUseShoppingCart = if (extData.isReceiveDeposit()) {
                extData.getPrepayAmount()
            } else {
                payAmount.subtract(otherPayAmountOfUseShoppingCart)
            }
        }
        // The branches below run only when checkBalance returns true. Otherwise the outcome goes
        // through listener.
        if (customerData.checkBalance(this, amountOfUseShoppingCart, listener, needLoadData)) {
            if (CheckoutState.isAutoApply()) {
                var customerPayMethod: SdkCustomerPayMethod? = null
                for (payMethod in payMethods) {
                    if (payMethod.code == 2) {
                        customerPayMethod = payMethod
                        break
                    }
                }

                // This is the part of the total not already covered by other methods, passed as
                // the initial input value.
                val firstPayCost = payAmount.subtract(otherPayAmountOfUseShoppingCart)

                ActivityLauncher.openPayInputDefault(this@CheckoutNewActivity, customerPayMethod, amountOfUseShoppingCart, firstPayCost)
            } else {
                var customerPayMethod: SdkCustomerPayMethod? = null
                for (payMethod in payMethods) {
                    if (payMethod.code == 2) {
                        customerPayMethod = payMethod
                        break
                    }
                }
                if (customerPayMethod != null) {
                    if (extData.isReceiveDeposit()) {
                        CheckoutState.getPayAmountsByMethod()[customerPayMethod] = extData.getPrepayAmount()
                    } else {
                        CheckoutState.getPayAmountsByMethod()[customerPayMethod] = payAmount
                    }
                }
                refreshPayData()
            }
        }
    }

    /**
     * 重置支付相关标志
     */
    private fun clearPayingFlags() {
        // Both flags are reset together.
        AppSettings.setCustomerBalanceNotEnoughWarning(false)
        AppConfig.payingTag = false
    }

    /**
     * 加载支付方式列表（含合并移动支付、组合支付和积分兑换支付方式）
     */
    private fun loadPayMethods() {
        payMethods.clear()
        val useCreditEnough = CheckoutState.isInitialized()
        val availablePayMethodList = AppGlobals.getAvailablePayMethods(useCreditEnough, extData.isFromTakeout())

        // Re-evaluated on every load. It stays false when there is no merge setting.
        dualPayEnabled = false
        val mergeSettingDao = PaymethodMergeSettingDao.getInstance()
        val mergeSetting = mergeSettingDao.getMergeSetting()
        if (mergeSetting != null) {
            aliPay = availablePayMethodList.find { it.code == mergeSetting.getAlipayPayMethodCode() }
            cardPayMethod = availablePayMethodList.find { it.code == mergeSetting.getWxpayMethodCode() }

            val alipay = aliPay
            val cardPay = cardPayMethod
            if (alipay != null && cardPay != null) {
                //合并显示支付宝和微信
                dualPayEnabled = true
                availablePayMethodList.remove(alipay)
                availablePayMethodList.remove(cardPay)

                val showName = if (TextUtils.isEmpty(mergeSetting.getShowName())) {
                    getString(R.string.mobile_payment)
                } else {
                    mergeSetting.getShowName()
                }

                val mergePayMethod = SdkCustomerPayMethod()
                //合并后的移动支付使用特殊code
                mergePayMethod.setCode(-999999999)
                mergePayMethod.setName(showName)
                mergePayMethod.setApiName(showName)
                mergePayMethod.setEnable(1)

                availablePayMethodList.add(0, mergePayMethod)
            } else {
                // Both references are dropped unless both methods are found, so a half-found pair
                // is never kept.
                aliPay = null
                cardPayMethod = null
            }
        }

        //抽出isAbcJiaxingScan的支付方式，存在时以一个组合支付方式置于第二位
        val iterator = availablePayMethodList.iterator()
        // Cleared on each load so repeated calls do not collect duplicates.
        abcScanMethods.clear()
        while (iterator.hasNext()) {
            val pm = iterator.next()
            if (pm.isAbcJiaxingScan()) {
                abcScanMethods.add(pm)
                iterator.remove()
            }
        }
        if (ListUtils.isNotEmpty(abcScanMethods)) {
            //构造一个组合支付方式
            val combinePay = SdkCustomerPayMethod()
            combinePay.setCode(-11111111)
            combinePay.setName(getString(R.string.abc_combine_pay))
            combinePay.setApiName(getString(R.string.abc_combine_pay))
            combinePay.setEnable(1)
            // Index 1 puts the combined entry right after the first method, which is the merged
            // mobile payment when one was built.
            availablePayMethodList.add(1, combinePay)
        }

        val index = availablePayMethodList.indexOfFirst { s->
            s.code == 2
        }

        // indexOfFirst gives -1 when no method has code 2. The first subList is then empty, and
        // every method is added after the points-exchange entry at the end.
        payMethods.addAll(availablePayMethodList.subList(0, index + 1))

        // The points-exchange method is only offered before checkout state is initialised. It sits
        // directly after the code 2 method.
        if (!CheckoutState.isInitialized()) {
            //积分兑换支付方式
            val customerPointRule = AppGlobals.customerPointRule
            if (!extData.isFromTakeout() && customerPointRule != null) {
                if (customerPointRule.enablePointExchange == 1) {
                    if (customerPointRule.pointExchangeType == 1 || customerPointRule.pointExchangeType == 3) {
                        if (customerPointRule.pointExchangeAmount.compareTo(BigDecimal.ZERO) > 0
                                || ListUtils.isNotEmpty(AppGlobals.pointExchangeAmounts)) {
                            val pointExchangePayMethod = SdkCustomerPayMethod()
                            pointExchangePayMethod.setCode(10)
                            pointExchangePayMethod.setName(getString(R.string.hys_customer_integral))
                            pointExchangePayMethod.setApiName(getString(R.string.hys_customer_integral))
                            pointExchangePayMethod.setEnable(1)
                            payMethods.add(pointExchangePayMethod)
                        }
                    }
                }
            }
        }
        payMethods.addAll(availablePayMethodList.subList(index + 1, availablePayMethodList.size))
    }

    private fun updatePagerHeight(): Int {
        val space = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)
        val itemHeight = resources.getDimensionPixelOffset(R.dimen.pay_method_height_new) + space
        //每行3个支付方式，合并支付时额外占一行；最多显示4行，超出时可滚动
        var pageNum = payMethods.size / 3 + (if (payMethods.size % 3 > 0) 1 else 0) + (if (dualPayEnabled) 1 else 0)
        // Zero rows (no methods) or more than 4 rows falls back to a fixed 4-row height with
        // scrolling.
        if (1 > pageNum || 4 < pageNum) {
            svp.layoutParams.height = 4 * itemHeight + space
            svp.setScrollable(true)
        } else {
            svp.layoutParams.height = pageNum * itemHeight + space
            svp.setScrollable(false)
        }
        return pageNum;
    }

    /**
     * 按页创建支付方式列表页
     */
    private fun initPagers(pageNum: Int) {
        svp.setPageMargin(resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space))

        //首页合并支付时放9项，否则12项；最后一页不足时补充空白项
        var pageSize = if (dualPayEnabled) 9 else 12
        var startIndex = 0
        // One shared instance stands for every blank slot.
        val emptyMethod = SdkCustomerPayMethod().run {
            setCode(-999999998)
            this
        }
        fragments.clear()
        while (startIndex < payMethods.size) {
            var endIndex = startIndex + pageSize

            val fragment: PayMethodFragment
            if (endIndex < payMethods.size) {
                fragment = PayMethodFragment.newInstance(ArrayList(payMethods.subList(startIndex, endIndex)), CheckoutState.isAutoApply())
                fragment.setRowNum(4)
            } else {
                //不够时，填充空白项
                val list = payMethods.subList(startIndex, payMethods.size)
                if (fragments.isEmpty()) {
                    // Blanks fill the first page up to its visible rows. With pageNum 3, no merged
                    // payment and 7 methods: 3 * 3 - 7 = 2 blanks. If emptyNum is 0 or negative,
                    // 1..emptyNum is empty and nothing is added.
                    var emptyNum = (pageNum - (if (dualPayEnabled)  1 else 0)) * 3 - (list.size)

                    for (i in 1..emptyNum) {
                        // list is a subList view, so each blank is inserted into payMethods itself
                        // and payMethods.size grows with it.
                        list.add(emptyMethod)
                    }
                } else {
                    // Later pages are padded to a full 12 items.
                    var emptyNum = 12 - (list.size)

                    for (i in 1..emptyNum) {
                        list.add(emptyMethod)
                    }
                }
                fragment = PayMethodFragment.newInstance(ArrayList(list), CheckoutState.isAutoApply())
                // endIndex takes the padded size, which now equals payMethods.size, so the while
                // loop ends after this page.
                endIndex = startIndex + list.size

                fragment.setRowNum(if (fragments.isEmpty()) pageNum else 4)
            }
            fragments.add(fragment)
            startIndex = endIndex
            // Only the first page uses the reduced size of 9. Every later page holds 12.
            pageSize = 12
        }

        svp.setAdapter(AppFragmentPageAdapter(supportFragmentManager, fragments))
        dots_indicator.setViewPager(svp)
        // setOnline runs only after the adapter and indicator set above have been handled by the
        // view's message queue.
        svp.post(Runnable {
            setOnline(true)
        })
    }

    /**
     * 退出本页面
     */
    override fun onTitleLeftClick(view: View) {
        ServiceLogger.getInstance().log(tag, "点击左上角返回（onTitleLeftClick） isPaying = " + CheckoutState.isDataLoaded() + ", hasSaved=" + finishAfterPay)
        // While checkout data is loaded, back only closes the page after payment has finished.
        // Otherwise the click is ignored.
        if (CheckoutState.isDataLoaded()) {
            if (finishAfterPay) {
                CheckoutState.resetState()
                setResult(RESULT_OK)
                finish()
            }
        } else {
            onBackRequested()
        }
    }

    override fun onTitleRightClick(view: View?) {
        // For takeout orders, settings cannot open before checkout data is loaded.
        if (extData.isFromTakeout() && !CheckoutState.isDataLoaded()) {
            showToastResShort(R.string.takeout_order_checkout_back_tip);
            return
        }
        // isCombinePay holds the value of AppConfig.isCombine from before the settings screen
        // opens.
        isCombinePay = AppConfig.isCombine
        ActivityLauncher.openCheckoutSetting(this)
    }

    companion object {
    }
}
