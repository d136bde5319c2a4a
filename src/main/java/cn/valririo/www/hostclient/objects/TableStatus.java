/*
 * Describes the current state of one table: its region and table uids, the number of people and
 * children, its TableInStatus, and the pending order open on it. It also stores the cashier,
 * guiders, a mark number, the customer, a deposit, where the order came from and the dish status.
 * It is a plain holder with getters and setters, and only clone does more. The class does not
 * override equals or hashCode, so two instances compare by identity.
 */
package cn.valririo.www.hostclient.objects;

import lombok.SneakyThrows;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 桌台状态信息
 */

public class TableStatus implements Serializable, Cloneable {
    private static final long serialVersionUID = -5160247353209216931L;

    private long Uid;
    private int UserId;
    private long RegionUid;
    private long TableUid;
    private int PeopleCount;
    private int ChildrenCount;
    /**
     * Null until set; getTableInStatus can turn a stored numeric code into a constant for this
     * field.
     */
    private TableInStatus Status;
    /**
     * Has the same name as the field PendingOrderItem and PendingOrderPayment use for their order;
     * it is 0 until set.
     */
    private long PendingOrderUid;
    private long CashierUid;
    private String Guiders;
    private String MarkNo;
    private String UpdatedDateTime;
    private String CreatedDateTime;
    private long CustomerUid;
    private String Remark;
    private boolean IsPrepare;
    /**
     * Primitive, so it is 0 until set; nothing in this class changes it on its own.
     */
    private long RowVersion;
    /**
     * Has no initializer, unlike the zero-initialized amounts in PendingOrderItem and
     * PendingOrderPayment, so it stays null until set.
     */
    private BigDecimal Deposit; //订金

    private long SourceUid;
    private String SourceNumber;
    /**
     * Defaults to Normal, which Gson writes as "0", so a status built without a source still
     * carries a defined type.
     */
    private PendingOrderSourceType SourceType = PendingOrderSourceType.Normal;

    /**
     * Typed as the nested TableDishesStatus, not the DishesStatus type that PendingOrderItem uses.
     */
    private DishesStatus.TableDishesStatus DishesStatus; //出菜状态
    private long GroupUid;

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

    public long getRegionUid() {
        return RegionUid;
    }

    public void setRegionUid(long regionUid) {
        RegionUid = regionUid;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        TableUid = tableUid;
    }

    public int getPeopleCount() {
        return PeopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        PeopleCount = peopleCount;
    }

    public int getChildrenCount() {
        return ChildrenCount;
    }

    public void setChildrenCount(int childrenCount) {
        ChildrenCount = childrenCount;
    }

    public TableInStatus getStatus() {
        return Status;
    }

    public void setStatus(TableInStatus status) {
        Status = status;
    }

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        PendingOrderUid = pendingOrderUid;
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        CashierUid = cashierUid;
    }

    public String getGuiders() {
        return Guiders;
    }

    public void setGuiders(String guiders) {
        Guiders = guiders;
    }

    public String getMarkNo() {
        return MarkNo;
    }

    public void setMarkNo(String markNo) {
        MarkNo = markNo;
    }

    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        UpdatedDateTime = updatedDateTime;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        CreatedDateTime = createdDateTime;
    }

    public long getCustomerUid() {
        return CustomerUid;
    }

    public void setCustomerUid(long customerUid) {
        CustomerUid = customerUid;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * The bean accessors for IsPrepare drop the Is prefix, as isNullCodeProduct does in
     * PendingOrderItem.
     */
    public boolean isPrepare() {
        return IsPrepare;
    }

    public void setPrepare(boolean prepare) {
        IsPrepare = prepare;
    }

    public long getRowVersion() {
        return RowVersion;
    }

    public void setRowVersion(long rowVersion) {
        RowVersion = rowVersion;
    }

    public BigDecimal getDeposit() {
        return Deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        Deposit = deposit;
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

    public PendingOrderSourceType getSourceType() {
        return SourceType;
    }

    public void setSourceType(PendingOrderSourceType sourceType) {
        SourceType = sourceType;
    }

    public DishesStatus.TableDishesStatus getDishesStatus() {
        return DishesStatus;
    }

    public void setDishesStatus(DishesStatus.TableDishesStatus dishesStatus) {
        DishesStatus = dishesStatus;
    }

    public long getGroupUid() {
        return GroupUid;
    }

    public void setGroupUid(long groupUid) {
        GroupUid = groupUid;
    }

    /**
     * Returns Object, so callers must cast to TableStatus. The copy is shallow: primitives,
     * strings, BigDecimal and enum values stand alone, but the DishesStatus object is shared with
     * the original.
     */
    @SneakyThrows
    @Override
    public Object clone() {
        // Annotation processing is off in this build, so the checked exception is handled here.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Reached only if Cloneable is dropped from the class declaration, since Object.clone
            // throws this exception only in that case.
            throw new IllegalStateException(e);
        }
    }
}
