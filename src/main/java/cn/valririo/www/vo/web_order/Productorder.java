/*
 * Holds one order's header as a serializable bean: state and payment codes, customer and table
 * data, money totals and fees, delivery, cargo, logistics and warehouse data, and lists of
 * packages, extra fees and refund rows. Each accessor only reads or writes its own field, and no
 * method derives one field from another. Related values, such as totalAmount and the fees, or
 * reservationTime and reservationTimeStr, agree only if callers set them together. Wrapper-typed
 * fields start as null, which tells unset apart from zero, while primitive fields start at 0 or
 * false. The nested LogisticsPlatform enum names delivery platforms.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.SdkProductOrderPackage;

import java.util.Date;
import java.util.List;
import java.io.Serializable;
import java.math.BigDecimal;

public class Productorder implements Serializable {
    /**
     * An Integer and not an int, so null means no state was ever set, distinct from every numeric
     * state.
     */
    private Integer state;
    /**
     * payType, payMethodCode and paymentMethod are three separate fields, and setting one leaves
     * the other two unchanged.
     */
    private Integer payType;
    /**
     * verificationComplete and orderComplete are independent flags, and both are false on a new
     * instance.
     */
    private boolean verificationComplete;
    /**
     * A primitive int, so an order whose business type was never set reads as 0, not null.
     */
    private int businessType;
    /**
     * A nullable Integer here, whereas SdkSocketOrder keeps deliveryType as a primitive int that
     * defaults to 0.
     */
    private Integer deliveryType;
    /**
     * Held as text, so no numeric ordering or range applies to it.
     */
    private String daySeq;
    /**
     * The setter stores, and the getter returns, the same mutable Date instance, so a caller that
     * changes it changes this order's time too.
     */
    private Date datetime;
    private String paymentMethod;
    private String customerName;
    private String customerTel;
    /**
     * Money fields are BigDecimal, so compare them with compareTo, because equals treats 5.0 and
     * 5.00 as different. Nothing here adds discount, fees or tax into totalAmount.
     */
    private BigDecimal totalAmount;
    /**
     * Set independently of state, so a caller that changes state must update this flag too if the
     * two are meant to agree.
     */
    private boolean orderComplete;
    /**
     * orderNo, webOrderNo and orderSourceSn are separate strings, and nothing checks one against
     * another.
     */
    private String orderNo;
    private String orderSource;
    private String webOrderNo;
    /**
     * A boxed Long that is null until an id is set, unlike SdkSocketOrder's primitive id, which
     * starts at 0.
     */
    private Long id;
    private String restaurantAreaName;
    private String restaurantTableName;
    private Integer payMethodCode;
    /**
     * A BigDecimal, so fractional quantities such as 1.5 are stored exactly.
     */
    private BigDecimal totalQuantity;
    private BigDecimal rewardPoint;
    /**
     * A boxed Long that is null when unset, whereas SdkSocketOrder keeps guiderUid as a primitive
     * long.
     */
    private Long guiderUid;
    private BigDecimal poiReceive;
    private BigDecimal serviceFee;
    private String customerNumber;
    /**
     * customerId and customerNumber are stored separately, and nothing here keeps them in step.
     */
    private Long customerId;
    private BigDecimal customerMoneyAfterPayment;
    private BigDecimal discount;
    private BigDecimal shippingFee;
    private String comment;
    /**
     * The setter keeps the reference it receives, so later changes to that request object show
     * through this order.
     */
    private WeightRefundRequest weightRefundRequest;
    /**
     * Lists are kept by reference: the getter returns the very list the setter received, null
     * until set, so additions made by any holder of it appear here.
     */
    private List<ProductOrderPayInfoWeightRefundLogList> productOrderPayInfoWeightRefundLogList;
    /**
     * reservationTime and reservationTimeStr are set on their own, and changing one does not
     * update the other.
     */
    private Date reservationTime;
    private String warehouseUserName;
    /**
     * Uses the same package element type as SdkSocketOrder.orderPackages, so one list can be
     * handed from one bean to the other.
     */
    private List<SdkProductOrderPackage> orderPackages;
    private BigDecimal packageFee;
    private String customerAddress;
    private String reservationTimeStr;
    /**
     * Independent of reservationTime and datetime, and shares its Date instance with whoever set
     * it.
     */
    private Date deliveryTime;
    /**
     * cargoType is a nullable Integer, while cargoNum and cargoWeight are BigDecimal values; all
     * three are null when unset.
     */
    private Integer cargoType;
    private BigDecimal cargoNum;
    private BigDecimal cargoWeight;
    /**
     * An int and not a boolean, with accessors getIsNeedPackage and setIsNeedPackage, so
     * bean-based tools name the property isNeedPackage. Any int value is stored as given.
     */
    private int isNeedPackage;
    /**
     * Each element is a ProductOrderPayInfoRefundLog, which declares no fields, so an entry
     * carries no refund data of its own; only the list's length and order say anything.
     */
    private List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList;
    /**
     * A primitive int, so an unset stock flow type reads as 0.
     */
    private int stockFlowType;
    private int warehouseUserId;
    /**
     * A primitive long, so an order with no logistics uid reads as 0, which cannot be told apart
     * from an explicit 0.
     */
    private long logisticsOrderUid;
    private int logisticsOrderType;
    /**
     * A plain String, and nothing checks it against the LogisticsPlatform constants below.
     */
    private String logisticsPlatform;
    /**
     * Any int is stored as given, with no range check, and it reads as 0 when unset.
     */
    private int downgraded;
    private int sourceType;
    /**
     * The accessors keep the lowercase t, as in getShippingtemplateUid, so bean tools see the
     * property as shippingtemplateUid.
     */
    private long shippingtemplateUid;
    /**
     * Each element pairs a fee with a description, and no code here sums these fees into
     * totalAmount.
     */
    private List<ProductorderExtraFee> extraFees;
    private BigDecimal taxFee;
    private String orderSourceKey;
    private String sendWord;
    private BigDecimal totalProfit;
    private List<ProductOrderWeightRefundRequestItemList> productOrderWeightRefundRequestItemList;
    /**
     * usedPoint and pointToMoney are set separately, and no conversion between them is done here.
     */
    private BigDecimal usedPoint;
    private BigDecimal pointToMoney;
    /**
     * Held as text and not as BigDecimal, so any arithmetic on it first needs a parse.
     */
    private String activityFeePlatFormPart;
    private String activityFeeShopPart;
    /**
     * Free text kept apart from the numeric discount field.
     */
    private String discountInfo;
    private String orderSourceSn;
    /**
     * invoiceTitle and taxpayerId are independent strings, and neither requires the other.
     */
    private String invoiceTitle;
    private String taxpayerId;

    /**
     * Returns null when unset, so assigning the result to an int throws NullPointerException.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    /**
     * The boolean getter uses the is prefix, so bean tools expose the property as
     * verificationComplete.
     */
    public boolean isVerificationComplete() {
        return verificationComplete;
    }

    public void setVerificationComplete(boolean verificationComplete) {
        this.verificationComplete = verificationComplete;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isOrderComplete() {
        return orderComplete;
    }

    public void setOrderComplete(boolean orderComplete) {
        this.orderComplete = orderComplete;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    /**
     * May return null, and unboxing it into a long throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    /**
     * May return null, so unboxing it into an int throws NullPointerException.
     */
    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public BigDecimal getPoiReceive() {
        return poiReceive;
    }

    public void setPoiReceive(BigDecimal poiReceive) {
        this.poiReceive = poiReceive;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public BigDecimal getCustomerMoneyAfterPayment() {
        return customerMoneyAfterPayment;
    }

    public void setCustomerMoneyAfterPayment(BigDecimal customerMoneyAfterPayment) {
        this.customerMoneyAfterPayment = customerMoneyAfterPayment;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public WeightRefundRequest getWeightRefundRequest() {
        return weightRefundRequest;
    }

    public void setWeightRefundRequest(WeightRefundRequest weightRefundRequest) {
        this.weightRefundRequest = weightRefundRequest;
    }

    public List<ProductOrderPayInfoWeightRefundLogList> getProductOrderPayInfoWeightRefundLogList() {
        return productOrderPayInfoWeightRefundLogList;
    }

    public void setProductOrderPayInfoWeightRefundLogList(List<ProductOrderPayInfoWeightRefundLogList> productOrderPayInfoWeightRefundLogList) {
        this.productOrderPayInfoWeightRefundLogList = productOrderPayInfoWeightRefundLogList;
    }

    public Date getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(Date reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    public List<SdkProductOrderPackage> getOrderPackages() {
        return orderPackages;
    }

    public void setOrderPackages(List<SdkProductOrderPackage> orderPackages) {
        this.orderPackages = orderPackages;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getReservationTimeStr() {
        return reservationTimeStr;
    }

    public void setReservationTimeStr(String reservationTimeStr) {
        this.reservationTimeStr = reservationTimeStr;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public Integer getCargoType() {
        return cargoType;
    }

    public void setCargoType(Integer cargoType) {
        this.cargoType = cargoType;
    }

    public BigDecimal getCargoNum() {
        return cargoNum;
    }

    public void setCargoNum(BigDecimal cargoNum) {
        this.cargoNum = cargoNum;
    }

    public BigDecimal getCargoWeight() {
        return cargoWeight;
    }

    public void setCargoWeight(BigDecimal cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    /**
     * Returns the raw int, and no mapping to true or false happens here.
     */
    public int getIsNeedPackage() {
        return isNeedPackage;
    }

    public void setIsNeedPackage(int isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }

    public List<ProductOrderPayInfoRefundLog> getProductOrderPayInfoRefundLogList() {
        return productOrderPayInfoRefundLogList;
    }

    public void setProductOrderPayInfoRefundLogList(List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList) {
        this.productOrderPayInfoRefundLogList = productOrderPayInfoRefundLogList;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public int getWarehouseUserId() {
        return warehouseUserId;
    }

    public void setWarehouseUserId(int warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public long getLogisticsOrderUid() {
        return logisticsOrderUid;
    }

    public void setLogisticsOrderUid(long logisticsOrderUid) {
        this.logisticsOrderUid = logisticsOrderUid;
    }

    public int getLogisticsOrderType() {
        return logisticsOrderType;
    }

    public void setLogisticsOrderType(int logisticsOrderType) {
        this.logisticsOrderType = logisticsOrderType;
    }

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public void setLogisticsPlatform(String logisticsPlatform) {
        this.logisticsPlatform = logisticsPlatform;
    }

    public int getDowngraded() {
        return downgraded;
    }

    public void setDowngraded(int downgraded) {
        this.downgraded = downgraded;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getShippingtemplateUid() {
        return shippingtemplateUid;
    }

    public void setShippingtemplateUid(long shippingtemplateUid) {
        this.shippingtemplateUid = shippingtemplateUid;
    }

    public List<ProductorderExtraFee> getExtraFees() {
        return extraFees;
    }

    public void setExtraFees(List<ProductorderExtraFee> extraFees) {
        this.extraFees = extraFees;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public List<ProductOrderWeightRefundRequestItemList> getProductOrderWeightRefundRequestItemList() {
        return productOrderWeightRefundRequestItemList;
    }

    public void setProductOrderWeightRefundRequestItemList(List<ProductOrderWeightRefundRequestItemList> productOrderWeightRefundRequestItemList) {
        this.productOrderWeightRefundRequestItemList = productOrderWeightRefundRequestItemList;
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

    public String getActivityFeePlatFormPart() {
        return activityFeePlatFormPart;
    }

    public void setActivityFeePlatFormPart(String activityFeePlatFormPart) {
        this.activityFeePlatFormPart = activityFeePlatFormPart;
    }

    public String getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public void setActivityFeeShopPart(String activityFeeShopPart) {
        this.activityFeeShopPart = activityFeeShopPart;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public void setOrderSourceSn(String orderSourceSn) {
        this.orderSourceSn = orderSourceSn;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getTaxpayerId() {
        return taxpayerId;
    }

    public void setTaxpayerId(String taxpayerId) {
        this.taxpayerId = taxpayerId;
    }

    /** Delivery platforms, by the names the server uses. */
    public enum LogisticsPlatform {
        /**
         * Each constant's name() is its spelling here, mixed case included, as in FengNiaoKA.
         * Renaming one changes that string, and valueOf with the old name throws
         * IllegalArgumentException.
         */
        DADA, FengNiao, KFW, ShunFeng, FengNiaoPaoTui, SELF, MeiTuanPeiSong, ShanSong, UUPT, MYT, FengNiaoKA
    }
}
