/*
 * Records one cash income or expense entry: amount, pay method code, time, remark, type uid, and
 * the uids of the entry and its cashier. Two pairs of fields hold the same kind of value, uid with
 * cashierUid and datetime with dateTime; the six-argument constructor fills both fields of each
 * pair from one argument, while each setter changes only its own field.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashIncomeExpenseRecord implements Serializable {
    private long cashierUid;
    private BigDecimal amount;
    private int payMethodCode;
    private String datetime;
    private String remark;
    private long typeUid;
    private long uid;
    private String dateTime;
    /**
     * Never set by the constructor, so it reads 0 unless setP5 is called.
     */
    private long p5;

    public CashIncomeExpenseRecord() {
    }

    /**
     * typeUid is taken as Object: a Number is narrowed with longValue, so Integer 3 gives 3L, and
     * any other value, including null or the string "3", leaves typeUid at 0.
     */
    public CashIncomeExpenseRecord(long uid, BigDecimal amount, int payMethodCode, String dateTime, String remark, Object typeUid) {
        this.uid = uid;
        // Mirrors uid only at construction; afterwards setUid does not update cashierUid, and
        // setCashierUid does not update uid.
        this.cashierUid = uid;
        this.amount = amount;
        this.payMethodCode = payMethodCode;
        this.dateTime = dateTime;
        // The same copy for the time; setDatetime and setDateTime each update only one field, so
        // the two getters can then return different values.
        this.datetime = dateTime;
        this.remark = remark;
        if (typeUid instanceof Number) this.typeUid = ((Number) typeUid).longValue();
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getTypeUid() {
        return typeUid;
    }

    public void setTypeUid(long typeUid) {
        this.typeUid = typeUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public long getP5() {
        return p5;
    }

    public void setP5(long p5) {
        this.p5 = p5;
    }
}
