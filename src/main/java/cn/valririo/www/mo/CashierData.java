/*
 * Running totals of one cashier's shift: ticket counts, BigDecimal amounts and per-pay-method
 * payment lists for sales, recharges, pass products, prepayments, cards, upgrades, gift packages
 * and drawer cash. Each recording method adds into its totals through nz, which reads null as
 * zero. It merges payments through addPayment, which keeps one entry per method code. It then
 * calls the static saveCashierData. That save writes AppGlobals.cashierData, not the receiver, as
 * JSON into the open handover row. So changes reach the database only when the instance being
 * recorded is the one held in AppGlobals.
 */
package cn.valririo.www.mo;

import android.content.ContentValues;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.DeepCopier;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CashierData implements Serializable {
    /**
     * Set by the one-argument constructor; authCashier and sdkCashier below are set only through
     * their setters.
     */
    private SdkCashier loginCashier;
    private String loginDatetime;
    /**
     * Grows by one for each ticket that is not a reversal, refunds included; reversals never lower
     * it.
     */
    private int oddNum;
    /**
     * Moves up or down with tickets that carry a web order number, in saveReceiptData.
     */
    private int netOddNum;
    /**
     * Counts refund tickets as recorded; reversing a refund does not lower it.
     */
    private int backOddNum;
    /**
     * Counts reversals of any ticket, sale or refund, with delSaleAmount holding their summed
     * totals.
     */
    private int delOddNum;
    private BigDecimal delSaleAmount;
    private BigDecimal actualAmount;
    /**
     * Each payment list holds at most one entry per non-null pay-method code, as addPayment
     * maintains it.
     */
    private List<CashierTicketPayment> buyPassProductPayments;
    private BigDecimal chargeAmount;
    private List<CashierTicketPayment> customerUpgradePayments;
    private List<CashierTicketPayment> buyGiftPackagePayments;
    private List<CashierTicketPayment> prepaidCardPayments;
    private List<CashierTicketPayment> cashierTicketPayments;
    private BigDecimal prepayTotalAmount;
    private BigDecimal onlinePayAmount;
    private BigDecimal takeOutOrderAmount;
    private BigDecimal revolvingAmount;
    private List<CashierTicketPayment> rechargePayments;
    private BigDecimal buyPassProductCashAmount;
    private BigDecimal incomeExpenseAmount;
    private SdkCashier authCashier;
    private BigDecimal saleAmount;
    private BigDecimal chargeCashAmount;
    private BigDecimal chargeUnionAmount;
    private BigDecimal chargeAlipayAmount;
    private BigDecimal chargeWxPayAmount;
    private BigDecimal backAmount;
    private BigDecimal giftAmount;
    private BigDecimal creditAmount;
    private List<CashierTicketPayment> prepayPayments;
    /**
     * Plain flag with no logic here; the getter uses a get prefix rather than is.
     */
    private boolean blindHandover;
    private BigDecimal receivableAmount;
    private BigDecimal customerReturnAmount;
    private List<CashierTicketPayment> buyCouponPayments;
    private BigDecimal realCash;
    private SdkCashier sdkCashier;

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }

    public int getOddNum() {
        return oddNum;
    }

    public void setOddNum(int oddNum) {
        this.oddNum = oddNum;
    }

    public int getNetOddNum() {
        return netOddNum;
    }

    public void setNetOddNum(int netOddNum) {
        this.netOddNum = netOddNum;
    }

    public int getBackOddNum() {
        return backOddNum;
    }

    public void setBackOddNum(int backOddNum) {
        this.backOddNum = backOddNum;
    }

    public int getDelOddNum() {
        return delOddNum;
    }

    public void setDelOddNum(int delOddNum) {
        this.delOddNum = delOddNum;
    }

    public BigDecimal getDelSaleAmount() {
        return delSaleAmount;
    }

    public void setDelSaleAmount(BigDecimal delSaleAmount) {
        this.delSaleAmount = delSaleAmount;
    }

    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(BigDecimal actualAmount) {
        this.actualAmount = actualAmount;
    }

    public List<CashierTicketPayment> getBuyPassProductPayments() {
        return buyPassProductPayments;
    }

    public void setBuyPassProductPayments(List<CashierTicketPayment> buyPassProductPayments) {
        this.buyPassProductPayments = buyPassProductPayments;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public List<CashierTicketPayment> getCustomerUpgradePayments() {
        return customerUpgradePayments;
    }

    public void setCustomerUpgradePayments(List<CashierTicketPayment> customerUpgradePayments) {
        this.customerUpgradePayments = customerUpgradePayments;
    }

    public List<CashierTicketPayment> getBuyGiftPackagePayments() {
        return buyGiftPackagePayments;
    }

    public void setBuyGiftPackagePayments(List<CashierTicketPayment> buyGiftPackagePayments) {
        this.buyGiftPackagePayments = buyGiftPackagePayments;
    }

    public List<CashierTicketPayment> getPrepaidCardPayments() {
        return prepaidCardPayments;
    }

    public void setPrepaidCardPayments(List<CashierTicketPayment> prepaidCardPayments) {
        this.prepaidCardPayments = prepaidCardPayments;
    }

    public List<CashierTicketPayment> getCashierTicketPayments() {
        return cashierTicketPayments;
    }

    public void setCashierTicketPayments(List<CashierTicketPayment> cashierTicketPayments) {
        this.cashierTicketPayments = cashierTicketPayments;
    }

    public BigDecimal getPrepayTotalAmount() {
        return prepayTotalAmount;
    }

    public void setPrepayTotalAmount(BigDecimal prepayTotalAmount) {
        this.prepayTotalAmount = prepayTotalAmount;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
    }

    public void setOnlinePayAmount(BigDecimal onlinePayAmount) {
        this.onlinePayAmount = onlinePayAmount;
    }

    public BigDecimal getTakeOutOrderAmount() {
        return takeOutOrderAmount;
    }

    public void setTakeOutOrderAmount(BigDecimal takeOutOrderAmount) {
        this.takeOutOrderAmount = takeOutOrderAmount;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public List<CashierTicketPayment> getRechargePayments() {
        return rechargePayments;
    }

    public void setRechargePayments(List<CashierTicketPayment> rechargePayments) {
        this.rechargePayments = rechargePayments;
    }

    public BigDecimal getBuyPassProductCashAmount() {
        return buyPassProductCashAmount;
    }

    public void setBuyPassProductCashAmount(BigDecimal buyPassProductCashAmount) {
        this.buyPassProductCashAmount = buyPassProductCashAmount;
    }

    public BigDecimal getIncomeExpenseAmount() {
        return incomeExpenseAmount;
    }

    public void setIncomeExpenseAmount(BigDecimal incomeExpenseAmount) {
        this.incomeExpenseAmount = incomeExpenseAmount;
    }

    public SdkCashier getAuthCashier() {
        return authCashier;
    }

    public void setAuthCashier(SdkCashier authCashier) {
        this.authCashier = authCashier;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public BigDecimal getChargeCashAmount() {
        return chargeCashAmount;
    }

    public void setChargeCashAmount(BigDecimal chargeCashAmount) {
        this.chargeCashAmount = chargeCashAmount;
    }

    public BigDecimal getChargeUnionAmount() {
        return chargeUnionAmount;
    }

    public void setChargeUnionAmount(BigDecimal chargeUnionAmount) {
        this.chargeUnionAmount = chargeUnionAmount;
    }

    public BigDecimal getChargeAlipayAmount() {
        return chargeAlipayAmount;
    }

    public void setChargeAlipayAmount(BigDecimal chargeAlipayAmount) {
        this.chargeAlipayAmount = chargeAlipayAmount;
    }

    public BigDecimal getChargeWxPayAmount() {
        return chargeWxPayAmount;
    }

    public void setChargeWxPayAmount(BigDecimal chargeWxPayAmount) {
        this.chargeWxPayAmount = chargeWxPayAmount;
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public List<CashierTicketPayment> getPrepayPayments() {
        return prepayPayments;
    }

    public void setPrepayPayments(List<CashierTicketPayment> prepayPayments) {
        this.prepayPayments = prepayPayments;
    }

    public boolean getBlindHandover() {
        return blindHandover;
    }

    public void setBlindHandover(boolean blindHandover) {
        this.blindHandover = blindHandover;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public BigDecimal getCustomerReturnAmount() {
        return customerReturnAmount;
    }

    public void setCustomerReturnAmount(BigDecimal customerReturnAmount) {
        this.customerReturnAmount = customerReturnAmount;
    }

    public List<CashierTicketPayment> getBuyCouponPayments() {
        return buyCouponPayments;
    }

    public void setBuyCouponPayments(List<CashierTicketPayment> buyCouponPayments) {
        this.buyCouponPayments = buyCouponPayments;
    }

    public BigDecimal getRealCash() {
        return realCash;
    }

    public void setRealCash(BigDecimal realCash) {
        this.realCash = realCash;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }
    /**
     * Leaves every amount and list null; the recording methods still work because they go through
     * nz and addPayment.
     */
    public CashierData() {
    }

    /** A new shift of cashier: every total starts at zero. */
    public CashierData(SdkCashier cashier) {
        // Set before the loop, so the loop skips it, being neither BigDecimal nor List.
        loginCashier = cashier;
        // Walks the fields declared in this class only. Each BigDecimal that is still null becomes
        // ZERO, and each field whose declared type is exactly List gets a new ArrayList. A field
        // declared as ArrayList or Collection would stay null. Counters are primitives and already
        // start at 0.
        for (java.lang.reflect.Field field : CashierData.class.getDeclaredFields()) {
            try {
                if (field.getType() == BigDecimal.class && field.get(this) == null) {
                    field.set(this, BigDecimal.ZERO);
                } else if (field.getType() == List.class && field.get(this) == null) {
                    field.set(this, new ArrayList<>());
                }
            } catch (IllegalAccessException e) {
                // Wraps the checked exception so the constructor declares none.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Null-to-zero guard used before every add or subtract, so a missing total or argument counts
     * as 0 instead of throwing.
     */
    private static BigDecimal nz(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /** Adds amount to the entry of payMethod in payments, creating the entry when missing. */
    private static List<CashierTicketPayment> addPayment(List<CashierTicketPayment> payments, SdkCustomerPayMethod payMethod, BigDecimal amount) {
        // Covers a list never initialised, as with the no-argument constructor. Callers store the
        // returned list back into their field, which is how a new list is kept.
        if (payments == null) {
            payments = new ArrayList<>();
        }
        // A null method or amount changes no entry, but the list, possibly new, still goes back to
        // the caller.
        if (payMethod == null || amount == null) {
            return payments;
        }
        // Matches on code alone, so methods with equal codes and different names share one entry.
        // Entries whose method or code is null never match, so a method with a null code is
        // appended afresh on each call. Example: {code 1: 50} plus (code 1, 20) gives {code 1:
        // 70}; plus (code 2, 20) appends a second entry.
        for (CashierTicketPayment payment : payments) {
            if (payment.getSdkCustomerPayMethod() != null && payment.getSdkCustomerPayMethod().getCode() != null
                    && payment.getSdkCustomerPayMethod().getCode().equals(payMethod.getCode())) {
                // Only the first matching entry grows; a null stored amount is read as 0 before
                // adding.
                payment.setAmount(nz(payment.getAmount()).add(amount));
                return payments;
            }
        }
        // Negative amounts also reach this path, so a refund through a method not yet listed
        // creates an entry with a negative amount.
        CashierTicketPayment payment = new CashierTicketPayment();
        payment.setSdkCustomerPayMethod(payMethod);
        payment.setAmount(amount);
        payments.add(payment);
        return payments;
    }

    /**
     * Builds the method for a ticket payment. It uses the lookup by code when that returns one.
     * Otherwise it makes a new method with the payment's method text as name and display name. A
     * null code skips the lookup and becomes code 0, so all such payments merge into one code-0
     * entry.
     */
    private static SdkCustomerPayMethod payMethodOf(SdkTicketPayment ticketPayment) {
        Integer code = ticketPayment.getPayMethodCode();
        SdkCustomerPayMethod method = code == null ? null : SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(code);
        if (method == null) {
            method = new SdkCustomerPayMethod();
            method.setCode(code == null ? 0 : code);
            method.setName(ticketPayment.getPayMethod());
            method.setDisplayName(ticketPayment.getPayMethod());
        }
        return method;
    }

    /** A recharge of a customer's balance of money (plus gift) taken with payMethod. */
    public void chargeCustomerMoney(BigDecimal money, BigDecimal gift, SdkCustomerPayMethod payMethod) {
        money = nz(money);
        // Only money enters chargeAmount and the method's entry, while gift goes to giftAmount
        // alone. Example: recharge 100 with gift 20 adds 100 to chargeAmount and the entry, and 20
        // to giftAmount.
        chargeAmount = nz(chargeAmount).add(money);
        giftAmount = nz(giftAmount).add(nz(gift));
        rechargePayments = addPayment(rechargePayments, payMethod, money);
        // At most one channel total grows. Code 1 goes to the cash total and code 3 to the union
        // total, and both are tested before any name. Otherwise the name picks the Alipay or
        // WeChat total by substring. Any other method counts only in chargeAmount and
        // rechargePayments.
        if (payMethod != null && payMethod.getCode() != null) {
            int code = payMethod.getCode();
            // A null name becomes empty text so contains() cannot throw; empty text matches
            // neither substring.
            String name = payMethod.getName() == null ? "" : payMethod.getName();
            if (code == 1) {
                chargeCashAmount = nz(chargeCashAmount).add(money);
            } else if (code == 3) {
                chargeUnionAmount = nz(chargeUnionAmount).add(money);
            } else if (name.contains("支付宝")) {
                chargeAlipayAmount = nz(chargeAlipayAmount).add(money);
            } else if (name.contains("微信")) {
                chargeWxPayAmount = nz(chargeWxPayAmount).add(money);
            }
        }
        // Each recording method ends with this save, so the stored row follows every single
        // change.
        saveCashierData();
    }

    /** A pass product sold for price with payMethod. */
    public void buyPassProduct(BigDecimal price, SdkCustomerPayMethod payMethod) {
        price = nz(price);
        buyPassProductPayments = addPayment(buyPassProductPayments, payMethod, price);
        // Only code 1 also feeds buyPassProductCashAmount. A sale of 30 by code 1 raises both it
        // and the code-1 entry by 30, while other codes raise only their entry.
        if (payMethod != null && payMethod.getCode() != null && payMethod.getCode() == 1) {
            buyPassProductCashAmount = nz(buyPassProductCashAmount).add(price);
        }
        saveCashierData();
    }

    /** A pass product refunded: amount goes back through the method named payMethod (cash when null). */
    public void refundPpassProduct(BigDecimal amount, String payMethod) {
        amount = nz(amount);
        SdkCustomerPayMethod method = null;
        // Picks the method to refund through from those already used for pass-product sales. With
        // payMethod null it takes the first entry of code 1; otherwise it takes the first whose
        // name equals payMethod.
        if (buyPassProductPayments != null) {
            for (CashierTicketPayment payment : buyPassProductPayments) {
                SdkCustomerPayMethod m = payment.getSdkCustomerPayMethod();
                if (m != null && (payMethod == null ? m.getCode() != null && m.getCode() == 1 : payMethod.equals(m.getName()))) {
                    method = m;
                    break;
                }
            }
        }
        // No recorded entry matched, for example a name not used this shift, so it falls back to
        // the method looked up by code 1.
        if (method == null) {
            method = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(1);
        }
        // Refunds are stored as negative amounts, so refunding 30 against an entry of 50 leaves
        // 20. If method is still null, addPayment leaves the list unchanged and the cash test
        // below fails.
        buyPassProductPayments = addPayment(buyPassProductPayments, method, amount.negate());
        if (method != null && method.getCode() != null && method.getCode() == 1) {
            // Mirrors buyPassProduct: only a code-1 refund lowers the cash total.
            buyPassProductCashAmount = nz(buyPassProductCashAmount).subtract(amount);
        }
        saveCashierData();
    }

    /**
     * Prepayments (of appointments) taken in this shift: each payment to its pay method, the whole
     * to the prepay total; fromAppointment marks payments carried over from a stored appointment.
     */
    public void savePrepayPayments(List<SdkTicketPayment> payments, BigDecimal total, boolean fromAppointment) {
        // A null or empty list returns before total is added or anything is saved, so a non-zero
        // total with no payments is not counted.
        if (payments == null || payments.isEmpty()) {
            return;
        }
        // Null elements are skipped rather than merged.
        for (SdkTicketPayment payment : payments) {
            if (payment != null) {
                prepayPayments = addPayment(prepayPayments, payMethodOf(payment), nz(payment.getAmount()));
            }
        }
        // The total is added as passed in, not summed from the payments, so prepayTotalAmount and
        // the per-method entries can differ.
        prepayTotalAmount = nz(prepayTotalAmount).add(nz(total));
        saveCashierData();
    }

    /** A prepaid card sold for amount with payMethod. */
    public void savePrepaidCardPayments(SdkCustomerPayMethod payMethod, BigDecimal amount) {
        // Only the per-method list changes; no amount field tracks prepaid card sales.
        prepaidCardPayments = addPayment(prepaidCardPayments, payMethod, nz(amount));
        saveCashierData();
    }

    /** A customer upgraded to a paid category for amount with payMethod. */
    public void updateCustomer(BigDecimal amount, SdkCustomerPayMethod payMethod) {
        // Upgrades are tracked only in this list, with no separate amount field.
        customerUpgradePayments = addPayment(customerUpgradePayments, payMethod, nz(amount));
        saveCashierData();
    }

    /** A gift package sold for amount with payMethod. */
    public void buyGiftPackage(BigDecimal amount, SdkCustomerPayMethod payMethod) {
        // Gift package sales likewise change only their per-method list.
        buyGiftPackagePayments = addPayment(buyGiftPackagePayments, payMethod, nz(amount));
        saveCashierData();
    }

    /** Cash put in (positive) or taken out (negative) of the drawer outside of sales. */
    public void saveIncomeExpenseAmount(BigDecimal amount) {
        // The sign carries the direction: +50 then -20 leaves 30.
        incomeExpenseAmount = nz(incomeExpenseAmount).add(nz(amount));
        saveCashierData();
    }

    /**
     * Counts a ticket into the shift: a sale adds, a refund ticket and the reversal of a sale take
     * off, the reversal of a refund adds back. Each payment goes to its pay method's total.
     */
    public void saveReceiptData(boolean reversed, boolean refund, BigDecimal totalAmount, List<SdkTicketPayment> payments,
                                String webOrderNo, BigDecimal taxFee, BigDecimal serviceFee,
                                List<PromotionPassProductData> promotionPassProductData, long ticketUid, String orderSource) {
        BigDecimal amount = nz(totalAmount);
        // takeBack is true when exactly one of reversed and refund holds. A reversed sale or a
        // fresh refund subtracts; a fresh sale or a reversed refund adds.
        boolean takeBack = reversed != refund;
        // A reversal counts only in delOddNum and delSaleAmount, whatever refund says. So
        // reversing a refund lowers neither backOddNum nor backAmount.
        if (reversed) {
            delOddNum++;
            delSaleAmount = nz(delSaleAmount).add(amount);
        } else {
            oddNum++;
            if (refund) {
                backOddNum++;
                backAmount = nz(backAmount).add(amount);
            }
        }
        // Tickets with non-empty webOrderNo move netOddNum: +1 when recorded, -1 when reversed,
        // refund or not.
        if (webOrderNo != null && webOrderNo.length() > 0) {
            netOddNum += reversed ? -1 : 1;
        }
        // saleAmount and actualAmount always move together. Example: a sale of 100 then its
        // reversal gives 100 then 0 for both, oddNum 1 and delOddNum 1.
        saleAmount = takeBack ? nz(saleAmount).subtract(amount) : nz(saleAmount).add(amount);
        actualAmount = takeBack ? nz(actualAmount).subtract(amount) : nz(actualAmount).add(amount);
        // Each payment is signed like the total, so a refund of 40 paid by code 2 lowers the
        // code-2 entry by 40.
        if (payments != null) {
            for (SdkTicketPayment payment : payments) {
                BigDecimal paid = nz(payment.getAmount());
                cashierTicketPayments = addPayment(cashierTicketPayments, payMethodOf(payment), takeBack ? paid.negate() : paid);
            }
        }
        saveCashierData();
    }

    public CashierData deepCopy() {
        // Hands the whole copy to DeepCopier.copy; which parts are shared with this object is
        // decided there.
        return DeepCopier.copy(this);
    }

    /** Stores the current shift totals with the open handover row. */
    public static void saveCashierData() {
        // Does nothing while no handover row is open. Otherwise it passes the open row's id and
        // the current loginNet, 0 when cashierData is null, so the stored status is kept.
        if (AppGlobals.handover != null) {
            saveCashierData(AppGlobals.handover.getId(), AppGlobals.cashierData == null ? 0 : AppGlobals.cashierData.getLoginNet());
        }
    }

    /**
     * Stores the current shift totals with handover row handoverId, and loginNet as the row's status:
     * 1 when the server has it (signed in or handed over online), 0 while it is still to be sent.
     */
    public static void saveCashierData(long handoverId, int loginNet) {
        // Works on AppGlobals.cashierData whatever object triggered the save, and writes nothing
        // when that is null.
        CashierData data = AppGlobals.cashierData;
        if (data == null) {
            return;
        }
        // Set before serialising, so the JSON's loginNet and the row's status column hold the same
        // value.
        data.setLoginNet(loginNet);
        ContentValues values = new ContentValues();
        // The whole object, cashier objects and payment lists with it, goes into one text column
        // as Gson JSON.
        values.put("cashierData", JsonUtil.getGson().toJson(data));
        values.put("status", loginNet);
        // Overwrites cashierData and status only in the row whose id equals handoverId.
        ValririoDatabase.getDatabase().update("handover", values, "id=?", new String[]{String.valueOf(handoverId)});
    }

    /**
     * Serialised with the other fields and rewritten by saveCashierData(long, int) on every save.
     */
    private int loginNet;

    public int getLoginNet() {
        return loginNet;
    }

    public void setLoginNet(int loginNet) {
        this.loginNet = loginNet;
    }
}
