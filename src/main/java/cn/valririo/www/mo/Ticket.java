/*
 * Gathers the data of one sale ticket in a serializable bean: the underlying SdkTicket with its
 * items and payments, money amounts, customer points and balance, coupons, card costs, guiders,
 * tables, order contact details and several state codes. Apart from the seven-argument
 * constructor, which maps its arguments onto differently named fields, every method is a plain
 * getter or setter with no checks, so keeping related fields consistent is up to callers. No
 * serialVersionUID is declared, so Java computes one from the class shape, and adding or removing
 * a field makes earlier serialized tickets fail to read back.
 */
package cn.valririo.www.mo;

import cn.valririo.www.db.KeyValuePair;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

public class Ticket implements Serializable {
    /**
     * BigDecimal money and point fields such as this one start null; compare them with compareTo,
     * since equals treats 5.0 and 5.00 as different.
     */
    private BigDecimal customerRewardPoint;
    private String remark;
    private SdkGuider sdkGuider;
    /**
     * Lists are stored by reference: each setter keeps the caller's list, so changes made through
     * either side show in both.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private String markNO;
    private List<SdkSaleGuider> saleGuiderList;
    /**
     * Kept as an int rather than a boolean; this class reads no meaning into its values, and it
     * starts at 0.
     */
    private int alreadyCalculatePointToMoney;
    private long sellTicketUid;
    private BigDecimal appliedMoneyFromCustomerPoint;
    /**
     * A List, so the same tag uid may appear more than once, unlike selfServiceOrderIds below,
     * which is a Set.
     */
    private List<Long> userTicketTagUids;
    private BigDecimal surchargeAmount;
    /**
     * Times such as this one and inStoreTime are plain strings, with no parsing or format check
     * here.
     */
    private String reservationTime;
    private String inStoreTime;
    /**
     * int flags and codes such as this one read 0 when never set; only the boxed Integer and Long
     * fields can be null.
     */
    private int prePay;
    private String warehouseUserName;
    private int stockFlowType;
    private long warehouseUserId;
    private BigDecimal changeSave;
    /**
     * externalOrderNo and localOrderNo are separate strings; nothing here links or validates them.
     */
    private String externalOrderNo;
    private String localOrderNo;
    private String orderSource;
    private int isHangReceipt;
    private List<PrepaidCardCost> prepaidCardCostList;
    /**
     * Java serialization records fields by name, so renaming this or any other field changes the
     * serialized form.
     */
    private List<SubsidyAmount> subsidyAmoutList;
    private List<Long> hangOrderTempUids;
    private List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints;
    /**
     * Every referenced type, such as KeyValuePair here, must be serializable at runtime, or
     * writing a Ticket with that field set throws NotSerializableException.
     */
    private KeyValuePair ticketExtPrintInfo;
    /**
     * Boxed Integer, so null means unset; unboxing it into an int without a null check throws
     * NullPointerException.
     */
    private Integer notNeedRewardPoint;
    private int isSelfCashiering;
    private List<UsePrepareCoupon> usePrepareCoupons;
    /**
     * Independent of selfServiceOrderIds: setting one leaves the other unchanged.
     */
    private Long selfServiceOrderId;
    /**
     * A Set, so adding a uid already present leaves it unchanged; the iteration order depends on
     * the Set implementation the caller passes.
     */
    private Set<Long> selfServiceOrderIds;
    private List<Long> appointmentUids;
    /**
     * Held as a MutiCodeToCustomer object; null until setTravelCustomer runs.
     */
    private MutiCodeToCustomer travelCustomer;
    private String daySeq;
    /**
     * Set by the seven-argument constructor; the no-argument constructor leaves it null, as it
     * does every other field.
     */
    private SdkTicket sdkTicket;
    /**
     * TicketUsedCoupon and TicketExt come from this package; like the vo types they must be
     * serializable for a Ticket holding them to be written.
     */
    private List<TicketUsedCoupon> ticketUsedCoupons;
    private List<SdkTicketPayment> sdkTicketpayments;
    private List<ShoppingCardCost> shoppingCardCostList;
    private List<SdkProductOrderPackage> productOrderPackages;
    private int sentState;
    private TicketExt ticketExt;
    private String reverTime;
    /**
     * customerPoint and customerRewardPoint are separate BigDecimal fields; the constructor fills
     * only customerPoint.
     */
    private BigDecimal customerPoint;
    private String reverRemark;
    /**
     * Filled by the seven-argument constructor from its chargeMoney argument, and distinct from
     * the chargeMoney field below.
     */
    private BigDecimal changeMoney;
    /**
     * Filled from the constructor's totalAmount argument.
     */
    private BigDecimal takeMoney;
    /**
     * Filled from the constructor's tmpBalance argument.
     */
    private BigDecimal customerBalance;
    /**
     * A String, although the seven-argument constructor builds it from an int index with
     * String.valueOf.
     */
    private String printedState;
    /**
     * Boxed Long, so it is null when unset; unboxing null throws NullPointerException.
     */
    private Long reverCashierUid;
    private int pickupType;
    private CashCouponPaySummary cashCouponPaySummary;
    /**
     * A String kept apart from sdkTicketpayments; nothing here derives one from the other.
     */
    private String paymentMethod;
    private String orderSourceSn;
    /**
     * Boxed Integer: null when unset, which is distinct from 0.
     */
    private Integer peopleNum;
    private List<SdkTicketItem> ticketItems;
    private String orderName;
    private String orderTel;
    private String orderAddress;
    /**
     * Only setTotalAmount writes this; the constructor's totalAmount argument goes to takeMoney.
     */
    private BigDecimal totalAmount;
    private BigDecimal chargeMoney;
    private BigDecimal tmpBalance;
    private int ticketType;
    private int ticketIndex;

    public Ticket() {
    }

    /**
     * Example: new Ticket(t, BigDecimal 100, 20, 50, p, 1, 3) gives getTakeMoney() 100,
     * getChangeMoney() 20, getCustomerBalance() 50, getSentState() 1 and getPrintedState() "3",
     * while getTotalAmount(), getChargeMoney() and getTmpBalance() return null and getTicketType()
     * and getTicketIndex() return 0.
     */
    public Ticket(SdkTicket sdkTicket, BigDecimal totalAmount, BigDecimal chargeMoney, BigDecimal tmpBalance, BigDecimal customerPoint, int ticketType, int ticketIndex) {
        this.sdkTicket = sdkTicket;
        // Besides sdkTicket, customerPoint is the only argument stored under a field of its own
        // name.
        this.customerPoint = customerPoint;
        // Callers pass take money, change, balance, sent state and print state, read under these names.
        this.takeMoney = totalAmount;
        this.changeMoney = chargeMoney;
        this.customerBalance = tmpBalance;
        this.sentState = ticketType;
        // String.valueOf turns index 3 into "3" and never returns null for an int.
        this.printedState = String.valueOf(ticketIndex);
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public void setSellTicketUid(long sellTicketUid) {
        // sellTicketUid is a primitive long, so 0 is what an unset ticket reports.
        this.sellTicketUid = sellTicketUid;
    }

    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        return appliedMoneyFromCustomerPoint;
    }

    public void setAppliedMoneyFromCustomerPoint(BigDecimal appliedMoneyFromCustomerPoint) {
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
    }

    public List<Long> getUserTicketTagUids() {
        return userTicketTagUids;
    }

    public void setUserTicketTagUids(List<Long> userTicketTagUids) {
        this.userTicketTagUids = userTicketTagUids;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getInStoreTime() {
        return inStoreTime;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public int getPrePay() {
        return prePay;
    }

    public void setPrePay(int prePay) {
        this.prePay = prePay;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        // stockFlowType is an int code; nothing here limits its range.
        this.stockFlowType = stockFlowType;
    }

    public long getWarehouseUserId() {
        return warehouseUserId;
    }

    public void setWarehouseUserId(long warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public BigDecimal getChangeSave() {
        return changeSave;
    }

    public void setChangeSave(BigDecimal changeSave) {
        this.changeSave = changeSave;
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

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public int getIsHangReceipt() {
        return isHangReceipt;
    }

    public void setIsHangReceipt(int isHangReceipt) {
        this.isHangReceipt = isHangReceipt;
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

    public List<Long> getHangOrderTempUids() {
        return hangOrderTempUids;
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public List<TicketCustomerPassProductCostPrint> getTicketCustomerPassProductCostPrints() {
        return ticketCustomerPassProductCostPrints;
    }

    public void setTicketCustomerPassProductCostPrints(List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints) {
        this.ticketCustomerPassProductCostPrints = ticketCustomerPassProductCostPrints;
    }

    public KeyValuePair getTicketExtPrintInfo() {
        return ticketExtPrintInfo;
    }

    public void setTicketExtPrintInfo(KeyValuePair ticketExtPrintInfo) {
        this.ticketExtPrintInfo = ticketExtPrintInfo;
    }

    public Integer getNotNeedRewardPoint() {
        return notNeedRewardPoint;
    }

    public void setNotNeedRewardPoint(Integer notNeedRewardPoint) {
        this.notNeedRewardPoint = notNeedRewardPoint;
    }

    public int getIsSelfCashiering() {
        return isSelfCashiering;
    }

    public void setIsSelfCashiering(int isSelfCashiering) {
        this.isSelfCashiering = isSelfCashiering;
    }

    public List<UsePrepareCoupon> getUsePrepareCoupons() {
        return usePrepareCoupons;
    }

    public void setUsePrepareCoupons(List<UsePrepareCoupon> usePrepareCoupons) {
        this.usePrepareCoupons = usePrepareCoupons;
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

    public void setSelfServiceOrderIds(Set<Long> selfServiceOrderIds) {
        // Stores the caller's Set as it is; a null argument makes the getter return null.
        this.selfServiceOrderIds = selfServiceOrderIds;
    }

    public List<Long> getAppointmentUids() {
        return appointmentUids;
    }

    public void setAppointmentUids(List<Long> appointmentUids) {
        this.appointmentUids = appointmentUids;
    }

    public MutiCodeToCustomer getTravelCustomer() {
        return travelCustomer;
    }

    public void setTravelCustomer(MutiCodeToCustomer travelCustomer) {
        this.travelCustomer = travelCustomer;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    /**
     * Replacing the SdkTicket here does not touch ticketItems or sdkTicketpayments, which are held
     * separately.
     */
    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public List<TicketUsedCoupon> getTicketUsedCoupons() {
        return ticketUsedCoupons;
    }

    public void setTicketUsedCoupons(List<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }

    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public List<ShoppingCardCost> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }

    public List<SdkProductOrderPackage> getProductOrderPackages() {
        return productOrderPackages;
    }

    public void setProductOrderPackages(List<SdkProductOrderPackage> productOrderPackages) {
        this.productOrderPackages = productOrderPackages;
    }

    public int getSentState() {
        return sentState;
    }

    public void setSentState(int sentState) {
        // Also written by the seven-argument constructor from its ticketType argument.
        this.sentState = sentState;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public String getReverTime() {
        return reverTime;
    }

    public void setReverTime(String reverTime) {
        this.reverTime = reverTime;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public String getReverRemark() {
        return reverRemark;
    }

    public void setReverRemark(String reverRemark) {
        this.reverRemark = reverRemark;
    }

    public BigDecimal getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(BigDecimal changeMoney) {
        this.changeMoney = changeMoney;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public void setTakeMoney(BigDecimal takeMoney) {
        // BigDecimal is immutable, so keeping the caller's instance means later caller code cannot
        // change the stored amount.
        this.takeMoney = takeMoney;
    }

    public BigDecimal getCustomerBalance() {
        return customerBalance;
    }

    public void setCustomerBalance(BigDecimal customerBalance) {
        this.customerBalance = customerBalance;
    }

    public String getPrintedState() {
        return printedState;
    }

    public void setPrintedState(String printedState) {
        this.printedState = printedState;
    }

    public Long getReverCashierUid() {
        // Returns null when unset; assigning the result to a long rather than a Long throws
        // NullPointerException in that case.
        return reverCashierUid;
    }

    public void setReverCashierUid(Long reverCashierUid) {
        this.reverCashierUid = reverCashierUid;
    }

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public void setOrderSourceSn(String orderSourceSn) {
        this.orderSourceSn = orderSourceSn;
    }

    public Integer getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Integer peopleNum) {
        // Accepts null, which getPeopleNum then returns unchanged.
        this.peopleNum = peopleNum;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * ticket's items.
     */
    public List<SdkTicketItem> getTicketItems() {
        return ticketItems;
    }

    public void setTicketItems(List<SdkTicketItem> ticketItems) {
        this.ticketItems = ticketItems;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        // orderName, orderTel and orderAddress are free strings stored as given, with no format
        // check.
        this.orderName = orderName;
    }

    public String getOrderTel() {
        return orderTel;
    }

    public void setOrderTel(String orderTel) {
        this.orderTel = orderTel;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        // Does not touch takeMoney; the two amounts are stored separately.
        this.totalAmount = totalAmount;
    }

    public BigDecimal getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(BigDecimal chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public BigDecimal getTmpBalance() {
        return tmpBalance;
    }

    public void setTmpBalance(BigDecimal tmpBalance) {
        this.tmpBalance = tmpBalance;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        // Independent of sentState, which the seven-argument constructor fills from an argument
        // named ticketType.
        this.ticketType = ticketType;
    }

    public int getTicketIndex() {
        return ticketIndex;
    }

    public void setTicketIndex(int ticketIndex) {
        // Independent of printedState; setting the index does not update that string.
        this.ticketIndex = ticketIndex;
    }

    /**
     * Declared after the accessors but initialized like the other fields: all three start null and
     * are serialized with the rest.
     */
    private String orderComment;
    private String invoiceTitle;
    private String taxpayerId;

    public String getOrderComment() {
        return orderComment;
    }

    public void setOrderComment(String orderComment) {
        this.orderComment = orderComment;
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
        // Stored as given; no format check is made on the taxpayer id.
        this.taxpayerId = taxpayerId;
    }
}
