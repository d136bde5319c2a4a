/*
 * Carries the data for one ticket being added as a mutable, Serializable bean. Scalar amounts,
 * identifiers and flags sit in private fields, while SdkTicketAddItem lines, SdkTicketPayment
 * entries, card costs, discount details and other parts hang off it as lists and nested objects.
 * Every getter returns its field as stored and every setter replaces it, with no checks, copies or
 * derived values, so totals, fees and points must be worked out by the caller before they are set.
 * Lists, sets and nested objects are shared by reference between this object and whoever set or
 * read them.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkSaleGuider;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

/**
 * No constructor is declared, so the implicit no-argument one leaves each long and int field at 0,
 * reversedFlag false, and each object field, every list included, null until its setter runs; code
 * that reads a list must null-check it before iterating.
 */
public class SdkTicketAdd implements Serializable {
    /**
     * Primitive long, so an unset customer reads as 0 and cannot be told apart from an explicit 0;
     * uid, guiderUid, cashierUid, sellTicketUid and pointExchangeRuleUid behave the same way.
     */
    private long customerUid;
    /**
     * Held by reference: adding to the list obtained from getSdkTicketpayments changes the
     * payments of this ticket as well, and setting null makes the getter return null.
     */
    private List<SdkTicketPayment> sdkTicketpayments;
    /**
     * Shares its element type with ticketPackageItems; the two lists are stored separately and
     * nothing in this class merges, counts or totals them.
     */
    private List<SdkTicketAddItem> ticketItems;
    private long uid;
    private String datetime;
    /**
     * Each BigDecimal amount in this class may be null when unset; 10.0 and 10.00 compare equal
     * with compareTo but not with equals, which also checks scale, so compare amounts with
     * compareTo.
     */
    private BigDecimal discount;
    /**
     * The int flags locked, refund and reversed accept any int; no range is enforced, so 0, 1 or
     * any other value is stored unchanged.
     */
    private int locked;
    private int refund;
    private int reversed;
    private String webOrderNo;
    private BigDecimal totalAmount;
    /**
     * rounding is stored on its own; nothing here adds it to or subtracts it from totalAmount.
     */
    private BigDecimal rounding;
    private BigDecimal totalProfit;
    /**
     * Boxed Integer, unlike the int flags, so it can be null; writing int s = getSpendOutStore()
     * throws NullPointerException while it is unset, and peopleNum, notNeedRewardPoint and
     * isWholeTicketRefund behave the same way.
     */
    private Integer spendOutStore;
    private String sn;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private String payMethod;
    private BigDecimal customerPoint;
    private String remark;
    private long guiderUid;
    /**
     * Kept beside the int field reversed; setReversedFlag does not touch reversed and setReversed
     * does not touch this flag, so the two can hold different states.
     */
    private boolean reversedFlag;
    private int uploadCount;
    private List<ShoppingCardCost> shoppingCardCostList;
    private List<PrepaidCardCost> prepaidCardCostList;
    private List<SubsidyAmount> subsidyAmoutList;
    private long cashierUid;
    private long sellTicketUid;
    /**
     * alreadyCalculatePointToMoney is a plain int beside customerPoint and moneyFromCustomerPoint;
     * no conversion between points and money happens in this class.
     */
    private int alreadyCalculatePointToMoney;
    private Integer peopleNum;
    private List<Long> userTicketTagUidList;
    private BigDecimal extraCharge;
    private String externalOrderNo;
    private String localOrderNo;
    private BigDecimal shippingFee;
    /**
     * The ticket-level list of SdkSaleGuider; each SdkTicketAddItem carries its own sdkSaleGuiders
     * list, and this class does not copy entries between them.
     */
    private List<SdkSaleGuider> saleGuiderList;
    private BigDecimal gratuity;
    private BigDecimal creditAmount;
    private SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder;
    /**
     * pointExchangeRuleUserId is an int while pointExchangeRuleUid is a long; both default to 0,
     * and pointExchangeQuantity beside them takes any int, negatives included.
     */
    private int pointExchangeRuleUserId;
    private long pointExchangeRuleUid;
    private int pointExchangeQuantity;
    private List<SdkDiscountDetail> discountDetails;
    /**
     * Stored independently of totalAmount, just as shippingFeeOrign is of shippingFee; no method
     * here derives one from the other or checks that they agree.
     */
    private BigDecimal originalTotalAmount;
    private BigDecimal shippingFeeOrign;
    private Integer notNeedRewardPoint;
    /**
     * Nested objects such as cashCouponPaySummary, ticketOnTable, stockFlow and wechatCouponFee
     * stay null until set and are held by reference, so changes made through a getter's result
     * show in this ticket.
     */
    private CashCouponPaySummary cashCouponPaySummary;
    private int isSelfCashiering;
    /**
     * A single nullable Long kept beside the selfServiceOrderIds set; setting either leaves the
     * other unchanged.
     */
    private Long selfServiceOrderId;
    /**
     * As a Set it holds each id at most once, so adding 7L twice leaves one entry; iteration order
     * depends on the Set implementation the caller supplies.
     */
    private Set<Long> selfServiceOrderIds;
    private BigDecimal customerMoney;
    private TicketOnTable ticketOnTable;
    private BigDecimal moneyFromCustomerPoint;
    private Integer isWholeTicketRefund;
    private BigDecimal packageFee;
    private List<SdkTicketAddItem> ticketPackageItems;
    private TicketStockFlowDto stockFlow;
    /**
     * Being a List, unlike selfServiceOrderIds, it keeps duplicate uids and their order.
     */
    private List<Long> hangOrderTempUids;
    private BigDecimal ticketGaintPoint;
    private WechatCouponFee wechatCouponFee;

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    /**
     * Returns the stored list itself, not a copy, or null if setSdkTicketpayments was never called
     * or was given null.
     */
    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public List<SdkTicketAddItem> getTicketItems() {
        return ticketItems;
    }

    public void setTicketItems(List<SdkTicketAddItem> ticketItems) {
        this.ticketItems = ticketItems;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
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

    public int getReversed() {
        return reversed;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    /**
     * Returns null when the amount was never set, so callers summing amounts must handle null
     * first, since BigDecimal.add with a null operand throws NullPointerException.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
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

    public Integer getSpendOutStore() {
        return spendOutStore;
    }

    public void setSpendOutStore(Integer spendOutStore) {
        this.spendOutStore = spendOutStore;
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

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    /**
     * Boolean read through a get-prefixed name; it returns false until setReversedFlag(true) is
     * called.
     */
    public boolean getReversedFlag() {
        return reversedFlag;
    }

    public void setReversedFlag(boolean reversedFlag) {
        this.reversedFlag = reversedFlag;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public List<ShoppingCardCost> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }

    public List<PrepaidCardCost> getPrepaidCardCostList() {
        return prepaidCardCostList;
    }

    public void setPrepaidCardCostList(List<PrepaidCardCost> prepaidCardCostList) {
        this.prepaidCardCostList = prepaidCardCostList;
    }

    public List<SubsidyAmount> getSubsidyAmoutList() {
        return subsidyAmoutList;
    }

    public void setSubsidyAmoutList(List<SubsidyAmount> subsidyAmoutList) {
        this.subsidyAmoutList = subsidyAmoutList;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    /**
     * Returns null, not 0, when peopleNum was never set.
     */
    public Integer getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public List<Long> getUserTicketTagUidList() {
        return userTicketTagUidList;
    }

    public void setUserTicketTagUidList(List<Long> userTicketTagUidList) {
        this.userTicketTagUidList = userTicketTagUidList;
    }

    public BigDecimal getExtraCharge() {
        return extraCharge;
    }

    public void setExtraCharge(BigDecimal extraCharge) {
        this.extraCharge = extraCharge;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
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

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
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

    public Integer getNotNeedRewardPoint() {
        return notNeedRewardPoint;
    }

    public void setNotNeedRewardPoint(Integer notNeedRewardPoint) {
        this.notNeedRewardPoint = notNeedRewardPoint;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public int getIsSelfCashiering() {
        return isSelfCashiering;
    }

    public void setIsSelfCashiering(int isSelfCashiering) {
        this.isSelfCashiering = isSelfCashiering;
    }

    public Long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public Set<Long> getSelfServiceOrderIds() {
        return selfServiceOrderIds;
    }

    /**
     * Keeps the caller's set instance, so later changes the caller makes to it show through
     * getSelfServiceOrderIds.
     */
    public void setSelfServiceOrderIds(Set<Long> selfServiceOrderIds) {
        this.selfServiceOrderIds = selfServiceOrderIds;
    }

    public BigDecimal getCustomerMoney() {
        return customerMoney;
    }

    public void setCustomerMoney(BigDecimal customerMoney) {
        this.customerMoney = customerMoney;
    }

    public TicketOnTable getTicketOnTable() {
        return ticketOnTable;
    }

    public void setTicketOnTable(TicketOnTable ticketOnTable) {
        this.ticketOnTable = ticketOnTable;
    }

    public BigDecimal getMoneyFromCustomerPoint() {
        return moneyFromCustomerPoint;
    }

    public void setMoneyFromCustomerPoint(BigDecimal moneyFromCustomerPoint) {
        this.moneyFromCustomerPoint = moneyFromCustomerPoint;
    }

    public Integer getIsWholeTicketRefund() {
        return isWholeTicketRefund;
    }

    public void setIsWholeTicketRefund(Integer isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public List<SdkTicketAddItem> getTicketPackageItems() {
        return ticketPackageItems;
    }

    public void setTicketPackageItems(List<SdkTicketAddItem> ticketPackageItems) {
        this.ticketPackageItems = ticketPackageItems;
    }

    public TicketStockFlowDto getStockFlow() {
        return stockFlow;
    }

    public void setStockFlow(TicketStockFlowDto stockFlow) {
        this.stockFlow = stockFlow;
    }

    public List<Long> getHangOrderTempUids() {
        return hangOrderTempUids;
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public BigDecimal getTicketGaintPoint() {
        return ticketGaintPoint;
    }

    public void setTicketGaintPoint(BigDecimal ticketGaintPoint) {
        this.ticketGaintPoint = ticketGaintPoint;
    }

    public WechatCouponFee getWechatCouponFee() {
        return wechatCouponFee;
    }

    /**
     * Like the other nested-object setters, stores the reference given; passing null clears it.
     */
    public void setWechatCouponFee(WechatCouponFee wechatCouponFee) {
        this.wechatCouponFee = wechatCouponFee;
    }
}
