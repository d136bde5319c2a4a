/*
 * Mutable serializable bean describing a prepaid card rule: its identity and name, three money
 * amounts, a validity window kept as text, an enable flag and a timestamp. Accessors store and
 * return fields directly with no checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPrepaidCardRule implements Serializable {
    private int userId;
    private long uid;
    private String name;
    /**
     * Card, deposit and sell amounts are independent fields that read null until set; no relation
     * among them, such as sell price against card amount, is enforced here.
     */
    private BigDecimal cardAmount;
    private BigDecimal depositAmount;
    private BigDecimal sellPrice;
    /**
     * Begin and end are plain strings, so nothing here checks that begin comes before end.
     */
    private String beginDateTime;
    private String endDateTime;
    /**
     * An int rather than a boolean, so any value can be stored; it reads 0 until set.
     */
    private int enable;
    private String datetime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public BigDecimal getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(BigDecimal depositAmount) {
        this.depositAmount = depositAmount;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
