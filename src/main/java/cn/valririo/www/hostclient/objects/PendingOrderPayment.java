/*
 * Records one payment made against a pending order and is joined to that order by PendingOrderUid.
 * It stores the method as a numeric code, a name and a caption, along with local and external
 * order numbers, a payment id, a code, extra data, the amount, ChangeAmount and a creation time.
 * It is a plain serializable holder. Unlike PendingOrderItem, it neither implements Cloneable nor
 * overrides equals, so two payments are equal only when they are the same object.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 待处理订单支付信息
 */
public class PendingOrderPayment implements Serializable {
    private static final long serialVersionUID = 892289441618375810L;

    private long Id;
    private long Uid;
    private int UserId;
    private long PendingOrderUid;
    /**
     * The code, name and caption of the method are separate fields, and nothing in this class
     * keeps them consistent, so set all three together.
     */
    private int PayMethodCode;
    private String PayMethod;
    private String PayMethodCaption;
    private String LocalOrderNo;
    private String PaymentId;
    private String ExtenalOrderNo;
    private String Code;
    /**
     * Kept as an opaque string; this class neither parses nor checks it.
     */
    private String OtherDatas;
    /**
     * Amount and ChangeAmount start at zero, not null, so a new payment can be added into totals
     * without a null check.
     */
    private BigDecimal Amount = BigDecimal.ZERO;
    private BigDecimal ChangeAmount = BigDecimal.ZERO;
    /**
     * Stored as text; no format is enforced here.
     */
    private String CreatedDateTime;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getUid() {
        return Uid;
    }

    public void setUid(long uid) {
        Uid = uid;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        PendingOrderUid = pendingOrderUid;
    }

    public int getPayMethodCode() {
        return PayMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        PayMethodCode = payMethodCode;
    }

    public String getPayMethod() {
        return PayMethod;
    }

    public void setPayMethod(String payMethod) {
        PayMethod = payMethod;
    }

    public String getPayMethodCaption() {
        return PayMethodCaption;
    }

    public void setPayMethodCaption(String payMethodCaption) {
        PayMethodCaption = payMethodCaption;
    }

    public String getLocalOrderNo() {
        return LocalOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        LocalOrderNo = localOrderNo;
    }

    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }

    public String getExtenalOrderNo() {
        return ExtenalOrderNo;
    }

    public void setExtenalOrderNo(String extenalOrderNo) {
        ExtenalOrderNo = extenalOrderNo;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getOtherDatas() {
        return OtherDatas;
    }

    public void setOtherDatas(String otherDatas) {
        OtherDatas = otherDatas;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }

    public BigDecimal getChangeAmount() {
        return ChangeAmount;
    }

    public void setChangeAmount(BigDecimal changeAmount) {
        ChangeAmount = changeAmount;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        CreatedDateTime = createdDateTime;
    }
}
