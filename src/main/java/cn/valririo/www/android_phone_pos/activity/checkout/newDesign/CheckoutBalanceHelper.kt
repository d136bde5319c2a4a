/*
 * Keeps the logged-in member's checkout state (discount, points, shopping-card amounts,
 * verification modes, credit flag) and decides whether the member's stored balance covers the
 * amount due. Most methods dereference CheckoutState.sellingData with !!, so a sale must be loaded
 * before they run. init and loadShoppingCardCosts fill the discount, points and card amounts.
 * applyBalanceMode later pushes that discount, or full discount, into the global selling data.
 * checkPasswordVerify and checkSmsVerify only re-evaluate after resetVerifyState puts their modes
 * back to TYPE_NONE. checkBalance combines stored money, the card equivalent and the deposit and
 * credit rules, and returns false after showing a dialog when funds fall short.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.checkout.util.CouponUtils
import cn.valririo.www.checkout.util.calculateShoppingCardCosts
import cn.valririo.www.checkout.util.sumShoppingCardUseAmount
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.OuterCustomer
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.ShoppingCardCost
import java.math.BigDecimal
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 结账余额/储值管理辅助类
 */
class CheckoutBalanceHelper {

    var balanceConfirmed: Boolean = false
    var balanceChecked: Boolean = false
        private set
    var warningDialog: WarningDialogFragment? = null
    var cancelled: Boolean = false
    var rechargeNeeded: Boolean = false
    /**
     * Set to null when the chosen card is dropped: in per-product mode, or when a pay method other
     * than code 19 is selected.
     */
    var shoppingCardCost: ShoppingCardCost? = null

    // 当前会员的折扣
    var customerDiscount: BigDecimal = NumberUtil2.FULL_DISCOUNT
        private set
    /**
     * Card value counted as balance when checkBalance sees no code-19 payment entries; it stays
     * zero when no member is logged in.
     */
    var equivalentShoppingCardMoney: BigDecimal = BigDecimal.ZERO
    var point: BigDecimal = BigDecimal.ZERO
        private set
    var discountRate: Float = 0f
    var shoppingCardCostList: List<ShoppingCardCost>? = null
        private set
    var needVerify: Boolean = false
    /**
     * Recomputed from member.credit by checkBalance and cleared again when the credit limit cannot
     * cover the shortfall. showBalanceCheck reads it back in onCancel.
     */
    var creditEnabled: Boolean = false
        private set

    // 会员结账是否需要验证
    var passwordRequired: Boolean = false

    // 是否需要验证（smsVerifyConfigNoCustomer 配置）
    var noCustomerSmsRequired: Boolean = false
    var outerCustomer: OuterCustomer? = null
        private set
    var paymentEnabled: Boolean = true
    val operationState = CouponUtils()
    private var defaultEnabled = true

    /**
     * 初始化会员折扣和积分
     */
    fun init() {
        // 更新等级用户折扣
        if (CheckoutState.sellingData!!.loginMember != null) {
            // Points and discount are taken only from a logged-in member; without one, only the
            // card equivalent is reset.
            val member = CheckoutState.sellingData!!.loginMember
            applyCustomerDiscount(member)
            point = member.point
        } else {
            equivalentShoppingCardMoney = BigDecimal.ZERO
        }
    }

    /**
     * 加载购物卡费用
     */
    fun loadShoppingCardCosts() {
        if (CheckoutState.sellingData!!.loginMember != null &&
            ListUtils.isNotEmpty(CheckoutState.sellingData!!.sdkShoppingCards)
        ) {
            // Per-product mode drops any single chosen card and builds a cost list from
            // resultPlus. Otherwise the usable card amounts are summed into one equivalent figure.
            if (AppConfig.shoppingCardByProduct) {
                shoppingCardCost = null
                CheckoutState.sellingData!!.shoppingCard = null
                shoppingCardCostList = calculateShoppingCardCosts(CheckoutState.sellingData!!.resultPlus)
            } else {
                equivalentShoppingCardMoney =
                    sumShoppingCardUseAmount(CheckoutState.sellingData!!.discountResult)
            }
        }
    }

    /**
     * 重置验证状态
     */
    fun resetVerifyState() {
        // Putting both modes to TYPE_NONE is what lets the next checkPasswordVerify and
        // checkSmsVerify calls run again instead of returning early.
        passwordRequired = false
        passwordVerifyMode = CheckoutState.TYPE_NONE
        noCustomerSmsRequired = false
        smsVerifyMode = CheckoutState.TYPE_NONE
    }

    var passwordVerifyMode: Int = CheckoutState.typeCash
        private set

    /**
     * 会员密码/短信验证判断
     */
    fun checkPasswordVerify() {
        // Runs only while the mode equals TYPE_NONE. Without a member it returns right after
        // setting typeCash.
        if (passwordVerifyMode != CheckoutState.TYPE_NONE) return
        passwordRequired = false
        passwordVerifyMode = CheckoutState.typeCash
        val member = CheckoutState.sellingData!!.loginMember ?: return

        var needSign = false // 是否需要密码验证
        var needSms = false  // 是否需要短信验证

        // With the verify config enabled, the password check applies only when the member has a
        // password. belongerEnabled then selects the fromCard or fromInput flag, and
        // customerPayAuth is used only when pwdVerifyConfig is null.
        if (FeatureFlags.isVerifyConfigEnabled()) {
            if (StringUtil2.isNotEmpty(member.password)) {
                // 会员密码验证配置
                val customerAuthConfig = AppConfig.pwdVerifyConfig
                if (customerAuthConfig != null) {
                    if (AppGlobals.belongerEnabled) {
                        if (customerAuthConfig.fromCard == 1) {
                            needSign = true
                            passwordRequired = true
                        }
                    } else {
                        if (customerAuthConfig.fromInput == 1) {
                            needSign = true
                            passwordRequired = true
                        }
                    }
                } else {
                    // 无配置时使用用户选项
                    val userOption = AppGlobals.userOption
                    if (userOption != null && userOption.customerPayAuth == 1) {
                        needSign = true
                        passwordRequired = true
                    }
                }
            }
            // 会员短信验证开关
            val customerSmsVerifyConfig = AppConfig.smsVerifyConfig
            // The SMS flags are read whether or not the member has a password, and either one
            // marks passwordRequired.
            if (customerSmsVerifyConfig != null) {
                if (AppGlobals.belongerEnabled) {
                    if (customerSmsVerifyConfig.fromCardSms == 1) {
                        needSms = true
                        passwordRequired = true
                    }
                } else {
                    if (customerSmsVerifyConfig.fromInputSms == 1) {
                        needSms = true
                        passwordRequired = true
                    }
                }
            }
        } else {
            // Without the verify config, a password is required when customerPayAuth is 1 and the
            // member has a password.
            val userOption = AppGlobals.userOption
            if (userOption != null && userOption.customerPayAuth == 1) {
                needSign = if (StringUtil2.isNotEmpty(member.password)) {
                    passwordRequired = true
                    true
                } else false
            }
            val customerSmsVerifyConfig = AppConfig.smsVerifyConfig
            if (customerSmsVerifyConfig != null) {
                // The two ints are combined with a bitwise and, so 1 and 1 gives 1 and SMS is
                // needed, while 1 and 0 gives 0 and it is not.
                needSms = (customerSmsVerifyConfig.fromInputSms and
                        customerSmsVerifyConfig.fromCardSms) == 1
                if (needSms) passwordRequired = true
            }
        }
        // A password alone still yields typeCash; only passwordRequired records it. SMS alone
        // yields TYPE_SMS, and both together yield TYPE_DOUBLE.
        passwordVerifyMode = when {
            needSign && needSms -> CheckoutState.TYPE_DOUBLE
            needSms -> CheckoutState.TYPE_SMS
            else -> CheckoutState.typeCash
        }
    }

    var smsVerifyMode: Int = CheckoutState.typeCash
        private set

    /**
     * 短信验证判断
     */
    fun checkSmsVerify() {
        // The member check comes before the mode check here, so without a member the mode is left
        // untouched even if it is TYPE_NONE.
        val member = CheckoutState.sellingData!!.loginMember ?: return
        if (smsVerifyMode != CheckoutState.TYPE_NONE) return
        noCustomerSmsRequired = false
        smsVerifyMode = CheckoutState.typeCash
        var needSign = false
        var needSms = false
        // The password side comes only from customerPasswordVerify and needs a non-empty member
        // password, whether or not the verify config is enabled.
        if (StringUtil2.isNotEmpty(member.password)) {
            needSign = AppConfig.customerPasswordVerify
            noCustomerSmsRequired = needSign
        }
        if (FeatureFlags.isVerifyConfigEnabled()) {
            // Same selection as checkPasswordVerify, but it reads smsVerifyConfigNoCustomer and
            // sets noCustomerSmsRequired.
            val customerSmsVerifyConfig = AppConfig.smsVerifyConfigNoCustomer
            if (customerSmsVerifyConfig != null) {
                if (AppGlobals.belongerEnabled) {
                    if (customerSmsVerifyConfig.fromCardSms == 1) {
                        needSms = true
                        noCustomerSmsRequired = true
                    }
                } else {
                    if (customerSmsVerifyConfig.fromInputSms == 1) {
                        needSms = true
                        noCustomerSmsRequired = true
                    }
                }
            }
        } else {
            val customerSmsVerifyConfig = AppConfig.smsVerifyConfigNoCustomer
            if (customerSmsVerifyConfig != null) {
                needSms = (customerSmsVerifyConfig.fromInputSms and
                        customerSmsVerifyConfig.fromCardSms) == 1
                if (needSms) noCustomerSmsRequired = true
            }
        }
        // Mode mapping is identical to checkPasswordVerify: both give TYPE_DOUBLE, SMS only gives
        // TYPE_SMS, anything else gives typeCash.
        smsVerifyMode = when {
            needSign && needSms -> CheckoutState.TYPE_DOUBLE
            needSms -> CheckoutState.TYPE_SMS
            else -> CheckoutState.typeCash
        }
    }

    /** The member holds shopping cards. */
    val shoppingCardAvailable: Boolean
        get() = ListUtils.isNotEmpty(CheckoutState.sellingData!!.sdkShoppingCards)

    /** Turning coupons off drops the member's coupons from the sale, as for a logged-out member. */
    fun setUseCoupon(useCoupon: Boolean) {
        if (!useCoupon) {
            CheckoutState.promotionCoupons.clear()
            CheckoutState.sellingData!!.promotionCoupons = null
        }
    }

    /**
     * 同步优惠券
     */
    fun syncPromotionCoupons() {
        // With a member, the sale's coupon list is copied into a fresh ArrayList, so later changes
        // to CheckoutState.promotionCoupons do not touch the sale's list. A null list leaves it
        // empty.
        if (CheckoutState.sellingData!!.loginMember != null) {
            CheckoutState.promotionCoupons.clear()
            if (CheckoutState.sellingData!!.promotionCoupons != null) {
                CheckoutState.promotionCoupons = ArrayList(CheckoutState.sellingData!!.promotionCoupons)
            }
        } else {
            CheckoutState.promotionCoupons.clear()
            CheckoutState.sellingData!!.promotionCoupons = null
        }
    }
    /**
     * 记录会员折扣
     */
    fun applyCustomerDiscount(sdkCustomer: SdkCustomer) {
        // A member category's discount takes precedence over the member's own discount field.
        this.customerDiscount = if (sdkCustomer.sdkCustomerCategory != null) {
            sdkCustomer.sdkCustomerCategory.discount
        } else {
            sdkCustomer.discount
        }
    }

    fun applySellingBalance(discount: BigDecimal) {
        // Writes to AppGlobals.sellingState.sellingData, not to CheckoutState.sellingData.
        AppGlobals.sellingState.sellingData.maxDiscount = discount
    }

    fun applyBalanceMode(activated: Boolean): Boolean {
        if (CheckoutState.sellingData!!.loginMember != null) {
            // Only when the member discount is optional does the activated flag matter; otherwise
            // the member discount and autoApply are always applied. Returns false, changing
            // nothing, when no member is logged in.
            if (AppConfig.customerDiscountOptional) {
                if (activated) {
                    applySellingBalance(customerDiscount)
                    applyCreditFlag(true)
                } else {
                    applySellingBalance(NumberUtil2.FULL_DISCOUNT)
                    applyCreditFlag(false)
                }
            } else {
                applySellingBalance(customerDiscount)
                applyCreditFlag(true)
            }
            return true
        }
        return false
    }

    fun applyCreditFlag(flag: Boolean) {
        CheckoutState.sellingData!!.autoApply = flag
    }

    /**
     * 支付方式切换时重置购物卡费用
     */
    fun onPayMethodChanged(payMethod: SdkCustomerPayMethod) {
        // Only a switch to a pay method other than code 19 clears the chosen card cost and the
        // sale's card.
        if (shoppingCardCost != null && payMethod.code != 19) {
            shoppingCardCost = null
            CheckoutState.sellingData!!.shoppingCard = null
        }
    }

    /**
     * 余额检查
     */
    fun showBalanceCheck(activity: CheckoutNewActivity) {
        checkBalance(activity, null, object : BaseDialogFragment.DialogListener {
            override fun onCancel() {
                // Cancelling records whether credit was available in the last check; a positive
                // result opens the member detail screen.
                rechargeNeeded = creditEnabled
            }

            override fun onResult(resultData: Intent?) {
                activity.openCustomerDetail()
            }

            override fun onDismiss() {}
        })
    }

    fun checkBalance(
        activity: CheckoutNewActivity,
        needPayParam: BigDecimal?,
        callBack: BaseDialogFragment.DialogListener,
        checkCredit: Boolean = false
    ): Boolean {
        AppLog.printLong("equivalentShoppingCardMoney = $equivalentShoppingCardMoney")
        // Without an explicit amount, the need is couponDiscount plus every amount entered per pay
        // method. For example, 10 plus payments of 30 and 20 gives 60.
        val needBalance = needPayParam ?: run {
            var calcPayTotal = BigDecimal.ZERO
            for (entry in CheckoutState.payAmountsByMethod.entries) {
                calcPayTotal = calcPayTotal.add(entry.value)
            }
            CheckoutState.couponDiscount!!.add(calcPayTotal)
        }
        AppLog.printLong("needBalance = $needBalance")
        val member = CheckoutState.sellingData!!.loginMember
        val customerMoney = member.money
        // 会员储值金额
        var realBalance = BigDecimal.ZERO
        val payMethodList = CheckoutState.payAmountsByMethod
        val shoppingCardList: MutableMap<SdkCustomerPayMethod, BigDecimal> = LinkedHashMap()
        // 购物卡支付方式集合
        for (entry in payMethodList.entries) {
            if (entry.key.code == 19) {
                shoppingCardList[entry.key] = entry.value
            }
        }
        // Card equivalent counts only when no code-19 payment is entered. Money 50 with equivalent
        // 20 gives 70, but money -10 gives just 20. With a code-19 entry, only positive money
        // counts, so 50 stays 50 and -10 becomes 0.
        if (shoppingCardList.isEmpty()) {
            realBalance = if (customerMoney.compareTo(BigDecimal.ZERO) > 0) {
                // 有实际的储值金额
                customerMoney.add(equivalentShoppingCardMoney)
            } else {
                // 没有实际的储值金额
                equivalentShoppingCardMoney.add(BigDecimal.ZERO)
            }
        } else {
            if (customerMoney.compareTo(BigDecimal.ZERO) > 0) {
                realBalance = customerMoney
            }
        }
        AppLog.printLong("realBalance = $realBalance")

        // 最低保留余额
        val depositConfig = AppConfig.customerDepositRule
        val depositAmount = depositConfig?.depositAmount

        // The deposit rule is skipped once CheckoutState is initialized. Otherwise the balance
        // above the deposit must cover the need: balance 100 and deposit 30 allow 70, so a need of
        // 80 is blocked.
        if (!CheckoutState.initialized && depositAmount != null && depositAmount.compareTo(BigDecimal.ZERO) > 0) {
            val allowUse = realBalance.subtract(depositAmount)
            // BigDecimal comparison operators use compareTo, so scale is ignored: 70.0 and 70.00
            // compare equal.
            if (needBalance > allowUse) {
                val dialog = SimpleWarningDialogFragment.createWithMessage(
                    activity.getString(
                        R.string.customer_mini_balance_warning,
                        NumberUtil2.formatMoney(depositAmount)
                    )
                )
                dialog.setUseSingleButton(true)
                dialog.showFromActivity(activity)
                return false
            }
        }
        if (!CheckoutState.initialized && needBalance > realBalance) {
            creditEnabled = member.credit == 1
            // Without credit, an explicit credit check or the recharge prompt setting, the
            // shortfall returns false without showing any dialog.
            if (!checkCredit && !creditEnabled && !AppConfig.allowRechargePrompt) {
                return false
            }
            // 计算当前连同储值用掉的购物卡面值一起支付后还需要充值的金额
            // 如果有实际的现金储值
            var value = realBalance
            // A non-positive stored money is subtracted again from the counted balance. Need 100,
            // money -10 and equivalent 20 give a value of 10 and a recharge of 90.
            if (customerMoney.compareTo(BigDecimal.ZERO) <= 0) {
                // 如果没有实际的现金储值
                value = value.add(customerMoney)
            }
            val rechargeAmount = needBalance.subtract(value)
            AppLog.printLong("rechargeAmount = $rechargeAmount")
            val hintSb = StringBuilder(16)
            hintSb.append(
                UiHelper.getString(
                    R.string.customer_balance_need_recharge,
                    CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(rechargeAmount)
                )
            )
            creditEnabled = member.credit == 1
            if (creditEnabled) {
                val creditLimit = member.creditLimit
                // The credit limit must cover what the balance leaves: value 10 and limit 50 give
                // 60, which is short of 100, so this branch runs. The value shown becomes the
                // limit reduced by any debt, here 50 + (-10) = 40.
                if (creditLimit != null && needBalance > value.add(creditLimit)) {
                    value = if (customerMoney < BigDecimal.ZERO) {
                        creditLimit.add(customerMoney)
                    } else {
                        creditLimit
                    }
                    hintSb.append("，\n")
                    hintSb.append(
                        UiHelper.getString(
                            R.string.credit_limit_not_enough,
                            NumberUtil2.formatMoney(creditLimit), NumberUtil2.formatMoney(value)
                        )
                    )
                    // Credit mode is turned off, so the dialog asks only for a recharge.
                    creditEnabled = false
                }
            }
            // The dialog reports the result through the caller's listener, and this method still
            // returns false.
            val dialog = CustomerRechargeDialogFragment.newHintInstance(hintSb.toString())
            dialog.setCreditMode(creditEnabled)
            dialog.setCallback(callBack)
            dialog.showFromActivity(activity)
            return false
        }
        // True means the balance covers the need or CheckoutState is already initialized.
        return true
    }
}
