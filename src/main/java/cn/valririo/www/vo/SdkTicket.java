/*
 * Holds one sales ticket: cashier and customer, delivery type, serial number, time, payment
 * method, totals, profit, discount, rounding, fees, refund and reversal flags, point exchange
 * details, discount details and external order numbers. Every method is a plain field read or
 * write, so no total is recomputed when a part changes; totalAmount, originalTotalAmount and the
 * fees are each set by the caller. The empty, uid-only and sixteen-argument constructors each
 * leave the remaining fields at 0 or null. Money is BigDecimal throughout, and unset amounts read
 * null rather than zero.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.TicketDiscountDetailDto;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkTicket implements Serializable {
    /**
     * Referenced objects are stored and returned as the same instances, not copies.
     */
    private SdkCashier sdkCashier;
    private SdkCustomer sdkCustomer;
    private String webOrderNo;
    private BigDecimal totalAmount;
    private String datetime;
    /**
     * locked, refund and reversed are int flags that read 0 when never set; the class does not
     * limit them to 0 or 1.
     */
    private int locked;
    private int refund;
    /**
     * Nullable, unlike refund, so a ticket can show that whole-ticket refund status was never
     * given.
     */
    private Integer isWholeTicketRefund;
    private int reversed;
    /**
     * shippingFee and shippingFeeOrign are separate fields; changing one does not touch the other.
     */
    private BigDecimal shippingFee;
    private BigDecimal packageFee;
    private BigDecimal discount;
    /**
     * A signed BigDecimal with no scale rule here; how it enters any total is up to the callers.
     */
    private BigDecimal rounding;
    private BigDecimal totalProfit;
    private SdkTicketDeliveryType sdkTicketDeliveryType;
    private String sn;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal gratuity;
    /**
     * Nullable Integer fields such as this and peopleNum stay null until set, unlike the int
     * fields, which read 0.
     */
    private Integer spendOutStore;
    private Integer peopleNum;
    private SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder;
    /**
     * The exchange rule is held as a user id and a uid in two fields; both read 0 until set.
     */
    private int pointExchangeRuleUserId;
    private long pointExchangeRuleUid;
    private int pointExchangeQuantity;
    /**
     * Kept by reference and null when no details were set.
     */
    private List<TicketDiscountDetailDto> discountDetails;
    /**
     * Set separately from totalAmount and originalTotalAmount; no relation between them is kept
     * here.
     */
    private BigDecimal totalOriginalMoneyWithTax;
    private long uid;
    private String payMethod;
    private String lakalaOrderNo;
    /**
     * Stored on its own and never added to or subtracted from totalAmount here.
     */
    private BigDecimal creditAmount;
    /**
     * Kept beside totalAmount; e.g. originalTotalAmount 100 and discount 10 do not make
     * totalAmount 90 unless a caller sets it.
     */
    private BigDecimal originalTotalAmount;
    private BigDecimal shippingFeeOrign;
    /**
     * Primitive long, so an unset order id reads 0.
     */
    private long orderId;
    private String remark;

    public SdkTicket() {
    }

    /**
     * Only uid is set; every other field reads 0 or null.
     */
    public SdkTicket(long uid) {
        this.uid = uid;
    }

    /**
     * Fills sixteen fields in an argument order that differs from the declaration order; refund,
     * reversed and locked are adjacent ints, so swapping them still compiles. Fees other than none
     * of shippingFee and packageFee are set, nor taxFee, serviceFee, gratuity, points, reminder,
     * discount details, orderId, remark or the fields declared further down.
     */
    public SdkTicket(long uid, SdkCashier sdkCashier, SdkCustomer sdkCustomer, SdkTicketDeliveryType sdkTicketDeliveryType, String sn, String datetime, BigDecimal totalAmount, BigDecimal totalProfit, BigDecimal discount, BigDecimal rounding, String payMethod, int refund, int reversed, int locked, String webOrderNo, String lakalaOrderNo) {
        this.uid = uid;
        this.sdkCashier = sdkCashier;
        this.sdkCustomer = sdkCustomer;
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
        this.sn = sn;
        this.datetime = datetime;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.discount = discount;
        this.rounding = rounding;
        this.payMethod = payMethod;
        this.refund = refund;
        this.reversed = reversed;
        this.locked = locked;
        this.webOrderNo = webOrderNo;
        this.lakalaOrderNo = lakalaOrderNo;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public Integer getIsWholeTicketRefund() {
        return isWholeTicketRefund;
    }

    public void setIsWholeTicketRefund(Integer isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public int getReversed() {
        return reversed;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    public void setSdkTicketDeliveryType(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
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

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public Integer getSpendOutStore() {
        return spendOutStore;
    }

    public void setSpendOutStore(Integer spendOutStore) {
        this.spendOutStore = spendOutStore;
    }

    public Integer getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public SdkTicketNextConsumptionReminder getSdkTicketNextConsumptionReminder() {
        return sdkTicketNextConsumptionReminder;
    }

    public void setSdkTicketNextConsumptionReminder(SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder) {
        this.sdkTicketNextConsumptionReminder = sdkTicketNextConsumptionReminder;
    }

    public int getPointExchangeRuleUserId() {
        return pointExchangeRuleUserId;
    }

    public void setPointExchangeRuleUserId(int pointExchangeRuleUserId) {
        this.pointExchangeRuleUserId = pointExchangeRuleUserId;
    }

    public long getPointExchangeRuleUid() {
        return pointExchangeRuleUid;
    }

    public void setPointExchangeRuleUid(long pointExchangeRuleUid) {
        this.pointExchangeRuleUid = pointExchangeRuleUid;
    }

    public int getPointExchangeQuantity() {
        return pointExchangeQuantity;
    }

    public void setPointExchangeQuantity(int pointExchangeQuantity) {
        this.pointExchangeQuantity = pointExchangeQuantity;
    }

    public List<TicketDiscountDetailDto> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public BigDecimal getTotalOriginalMoneyWithTax() {
        return totalOriginalMoneyWithTax;
    }

    public void setTotalOriginalMoneyWithTax(BigDecimal totalOriginalMoneyWithTax) {
        this.totalOriginalMoneyWithTax = totalOriginalMoneyWithTax;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getLakalaOrderNo() {
        return lakalaOrderNo;
    }

    public void setLakalaOrderNo(String lakalaOrderNo) {
        this.lakalaOrderNo = lakalaOrderNo;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public BigDecimal getShippingFeeOrign() {
        return shippingFeeOrign;
    }

    public void setShippingFeeOrign(BigDecimal shippingFeeOrign) {
        this.shippingFeeOrign = shippingFeeOrign;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Declared after the accessors above but handled the same way: plain storage with no link to
     * the totals.
     */
    private BigDecimal usedPoint;
    /**
     * Not derived from usedPoint; e.g. setting usedPoint to 100 leaves pointToMoney as it was.
     */
    private BigDecimal pointToMoney;
    private BigDecimal poiReceive;
    /**
     * java.util.Date is mutable and is stored and returned by reference, so changing the Date a
     * caller got from getDeliveryTime changes this ticket.
     */
    private java.util.Date deliveryTime;
    /**
     * Both activity fee fields are strings, unlike the BigDecimal fees, so arithmetic on them
     * needs a parse such as new BigDecimal(text), which throws NumberFormatException for
     * non-numeric text.
     */
    private String activityFeePlatF;
    private String activityFeeShopPart;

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

    public BigDecimal getPoiReceive() {
        return poiReceive;
    }

    public void setPoiReceive(BigDecimal poiReceive) {
        this.poiReceive = poiReceive;
    }

    public java.util.Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(java.util.Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getActivityFeePlatF() {
        return activityFeePlatF;
    }

    public void setActivityFeePlatF(String activityFeePlatF) {
        this.activityFeePlatF = activityFeePlatF;
    }

    public String getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public void setActivityFeeShopPart(String activityFeeShopPart) {
        this.activityFeeShopPart = activityFeeShopPart;
    }
}
