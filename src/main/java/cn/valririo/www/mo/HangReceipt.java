/*
 * Holds a HangReceipt's data: uid, time, tables and table uids, customer, guider and sale guiders,
 * product lines, amounts and fees, order numbers, status codes and remarks. Besides the accessors,
 * its one method is deepCloneWithoutProducts. It copies the whole receipt through DeepCopier while
 * the product list is briefly detached, so the copy starts with an empty list and the original
 * keeps its own. Every list and object is stored and returned by reference, so changes made
 * through a getter alter the receipt itself.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.DeepCopier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HangReceipt implements Serializable {
    /**
     * sameId and cnt are plain numbers that default to 0; nothing in this class sets or compares
     * them.
     */
    private long sameId;
    private int cnt;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private SdkGuider sdkGuider;
    /**
     * Integer rather than int, so it stays null until set and callers must check for null before
     * unboxing; deliverType follows the same rule.
     */
    private Integer flag;
    private SdkCustomer sdkCustomer;
    private String datetime;
    /**
     * Null until set, as are discount, taxFee and serviceFee; the class derives none of them from
     * the products.
     */
    private BigDecimal amount;
    private String webOrderNo;
    private String markNO;
    private List<Product> products;
    private String showName;
    private String paymentInfo;
    private long selfServiceOrderId;
    /**
     * status and payFlag are int codes with no named values here, and both start at 0.
     */
    private int status;
    private String dishDelReason;
    private String remark;
    private String expectPromotions;
    private CustomerPromotionInfo customerPromotionInfo;
    private long uid;
    private BigDecimal discount;
    private int payFlag;
    private long cashierUid;
    private Integer deliverType;
    private String reservationTime;
    /**
     * Kept apart from sdkRestaurantTables; nothing here keeps the uids and the table objects in
     * step.
     */
    private List<Long> tableUids;

    public HangReceipt() {
    }

    /**
     * Sets only these six fields; the rest keep their defaults, 0 for primitives and null for
     * objects, so status, payFlag and cashierUid read 0 until set. The lists are stored as passed,
     * not copied.
     */
    public HangReceipt(long uid, String datetime, String remark, List<Product> products, SdkCustomer sdkCustomer, List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.datetime = datetime;
        this.remark = remark;
        this.products = products;
        this.sdkCustomer = sdkCustomer;
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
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

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExpectPromotions() {
        return expectPromotions;
    }

    public void setExpectPromotions(String expectPromotions) {
        this.expectPromotions = expectPromotions;
    }

    public CustomerPromotionInfo getCustomerPromotionInfo() {
        return customerPromotionInfo;
    }

    public void setCustomerPromotionInfo(CustomerPromotionInfo customerPromotionInfo) {
        this.customerPromotionInfo = customerPromotionInfo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Integer getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(Integer deliverType) {
        this.deliverType = deliverType;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public List<Long> getTableUids() {
        return tableUids;
    }

    public void setTableUids(List<Long> tableUids) {
        this.tableUids = tableUids;
    }
    /** A deep copy of the receipt without its product lines. */
    public HangReceipt deepCloneWithoutProducts() {
        // Keeps the live list so it can be put back afterwards.
        List<Product> saved = products;
        // Detached before copying, so DeepCopier receives a receipt with no product lines to copy.
        products = null;
        try {
            // The copy is taken while products is null, so none of the original's lines end up in
            // it.
            HangReceipt copy = DeepCopier.copy(this);
            // Replaced with a new empty ArrayList, so callers can add lines to the copy without a
            // null check and never share a list with the original.
            copy.setProducts(new ArrayList<>());
            return copy;
        } finally {
            // Runs even when the copy throws, so the original receipt always gets its own list
            // back.
            products = saved;
        }
    }

    /**
     * An ordinary field despite its place after the method; it is null until set, like serviceFee
     * below.
     */
    private BigDecimal taxFee;

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    private BigDecimal serviceFee;

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    private String selfOrderNo;

    public String getSelfOrderNo() {
        return selfOrderNo;
    }

    public void setSelfOrderNo(String selfOrderNo) {
        this.selfOrderNo = selfOrderNo;
    }

    /**
     * Held beside the single sdkGuider; the two are independent and both are null until set.
     */
    private List<SdkSaleGuider> saleGuiderList;

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }
}
