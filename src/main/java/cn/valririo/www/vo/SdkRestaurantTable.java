/*
 * Carries the state of one restaurant table: identity and area link, names, occupancy and service
 * values, BigDecimal amounts and fees, status objects and a pending order uid. Beyond getters and
 * setters it offers three behaviours: a natural ordering by display order and then table number, a
 * field-by-field clone, and a deepCopy delegated to DeepCopier. Sorting tables without a
 * comparator, for example with Collections.sort or in a TreeSet, uses that ordering. Changing
 * compareTo therefore reorders every such listing. No serialVersionUID is declared, so any field
 * change alters the computed one.
 */
package cn.valririo.www.vo;

import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkRestaurantTable implements Serializable, Cloneable, Comparable<SdkRestaurantTable> {
    private String restaurantAreaName;
    private String name;
    private int showState;
    private long uid;
    private long restaurantAreaUid;
    private int cnt;
    private String datetime;
    private BigDecimal amount;
    private int serviceState;
    private BigDecimal seatingFee;
    private TableStatus tableStatus;
    /**
     * hangReceiptIndex, tableOrder and seatingQuantity are boxed and may be null; compareTo treats
     * a null tableOrder as the largest possible order.
     */
    private Integer hangReceiptIndex;
    private int isHost;
    private String combineMsg;
    private String number;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;
    private Integer tableOrder;
    private Integer seatingQuantity;
    private BigDecimal seatingMinFeeLimit;
    private long sameId;
    private String showName;
    private String sdkRestaurantTables;
    private String tableFullName;
    private String splitName;
    private DishesStatus dishesStatus;
    private AppointmentTableStatus appointmentTableStatus;
    private long pendingOrderUid;

    public SdkRestaurantTable() {
    }

    /**
     * Sets identity, area link, number, name, enable and timestamps. Amounts, fees, status objects
     * and tableOrder stay null, so a table built this way sorts after every table whose tableOrder
     * is below Integer.MAX_VALUE.
     */
    public SdkRestaurantTable(long uid, long restaurantAreaUid, String number, String name, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.restaurantAreaUid = restaurantAreaUid;
        this.number = number;
        this.name = name;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public void setRestaurantAreaUid(long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getServiceState() {
        return serviceState;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public void setSeatingFee(BigDecimal seatingFee) {
        this.seatingFee = seatingFee;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    public Integer getHangReceiptIndex() {
        return hangReceiptIndex;
    }

    public void setHangReceiptIndex(Integer hangReceiptIndex) {
        this.hangReceiptIndex = hangReceiptIndex;
    }

    public int getIsHost() {
        return isHost;
    }

    public void setIsHost(int isHost) {
        this.isHost = isHost;
    }

    public String getCombineMsg() {
        return combineMsg;
    }

    public void setCombineMsg(String combineMsg) {
        this.combineMsg = combineMsg;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public Integer getTableOrder() {
        return tableOrder;
    }

    public void setTableOrder(Integer tableOrder) {
        this.tableOrder = tableOrder;
    }

    public Integer getSeatingQuantity() {
        return seatingQuantity;
    }

    public void setSeatingQuantity(Integer seatingQuantity) {
        this.seatingQuantity = seatingQuantity;
    }

    public BigDecimal getSeatingMinFeeLimit() {
        return seatingMinFeeLimit;
    }

    public void setSeatingMinFeeLimit(BigDecimal seatingMinFeeLimit) {
        this.seatingMinFeeLimit = seatingMinFeeLimit;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(String sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public String getTableFullName() {
        return tableFullName;
    }

    public void setTableFullName(String tableFullName) {
        this.tableFullName = tableFullName;
    }

    public String getSplitName() {
        return splitName;
    }

    public void setSplitName(String splitName) {
        this.splitName = splitName;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public AppointmentTableStatus getAppointmentTableStatus() {
        return appointmentTableStatus;
    }

    public void setAppointmentTableStatus(AppointmentTableStatus appointmentTableStatus) {
        this.appointmentTableStatus = appointmentTableStatus;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    /**
     * Delegates entirely to DeepCopier.copy with this instance; how deep the copy goes is decided
     * there, not here.
     */
    public SdkRestaurantTable deepCopy() {
        return DeepCopier.copy(this);
    }

    /**
     * Object.clone copies each field as-is, so the clone shares the same BigDecimal, String and
     * status objects with the original. The checked exception does not arise from Object.clone
     * here, because the class implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** Tables order by their display order, then by number. */
    @Override
    public int compareTo(SdkRestaurantTable other) {
        // A missing tableOrder counts as Integer.MAX_VALUE, so tables without an order go last:
        // orders 3, null and 1 sort as 1, 3, null. A table explicitly ordered at Integer.MAX_VALUE
        // ties with an unordered one and falls through to the number comparison.
        int a = tableOrder == null ? Integer.MAX_VALUE : tableOrder;
        // other must not be null; reading other.tableOrder would throw NullPointerException.
        int b = other.tableOrder == null ? Integer.MAX_VALUE : other.tableOrder;
        // The values are compared directly rather than subtracted, because a - b overflows when,
        // say, a is Integer.MAX_VALUE and b is negative.
        if (a != b) {
            return a < b ? -1 : 1;
        }
        // Null numbers become the empty string so the comparisons below cannot throw; the empty
        // string does not count as digits.
        String n1 = number == null ? "" : number;
        String n2 = other.number == null ? "" : other.number;
        // At most nine digits always fits in an int (999999999 at most), so parseInt below cannot
        // overflow. A ten-digit number is treated as non-numeric instead.
        boolean d1 = n1.matches("\\d{1,9}");
        boolean d2 = n2.matches("\\d{1,9}");
        if (d1 && d2) {
            // Numeric comparison puts "2" before "10", where string order would put "10" first.
            // Leading zeros are ignored, so "07" and "7" compare as 0.
            return Integer.compare(Integer.parseInt(n1), Integer.parseInt(n2));
        }
        // When exactly one side is numeric, the numeric one sorts first, so "5" comes before "A1"
        // and before an empty or null number.
        if (d1 != d2) {
            return d1 ? -1 : 1;
        }
        // When both are non-numeric, plain case-sensitive lexicographic order applies: an empty
        // number precedes "A", and "B10" precedes "B9".
        return n1.compareTo(n2);
    }
}
