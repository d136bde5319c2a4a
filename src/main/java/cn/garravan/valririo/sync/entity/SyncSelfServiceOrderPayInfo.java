/*
 * Holds one payment record for a self-service order: amount, method code and name, a time string,
 * state, user id, an order id, an order number and an extend order number. Fields are declared
 * beside their accessors, which store and read them unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncSelfServiceOrderPayInfo extends Entity implements Serializable {
    private String extendOrderNo;
    /**
     * payAmount may be null and carries no sign or scale check, so negative or zero amounts are
     * stored as given.
     */
    private BigDecimal payAmount;
    /**
     * payMethodCode and payMethodName are independent fields; setting one does not update the
     * other.
     */
    private int payMethodCode;
    private String datetime;

    public String getExtendOrderNo() {
        return extendOrderNo;
    }

    public void setExtendOrderNo(String extendOrderNo) {
        this.extendOrderNo = extendOrderNo;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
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

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * productOrderId is a long and orderNo a String; nothing here checks that they refer to the
     * same order.
     */
    private long productOrderId;

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    private String payMethodName;

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
