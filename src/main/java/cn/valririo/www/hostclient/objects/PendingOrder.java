/*
 * Serializable data holder for one pending order. It holds amounts, people count, uid links to
 * customer, cashier, table, region and table status, source and state, timestamps and two row
 * versions. Every money field and Quantity starts at BigDecimal.ZERO except Deposit, which starts
 * null. SourceType and State start at Normal and Unpaid. Setters store whatever they are given,
 * including null, and nothing here derives totals or checks that the amounts agree.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 待处理订单（挂单）, as the host keeps it
 */
public class PendingOrder implements Serializable {
    /**
     * A fixed id keeps serialized orders readable across builds while the field set is compatible.
     */
    private static final long serialVersionUID = 4410283761130462881L;

    /**
     * Id is an int and Uid is a long. The requests in this package name an order by a long
     * PendingOrderUid, not by an int.
     */
    private int Id;
    private int UserId;
    private long Uid;
    /**
     * Each amount starts at zero so arithmetic on a new order works. If a setter is given null, a
     * later add or compare on the getter's value throws NullPointerException.
     */
    private BigDecimal WipeZero = BigDecimal.ZERO;
    private BigDecimal Discount = BigDecimal.ZERO;
    private BigDecimal PromotionDiscount = BigDecimal.ZERO;
    private BigDecimal ManualDiscount = BigDecimal.ZERO;
    private BigDecimal ServiceFee = BigDecimal.ZERO;
    private BigDecimal TotalProfit = BigDecimal.ZERO;
    private BigDecimal TotalAmount = BigDecimal.ZERO;
    private BigDecimal UnpaidAmount = BigDecimal.ZERO;
    private BigDecimal TaxAmount = BigDecimal.ZERO;
    private BigDecimal OriginalTotalAmount = BigDecimal.ZERO;
    private BigDecimal ReceivedAmount = BigDecimal.ZERO;
    /**
     * Defaults to 0 when never set.
     */
    private int PeopleCount;
    private String Remark;
    private String Guiders;
    /**
     * Each uid link defaults to 0, and this class gives 0 no special handling.
     */
    private long CustomerUid;
    private long CashierUid;
    private long TableUid;
    private long RegionUid;
    /**
     * Unlike the amounts, the tag list has no initializer and is null until set.
     */
    private List<Long> OrderTagUids;
    /**
     * Starts as Normal, so an order built without a source still has a non-null type.
     */
    private PendingOrderSourceType SourceType = PendingOrderSourceType.Normal;
    private long SourceUid;
    private String SourceNumber;
    /**
     * Starts as Unpaid; setState can move it to any PendingOrderState.
     */
    private PendingOrderState State = PendingOrderState.Unpaid;
    /**
     * Both timestamps are plain strings with no parsing or ordering check here.
     */
    private String CreatedDateTime;
    private String UpdatedDateTime;
    /**
     * Links the order to a table status row. DeletePendingOrderRequest and
     * ModifyDishesStatusRequest send a TableStatusUid next to a PendingOrderUid.
     */
    private long TableStatusUid;
    /**
     * As a BigDecimal, Quantity can hold fractional counts such as 1.5 without rounding.
     */
    private BigDecimal Quantity = BigDecimal.ZERO;
    /**
     * The order's own version number. The requests in this package send a value named
     * PendingOrderRowVersion beside the order uid.
     */
    private long RowVersion;
    /**
     * Deposit is the only amount with no initializer, so it is null until set. Check it before any
     * arithmetic.
     */
    private BigDecimal Deposit;
    /**
     * FullRowVersion is a second long version, kept apart from RowVersion and defaulting to 0.
     */
    private long FullRowVersion;
    private long GroupUid;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public long getUid() {
        return Uid;
    }

    public void setUid(long uid) {
        Uid = uid;
    }

    public BigDecimal getWipeZero() {
        return WipeZero;
    }

    public void setWipeZero(BigDecimal wipeZero) {
        WipeZero = wipeZero;
    }

    public BigDecimal getDiscount() {
        return Discount;
    }

    public void setDiscount(BigDecimal discount) {
        Discount = discount;
    }

    public BigDecimal getPromotionDiscount() {
        return PromotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        PromotionDiscount = promotionDiscount;
    }

    public BigDecimal getManualDiscount() {
        return ManualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        ManualDiscount = manualDiscount;
    }

    public BigDecimal getServiceFee() {
        return ServiceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        ServiceFee = serviceFee;
    }

    public BigDecimal getTotalProfit() {
        return TotalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        TotalProfit = totalProfit;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }

    public BigDecimal getUnpaidAmount() {
        return UnpaidAmount;
    }

    public void setUnpaidAmount(BigDecimal unpaidAmount) {
        UnpaidAmount = unpaidAmount;
    }

    public BigDecimal getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        TaxAmount = taxAmount;
    }

    public BigDecimal getOriginalTotalAmount() {
        return OriginalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        OriginalTotalAmount = originalTotalAmount;
    }

    public BigDecimal getReceivedAmount() {
        return ReceivedAmount;
    }

    public void setReceivedAmount(BigDecimal receivedAmount) {
        ReceivedAmount = receivedAmount;
    }

    public int getPeopleCount() {
        return PeopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        PeopleCount = peopleCount;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getGuiders() {
        return Guiders;
    }

    public void setGuiders(String guiders) {
        Guiders = guiders;
    }

    public long getCustomerUid() {
        return CustomerUid;
    }

    public void setCustomerUid(long customerUid) {
        CustomerUid = customerUid;
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        CashierUid = cashierUid;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        TableUid = tableUid;
    }

    public long getRegionUid() {
        return RegionUid;
    }

    public void setRegionUid(long regionUid) {
        RegionUid = regionUid;
    }

    public List<Long> getOrderTagUids() {
        return OrderTagUids;
    }

    public void setOrderTagUids(List<Long> orderTagUids) {
        OrderTagUids = orderTagUids;
    }

    public PendingOrderSourceType getSourceType() {
        return SourceType;
    }

    public void setSourceType(PendingOrderSourceType sourceType) {
        SourceType = sourceType;
    }

    public long getSourceUid() {
        return SourceUid;
    }

    public void setSourceUid(long sourceUid) {
        SourceUid = sourceUid;
    }

    public String getSourceNumber() {
        return SourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        SourceNumber = sourceNumber;
    }

    public PendingOrderState getState() {
        return State;
    }

    public void setState(PendingOrderState state) {
        State = state;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        CreatedDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        UpdatedDateTime = updatedDateTime;
    }

    public long getTableStatusUid() {
        return TableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        TableStatusUid = tableStatusUid;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public long getRowVersion() {
        return RowVersion;
    }

    public void setRowVersion(long rowVersion) {
        RowVersion = rowVersion;
    }

    /**
     * May return null, unlike the other BigDecimal getters on a fresh order.
     */
    public BigDecimal getDeposit() {
        return Deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        Deposit = deposit;
    }

    public long getFullRowVersion() {
        return FullRowVersion;
    }

    public void setFullRowVersion(long fullRowVersion) {
        FullRowVersion = fullRowVersion;
    }

    public long getGroupUid() {
        return GroupUid;
    }

    public void setGroupUid(long groupUid) {
        GroupUid = groupUid;
    }
}
