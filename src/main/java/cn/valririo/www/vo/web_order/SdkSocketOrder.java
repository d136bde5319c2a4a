/*
 * Carries one order with its items, payment entries and packages as a serializable bean, with one
 * getter and one setter per field and no logic of its own. It shares many field names with
 * Productorder but differs in types. Here datetime and reservationTime are Strings, and id,
 * guiderUid and deliveryType are primitives, so unset values read as 0 instead of null. Items, pay
 * infos and packages are lists that the accessors store and return by reference.
 */
package cn.valririo.www.vo.web_order;

import java.util.Date;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkProductOrderPackage;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkSocketOrder implements Serializable {
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    /**
     * The order time is kept as text, with no format parsed or checked, whereas Productorder holds
     * it as a Date.
     */
    private String datetime;
    /**
     * Text, like datetime; Productorder instead keeps a Date plus a separate string form.
     */
    private String reservationTime;
    private String customerName;
    private String customerNumber;
    /**
     * A boxed Long, so null means no customer uid; Productorder calls the matching field
     * customerId.
     */
    private Long customerUid;
    private String customerTel;
    private String customerAddress;
    /**
     * discount, totalAmount and totalProfit are set independently, and nothing here derives them
     * from the items or fees.
     */
    private BigDecimal discount;
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    /**
     * A BigDecimal sum set by the caller and not recomputed from sdkSocketOrderItems, so three
     * items of quantity 0.5 need an explicit 1.5 here.
     */
    private BigDecimal totalQuantity;
    private String orderNo;
    private String paymentMethod;
    private String comment;
    /**
     * A primitive int that is 0 when unset, unlike the nullable Integer in Productorder.
     */
    private int deliveryType;
    private String orderSource;
    private String orderSourceKey;
    /**
     * taxFee, serviceFee and shippingFee are separate BigDecimal values, each null until set.
     */
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal shippingFee;
    private String restaurantAreaName;
    private String restaurantTableName;
    /**
     * A primitive int, so an unset stock flow type reads as 0.
     */
    private int stockFlowType;
    private String warehouseUserName;
    /**
     * A primitive int, stored apart from warehouseUserName, and nothing keeps the two matched.
     */
    private int warehouseUserId;
    /**
     * A primitive long, so 0 stands for both unset and an explicit 0.
     */
    private long guiderUid;
    /**
     * The only Date field here; the setter and getter share one mutable instance with the caller.
     */
    private Date deliveryTime;
    /**
     * usedPoint and pointToMoney are independent, and no conversion rate is applied here.
     */
    private BigDecimal usedPoint;
    private BigDecimal pointToMoney;
    private String daySeq;
    /**
     * webOrderNo, orderNo and daySeq are separate strings with no check between them.
     */
    private String webOrderNo;
    /**
     * Stored and returned by reference, and null until set, so later changes by the caller show
     * through this order.
     */
    private List<OrderPayInfo> orderPayinfos;
    private BigDecimal rewardPoint;
    private String discountInfo;
    /**
     * A primitive long that is 0 when unset; the accessors keep the lowercase t.
     */
    private long shippingtemplateUid;
    private String sendWord;
    /**
     * The item list is held by reference, and null until set.
     */
    private List<SdkSocketOrderItem> sdkSocketOrderItems;
    /**
     * Uses the same element type as Productorder.orderPackages, and is held by reference.
     */
    private List<SdkProductOrderPackage> orderPackages;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    /**
     * May return null, so unboxing it into a long throws NullPointerException.
     */
    public Long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(Long customerUid) {
        this.customerUid = customerUid;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public void setRestaurantTableName(String restaurantTableName) {
        this.restaurantTableName = restaurantTableName;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    public int getWarehouseUserId() {
        return warehouseUserId;
    }

    public void setWarehouseUserId(int warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    /**
     * Returns the stored Date itself, so changing it changes this order.
     */
    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public void setPointToMoney(BigDecimal pointToMoney) {
        this.pointToMoney = pointToMoney;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    /**
     * The lowercase i in Payinfos makes bean tools name the property orderPayinfos.
     */
    public List<OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

    public void setOrderPayinfos(List<OrderPayInfo> orderPayinfos) {
        this.orderPayinfos = orderPayinfos;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public long getShippingtemplateUid() {
        return shippingtemplateUid;
    }

    public void setShippingtemplateUid(long shippingtemplateUid) {
        this.shippingtemplateUid = shippingtemplateUid;
    }

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    public List<SdkSocketOrderItem> getSdkSocketOrderItems() {
        return sdkSocketOrderItems;
    }

    public void setSdkSocketOrderItems(List<SdkSocketOrderItem> sdkSocketOrderItems) {
        this.sdkSocketOrderItems = sdkSocketOrderItems;
    }

    public List<SdkProductOrderPackage> getOrderPackages() {
        return orderPackages;
    }

    public void setOrderPackages(List<SdkProductOrderPackage> orderPackages) {
        this.orderPackages = orderPackages;
    }
}
