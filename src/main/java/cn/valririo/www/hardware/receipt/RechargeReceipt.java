/*
 * Builds the receipt lines for a member account recharge, refund or recharge cancellation.
 * buildPrintLines stores the printer and a new PrintUtil and turns a null giftMoney into zero. It
 * then appends the store header, the header section, the body section, the footer and, when
 * needInvoice is true, an invoice prompt with a QR line. The section builders depend on those
 * fields and on the setters for payType, chargeRule, guiders and shopping cards having been called
 * first. The body works out the balance after the operation from the customer's current money, and
 * it looks up coupons, gift items, card rules and pass products in local tables.
 */
package cn.valririo.www.hardware.receipt;

import android.text.TextUtils;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ChargeRuleGiftItemDao;
import cn.valririo.www.db.PassProductDao2;
import cn.valririo.www.db.PromotionCouponTable;
import cn.valririo.www.db.ShoppingCardRuleDao2;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.res.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkShoppingCard;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡充值小票
 */

public class RechargeReceipt extends PrintJob {

    /**
     * Read from cashierData's login cashier when the receipt is constructed, not when it is
     * printed.
     */
    private SdkCashier sdkCashier;
    private SdkCustomer customer;
    private CashierData cashierData;
    /**
     * When null, the before and after balance lines are both left out.
     */
    private BigDecimal beforeMoney;
    /**
     * A negative value switches both the title and the body to the balance-return layout, whatever
     * rechargeType is.
     */
    private BigDecimal rechargeMoney;
    /**
     * A null value is replaced with zero in buildPrintLines before the body does arithmetic with
     * it.
     */
    private BigDecimal giftMoney;
    /**
     * Printed as the receipt time. The receipt number uses the current clock instead.
     */
    private String datetime;
    private String payType;
    private String remark;
    /**
     * chargeType 0 sends the recharge to the general account, and any other value sends it to a
     * shopping card. giftType 0 to 4 selects how the gift is routed and printed.
     */
    private ChargeRule chargeRule;
    private List<SdkGuider> sdkGuiders;
    private List<SdkShoppingCard> sdkShoppingCards;

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintLines(printer);
    }

    /**
     * 充值、退款、充值撤销 编号
     */
    private long rechargeUid;

    /**
     * cashierData must be non-null and must have a login cashier, because both are dereferenced
     * here.
     */
    public RechargeReceipt(CashierData cashierData,
                           SdkCustomer customer,
                           BigDecimal beforeMoney,
                           BigDecimal rechargeMoney,
                           BigDecimal giftMoney,
                           String datetime) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.beforeMoney = beforeMoney;
        this.rechargeMoney = rechargeMoney;
        this.giftMoney = giftMoney;
        this.datetime = datetime;
        this.sdkCashier = cashierData.getLoginCashier().deepCopy();
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    /**
     * 充值类型
     * 0：充值
     * 1：退款
     * 2;充值撤销
     */
    private int rechargeType = 0;

    /**
     * 是否需要开发票
     */
    private boolean needInvoice = false;

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public ArrayList<String> buildHeaderStrings() {
        ArrayList<String> headerStrings = new ArrayList<>();

        // The negative-amount check comes first, so a balance return gets its own title for every
        // rechargeType.
        if (rechargeMoney.compareTo(BigDecimal.ZERO) < 0) {
            headerStrings.addAll(printUtil.formatTitle(getResourceString(R.string.customer_balance_return)));
        } else {
            if (rechargeType == 0) {
                headerStrings.addAll(printUtil.formatTitle(getResourceString(R.string.customer_recharge)));
            } else if (rechargeType == 1) {
                headerStrings.addAll(printUtil.formatTitle(getResourceString(R.string.customer_refund_str)));
            } else if (rechargeType == 2) {
                // The cancellation title is the recharge title followed by the cancel label in
                // parentheses.
                String cancel = getResourceString(R.string.customer_recharge) + "(" + getResourceString(R.string.order_cancel) + ")";
                headerStrings.addAll(printUtil.formatTitle(cancel));
            }
        }

        if (sdkCashier != null) {
            String cashierInfo = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
            headerStrings.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.newlineStr);
        }

        StringBuilder sb = new StringBuilder(32);
        // With no guiders, the null label is printed on both sides of the slash. Otherwise each
        // guider adds "name/jobNumber, ", so guiders A (01) and B (02) give "A/01, B/02" after
        // trimming.
        if (ListUtils.isEmpty(sdkGuiders)) {
            sb.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            for (SdkGuider guider : sdkGuiders) {
                sb.append(guider.getName() + "/" + guider.getJobNumber());
                sb.append(", ");
            }
            // Removes the trailing ", " left by the loop. This is only reached when the list is
            // non-empty, so at least two characters are always there.
            sb.delete(sb.length() - 2, sb.length());
        }
        headerStrings.add(getResourceString(R.string.guider) + ": " + sb + printer.newlineStr);

        headerStrings.add(getResourceString(R.string.num_str) + DateUtil.getCompactDateTimeMillis() + printer.newlineStr);
        headerStrings.add(getResourceString(R.string.time_str) + ": " + datetime + printer.newlineStr);
        headerStrings.add(printUtil.getSeparatorLine());

        return headerStrings;
    }

    private ArrayList<String> buildBodyStrings() {
        ArrayList<String> bodyStrings = new ArrayList<>();
        // customer must be non-null. Its money is also read below to work out the new balance.
        bodyStrings.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.newlineStr);
        bodyStrings.add(getResourceString(R.string.customer_str) + customer.getName() + printer.newlineStr);

        // The label depends on the type, and the amount is rounded HALF_UP to two places, so
        // 12.345 prints as 12.35.
        if (beforeMoney != null) {
            //之前账户余额
            if (rechargeType == 1) {
                bodyStrings.add(getResourceString(R.string.before_refund_money_str) + beforeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineStr);
            } else if (rechargeType == 0) {
                bodyStrings.add(getResourceString(R.string.before_money_str) + beforeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineStr);
            } else {
                bodyStrings.add(getResourceString(R.string.before_invalid_money_str) + beforeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineStr);
            }
        }

        // A negative amount prints one line with the amount and payType. It skips the gift lines,
        // the after balance and the card list, but the remark below is still added.
        if (rechargeMoney.compareTo(BigDecimal.ZERO) < 0) {
            //账户余额账户抵现
            bodyStrings.add(getResourceString(R.string.customer_balance_return_amount) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + "(" + payType + ")" + printer.newlineStr);
        } else {
            //退款、充值、充值撤销金额
            if (rechargeType == 1) {
                bodyStrings.add(getResourceString(R.string.refund_money_str) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineStr);
            } else if (rechargeType == 0) {
                bodyStrings.add(getResourceString(R.string.recharge_money_str) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineStr);
            } else {
                bodyStrings.add(getResourceString(R.string.invalid_money_str) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineStr);
            }

            //充值撤销没有额外赠送
            if (rechargeType != 2) {
                // Multi-item gifts (giftType 4) are listed one by one further down, so the single
                // gift amount line is left out for them.
                if (chargeRule == null || chargeRule.getGiftType() != 4) {
                    //赠送金额
                    bodyStrings.add(getResourceString(R.string.gift_money_str) + giftMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineStr);
                }
            }

            AppLog.printLong("chargeRule = " + chargeRule);
            AppLog.printLong("sdkShoppingCards = " + sdkShoppingCards);

            // Starts from the customer's current money, which must be non-null. Cancellation
            // subtracts both amounts: 150 - 100 - 20 = 30. With no rule, both amounts are added:
            // 50 + 100 + 20 = 170. With a rule, the recharge is added only for chargeType 0, and
            // the gift only for giftType 0 or 4.
            BigDecimal accountmoney = customer.getMoney();

            if (rechargeType == 2) {
                //充值撤销的打印
                accountmoney = accountmoney.subtract(rechargeMoney).subtract(giftMoney);
            } else if (chargeRule != null) {
                //充值规则不为空
                if (chargeRule.getChargeType() == 0) {
                    //充值账户为通用账户
                    accountmoney = accountmoney.add(rechargeMoney);
                    bodyStrings.add(getResourceString(R.string.recharge_money_to) + "[" + getResourceString(R.string.recharge_gen) + "]" + printer.newlineStr);
                } else {
                    // For a card recharge with giftType 1, money 50, recharge 100 and gift 20, the
                    // balance stays 50 because neither amount goes to the general account.
                    bodyStrings.add(getResourceString(R.string.recharge_money_to) + "[" + chargeRule.getChargeShoppingCardRuleName() + "]" + printer.newlineStr);
                }

                if (chargeRule.getGiftType() == 0) {
                    //赠送账户为充值账户
                    accountmoney = accountmoney.add(giftMoney);
                    bodyStrings.add(getResourceString(R.string.gift_money_to) + "[" + getResourceString(R.string.recharge_gen) + "]" + printer.newlineStr);
                } else if (chargeRule.getGiftType() == 1) {
                    //赠送到次卡账户
                    bodyStrings.add(getResourceString(R.string.gift_money_to) + "[" + chargeRule.getGiftShoppingCardRuleName() + "]" + printer.newlineStr);
                } else if (chargeRule.getGiftType() == 2) {
                    //积分
                    bodyStrings.add(getResourceString(R.string.customer_rewrad) + NumberUtil2.formatDecimal(chargeRule.getGiftPoint()) + getResourceString(R.string.customer_point) + printer.newlineStr);
                } else if (chargeRule.getGiftType() == 3) {
                    //充值时赠送的优惠券
                    List<SdkPromotionCoupon> coupons = PromotionCouponTable.getInstance().queryCoupons("uid=?", new String[]{chargeRule.getGiftCouponUid() + ""});
                    if (coupons != null && coupons.size() > 0) {
                        bodyStrings.add(getResourceString(R.string.customer_rewrad) + getResourceString(R.string.customer_coupons) + "[" + coupons.get(0).getName() + "] X " + chargeRule.getRewardTimes() + getResourceString(R.string.unit_zhang) + printer.newlineStr);

                    } else {
                        bodyStrings.add(getResourceString(R.string.customer_rewrad) + getResourceString(R.string.customer_coupons) + printer.newlineStr);
                    }
                } else if (chargeRule.getGiftType() == 4) {
                    //多项式赠送
                    accountmoney = accountmoney.add(giftMoney);

                    bodyStrings.add(getResourceString(R.string.customer_rewrad) + printer.newlineStr);
                    // Each gift item of this rule prints one line. An item whose type is not
                    // handled, or whose lookup finds nothing, prints an empty line.
                    List<SyncChargeRuleGiftItem> syncChargeRuleGiftItems = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{"" + chargeRule.getUid()});
                    for (SyncChargeRuleGiftItem chargeRuleGiftItem : syncChargeRuleGiftItems) {
                        String subGiftStr = "";
                        switch (chargeRuleGiftItem.getGiftType()) {
                            case 3:
                                List<SdkPromotionCoupon> subCoupons = PromotionCouponTable.getInstance().queryCoupons("uid=?", new String[]{"" + chargeRuleGiftItem.getGiftCouponUid()});
                                if (subCoupons != null && subCoupons.size() > 0) {
                                    subGiftStr = getResourceString(R.string.coupon) + "[" + subCoupons.get(0).getName() + "] X " + chargeRuleGiftItem.getRewardTimes() + getResourceString(R.string.unit_zhang);
                                }
                                break;
                            case 0:
                                // A general balance gift shows the currency symbol followed by the
                                // raw gift amount, without rounding.
                                subGiftStr = getResourceString(R.string.genernal_balance) + CurrencyConfig.currencySymbol + chargeRuleGiftItem.getGiftAmount();
                                break;
                            case 1:
                                List<SyncShoppingCardRule> cardRules = ShoppingCardRuleDao2.getInstance().query("uid=?", new String[]{"" + chargeRuleGiftItem.getGiftShoppingCardRuleUid()});
                                // Only the first matching card rule is used. The reward clause is
                                // added only for reward types 1, 2 and 3 (day, week and month
                                // units), and it is built from rewardTimes, the unit and
                                // rewardCycle.
                                if (cardRules.size() > 0) {
                                    subGiftStr = cardRules.get(0).getName() + "(" + CurrencyConfig.currencySymbol + chargeRuleGiftItem.getGiftAmount() + ")";

                                    String unit = "";
                                    int rewardType = chargeRuleGiftItem.getRewardType();
                                    switch (rewardType) {
                                        case 1:
                                            unit = getResourceString(R.string.customer_gift_day);
                                            break;
                                        case 2:
                                            unit = getResourceString(R.string.customer_gift_week);
                                            break;
                                        case 3:
                                            unit = getResourceString(R.string.customer_gift_month);
                                            break;
                                    }
                                    if (!TextUtils.isEmpty(unit)) {
                                        subGiftStr += "(" + getResourceString(R.string.customer_gift_use) + chargeRuleGiftItem.getRewardTimes() + unit + getResourceString(R.string.customer_gift_back_recle) + chargeRuleGiftItem.getRewardCycle() + unit + ")";
                                    }
                                }

                                break;
                            case 2:
                                subGiftStr = chargeRuleGiftItem.getGiftPoint() + getResourceString(R.string.customer_point);
                                break;
                            case 5:
                                long productUid = chargeRuleGiftItem.getGiftPassProductUid();
                                // Only a positive product uid is looked up. A product that is not
                                // found leaves the line empty.
                                if (productUid > 0) {
                                    PassProduct product = PassProductDao2.getInstance().getByUid(productUid);
                                    if (product != null) {
                                        subGiftStr = product.getDescription() + "(" + chargeRuleGiftItem.getRewardTimes() + getResourceString(R.string.unit_zhang) + ")";
                                    }
                                }
                                break;
                        }
                        bodyStrings.add(subGiftStr + printer.newlineStr);
                    }
                }
            } else {
                accountmoney = accountmoney.add(rechargeMoney).add(giftMoney);
            }

            // Refund and recharge print the new balance and the payment method. Cancellation and
            // other types print only the new balance, with the invalidation label.
            if (beforeMoney != null) {
                if (rechargeType == 1) {
                    bodyStrings.add(getResourceString(R.string.after_refund_money_str) + accountmoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineStr);
                    bodyStrings.add(getResourceString(R.string.refund_type_str) + payType + printer.newlineStr);
                } else if (rechargeType == 0) {
                    bodyStrings.add(getResourceString(R.string.after_money_str) + accountmoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineStr);
                    bodyStrings.add(getResourceString(R.string.recharge_type_str) + payType + printer.newlineStr);
                } else {
                    bodyStrings.add(getResourceString(R.string.after_invalid_money_str) + accountmoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineStr);
                }
            }

            bodyStrings.add(printUtil.getSeparatorLine());

            //打印顾客已有的次卡
            if (rechargeType != 2 && sdkShoppingCards != null && sdkShoppingCards.size() > 0) {
                bodyStrings.add(getResourceString(R.string.have_shopping_cards) + printer.newlineStr);
                for (SdkShoppingCard sdkShoppingCard : sdkShoppingCards) {
                    String expire = sdkShoppingCard.getExpireDateTime();
                    // expire and today are compared as strings, which matches time order only if
                    // both use the same date-time layout. An empty expire counts as never
                    // expiring.
                    String today = DateUtil.getDateTimeStr();

                    //是否启用、次卡余额， 是否还没过期
                    if (sdkShoppingCard.getEnable() == 1 &&
                            sdkShoppingCard.getBalance().compareTo(BigDecimal.ZERO) > 0 &&
                            (StringUtil2.isNullOrEmpty(expire) || expire.compareTo(today) >= 0)) {
                        // A card is also shown only when its card rule exists and is enabled.
                        List<SyncShoppingCardRule> cardRules = ShoppingCardRuleDao2.getInstance().query("uid=? AND enable=1", new String[]{"" + sdkShoppingCard.getShoppingCardRuleUid()});
                        if (cardRules.size() > 0) {
                            //次卡的名称、生效日期、截止日期、次卡余额
                            String startUse = sdkShoppingCard.getStartUseDateTime();
                            if (StringUtil2.isNullOrEmpty(startUse)) {
                                // Falls back to the purchase time when no start-of-use time is
                                // set.
                                startUse = sdkShoppingCard.getPurchaseDateTime();
                            }

                            //只保留日期部分
                            if (!StringUtil2.isNullOrEmpty(startUse) && startUse.length() > 10) {
                                // Longer values keep their first ten characters, the date part of
                                // a date-time string.
                                startUse = startUse.substring(0, 10);
                            }

                            if (StringUtil2.isNullOrEmpty(expire)) {
                                // A card with no expiry shows the unlimited label in place of a
                                // date.
                                expire = getResourceString(R.string.exp_unlimited);
                            } else if (expire.length() > 10) {
                                expire = expire.substring(0, 10);
                            }

                            bodyStrings.add(cardRules.get(0).getName() + "  " + getResourceString(R.string.balance_str) + sdkShoppingCard.getBalance() + printer.newlineStr);
                            bodyStrings.add(getResourceString(R.string.validity_date) + startUse + " -- " + expire + printer.newlineStr);
                        }
                    }
                }

                bodyStrings.add(printUtil.getSeparatorLine());
            }
        }

        // The remark is added for every type, including the balance-return layout.
        if (!TextUtils.isEmpty(remark)) {
            bodyStrings.add(getResourceString(R.string.remark) + "：" + remark + printer.newlineStr);
        }

        return bodyStrings;
    }

    /**
     * Synchronized because it overwrites the shared printer and printUtil fields that the section
     * builders read.
     */
    public synchronized ArrayList<String> buildPrintLines(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        // Has to run before buildBodyStrings, which calls setScale and add on giftMoney.
        if (giftMoney == null) {
            giftMoney = BigDecimal.ZERO;
        }

        ArrayList<String> printLines = new ArrayList<>();

        printLines.addAll(printUtil.getStoreHeader());

        printLines.addAll(buildHeaderStrings());
        printLines.addAll(buildBodyStrings());

        // The footer flag is false when ClickGuard.isActive() returns true and true otherwise.
        if (ClickGuard.isActive()) {
            printLines.addAll(printUtil.getFooterLines(false));
        } else {
            printLines.addAll(printUtil.getFooterLines(true));
        }

        if (needInvoice) {
            printLines.add(" " + printer.newlineStr);

            String callStr = getResourceString(R.string.scan_code_for_invoicing);
            printLines.addAll(printUtil.wrapText(callStr));

            // The invoice URL is wrapped in a #QR{...} marker as its own line.
            printLines.add("#QR{" + getInvoiceUrl() + "}");
        }

        return printLines;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setChargeRule(ChargeRule chargeRule) {
        this.chargeRule = chargeRule;
    }

    public void setSdkShoppingCards(List<SdkShoppingCard> sdkShoppingCards) {
        this.sdkShoppingCards = sdkShoppingCards;
    }

    public String getInvoiceUrl() {
        // Combines the invoice base URL, the store account from AppGlobals.valririoAccount and
        // rechargeUid. valririoAccount has to be set before this is called.
        return ApiConfig.URL_INVOICE + "inv/recharge?account=" + AppGlobals.valririoAccount.getAccount() + "&uid=" + rechargeUid + "#/";
    }
}
