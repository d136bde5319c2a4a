/*
 * Serializable record of one prepaid card charge: an amount, a serial string sn, a uid, a card
 * number and a balance, all plain fields with no checks. Amount and balance are BigDecimal, so
 * money keeps an exact decimal scale; both stay null until set, while uid defaults to 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrepaidCardCost implements Serializable {
    private BigDecimal amount;
    private String sn;
    private long uid;
    private String cardNumber;
    private BigDecimal balance;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }
}
