/*
 * Turns the current checkout session into a saved sale or refund ticket, then prints it and
 * uploads it. A caller fills an instance through the constructors and setters, then calls
 * saveLocalOrder. That method assigns a serial number and calls createTicket. createTicket first
 * runs applyCoupons to spread goods-coupon discounts over the products, then turns each Product
 * into an SdkTicketItem through buildTicketItem. saveLocalOrder then rewrites the payment list for
 * pass cards and shopping cards and stores the ticket. It either leaves the ticket pending for a
 * later commitCustomerTickets call, or runs updateAndPrint and uploadTickets at once. The instance
 * initializer reads shared AppGlobals state, and the saved and printed flags stop a second save or
 * print on the same instance until clearTicket rolls the work back.
 */
package cn.valririo.www.ticket;

import android.text.TextUtils;

import cn.garravan.valririo.checkout.discount.DiscountAnalysor;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.SceneMarketingRuleMatchResult;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CateDao;
import cn.valririo.www.db.CreateCouponTable;
import cn.valririo.www.db.CustomerPassProductDao;
import cn.valririo.www.db.CustomerTable;
import cn.valririo.www.db.InvoiceUserSettingDao;
import cn.valririo.www.db.KeyValuePair;
import cn.valririo.www.db.PassProductDao2;
import cn.valririo.www.db.PaymentDao;
import cn.valririo.www.db.ProductReminderDao;
import cn.valririo.www.db.PromotionRuleDao;
import cn.valririo.www.db.SelfServiceOrderPayInfoTable;
import cn.valririo.www.db.ThirdPartyPaymentDao;
import cn.valririo.www.db.TicketDao;
import cn.valririo.www.db.UsedCouponDao;
import cn.valririo.www.guider.util.SaleGuiderUtil;
import cn.valririo.www.hardware.printer2.ReceiptPrinter;
import cn.valririo.www.hardware.receipt.EmptyPrintJob;
import cn.valririo.www.hardware.receipt.PassProductUsePrint;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.hardware.receipt.ReceiptPrintTask;
import cn.valririo.www.hostclient.convert.StockOccupationApi;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.ShoppingCardResult;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.DiscountInfo;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.TicketUploadEvent;
import cn.valririo.www.res.R;
import cn.valririo.www.service.logging.ClientDisplay;
import cn.valririo.www.service.logging.HangOrderService;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.setting.SaleReversalHelper;
import cn.valririo.www.checkout.util.ShoppingCardUtilKt;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PayMethodNamer;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import cn.valririo.www.vo.TicketItemPackage;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description 单据处理类，负责保存、打印和上传单据
 */

public class TicketUtil {
    /**
     * When true, createTicket adds pass-card uses back instead of deducting them, the ticket gets
     * refund code 1 or 3, and updateAndPrint moves stock in the returning direction.
     */
    private boolean refund = false;
    /**
     * Read only by createTicket, where a refund with this flag set gets refund code 3 instead of
     * 1.
     */
    private boolean refundComplete = false;
    /**
     * Saved on the SdkTicket as 1 or 0; it also stops updateAndPrint before the extra checkout
     * prints unless AppConfig.printAfterReturn is set.
     */
    private boolean isReversed = false;
    /**
     * The caller's list is changed in place by saveLocalOrder, which appends pass-card and
     * shopping-card entries and may remove or shorten existing ones, so the caller sees those
     * changes afterwards.
     */
    private List<SdkTicketPayment> payments;
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    /**
     * Starts as the NULL delivery type, which gives spendOutStore 0 in createTicket; only the SEND
     * and TAKE types give 1.
     */
    private SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
    /**
     * If this is still null when saveLocalOrder runs, a serial number is generated; a value from
     * setSerialNo is kept as is and becomes the ticket sn.
     */
    private String serialNo;
    private BigDecimal amount = BigDecimal.ZERO;
    private BigDecimal allDiscount = BigDecimal.ZERO;
    /**
     * Starting point for the ticket total in createTicket, which also lowers it by any
     * goods-coupon discount, so after saving it holds the amount paid without coupons.
     */
    private BigDecimal changePay = BigDecimal.ZERO;
    /**
     * Added on top of the summed payment amounts when the Ticket is built.
     */
    private BigDecimal chargeMoney = BigDecimal.ZERO;
    /**
     * If a payment matches pay method index 1, createTicket replaces this with that payment's
     * amount; the Ticket takes this as its balance argument.
     */
    private BigDecimal customerBalance = BigDecimal.ZERO;
    /**
     * Also decides whether a product with discounts disabled still gets its promotion discount,
     * and whether saveLocalOrder marks a member sale as pending.
     */
    private BigDecimal customerPoint = BigDecimal.ZERO;
    private BigDecimal customerMoney = BigDecimal.ZERO;
    /**
     * Overwritten from the session's passProductAmount just before createTicket, so a value set
     * earlier does not survive saveLocalOrder.
     */
    private BigDecimal passProductAmount = BigDecimal.ZERO;
    private BigDecimal appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
    /**
     * Grows in createTicket by the amount of each point-exchange product minus its tag value, and
     * is then taken off allAmount.
     */
    private BigDecimal pointExchangeDiscount = BigDecimal.ZERO;
    /**
     * Filled from the session's ticketPayment by the instance initializer; it stays zero when the
     * session has none.
     */
    private BigDecimal presetAmount = BigDecimal.ZERO;
    /**
     * Set at the start of createTicket, before any item is built, because buildTicketItem and the
     * subsidy records read it.
     */
    private String datetime;
    private String markNO = "0";
    private SdkCashier cashier;
    private SdkCustomer customer;
    private List<Product> products;
    private List<SdkRestaurantTable> restaurantTables;
    /**
     * When false, no receipt or pass-card usage slip is queued; updateAndPrint adds only an empty
     * job when some payment has code 1.
     */
    private boolean printEnabled = true;
    private boolean autoPrint = true;
    /**
     * Set by createTicket when any product used a customer pass card; it makes saveLocalOrder
     * append a pass-card payment even when passProductAmount is zero.
     */
    private boolean customerPassUsed = false;
    /**
     * Saved on the ticket as 1 or 0; it also makes updateAndPrint return right after the main
     * receipt jobs.
     */
    private boolean hangReceipt = false;
    /**
     * When set, createTicket skips the empty-basket check and the reward-point lookup, and takes
     * discount details from the discountDetails field instead of analysing the session's discount
     * result.
     */
    private boolean noDiscountRule = false;
    private boolean noPrint;
    private boolean silent = false;
    private String remark;
    private String webOrderNo;
    private long sellTicketUid;
    /**
     * May be replaced in saveLocalOrder by the costs computed from the discount result whenever a
     * positive payment with code 2 is found.
     */
    private List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>();
    private BigDecimal taxFee = BigDecimal.ZERO;
    private BigDecimal serviceFee = BigDecimal.ZERO;
    /**
     * Null by default and copied to the SdkTicket unchanged.
     */
    private BigDecimal rounding;
    private BigDecimal shippingFee;
    private BigDecimal packageFee = BigDecimal.ZERO;
    /**
     * Null means createTicket derives it from the discount result; a value set by the caller is
     * kept as is.
     */
    private BigDecimal customerRewardPoint = null;
    private SellingManager appState;
    /**
     * Shared session data read throughout: discount result, coupons, appointments, login member
     * and pass-product amount.
     */
    private CheckoutSession sellingData;
    private List<SdkSaleGuider> saleGuiderList;
    private SdkGuider sdkGuider;
    private List<Long> userTicketTagUids;
    /**
     * Stops updateAndPrint from handling the discount result's punch coupon.
     */
    private boolean skipCoupon = false;
    /**
     * Also stops the punch-coupon handling and the extra checkout prints in updateAndPrint.
     */
    private boolean skipDisplay = false;//是否不弹出到副屏
    /**
     * True means the ticket is saved with sent state 12 (unless orderType is 1) and waits for
     * commitCustomerTickets instead of being printed and uploaded straight away.
     */
    private boolean pending = false;
    /**
     * Added after the self-service label at the front of the remark when AppConfig.funMode is 4.
     */
    private String selfServiceRemark = "";
    private String payPlatformNo = "";
    /**
     * 1 gives ticket type 10 instead of 1, skips the body of updateAndPrint, and is the only value
     * for which saveCouponAndPayments does any work.
     */
    private int orderType = 0;
    private BigDecimal surchargeAmount = BigDecimal.ZERO;
    private boolean useCustomNo = false;
    private int prePay = 0;
    private List<PrepaidCardCost> prepaidCardCosts = new ArrayList<>();
    private String reservationTime;
    private String inStoreTime;
    private String warehouseUserName;
    private long warehouseUserId;
    private int stockFlowType;
    private BigDecimal changeSave = BigDecimal.ZERO;
    private String orderSource;
    private String externalOrderNo;
    private String localOrderNo;
    private List<Long> hangOrderTempUids;
    private TicketExt ticketExt;
    private BigDecimal gratuity = BigDecimal.ZERO;
    /**
     * A positive value adds a ticket-level next-consumption reminder this many days after the
     * ticket datetime.
     */
    private int reminderDays = 0;
    /**
     * Takes saveLocalOrder down the same store-only path as pending.
     */
    private boolean skipRecord = false;
    private KeyValuePair ticketExtPrintInfo;
    private int pointExchangeQuantity;
    private long pointExchangeRuleUid;
    private int pointExchangeRuleUserId;
    /**
     * Running total of tag value across the items built by buildTicketItem; createTicket resets it
     * before its product loop.
     */
    private BigDecimal tagAmount = BigDecimal.ZERO;
    /**
     * Uid of the SdkTicket that gets built; uploadTickets and commitTickets use it to look up the
     * stored ticket-add records.
     */
    private long ticketUid;
    /**
     * Set by saveLocalOrder from createTicket and set back to null by clearTicket; updateAndPrint
     * and saveCouponAndPayments read it, so they need a saved ticket.
     */
    private Ticket ticket;
    private Integer isWholeTicketRefund;
    /**
     * Items built by the latest createTicket call, stored together with the ticket by
     * SaleReversalHelper.saveTicket.
     */
    private List<SdkTicketItem> soldTicketItems;
    private PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
    /**
     * Running product amount plus tag value across built items, reset by createTicket.
     */
    private BigDecimal productAmount = BigDecimal.ZERO;
    /**
     * Pass-card usage slips queued during createTicket; updateAndPrint sends and empties them, and
     * saveLocalOrder and clearTicket empty them too.
     */
    private List<PrintJob> printTasks = new ArrayList<>(4);
    /**
     * Makes updateAndPrint do its work at most once per instance.
     */
    private boolean printed = false;
    /**
     * Set at the start of saveLocalOrder to block a second save; reset when createTicket returns
     * null and by clearTicket.
     */
    private boolean saved = false;
    /**
     * Used as the ticket's discount details only when noDiscountRule is set.
     */
    private List<TicketDiscountDetailDto> discountDetails;
    private List<SubsidyAmount> subsidyAmounts;
    /**
     * A value of 1 makes createTicket set the derived reward points to zero.
     */
    private Integer notNeedRewardPoint;
    private int isSelfCashiering;
    private List<UsePrepareCoupon> usePrepareCoupons;
    private Long selfServiceOrderId;
    private Set<Long> selfServiceOrderIds;
    private MutiCodeToCustomer travelCustomer;
    private String daySeq;
    private String extraRemark;
    private List<SdkProductOrderPackage> productOrderPackages;

    {
        // Runs before every constructor body, so each instance captures the shared selling state,
        // the session data and the logged-in cashier as they are at construction.
        this.appState = AppGlobals.sellingState;
        sellingData = appState.sellingData;

        cashier = AppGlobals.cashierData.getLoginCashier().deepCopy();
        sdkGuider = new SdkGuider(0L);
        saleGuiderList = new ArrayList<>();

        // Only a session that already carries a ticket payment gives a preset amount; otherwise it
        // stays zero.
        if (sellingData.ticketPayment != null) {
            presetAmount = sellingData.ticketPayment.getAmount();
        }

        pending = false;
    }

    /**
     * Relies on the instance initializer alone; payments must still be set before saveLocalOrder,
     * because createTicket loops over them.
     */
    public TicketUtil() {
    }

    public void setPayPlatformNo(String payPlatformNo) {
        this.payPlatformNo = payPlatformNo;
    }

    /**
     * changePay starts equal to the full amount, so with no coupon the ticket total begins from
     * that amount.
     */
    public TicketUtil(long ticketUid, BigDecimal amount, List<SdkTicketPayment> payments) {
        this.ticketUid = ticketUid;
        this.amount = amount;
        this.changePay = amount;
        this.payments = payments;

        pending = false;
    }

    /**
     * The extra values feed createTicket directly: allDiscount is kept, changePay is the total
     * before adjustments, and chargeMoney is added to the payment total.
     */
    public TicketUtil(long ticketUid, BigDecimal amount, BigDecimal allDiscount, BigDecimal changePay,
                      BigDecimal chargeMoney, List<SdkTicketPayment> payments) {
        this.ticketUid = ticketUid;
        this.amount = amount;
        this.allDiscount = allDiscount;
        this.changePay = changePay;
        this.chargeMoney = chargeMoney;
        this.payments = payments;

        AppLog.printLong("TicketUtil uid = " + ticketUid + ", amount = " + amount + ", allDiscount = " + allDiscount + ", changePay = " + changePay + ", chargeMoney = " + chargeMoney);

        pending = false;
    }

    public void setChangePay(BigDecimal changePay) {
        this.changePay = changePay;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setReversed(boolean reversed) {
        isReversed = reversed;
    }

    public void setSdkTicketDeliveryType(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }

    public void setRestaurantTables(List<SdkRestaurantTable> restaurantTables) {
        this.restaurantTables = restaurantTables;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setPrintEnabled(boolean printEnabled) {
        this.printEnabled = printEnabled;
    }

    public void setHangReceipt(boolean hangReceipt) {
        this.hangReceipt = hangReceipt;
    }

    public void setNoDiscountRule(boolean noDiscountRule) {
        this.noDiscountRule = noDiscountRule;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setThirdPartyPayments(List<SdkThirdPartyPayment> thirdPartyPayments) {
        this.thirdPartyPayments = thirdPartyPayments;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public void setSkipCoupon(boolean skipCoupon) {
        this.skipCoupon = skipCoupon;
    }

    public void setSkipDisplay(boolean skipDisplay) {
        this.skipDisplay = skipDisplay;
    }

    public void setUserTicketTagUids(List<Long> userTicketTagUids) {
        this.userTicketTagUids = userTicketTagUids;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setUseCustomNo(boolean useCustomNo) {
        this.useCustomNo = useCustomNo;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public void setPrePay(int prePay) {
        this.prePay = prePay;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public void setWarehouseUserId(long warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setNoPrint(boolean noPrint) {
        this.noPrint = noPrint;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    /**
     * The first guider becomes the primary guider; an empty or null list keeps the default
     * SdkGuider(0L), but the sale guider list is replaced either way.
     */
    public void setGuiderList(List<SdkGuider> guiders) {
        if (ListUtils.isNotEmpty(guiders)) {
            sdkGuider = guiders.get(0);
        }
        saleGuiderList = SaleGuiderUtil.toSaleGuiders(guiders);
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public void setCustomer(SdkCustomer customer, BigDecimal customerBalance, BigDecimal customerPoint, BigDecimal customerMoney, BigDecimal appliedMoneyFromCustomerPoint) {
        // The ticket keeps its own clone of the customer; if cloning throws, the previous customer
        // value stays, but the four amounts below are still replaced; a null customer throws a
        // NullPointerException here.
        try {
            this.customer = (SdkCustomer) customer.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.customerBalance = customerBalance;
        this.customerPoint = customerPoint;
        this.customerMoney = customerMoney;
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;

        AppLog.printLong("XXXXXXX222 customerPoint = " + customerPoint);
        AppLog.printLong("XXXXXXX222 appliedMoneyFromCustomerPoint = " + appliedMoneyFromCustomerPoint);
    }

    public void setShoppingCardCosts(List<ShoppingCardCost> shoppingCardCosts) {
        this.shoppingCardCosts = shoppingCardCosts;
    }

    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    /**
     * Returns the index of the first payment whose type matches AppGlobals.sdkCustomerPayMethods at
     * payMethodIndex, or -1 if none matches. payments must be non-null, and payMethods must
     * contain that index.
     */
    private int indexOfPaymentType(int payMethodIndex) {
        // Walks the payments in order, so with two payments of the same type the earlier one wins.
        int paySize = payments.size();
        if (paySize > 0) {
            for (int i = 0; i < paySize; i++) {
                SdkTicketPayment next = payments.get(i);
                if (next.sameType(AppGlobals.sdkCustomerPayMethods.get(payMethodIndex))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Builds one ticket line from a cart product and writes the new item uid back onto the
     * product. As side effects it adds to the tagAmount and productAmount fields, queries
     * promotion rules and reminder data, and reads datetime, customer, customerPoint and the
     * session discount result, so createTicket must set those first.
     */
    private SdkTicketItem buildTicketItem(Product product, BigDecimal discount) {
        SdkProduct sdkProduct = product.getSdkProduct();
        long ticketItemUid = NumberUtil2.generateUid();
        SdkTicketItem sdkTicketItem = new SdkTicketItem(ticketItemUid);
        // The product keeps the same uid as its ticket line, so later records built from products
        // can point back to this item.
        product.setTicketItemUid(ticketItemUid);
        sdkTicketItem.setBuyPrice(sdkProduct.getBuyPrice());
        // The customer discount is set to 100 percent (no reduction); the item's own discount is
        // chosen below.
        sdkTicketItem.setCustomerDiscount(NumberUtil2.ONE_HUNDRED);
        sdkTicketItem.setCustomerPrice(sdkProduct.getCustomerPrice());

        List<DiscountType> discountTypes = product.getDiscountTypes();

        AppLog.printLong("KKKKKK name = " + sdkProduct.getName());
        AppLog.printLong("KKKKKK ticketItemUid = " + ticketItemUid);
        AppLog.printLong("KKKKKK discountTypes = " + discountTypes);
        AppLog.printLong("KKKKKK product.getManualDiscount() = " + product.getManualDiscount());

        // A ticket-item discount set by applyCoupons wins. Otherwise a product with discounts
        // disabled gets its promotion discount only when customer points are used, and 100 when
        // they are not.
        if (product.getTickeItemDiscount() != null) {
            sdkTicketItem.setDiscount(product.getTickeItemDiscount());
        } else {
            if (product.getSdkProduct().isDisableDiscountProduct()) {
                // 禁用折扣的商品只有在使用会员积分时才取促销折扣
                if (customerPoint != null && customerPoint.compareTo(BigDecimal.ZERO) > 0) {
                    sdkTicketItem.setDiscount(product.getPromotionDiscount());
                } else {
                    sdkTicketItem.setDiscount(NumberUtil2.ONE_HUNDRED);
                }
            } else {
                sdkTicketItem.setDiscount(product.getPromotionDiscount());
            }
        }

        sdkTicketItem.setIsCustomerDiscount(sdkProduct.getIsCustomerDiscount());

        sdkTicketItem.setName(sdkProduct.getName());
        sdkTicketItem.setSdkProduct(sdkProduct);
        sdkTicketItem.setSellPrice(sdkProduct.getSellPrice());

        BigDecimal amount = product.getAmount();
        BigDecimal tagAmount = BigDecimal.ZERO;
        List<SdkProductAttribute> tags = product.getTags();
        List<SdkProductAttribute> sdkProductAttributes = new ArrayList<>();
        // Each tag is split into selectedQty copies of quantity 1, and every copy adds its value
        // times the product quantity. Example: value 2, selectedQty 3, product qty 2 gives three
        // copies and a tagAmount of 12.
        if (tags != null && tags.size() > 0) {
            for (SdkProductAttribute sdkProductAttribute : tags) {
                for (int i = 0; i < sdkProductAttribute.getSelectedQty(); i++) {
                    SdkProductAttribute tmp = sdkProductAttribute.deepCopy();
                    tmp.setSelectedQty(1);
                    sdkProductAttributes.add(tmp);
                    tagAmount = tagAmount.add(new BigDecimal(sdkProductAttribute.getAttributeValue()).multiply(product.getQty()));
                }
            }
        }
        this.tagAmount = this.tagAmount.add(tagAmount);
        // Running total of product amount plus tag value, shared across all items of this ticket.
        productAmount = productAmount.add(amount).add(tagAmount);

        sdkTicketItem.setTotalAmount(amount);
        product.setAmount(amount);

        // Cost is buy price times quantity. Example: amount 30, buy price 8, qty 2 gives profit
        // 14. Products without a code get profit zero.
        BigDecimal buyPrice = sdkProduct.getBuyPrice().multiply(product.getQty());
        BigDecimal profit;
        if (product.getIsNoCode()) {
            //无码商品毛利为零
            profit = BigDecimal.ZERO;
        } else {
            profit = amount.subtract(buyPrice);
        }
        sdkTicketItem.setTotalProfit(profit);

        // A nonzero promotion uid attaches the first matching rule, and nothing when no row
        // matches; a zero uid attaches an empty rule with uid 0.
        long promotionUid = product.getPromotionUid();
        if (promotionUid != 0L) {
            ArrayList<SdkPromotionRule> row = promotionRuleDao.queryRules("uid=?", new String[]{promotionUid + ""});
            if (row.size() > 0) {
                SdkPromotionRule sdkPromotionRule = row.get(0);
                sdkTicketItem.setSdkPromotionRule(sdkPromotionRule);
            }
        } else {
            sdkTicketItem.setSdkPromotionRule(new SdkPromotionRule(0L));
        }

        sdkTicketItem.setQuantity(product.getQty());
        sdkTicketItem.setProductAttribute1(sdkProduct.getAttribute1());
        sdkTicketItem.setProductAttribute2(sdkProduct.getAttribute2());
        sdkTicketItem.setRemarks(product.getRemarks());
        sdkTicketItem.setSdkProductAttributes(sdkProductAttributes);
        sdkTicketItem.setProductPackageOption(product.getPackageOption());

        List<String> discountTypeStrings = new ArrayList<>();
        for (DiscountType type : discountTypes) {
            discountTypeStrings.add(type.name());
        }
        sdkTicketItem.setDiscountTypes(discountTypeStrings);
        sdkTicketItem.setSdkCustomerPassProductCost(product.getSdkCustomerPassProductCost());
        sdkTicketItem.setKitchenOrderItemUid(product.getHangItemUid());
        sdkTicketItem.setTaxFee(product.getTaxFee());
        sdkTicketItem.setServiceFee(product.getServiceFee());
        sdkTicketItem.setDisableMergeAndSplit(product.getDisableMergeAndSplit());
        sdkTicketItem.setDiscountDetails(product.getDiscountDetails());
        sdkTicketItem.setPromotionPassProductUid(product.getPromotionPassProductUid());
        sdkTicketItem.setProductionDate(sdkProduct.getProductionDate());
        sdkTicketItem.setShelfLife(sdkProduct.getShelfLife());
        sdkTicketItem.setSdkSaleGuiders(SaleGuiderUtil.buildSaleGuiders(product.getSdkGuiders(), product));
        sdkTicketItem.setPackageUid(product.getPackageUid());

        // Per-item reminders need sell mode 1, reminders enabled and a customer; the cycle product
        // below needs only the first two.
        if (AppGlobals.sellingState.sellMode == 1 && AppConfig.isReminderEnabled() && customer != null) {
            attachReminders(product, sdkTicketItem);
        }
        if (AppGlobals.sellingState.sellMode == 1 && AppConfig.isReminderEnabled()) {
            sdkTicketItem.setSdkTicketCycleProduct(sdkProduct.getSdkTicketCycleProduct(datetime));
        }
        sdkTicketItem.setMatchSceneMarketingRuleList(product.getMatchSceneMarketingRuleList());
        //匹配到哪个场景营销规则
        if (sellingData.discountResult != null && sellingData.discountResult.getDiscountOptimization() != null) {
            SceneMarketingRuleMatchResult sceneMarketingRuleMatchedBasketItems = sellingData.discountResult.getDiscountOptimization().getSceneMarketingRuleMatchedBasketItems();
            if (sceneMarketingRuleMatchedBasketItems != null) {
                List<SceneMarketingRuleMatchResult.SceneMarketingRuleMatchResultItem> ruleItemList = sceneMarketingRuleMatchedBasketItems.getItems();
                for (SceneMarketingRuleMatchResult.SceneMarketingRuleMatchResultItem sceneMarketingRuleMatchResultItem : ruleItemList) {
                    List<BasketItem> basketItems = sceneMarketingRuleMatchResultItem.getBasketItems();
                    for (BasketItem basketItem : basketItems) {
                        if (basketItem.getProductUid() == sdkProduct.getUid()) {
                            MatchSceneMarketingRule matchSceneMarketingRule = new MatchSceneMarketingRule();
                            matchSceneMarketingRule.setRuleUid(sceneMarketingRuleMatchResultItem.getSceneMarketingRule().getUid());
                            matchSceneMarketingRule.setRuleUserId(sceneMarketingRuleMatchResultItem.getSceneMarketingRule().getUserId());
                            ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = sdkTicketItem.getMatchSceneMarketingRuleList();
                            if (matchSceneMarketingRuleList == null) {
                                matchSceneMarketingRuleList = new ArrayList<>(4);
                                sdkTicketItem.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
                            }
                            if (!matchSceneMarketingRuleList.contains(matchSceneMarketingRule)) {
                                matchSceneMarketingRuleList.add(matchSceneMarketingRule);
                            }
                        }
                    }
                }
            }
        }
        //餐饮商品点餐id
        sdkTicketItem.setProductOrderItemId(product.getProductOrderItemId());

        // A single serial number is kept as a one-element list; a non-empty serial list, if
        // present, replaces it.
        if (StringUtil2.isNotEmpty(product.getProductSn())) {
            List<String> productSns = new ArrayList<>();
            productSns.add(product.getProductSn());
            sdkTicketItem.setProductSns(productSns);
        }

        if (ListUtils.isNotEmpty(product.getProductSnList())) {
            List<String> productSns = new ArrayList<>();
            for (SyncProductSN syncProductSN : product.getProductSnList()) {
                productSns.add(syncProductSN.getSn());
                sdkTicketItem.setProductSns(productSns);
            }
        }
        sdkTicketItem.setProductExtPrice(product.getProductExtPrice());
        sdkTicketItem.setOriginalTicketItemUid(product.getOriginalTicketItemUid());
        // Only batches with a positive quantity become cost records.
        if (ListUtils.isNotEmpty(product.getProductBatches())) {
            List<ProductBatchCost> productBatchCostList = new ArrayList<>();
            for (SdkProductBatch sdkProductBatch : product.getProductBatches()) {
                if (sdkProductBatch.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    ProductBatchCost productBatchCost = new ProductBatchCost();
                    productBatchCost.setBatchNo(sdkProductBatch.getProductBatch().getBatchNo());
                    productBatchCost.setBatchUid(sdkProductBatch.getProductBatch().getUid());
                    productBatchCost.setCost(sdkProductBatch.getQty());
                    productBatchCost.setProductUid(product.getSdkProduct().getUid());
                    productBatchCostList.add(productBatchCost);
                }
            }
            sdkTicketItem.setBatchCosts(productBatchCostList);
        }
        sdkTicketItem.setProductTraceAbilityCodes(product.getTraceCodeList());
        //新品天数参数 >0 时，带新品标签且创建日期在天数内的商品标记为新品
        if (AppConfig.newlyProductDays > 0 && sdkProduct.getNewlyState() == 1 && sdkProduct.getCreatedDatetime() != null) {
            String substring = sdkProduct.getCreatedDatetime().substring(0, 10);
            int days = 99999;
            try {
                days = DateUtil.daysBetween(substring, DateUtil.getCurrentDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (days <= AppConfig.newlyProductDays) {
                sdkTicketItem.setIsNewlyProduct(1);
            }
        }

        sdkTicketItem.setDiscountedSellPrice(product.getDiscountedSellPrice());
        sdkTicketItem.setSellAmount(product.getSellAmount());

        sdkTicketItem.setCaseProductDiningMode(product.getSdkProduct().getCaseProductDiningMode());

        sdkTicketItem.setGroupUId(product.getGroupUid());
        sdkTicketItem.setGroupBatchUId(product.getGroupBatchUId());

        sdkTicketItem.setTicketItemPackage(product.getTicketItemPackage());

        sdkTicketItem.setIsNoCode((product.getIsNoCode() ? 1 : 0));

        return sdkTicketItem;
    }

    /**
     * Products that already carry reminders get those reworked; products without reminders get new
     * ones by industry type. An empty result attaches null rather than an empty list.
     */
    private void attachReminders(Product product, SdkTicketItem sdkTicketItem) {
        List<SdkNextConsumptionReminder> nextConsumptionReminders = product.getNextConsumptionReminders();
        if (ListUtils.isNotEmpty(nextConsumptionReminders)) {
            for (SdkNextConsumptionReminder sdkNextConsumptionReminder : nextConsumptionReminders) {
                // Only reminders of type 0 that have a reminder id and a product quantity other
                // than 1 are scaled; the rest go straight to clearing cycleDays.
                if (sdkNextConsumptionReminder.getProductReminderId() != null && sdkNextConsumptionReminder.getRemindType() == 0 && product.getQty().compareTo(BigDecimal.ONE) != 0) {
                    Long productReminderId = sdkNextConsumptionReminder.getProductReminderId();
                    ProductReminderDao productReminderDao = ProductReminderDao.getInstance();
                    List<SyncProductReminder> query = productReminderDao.query("id=?", new String[]{productReminderId + ""});
                    // If the local reminder's cycle length differs from the one on the product
                    // reminder, the reminder keeps no cycle and no recomputed time.
                    if (ListUtils.isNotEmpty(query) && sdkNextConsumptionReminder.getCycleDays().intValue() != query.get(0).getCycleDays()) {
                        sdkNextConsumptionReminder.setCycleDays(null);
                        continue;
                    }
                    // The cycle is scaled by quantity and cut to an int. Example: 30 days at qty
                    // 1.5 gives 45, and the next time is 45 days from now.
                    Integer cycleDays = (int) (sdkNextConsumptionReminder.getCycleDays().intValue() * product.getQty().floatValue());
                    sdkNextConsumptionReminder.setCycleDays(cycleDays);
                    sdkNextConsumptionReminder.setNextconsumptiontime(DateUtil.addToDateField(DateUtil.getDateTimeStr(), "yyyy-MM-dd HH:mm:ss", Calendar.DATE, cycleDays.intValue()));
                }
                // Every reminder leaves with cycleDays null, including ones just scaled; only the
                // computed next-consumption time is kept.
                sdkNextConsumptionReminder.setCycleDays(null);
            }
            sdkTicketItem.setTicketItemNextConsumptionReminders(nextConsumptionReminders);
        } else {
            ArrayList<SdkNextConsumptionReminder> sdkNextConsumptionReminders = new ArrayList<>();
            // Type 5 uses the product's default reminder. Types 4 and 8 use the product's own
            // cycles, then the cycles of its reminder, then the default reminder. Other types add
            // nothing.
            if (AppConfig.industryType == 5) {
                addDefaultReminder(product, sdkNextConsumptionReminders);
            } else if (AppConfig.industryType == 4 || AppConfig.industryType == 8) {
                SdkProduct sdkProduct = product.getSdkProduct();
                List<SyncProductReminderCycle> syncProductReminderCycles = sdkProduct.getSyncProductReminderCycles();
                if (ListUtils.isNotEmpty(syncProductReminderCycles)) {
                    addCycleReminders(sdkNextConsumptionReminders, syncProductReminderCycles);
                } else {
                    SyncProductReminder syncProductReminder = product.getSdkProduct().getSyncProductReminder();
                    if (syncProductReminder != null) {
                        List<SyncProductReminderCycle> syncProductReminderCycles1 = sdkProduct.getSyncProductReminderCycles(syncProductReminder.getUid());
                        if (ListUtils.isNotEmpty(syncProductReminderCycles1)) {
                            addCycleReminders(sdkNextConsumptionReminders, syncProductReminderCycles1);
                        } else {
                            addDefaultReminder(product, sdkNextConsumptionReminders);
                        }
                    }
                }
            }
            if (ListUtils.isNotEmpty(sdkNextConsumptionReminders)) {
                sdkTicketItem.setTicketItemNextConsumptionReminders(sdkNextConsumptionReminders);
            } else {
                sdkTicketItem.setTicketItemNextConsumptionReminders(null);
            }
        }
    }

    /**
     * Adds one type-0 reminder based on the product's reminder, and nothing when the product has
     * none.
     */
    private void addDefaultReminder(Product product, List<SdkNextConsumptionReminder> sdkNextConsumptionReminders) {
        SyncProductReminder syncProductReminder = product.getSdkProduct().getSyncProductReminder();
        if (syncProductReminder != null) {
            SdkNextConsumptionReminder sdkNextConsumptionReminder = new SdkNextConsumptionReminder();
            int cycleDays = syncProductReminder.getCycleDays();
            // Only reminders marked doubleCycleWithQuantity = 1 scale with quantity. Example: 10
            // days at qty 3 gives 30 days.
            if (syncProductReminder.getDoubleCycleWithQuantity() != null && syncProductReminder.getDoubleCycleWithQuantity() == 1 && product.getQty().compareTo(BigDecimal.ONE) != 0) {
                cycleDays = (int) (cycleDays * product.getQty().floatValue());
            }
            sdkNextConsumptionReminder.setNextconsumptiontime(DateUtil.addToDateField(DateUtil.getDateTimeStr(), "yyyy-MM-dd HH:mm:ss", Calendar.DATE, cycleDays));
            sdkNextConsumptionReminder.setRemindType(0);
            sdkNextConsumptionReminder.setProductReminderId(syncProductReminder.getId().longValue());
            sdkNextConsumptionReminders.add(sdkNextConsumptionReminder);
        }
    }

    /**
     * One type-0 reminder per cycle, dated that cycle's days from now and linked by cycle id, with
     * the reminder id left null.
     */
    private void addCycleReminders(List<SdkNextConsumptionReminder> sdkNextConsumptionReminders, List<SyncProductReminderCycle> syncProductReminderCycles) {
        for (SyncProductReminderCycle cycle : syncProductReminderCycles) {
            SdkNextConsumptionReminder sdkNextConsumptionReminder = new SdkNextConsumptionReminder();
            int cycleDays = cycle.getCycleDays();
            sdkNextConsumptionReminder.setNextconsumptiontime(DateUtil.addToDateField(DateUtil.getDateTimeStr(), "yyyy-MM-dd HH:mm:ss", Calendar.DATE, cycleDays));
            sdkNextConsumptionReminder.setRemindType(0);
            sdkNextConsumptionReminder.setProductReminderId(null);
            sdkNextConsumptionReminder.setSyncProductReminderCycleId(cycle.getId().longValue());
            sdkNextConsumptionReminders.add(sdkNextConsumptionReminder);
        }
    }

    /**
     * Synchronized so two saves on one instance cannot build at the same time. It returns null
     * when discount rules apply and the discount result has no basket items left. Along the way it
     * applies coupon splits, updates the stored pass-card counts, queues usage slips, lowers
     * changePay by the coupon discount and replaces products with the processed list.
     */
    private synchronized Ticket createTicket() {
        AppLog.printLong("createTicketDataNew = " + amount + ", entireDiscount = " + sellingData.entireDiscount);

        if (!noDiscountRule) {
            if (sellingData.discountResult != null && sellingData.discountResult.getDiscountBasketItems().size() == 0) {
                // 优惠过后商品数量为0 直接返回空的主单
                return null;
            }
        }
        soldTicketItems = new ArrayList<>();

        BigDecimal buyPrice = BigDecimal.ZERO;
        // Pay method index 1 in AppGlobals.sdkCustomerPayMethods marks the payment whose amount
        // becomes the balance handed to the Ticket.
        int balance = indexOfPaymentType(1);
        BigDecimal balanceAmount = BigDecimal.ZERO;
        if (balance > -1) {
            balanceAmount = payments.get(balance).getAmount().add(balanceAmount);
            customerBalance = balanceAmount;
        }

        BigDecimal ticketDiscount = sellingData.entireDiscount;
        productAmount = BigDecimal.ZERO;
        tagAmount = BigDecimal.ZERO;
        datetime = DateUtil.getDateTimeStr();
        if (!TextUtils.isEmpty(AppSettings.getReplenishTicketDateValue())) {
            // In replenish mode the date part is replaced by the configured date, and the time
            // part of the current datetime from index 10 on is kept.
            datetime = AppSettings.getReplenishTicketDateValue() + datetime.substring(10);
        }

        List<Product> tmpProducts = new LinkedList<>();

        List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints = new ArrayList<>();
        // Runs before the product loop because it may split products, appending copies to
        // products, and it sets the ticket-item discounts that buildTicketItem reads.
        BigDecimal couponDiscount = applyCoupons();
        // Group batch uid of the last pass-card product that was charged, so the products of one
        // combo batch use the pass card only once.
        long passProductTempId = 0L;
        for (Product product : products) {
            if (customer != null && customer.getUid() != 0) {
                List<DiscountType> discountTypes = product.getDiscountTypes();
                if (discountTypes != null) {
                    if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        // Pass-card products deduct uses from the local pass record, or add them
                        // back on refund. A combo counts its package quantity (1 when there is no
                        // package); other products count their own quantity. Example: 10 uses left
                        // and qty 2 gives 8.
                        customerPassUsed = true;
                        // 商品使用次数
                        if (discountTypes.contains(DiscountType.PROMOTION_COMBO) && passProductTempId != 0 && passProductTempId == product.getGroupBatchUId()) {
                            // 同一套餐批次的商品不重复扣次
                            SdkCustomerPassProductCost sdkCustomerPassProductCost = product.getSdkCustomerPassProductCost();
                            // A later product of the same combo batch records zero uses, so the
                            // batch is charged once.
                            sdkCustomerPassProductCost.setUseTime(0);
                            product.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);
                        } else {
                            passProductTempId = product.getGroupBatchUId();
                            CustomerPassProductDao passProductDao = CustomerPassProductDao.getInstance();
                            PassProductDao2 passProductDaoInstance = PassProductDao2.getInstance();
                            List<SyncCustomerPassProduct> syncCustomerPassProducts = passProductDao.queryPassProducts("uid=?", new String[]{product.getSdkCustomerPassProductCost().getUid() + ""});
                            if (syncCustomerPassProducts != null && syncCustomerPassProducts.size() > 0) {
                                SyncCustomerPassProduct sdkCustomerPassProduct1 = syncCustomerPassProducts.get(0);
                                int count = 1;
                                if (discountTypes.contains(DiscountType.PROMOTION_COMBO)) {
                                    TicketItemPackage promotionComboGroup = product.getTicketItemPackage();
                                    if (promotionComboGroup != null) {
                                        count = promotionComboGroup.getQty().intValue();
                                    }
                                } else {
                                    count = product.getQty().intValue();
                                }
                                int times = sdkCustomerPassProduct1.getAvailableTimes();
                                if (!refund) {
                                    times -= count;
                                } else {
                                    times += count;
                                }

                                sdkCustomerPassProduct1.setAvailableTimes(times);
                                passProductDao.update(sdkCustomerPassProduct1);
                                List passProducts = passProductDaoInstance.query("uid=?", new String[]{"" + sdkCustomerPassProduct1.getPassProductUid()});
                                if (passProducts != null && passProducts.size() > 0) {
                                    PassProduct passProduct = (PassProduct) passProducts.get(0);
                                    PassProductUsePrint passProductUsePrint;
                                    // With in-ticket printing the usage goes on the receipt;
                                    // otherwise a separate usage slip is queued, but only when
                                    // printing is on.
                                    if (AppConfig.printPassProductInTicket) {
                                        ticketCustomerPassProductCostPrints.add(new TicketCustomerPassProductCostPrint(passProduct, count, times));
                                    } else {
                                        if (printEnabled) {
                                            passProductUsePrint = new PassProductUsePrint(AppGlobals.cashierData.getLoginCashier().deepCopy(), customer, passProduct, count, times);
                                            printTasks.add(passProductUsePrint);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (discountTypes.contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                        // Point-exchange products add their amount minus tag value to
                        // pointExchangeDiscount. Example: amount 25 with a tag worth 5 gives 20,
                        // so the tag part is still paid.
                        BigDecimal tagAmount = BigDecimal.ZERO;
                        List<SdkProductAttribute> tags = product.getTags();
                        if (tags != null && tags.size() > 0) {
                            for (SdkProductAttribute sdkProductAttribute : tags) {
                                tagAmount = tagAmount.add(new BigDecimal(sdkProductAttribute.getAttributeValue()).multiply(product.getQty()));
                            }
                        }

                        pointExchangeDiscount = pointExchangeDiscount.add(product.getAmount().subtract(tagAmount));
                    }
                }
            }
            // Each product gets a hang item uid if it lacks one; buildTicketItem copies it into
            // the kitchen order item uid.
            if (product.getHangItemUid() == 0L) {
                product.setHangItemUid(NumberUtil2.generateUid());
            }

            tmpProducts.add(product);
            SdkTicketItem sdkTicketItem = buildTicketItem(product, NumberUtil2.ONE_HUNDRED);
            soldTicketItems.add(sdkTicketItem);
            // Products without a code count their sale amount as cost; others count buy price
            // times quantity.
            if (product.getIsNoCode()) {
                //无码商品按金额计入成本
                buyPrice = buyPrice.add(product.getAmount());
            } else {
                buyPrice = buyPrice.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
            }
        }

        AppLog.printLong("soldTicketItems.size = " + soldTicketItems.size());
        // The products field now holds the processed list, including any copies split off by
        // applyCoupons.
        products = tmpProducts;

        SdkTicket sdkTicket = new SdkTicket(ticketUid);

        // The cashier's auth list is emptied before it is attached to the ticket.
        cashier.setSdkCashierAuths(new ArrayList<>());

        sdkTicket.setSdkCashier(cashier);
        // With no customer, a placeholder customer with uid 0 is attached so the ticket always has
        // one.
        if (customer != null) {
            sdkTicket.setSdkCustomer(customer);
        } else {
            AppLog.printLong("DDDDDD BBK8888");
            SdkCustomer recommendCustomer = new SdkCustomer(0L);
            recommendCustomer.setUid(0L);
            recommendCustomer.setCreatedDate("1970-01-01 00:00:00");

            sdkTicket.setSdkCustomer(recommendCustomer);
        }
        sdkTicket.setDatetime(datetime);
        sdkTicket.setLocked(0);
        // Refund gives 3 when refundComplete is set and 1 otherwise; a sale gives 2 when quick pay
        // is enabled and 0 otherwise.
        sdkTicket.setRefund(refund ? (refundComplete ? 3 : 1) : (AppGlobals.isQuickPayEnabled() ? 2 : 0));
        sdkTicket.setIsWholeTicketRefund(isWholeTicketRefund);
        sdkTicket.setReversed(isReversed ? 1 : 0);
        sdkTicket.setWebOrderNo(webOrderNo);
        sdkTicket.setShippingFee(shippingFee);
        sdkTicket.setPackageFee(packageFee);

        // Example: changePay 80 + passProductAmount 20 + preset 0 − pointExchangeDiscount 10 gives
        // allAmount 90. A coupon of 15 then gives realAmount 75. A prepaid card is one of the
        // payments, so changePay already holds what it paid.
        BigDecimal allAmount = changePay.add(passProductAmount).add(presetAmount).subtract(pointExchangeDiscount);
        // The coupon discount comes from applyCoupons and is taken off here.
        BigDecimal realAmount = allAmount.subtract(couponDiscount);

        BigDecimal tipRealAmount = realAmount;

        // The discount result's whole-ticket offset is added back to the stored total, so the
        // total can differ from realAmount.
        if (sellingData.discountResult != null) {
            BigDecimal wholeTicketTaxReduce = sellingData.discountResult.getTotalFinaOffsetMoney();
            if (wholeTicketTaxReduce != null) {
                tipRealAmount = realAmount.add(wholeTicketTaxReduce);
            }
        }

        sdkTicket.setTotalAmount(tipRealAmount);    // 包含折扣及优惠券

        if (couponDiscount.compareTo(BigDecimal.ZERO) != 0) {
            // A goods coupon lowers changePay and resets the ticket discount to stored total × 100
            // / allAmount. Example: 75 of 90 gives 83.333333333; an allAmount of zero keeps the
            // session's entire discount.
            changePay = changePay.subtract(couponDiscount);
            // 避免除0
            if (allAmount.compareTo(BigDecimal.ZERO) != 0) {
                ticketDiscount = tipRealAmount.multiply(NumberUtil2.ONE_HUNDRED).divide(allAmount, 9, BigDecimal.ROUND_HALF_UP);
            }
        }

        AppLog.printLong("FFFFFFFF ticketDiscount = " + ticketDiscount);

        sdkTicket.setDiscount(ticketDiscount);
        AppLog.printLong("FFFFFFFF amount = " + amount + ", changePay = " + changePay);

        sdkTicket.setRounding(rounding);

        // Profit is the stored total minus cost, then minus each positive tax fee (unless
        // keepTaxInProfit), service fee, surcharge and gratuity. Example: 75 − 40 − 5 service fee
        // gives 30.
        BigDecimal totalProfit = tipRealAmount.subtract(buyPrice);

        if (!AppConfig.keepTaxInProfit && taxFee != null && taxFee.compareTo(BigDecimal.ZERO) > 0) {
            totalProfit = totalProfit.subtract(taxFee);
        }

        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) > 0) {
            totalProfit = totalProfit.subtract(serviceFee);
        }

        if (surchargeAmount != null && surchargeAmount.compareTo(BigDecimal.ZERO) > 0) {
            totalProfit = totalProfit.subtract(surchargeAmount);
        }

        if (gratuity != null && gratuity.compareTo(BigDecimal.ZERO) > 0) {
            totalProfit = totalProfit.subtract(gratuity);
        }

        sdkTicket.setTotalProfit(totalProfit);
        sdkTicket.setSdkTicketDeliveryType(sdkTicketDeliveryType);
        sdkTicket.setSn(serialNo);
        sdkTicket.setTaxFee(taxFee);
        sdkTicket.setServiceFee(serviceFee);
        sdkTicket.setGratuity(gratuity);
        // 1 only for the SEND or TAKE delivery types, 0 for anything else including null.
        sdkTicket.setSpendOutStore(((sdkTicketDeliveryType != null && sdkTicketDeliveryType != SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType() && (sdkTicketDeliveryType == SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType() || sdkTicketDeliveryType == SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType()))) ? 1 : 0);

        // An edited ticket copies the session's cnt as its people count.
        if (appState.ticketEdited) {
            // 编辑单据
            sdkTicket.setPeopleNum(AppGlobals.sellingState.sellingData.cnt);
        }

        for (SdkTicketItem sdkTicketItem : soldTicketItems) {
            sdkTicketItem.setSdkTicket(sdkTicket);
        }

        // Snapshot of the balance, which the Ticket takes as given.
        BigDecimal tmpBalance = customerBalance;
        BigDecimal allPaymentAmount = BigDecimal.ZERO;
        for (SdkTicketPayment sdkTicketpayment : payments) {
            allPaymentAmount = allPaymentAmount.add(sdkTicketpayment.getAmount());
        }

        AppLog.printLong("XXXXXXX333 customerPoint = " + customerPoint);

        // Paid total is all payment amounts plus chargeMoney. Example: 50 + 30 with charge 20
        // gives 100.
        allPaymentAmount = allPaymentAmount.add(chargeMoney);
        // A web order without a customer takes the customer from the first stored TicketCustomer
        // whose sn matches the web order number, then deletes every matching row. The customer
        // field itself stays null.
        if (!TextUtils.isEmpty(webOrderNo) && customer == null) {
            CustomerTable customerTable = CustomerTable.getInstance();
            List<TicketCustomer> ticketCustomers = customerTable.queryWhere("sn=?", new String[]{webOrderNo});
            AppLog.error("dev", ">>>>>>>>>>>>>ticketCustomers size >>>>> " + ticketCustomers.size());
            if (ticketCustomers.size() > 0) {
                SdkCustomer customer = ticketCustomers.get(0).getSdkCustomer();
                for (TicketCustomer c : ticketCustomers) {
                    customerTable.delete(c);
                }
                sdkTicket.setSdkCustomer(customer);
            }
        }

        int ticketIndex = -999;
        // orderType 1 makes ticket type 10; anything else makes type 1. The index is passed as the
        // fixed value −999.
        int ticketType = (orderType == 1) ? 10 : 1;

        Ticket soldTicket = new Ticket(sdkTicket, allPaymentAmount, chargeMoney, tmpBalance, customerPoint, ticketType, ticketIndex);
        AppLog.printLong("XXXXX saveTables = " + restaurantTables);
        soldTicket.setSdkRestaurantTables(restaurantTables);
        soldTicket.setMarkNO(markNO);
        soldTicket.setSdkGuider(sdkGuider);
        soldTicket.setSaleGuiderList(saleGuiderList);
        soldTicket.setAlreadyCalculatePointToMoney(1);
        soldTicket.setSellTicketUid(sellTicketUid);
        AppLog.printLong("222 SellTicketUid = " + soldTicket.getSellTicketUid());

        // Reward points are derived only when the caller set none and discount rules apply: taken
        // from the discount result, with null giving zero and notNeedRewardPoint = 1 forcing zero.
        // With noDiscountRule and nothing set, the value stays null.
        if (!noDiscountRule && customerRewardPoint == null) {
            if (sellingData.discountResult != null) {
                customerRewardPoint = sellingData.discountResult.getCustomerRewardPoint();
            }

            AppLog.error("dev", "XXXXXX customerRewardPoint = " + customerRewardPoint);
            if (customerRewardPoint == null) {
                customerRewardPoint = BigDecimal.ZERO;
            } else if (notNeedRewardPoint != null && notNeedRewardPoint == 1) {
                customerRewardPoint = BigDecimal.ZERO;
            }
        }
        soldTicket.setCustomerRewardPoint(customerRewardPoint);
        soldTicket.setAppliedMoneyFromCustomerPoint(appliedMoneyFromCustomerPoint);

        AppLog.printLong("QQQQQ sdkTicketpayments set");

        // The extra remark is appended in parentheses after the remark.
        if (StringUtil2.isNotEmpty(extraRemark)) {
            remark = remark + "(" + extraRemark + ")";
        }

        // Replenish mode appends a bracketed note holding today's date, starting from an empty
        // remark if there was none.
        if (!TextUtils.isEmpty(AppSettings.getReplenishTicketDateValue())) {
            remark = (remark == null ? "" : remark) + "[" + ManagerApp.getInstance().getString(R.string.replenish_ticket_model_date, DateUtil.getCurrentDate()) + "]";
        }

        // Self-service mode puts the self-service label and selfServiceRemark first, adds the pay
        // platform number when there is one, and then appends any caller remark.
        if (AppConfig.funMode == 4) {
            String selfServiceRemark = ManagerApp.getInstance().getString(R.string.self_service) + this.selfServiceRemark;

            AppLog.error("dev", " 备注备注备注啦啦啦啦 ：：：：：" + selfServiceRemark);

            if (!StringUtil2.isNullOrEmpty(payPlatformNo)) {
                selfServiceRemark = selfServiceRemark + "(支付平台单号:" + payPlatformNo + ")";
            }

            if (StringUtil2.isNotEmpty(remark)) {
                soldTicket.setRemark(selfServiceRemark + remark);
            } else {
                soldTicket.setRemark(selfServiceRemark);
            }

        } else {
            soldTicket.setRemark(remark);
        }

        soldTicket.setUserTicketTagUids(userTicketTagUids);

        soldTicket.setSurchargeAmount(surchargeAmount);
        soldTicket.setReservationTime(reservationTime);
        soldTicket.setInStoreTime(inStoreTime);
        soldTicket.setPrePay(prePay);
        soldTicket.setWarehouseUserName(warehouseUserName);
        soldTicket.setStockFlowType(stockFlowType);
        soldTicket.setWarehouseUserId(warehouseUserId);
        soldTicket.setChangeSave(changeSave);
        soldTicket.setExternalOrderNo(externalOrderNo);
        soldTicket.setLocalOrderNo(localOrderNo);
        soldTicket.setOrderSource(orderSource);
        soldTicket.setIsHangReceipt(hangReceipt ? 1 : 0);
        // Each prepaid card cost gets the ticket sn, which is serialNo from saveLocalOrder.
        if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
            for (PrepaidCardCost p : prepaidCardCosts) {
                p.setSn(sdkTicket.getSn());
            }
            soldTicket.setPrepaidCardCostList(prepaidCardCosts);
        }

        // Each subsidy is linked to this ticket, and a subsidy with no time of its own gets the
        // ticket datetime.
        if (ListUtils.isNotEmpty(subsidyAmounts)) {
            for (SubsidyAmount subsidyAmount : subsidyAmounts) {
                subsidyAmount.setTicketUid(ticketUid);
                if (StringUtil2.isNullOrEmpty(subsidyAmount.getSubsidyDateTime())) {
                    subsidyAmount.setSubsidyDateTime(datetime);
                }
            }
            soldTicket.setSubsidyAmoutList(subsidyAmounts);
        }

        // An appointment with both times overrides the reservation time with "start-end", each cut
        // to its first 16 characters.
        if (appState.hasAppointment && appState.sellingData.appointment != null) {
            soldTicket.setPickupType(appState.sellingData.appointment.getPickupType());
            String beginDateTime = appState.sellingData.appointment.getBeginDateTime();
            String endDateTime = appState.sellingData.appointment.getEndDateTime();
            if (!TextUtils.isEmpty(beginDateTime) && !TextUtils.isEmpty(endDateTime)) {
                beginDateTime = beginDateTime.substring(0, 16);
                endDateTime = endDateTime.substring(0, 16);
                soldTicket.setReservationTime(beginDateTime + "-" + endDateTime);
            }
        }

        soldTicket.setHangOrderTempUids(hangOrderTempUids);
        soldTicket.setTicketCustomerPassProductCostPrints(ticketCustomerPassProductCostPrints);

        if (reminderDays > 0) {
            SdkTicketNextConsumptionReminder reminder = new SdkTicketNextConsumptionReminder();
            reminder.setRemindType(0);
            reminder.setNextConsumptionTime(DateUtil.addDaysToDateTime(datetime, reminderDays));
            reminder.setRemark(soldTicket.getRemark());
            sdkTicket.setSdkTicketNextConsumptionReminder(reminder);
        }
        soldTicket.setTicketExtPrintInfo(ticketExtPrintInfo);

        sdkTicket.setPointExchangeRuleUserId(pointExchangeRuleUserId);
        sdkTicket.setPointExchangeRuleUid(pointExchangeRuleUid);
        sdkTicket.setPointExchangeQuantity(pointExchangeQuantity);
        // Discount details come from the caller when noDiscountRule is set. Otherwise they come
        // from analysing the session discount context, when there is one. The original total with
        // tax is taken from the discount result.
        if (noDiscountRule) {
            sdkTicket.setDiscountDetails(discountDetails);
        } else if (sellingData.discountResult != null) {
            if (sellingData.discountResult.getDiscountContext() != null) {

                DiscountAnalysor discountAnalysor = new DiscountAnalysor(sellingData.discountResult.getDiscountContext(), sellingData.discountResult);
                List<DiscountAnalysis> discountAnalysises = discountAnalysor.analyze();

                if (ListUtils.isNotEmpty(discountAnalysises)) {
                    sdkTicket.setDiscountDetails(TicketDiscountDetailDto.discountAnalysisConvert(discountAnalysises));
                }

            }
            BigDecimal totalOriginalMoney = sellingData.discountResult.getTotalOriginalMoney(null, null, null);
            sdkTicket.setTotalOriginalMoneyWithTax(totalOriginalMoney);
        }
        soldTicket.setNotNeedRewardPoint(notNeedRewardPoint);
        soldTicket.setIsSelfCashiering(isSelfCashiering);
        soldTicket.setUsePrepareCoupons(usePrepareCoupons);

        soldTicket.setSelfServiceOrderId(selfServiceOrderId);
        soldTicket.setSelfServiceOrderIds(selfServiceOrderIds);
        // A list of appointments wins; otherwise the single session appointment gives a
        // one-element uid list.
        List<Appointment> appointmentList = sellingData.appointments;
        if (ListUtils.isNotEmpty(appointmentList)) {
            List<Long> appointmentUids = new ArrayList<>(appointmentList.size());
            for (Appointment appointment : appointmentList) {
                appointmentUids.add(appointment.getUid());
            }
            soldTicket.setAppointmentUids(appointmentUids);
        } else if (sellingData.appointment != null) {
            List<Long> appointmentUids = new ArrayList<>(1);
            appointmentUids.add(sellingData.appointment.getUid());
            soldTicket.setAppointmentUids(appointmentUids);
        }

        soldTicket.setTravelCustomer(travelCustomer);
        soldTicket.setDaySeq(daySeq);
        return soldTicket;
    }

    /**
     * Coupon payments and this specific scan type are both treated as coupon payments.
     */
    private boolean isCouponPayment(SdkTicketPayment sdkTicketPayment) {
        return sdkTicketPayment.isCoupon() || sdkTicketPayment.isAbcJiaxingScan();
    }

    /**
     * Spreads "goods" coupon discounts over the matching products and returns the total coupon
     * amount. Only the first coupon payment's consume list is read. Matching products are split or
     * taken whole, given fresh uids, and then given a pro-rata share, a ticket-item discount
     * percent and a discount detail. It changes the products list, so createTicket runs it first.
     */
    private BigDecimal applyCoupons() {
        BigDecimal couponPayAmount = BigDecimal.ZERO;
        List<ConsumeCouponResponseDTO> consumeCouponResponseDTOs = null;
        for (SdkTicketPayment sdkTicketpayment : payments) {
            if (isCouponPayment(sdkTicketpayment)) {
                consumeCouponResponseDTOs = sdkTicketpayment.getConsumeCoupons();
                break;
            }
        }

        if (ListUtils.isNotEmpty(consumeCouponResponseDTOs)) {

            for (ConsumeCouponResponseDTO consumeCouponResponseDTO : consumeCouponResponseDTOs) {
                for (PrepareCouponResponseDTO prepareCouponResponseDTO : consumeCouponResponseDTO.getPrepareCouponResponseDTOs()) {
                    BigDecimal real = BigDecimal.ZERO;
                    List<Product> orginPros = new ArrayList<>();
                    // goods 商品折抵券类型 有discountInfo
                    if (prepareCouponResponseDTO.getType().equals("goods") && StringUtil2.isNotEmpty(prepareCouponResponseDTO.getDiscountInfo())) {
                        // The full coupon amount counts toward the returned total even if no
                        // product barcode matches.
                        couponPayAmount = couponPayAmount.add(prepareCouponResponseDTO.getDiscountAmount());
                        String discountInfo = prepareCouponResponseDTO.getDiscountInfo();
                        Gson gson = JsonUtil.getGson();
                        DiscountInfo[] discountInfos = gson.fromJson(discountInfo, DiscountInfo[].class);
                        for (DiscountInfo info : discountInfos) {
                            // Lines with a zero discount or a quantity that is not positive are
                            // skipped.
                            if (info.getDiscountAmount().compareTo(BigDecimal.ZERO) == 0) {
                                continue;
                            }
                            BigDecimal quantity = info.getQuantity();
                            if (quantity.signum() <= 0) {
                                continue;
                            }
                            // Products with a nonzero uid are passed over, so a product already
                            // taken by an earlier line is not discounted again. The break right
                            // after products.add stops this loop from going on over the list it
                            // just changed.
                            for (Product product : products) {
                                // product 是本单产品， orginPros 是参与摊分的产品
                                if (product.getUid() != 0) {
                                    continue;
                                }
                                if (info.getBarcode().equals(product.getSdkProduct().getBarcode())) {
                                    BigDecimal productQty = product.getQty();
                                    // When the product has more than needed, a copy takes the
                                    // needed part. Example: qty 5, amount 50, need 2 gives a copy
                                    // of qty 2 worth 20 and leaves qty 3 worth 30, with the
                                    // discount-detail totals scaled to each part's quantity.
                                    if (productQty.compareTo(quantity) > 0) {
                                        BigDecimal avgPrice = product.getAmount().divide(productQty, 9, BigDecimal.ROUND_HALF_UP);
                                        BigDecimal discountAmount = avgPrice.multiply(quantity);
                                        real = real.add(discountAmount);
                                        Product product1 = product.deepCopy();
                                        product1.setUid(NumberUtil2.generateUid());
                                        product1.setQty(quantity);
                                        product1.setAmount(discountAmount);
                                        List<SdkDiscountDetail> discountDetails = product1.getDiscountDetails();
                                        if (ListUtils.isNotEmpty(discountDetails)) {
                                            for (SdkDiscountDetail discountDetail : discountDetails) {
                                                discountDetail.setCredentialTotalAmount(discountDetail.getCredentialAmount().multiply(quantity));
                                                discountDetail.setDiscountTotalAmount(discountDetail.getDiscountAmount().multiply(quantity));
                                            }
                                        }
                                        products.add(product1);
                                        BigDecimal qty = product.getQty().subtract(quantity);
                                        product.setQty(qty);
                                        BigDecimal amount = product.getAmount().subtract(discountAmount);
                                        product.setAmount(amount);
                                        List<SdkDiscountDetail> discountDetails2 = product.getDiscountDetails();
                                        if (ListUtils.isNotEmpty(discountDetails2)) {
                                            for (SdkDiscountDetail discountDetail : discountDetails2) {
                                                discountDetail.setCredentialTotalAmount(discountDetail.getCredentialAmount().multiply(qty));
                                                discountDetail.setDiscountTotalAmount(discountDetail.getDiscountAmount().multiply(qty));
                                            }
                                        }
                                        orginPros.add(product1);
                                        break;
                                    } else {
                                        // Otherwise the whole product is taken, and the remaining
                                        // quantity carries on to the next product with the same
                                        // barcode.
                                        real = real.add(product.getAmount());
                                        product.setUid(NumberUtil2.generateUid());
                                        orginPros.add(product);
                                        quantity = quantity.subtract(product.getQty());
                                        if (quantity.signum() == 0) {
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // Shares follow each product's amount. Example: coupon 6 over 20 and 10 gives
                    // rate 0.2, so the first gets 4 and the last gets 6 − 4 = 2. The first
                    // product's discount is then (20 − 4) × 100 / 20 = 80.
                    if (real.signum() > 0) {
                        BigDecimal finaMoney = prepareCouponResponseDTO.getDiscountAmount();
                        BigDecimal divide = finaMoney.divide(real, 9, BigDecimal.ROUND_HALF_UP);
                        BigDecimal temReal = BigDecimal.ZERO;
                        BigDecimal sumMoney = BigDecimal.ZERO;
                        for (Product product : orginPros) {
                            BigDecimal amount = product.getAmount();
                            BigDecimal qty = product.getQty();
                            if (amount.signum() <= 0 || qty.signum() == 0) {
                                continue;
                            }
                            temReal = temReal.add(amount);
                            BigDecimal money;
                            // The product that brings the running sum up to real takes whatever is
                            // left, so the shares add up to exactly the coupon amount despite
                            // rounding to 9 places.
                            if (temReal.compareTo(real) == 0) {
                                money = finaMoney.subtract(sumMoney);
                            } else {
                                money = divide.multiply(product.getAmount());
                            }

                            sumMoney = sumMoney.add(money);
                            product.setAmount(product.getAmount().subtract(money));
                            // 开始打折
                            BigDecimal zhekou = product.getAmount().multiply(NumberUtil2.ONE_HUNDRED).divide(amount, 9, BigDecimal.ROUND_HALF_UP);
                            product.setTickeItemDiscount(zhekou);
                            if (product.getDiscountDetails() == null) {
                                product.setDiscountDetails(new ArrayList<>(4));
                            }
                            SdkDiscountDetail discountDetail = new SdkDiscountDetail();
                            discountDetail.setDiscountType(prepareCouponResponseDTO.getDiscountType());
                            discountDetail.setDiscountRate(product.getTickeItemDiscount());
                            // The detail stores the share per unit, with the full share as the
                            // credential total.
                            discountDetail.setDiscountAmount(money.divide(qty, 9, BigDecimal.ROUND_HALF_UP));
                            discountDetail.setCredentialTotalAmount(money);
                            product.getDiscountDetails().add(discountDetail);
                        }
                    }

                }

            }
        }
        return couponPayAmount;
    }

    /**
     * Posts a saved ticket: records receipt data, moves stock, handles the punch coupon, stores
     * third-party card payments and used coupons, queues print jobs and finally prints checkout
     * extras. It runs once and only for orderType 0, and it needs ticket set by saveLocalOrder.
     */
    public void updateAndPrint() {
        if (!printed && orderType == 0) {
            ServiceLogger.getInstance().log("收银完成updateAndPrint");
            printed = true;

            BigDecimal totalCash = changePay.add(BigDecimal.ZERO);
            if (AppConfig.printPassProductInTicket) {
                if (ListUtils.isNotEmpty(prepaidCardCosts)) {
                    BigDecimal cardAmount = BigDecimal.ZERO;
                    for (PrepaidCardCost p : prepaidCardCosts) {
                        cardAmount = cardAmount.add(p.getAmount());
                    }
                    totalCash.subtract(cardAmount);
                }
            }

            // The stored total built by createTicket is what goes into the receipt data, together
            // with the payments and the promotion pass-card data.
            BigDecimal sdkTicketTotalAmount = ticket.getSdkTicket().getTotalAmount();
            // 保存到数据库
            AppGlobals.cashierData.saveReceiptData(false, refund, sdkTicketTotalAmount, payments, webOrderNo, taxFee, serviceFee, collectPromotionPassData(products), ticket.getSdkTicket().getUid(), orderSource);

            // 减库存
            SaleReversalHelper.updateStock(products, !refund);

            // Stock moves by !refund, so a refund moves it the opposite way from a sale.
            Coupon coupon1 = null;
            // With client-display coupons on, the punch coupon is parked in
            // AppGlobals.pendingCouponUse, display event 12 is posted, and the coupon is dropped
            // from the receipt. Otherwise a coupon record with send state 0 is stored and the
            // coupon is printed on the receipt.
            if (!refund && !skipCoupon && !skipDisplay && sellingData.discountResult != null) {
                coupon1 = sellingData.discountResult.getPunchCoupon();
                AppLog.printLong("GGGGGGG saveLocalOrder coupon = " + coupon1);
                if (coupon1 != null) {
                    if (AppConfig.showCouponOnClientDisplay) {
                        AppGlobals.pendingCouponUse.coupon = coupon1;
                        AppGlobals.pendingCouponUse.ticketUid = ticket.getSdkTicket().getUid();
                        AppGlobals.pendingCouponUse.customerUid = (sellingData.loginMember != null) ? sellingData.loginMember.getUid() : 0L;

                        ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(12);
                        BusProvider.getInstance().post(clientDisplayEvent);
                        ClientDisplay.show(clientDisplayEvent);
                        coupon1 = null;
                    } else {
                        SdkCreateCoupon sdkCreateCoupon = new SdkCreateCoupon();
                        sdkCreateCoupon.setCode(coupon1.getCode());
                        sdkCreateCoupon.setTicketUid(ticket.getSdkTicket().getUid());
                        sdkCreateCoupon.setCustomerUid(sellingData.loginMember != null ? sellingData.loginMember.getUid() : 0L);
                        sdkCreateCoupon.setPromotionCouponUid(coupon1.getPromotionCoupon().getUid());
                        sdkCreateCoupon.setSendState(0);
                        CreateCouponTable instance = CreateCouponTable.getInstance();
                        instance.insert(sdkCreateCoupon);
                    }
                    AppLog.printLong("GGGGGGG has coupon");
                }
            }

            // 三方卡交易流水
            if (thirdPartyPayments != null && thirdPartyPayments.size() > 0) {
                // Each third-party card payment gets the ticket sn, a sale sets status 0, and the
                // record is inserted only if absent. saveCouponAndPayments does the same for
                // orderType 1, where this body does not run.
                for (SdkThirdPartyPayment sdkThirdPartyPayment : thirdPartyPayments) {
                    sdkThirdPartyPayment.setSn(ticket.getSdkTicket().getSn());
                    if (!refund) {
                        sdkThirdPartyPayment.setStatus(0);
                    }
                    ThirdPartyPaymentDao.getInstance().insertIfAbsent(sdkThirdPartyPayment);
                }
            }

            CashierData.saveCashierData();

            // 优惠券
            ArrayList<TicketUsedCoupon> ticketUsedCoupons = getTicketUsedCoupons();

            // The used-coupon list is attached to the ticket and stored.
            ticket.setTicketUsedCoupons(ticketUsedCoupons);

            UsedCouponDao usedCouponDao = UsedCouponDao.getInstance();
            usedCouponDao.addAll(ticketUsedCoupons);

            // 打印小票
            ServiceHub service = ServiceHub.getInstance();
            // With printing off, an empty print job goes out once if any payment has code 1, and
            // no receipt is printed.
            if (!printEnabled) {
                // 不打印小票
                for (SdkTicketPayment sdkTicketPayment : payments) {
                    if (sdkTicketPayment.getPayMethodCode().intValue() == 1) {
                        // 开钱箱
                        service.addPrintJob(EmptyPrintJob.getInstance());
                        break;
                    }
                }
            } else {
                // Queued pass-card usage slips go ahead of the receipt and are then emptied so
                // they are not sent twice.
                if (ListUtils.isNotEmpty(printTasks)) {
                    for (PrintJob printJob : printTasks) {
                        service.addPrintJob(printJob);
                    }
                    printTasks.clear();
                }

                // Split printing groups products by the comma-separated printer uids bound to
                // their categories; one product can reach several printers. Each printer uid that
                // matches a configured user printer gets its own receipt; unmatched uids print
                // nothing.
                if (AppConfig.funMode == 4 && AppSettings.isSplitPrintEnabled()) {
                    // 按分类绑定的打印机分单打印
                    CateDao cateDao = CateDao.getInstance();
                    Map<Long, List<Product>> printerMaps = new HashMap<>();
                    for (Product p : products) {
                        List<SyncCate> cates = cateDao.queryCates("productUid=?", new String[]{p.getSdkProduct().getUid() + ""});
                        if (cates.size() > 0) {
                            for (SyncCate cate : cates) {
                                String printerUid = cate.getPrinterUids();
                                if (printerUid == null || printerUid.equals("")) {
                                    continue;
                                }
                                String[] printerUids = printerUid.split(",");

                                for (String uid : printerUids) {
                                    Long uidL = Long.parseLong(uid);
                                    List<Product> list = printerMaps.get(uidL);
                                    if (list == null) {
                                        list = new ArrayList<>(5);
                                    }

                                    list.add(p);
                                    printerMaps.put(uidL, list);
                                }
                            }
                        }
                    }

                    Set<Long> uids = printerMaps.keySet();
                    for (Long uid : uids) {
                        List<Product> integers = printerMaps.get(uid);
                        if (integers != null && integers.size() != 0) {
                            for (LocalUserPrinter localUserPrinter : AppGlobals.userPrinters) {
                                if (localUserPrinter.getSyncUserPrinter().getUid() == uid.longValue()) {
                                    service.addPrintJob(new PrintTicketEvent(ticket, integers, 0, coupon1, localUserPrinter.getSyncUserPrinter().getName()));
                                    break;
                                }
                            }
                        }
                    }
                } else if ("针式基础模板".equals(AppConfig.receiptTemplateName)) {
                    // A receipt template name equal to this literal uses ReceiptPrintTask instead
                    // of the event-based receipt.
                    ReceiptPrintTask receiptPrintTask = new ReceiptPrintTask(ticket, products);
                    service.addPrintJob(receiptPrintTask);
                } else {
                    PrintTicketEvent ticketPrintEvent = new PrintTicketEvent(ticket, products, 0, coupon1);
                    ticketPrintEvent.setAppointmentPaid(appState.appointmentPaid);
                    ticketPrintEvent.setAutoPrint(autoPrint);
                    // as many copies as 打印份数 in the receipt printer settings
                    for (int copy = 0; copy < AppConfig.receiptPrintCount; copy++) {
                        // The same event object is queued once per copy; a count of 0 queues no
                        // receipt.
                        service.addPrintJob(ticketPrintEvent);
                    }
                }
            }

            // The extra checkout prints are skipped for hang receipts, for reversed, refund or
            // no-discount-rule tickets unless printAfterReturn is set, and when noPrint or
            // skipDisplay is set.
            if (hangReceipt) {
                return;
            }
            if ((isReversed || noDiscountRule || refund) && !AppConfig.printAfterReturn) {
                return;
            }

            if (noPrint) {
                return;
            }

            // Refunds pass their own print index and a QR size of 1; sales pass 0 for both.
            int printIndex = refund ? -164133 : 0;
            int refQrSize = refund ? 1 : 0;

            if (skipDisplay) {
                return;
            }

            ReceiptPrinter.printCheckoutExtras(ticket, products, printIndex, refQrSize, null);
            ReceiptPrinter.printCheckoutSummary(ticket, products, refQrSize);
        }
    }

    /**
     * Returns null when the session has no promotion coupons; otherwise it needs a session
     * discount result. Coupons with the same uid are merged through indexOf, so the list depends
     * on TicketUsedCoupon.equals.
     */
    public ArrayList<TicketUsedCoupon> getTicketUsedCoupons() {
        ArrayList<TicketUsedCoupon> ticketUsedCoupons = null;
        if (ListUtils.isNotEmpty(sellingData.promotionCoupons)) {
            ticketUsedCoupons = new ArrayList<>(sellingData.promotionCoupons.size());
            List<BasketItem> basketItems = sellingData.discountResult.getDiscountBasketItems();
            TicketUsedCoupon usedCoupon;
            for (CustomerPromotionCoupon coupon : sellingData.promotionCoupons) {
                usedCoupon = new TicketUsedCoupon();
                usedCoupon.setUid(coupon.getPromotionCouponUid());
                usedCoupon.setTicketUid(ticketUid);

                int index = ticketUsedCoupons.indexOf(usedCoupon);
                // The first time a coupon uid appears, its discount money is summed over every
                // basket item's discount composite with that uid. A later repeat only adds 1 to
                // the count. Example: the same coupon twice gives one entry with count 2.
                if (index == -1) {
                    usedCoupon.setName(coupon.getPromotionCoupon().getName());
                    usedCoupon.setCount(1);

                    BigDecimal discountMoney = BigDecimal.ZERO;
                    if (ListUtils.isNotEmpty(basketItems)) {
                        for (BasketItem item : basketItems) {
                            List<DiscountComposite> discountComposites = item.groupDiscountComposites();
                            if (ListUtils.isNotEmpty(discountComposites)) {
                                for (DiscountComposite composite : discountComposites) {
                                    Long promotionCouponUid = composite.getPromotionCouponUid();
                                    if (promotionCouponUid == null) {
                                        continue;
                                    }

                                    if (promotionCouponUid.longValue() == coupon.getPromotionCouponUid()) {
                                        discountMoney = discountMoney.add(composite.getDiscountMoney());
                                    }
                                }
                            }
                        }
                    }
                    usedCoupon.setTotalDiscountPrice(discountMoney);
                    ticketUsedCoupons.add(usedCoupon);
                } else {
                    TicketUsedCoupon old = ticketUsedCoupons.get(index);
                    old.setCount(old.getCount() + 1);
                }
            }
        }
        return ticketUsedCoupons;
    }

    /**
     * 清空单据，回退次卡次数并删除已保存的单据
     */
    public void clearTicket() {
        // Undoes a saved ticket: gives back pass-card uses (or takes them again for a refund),
        // deletes the ticket and its payments by sn, logs status 9 and restores the serial count.
        // Afterwards the instance holds no ticket, cashier or customer, and saved is false. It
        // does nothing when no ticket is held.
        if (ticket != null) {
            if (customer != null && customer.getUid() != 0L) {
                long passProductTempId = 0L;
                for (Product product : products) {
                    List<DiscountType> discountTypes = product.getDiscountTypes();
                    if (discountTypes != null) {
                        if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                            // Mirrors the deduction in createTicket: a combo batch is counted
                            // once, and its count is the package quantity, or 1 when there is no
                            // package.
                            if (discountTypes.contains(DiscountType.PROMOTION_COMBO) && passProductTempId != 0 && passProductTempId == product.getGroupBatchUId()) {
                                continue;
                            }
                            passProductTempId = product.getGroupBatchUId();
                            CustomerPassProductDao passProductDao = CustomerPassProductDao.getInstance();
                            List<SyncCustomerPassProduct> syncCustomerPassProducts = passProductDao.queryPassProducts("uid=?", new String[]{product.getSdkCustomerPassProductCost().getUid() + ""});
                            if (ListUtils.isNotEmpty(syncCustomerPassProducts)) {
                                SyncCustomerPassProduct sdkCustomerPassProduct1 = syncCustomerPassProducts.get(0);
                                int count = product.getQty().intValue();
                                if (discountTypes.contains(DiscountType.PROMOTION_COMBO)) {
                                    TicketItemPackage promotionComboGroup = product.getTicketItemPackage();
                                    count = (promotionComboGroup != null) ? promotionComboGroup.getQty().intValue() : 1;
                                }
                                int times = sdkCustomerPassProduct1.getAvailableTimes();
                                if (!refund) {
                                    times += count;
                                } else {
                                    times -= count;
                                }
                                sdkCustomerPassProduct1.setAvailableTimes(times);
                                passProductDao.update(sdkCustomerPassProduct1);
                            }
                        }
                    }
                }
            }

            printTasks.clear();
            TicketDao.getInstance().deleteTicket(ticket);

            //删除支付方式
            PaymentDao.getInstance().deleteBySn(ticket.getSdkTicket().getSn());
            HangOrderLogger.logTicketStatus(ticket, 9);

            // If any payment is an old-style online pay, a new external order number is generated
            // for the selling state, so a later attempt does not reuse the old one.
            boolean hasOldOnlinePay = false;
            List<SdkTicketPayment> sdkTicketpayments = ticket.getSdkTicketpayments();
            // 判断支付方式是否有在线支付选项
            for (SdkTicketPayment sdkTicketPayment : sdkTicketpayments) {
                if (sdkTicketPayment.isOldOnlinePay()) {
                    hasOldOnlinePay = true;
                    break;
                }
            }
            if (hasOldOnlinePay) {
                // 更换外部单号
                AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();
            }

            ticket = null;
            saved = false;
            cashier = null;
            customer = null;
            products.clear();
            SerialNoGenerator.restoreSerialCount();
        }
    }

    /**
     * Synchronized and guarded by saved, so a second call on the same instance returns at once. It
     * assigns the serial, builds the ticket, rewrites payments for pass cards and shopping cards,
     * stores the ticket, and then either leaves it pending or prints and uploads it.
     */
    public synchronized void saveLocalOrder() {
        ServiceLogger.getInstance().log("保存订单 saveLocalOrder isSaved: " + saved);
        if (saved) {
            return;
        }

        saved = true;
        ServiceLogger.getInstance().log("保存订单 saveLocalOrder");

        printTasks.clear();

        // Editing a ticket in funMode 1 sends one hang-order delete for the distinct sameIds of
        // the session's hang receipts, without kitchen printing.
        if (AppConfig.funMode == 1 && AppGlobals.sellingState.ticketEdited) {
            HangOrderDel hangOrderDel = new HangOrderDel();
            hangOrderDel.setIsNotKitchenPrint(true); // 不进行厨房打印
            List<Long> deleteReceiptUids = new ArrayList<>();
            for (HangReceipt receipt : AppGlobals.sellingState.hangReceipts) {
                if (!deleteReceiptUids.contains(receipt.getSameId())) {
                    deleteReceiptUids.add(receipt.getSameId());
                }
            }
            hangOrderDel.setDeleteReceiptUids(deleteReceiptUids);
            HangOrderService.sendHangOrderDel(hangOrderDel);
        }

        // The serial is generated only when none was set; it is also written to the shared selling
        // state.
        if (serialNo == null) {
            SerialNoGenerator.advanceSerial();
            serialNo = SerialNoGenerator.generateSerialNo(useCustomNo, orderSource, webOrderNo);
            AppGlobals.sellingState.serialNo = serialNo;
        }

        // Unless the serial index is fixed, the shared posMode counter advances and wraps to the
        // configured start once it passes the upper limit. Example: limit 99, start 1 gives 99,
        // then 100, which wraps to 1.
        if (!AppConfig.fixedSerialIndex) {
            AppGlobals.posMode++;
            if (AppGlobals.posMode > AppSettings.getSerialUpperLimit()) {
                AppGlobals.posMode = AppSettings.getSerialStart();
            }
        }

        // A sale with a logged-in member replaces the customer with a clone of that member.
        // Nonzero customer points or money make the ticket pending.
        if (!refund && sellingData.loginMember != null) {
            try {
                customer = (SdkCustomer) sellingData.loginMember.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            if (customerPoint.compareTo(BigDecimal.ZERO) != 0 || customerMoney.compareTo(BigDecimal.ZERO) != 0) {
                pending = true;
            }
        }
        passProductAmount = sellingData.passProductAmount.add(BigDecimal.ZERO);
        // A null ticket means nothing was left to save, so saved is reset and the call can be made
        // again.
        ticket = createTicket();
        if (ticket == null) {
            saved = false;
            return;
        }
        AppLog.printLong("DDDDD soldTicket.profit = " + ticket.getSdkTicket().getTotalProfit());

        if (!refund) {
            // A sale that used a pass card gets an extra code-4 payment for passProductAmount.
            // Then the first zero-amount payment that is not code 4 is removed. Example: [cash 0]
            // plus a pass card of 20 gives [pass card 20].
            if (customerPassUsed || (passProductAmount != null && passProductAmount.compareTo(BigDecimal.ZERO) != 0)) {
                SdkTicketPayment sdkTicketcard = new SdkTicketPayment();
                sdkTicketcard.setPayMethod("次卡");
                sdkTicketcard.setName("次卡");
                sdkTicketcard.setPayMethodCode(4);
                sdkTicketcard.setAmount(passProductAmount);
                payments.add(sdkTicketcard);
                if (payments.size() > 1) {
                    // 移除第一个金额为0的非次卡支付
                    int tempWithCard = -1;
                    for (int i = 0; i < payments.size(); i++) {
                        SdkTicketPayment tempSdkTicketpayment = payments.get(i);
                        if (tempSdkTicketpayment.getPayMethodCode().equals(4)
                                || tempSdkTicketpayment.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                            continue;
                        }
                        tempWithCard = i;
                        break;
                    }
                    if (tempWithCard > -1) {
                        payments.remove(tempWithCard);
                    }
                }
                pending = true;
            }
        }

        List<SdkTicketPayment> sdkTicketpayments = new ArrayList<>();
        int buyCardDiffIndex = -1;
        BigDecimal totalShoppingCardAmount = BigDecimal.ZERO;
        for (int i = 0; i < payments.size(); i++) {
            SdkTicketPayment sdkTicketpayment = payments.get(i);
            sdkTicketpayments.add(sdkTicketpayment);

            // Payments with code 2, 19 or −2003 make the ticket pending.
            if (sdkTicketpayment.getPayMethodCode().intValue() == 2
                    || sdkTicketpayment.getPayMethodCode().intValue() == 19
                    || sdkTicketpayment.getPayMethodCode().intValue() == -2003) {
                pending = true;
            }

            if (!refund) {
                BigDecimal payAmount = null;
                // For a positive code-2 payment, the shopping-card cost from the discount result
                // is capped at that payment. Example: cost 80 on a payment of 50 gives 50. The
                // payment's index is kept for the split below.
                if (!AppConfig.shoppingCardDisabled && sdkTicketpayment.getPayMethodCode().intValue() == 2) {
                    AppLog.printLong("xxxx sdkTicketPayment amount = " + sdkTicketpayment.getAmount());
                    payAmount = sdkTicketpayment.getAmount();
                    if (payAmount.compareTo(BigDecimal.ZERO) > 0) {
                        ShoppingCardResult shoppingCardResult = ShoppingCardUtilKt.buildShoppingCardResult(sellingData.discountResult);
                        totalShoppingCardAmount = NumberUtil2.nullToZero(shoppingCardResult.getShoppingCardCostAmount());
                        if (totalShoppingCardAmount.compareTo(payAmount) > 0) {
                            totalShoppingCardAmount = payAmount;
                        }
                        shoppingCardCosts = shoppingCardResult.getShoppingCardCosts();
                        buyCardDiffIndex = i;
                    }
                }
                // 购物卡消费记录关联会员和单据
                if (shoppingCardCosts != null && customer != null) {
                    // Each cost is linked to the customer and this ticket, and is capped by what
                    // is left of the code-2 payment. Example: 50 with costs 30 and 40 gives 30 and
                    // 20.
                    for (ShoppingCardCost p : shoppingCardCosts) {
                        p.setCustomerUid(customer.getUid());
                        p.setTicketUid(ticket.getSdkTicket().getUid());
                        if (payAmount != null) {
                            if (payAmount.compareTo(BigDecimal.ZERO) > 0 && p.getAmount().compareTo(payAmount) > 0) {
                                p.setAmount(payAmount);
                            }
                            payAmount = payAmount.subtract(p.getAmount());
                        }
                    }
                }
            }

            if (isCouponPayment(sdkTicketpayment)) {
                ticket.setCashCouponPaySummary(sdkTicketpayment.getCashCouponPaySummary());
            }
        }
        // The ticket gets the shopping-card costs as they stand after the loop, even when no
        // code-2 payment changed them.
        ticket.setShoppingCardCostList(shoppingCardCosts);

        ticket.setPrepaidCardCostList(prepaidCardCosts);

        if (!refund) {
            if (BigDecimal.ZERO.compareTo(totalShoppingCardAmount) < 0) {
                SdkTicketPayment buycard = new SdkTicketPayment();
                buycard.setPayMethod("购物卡");
                buycard.setName("购物卡");
                buycard.setPayMethodCode(19);
                buycard.setAmount(totalShoppingCardAmount);
                AppLog.printLong("xxxx 购物卡 = " + totalShoppingCardAmount);
                // 进行对payments的设置
                BigDecimal oldAmount = payments.get(buyCardDiffIndex).getAmount();
                // The card part moves into a new code-19 payment. The code-2 payment is removed if
                // the card covers all of it, or reduced otherwise. Example: 50 with a card part of
                // 30 leaves 20 plus a code-19 payment of 30. Both lists share the same index
                // because the copy follows payments in order.
                if (totalShoppingCardAmount.compareTo(oldAmount) == 0) {
                    payments.remove(buyCardDiffIndex);
                    sdkTicketpayments.remove(buyCardDiffIndex);
                } else if (totalShoppingCardAmount.compareTo(oldAmount) < 0) {
                    payments.get(buyCardDiffIndex).setAmount(oldAmount.subtract(totalShoppingCardAmount));
                }
                payments.add(buycard);
                sdkTicketpayments.add(buycard);
            }

            // For each code-2 payment, the customer's money is subtracted when it is not negative,
            // and any positive remainder is recorded as credit. Example: payment 100 with money 60
            // gives credit 40.
            if (customer != null) {
                for (SdkTicketPayment payment : sdkTicketpayments) {
                    if (payment.getPayMethodCode().intValue() == 2) {
                        BigDecimal creditAmount = payment.getAmount();
                        BigDecimal ccustomerBalance = BigDecimal.ZERO;
                        if (customer.getMoney().compareTo(ccustomerBalance) >= 0) {
                            creditAmount = creditAmount.subtract(customer.getMoney());
                        }
                        AppLog.error("dev", "==========creditAmount ==" + creditAmount);
                        if (creditAmount.compareTo(BigDecimal.ZERO) > 0) {
                            ticket.getSdkTicket().setCreditAmount(creditAmount);
                        }
                    }
                }
            }

        }

        ticket.setSdkTicketpayments(sdkTicketpayments);
        ticket.setProductOrderPackages(productOrderPackages);

        // Pending tickets are stored with sent state 12 (orderType 1 excepted) and are not
        // uploaded here. For orderType 1, pending is cleared and saveCouponAndPayments does the
        // work, because updateAndPrint's body runs only for orderType 0.
        if (pending || skipRecord) {
            if (orderType != 1) {
                ticket.setSentState(12);
            }
            ticket.setTicketExt(ticketExt);
            SaleReversalHelper.saveTicket(ticket, soldTicketItems, ticketExt);

            if (orderType == 1) {
                pending = false;
                updateAndPrint();
                saveCouponAndPayments();
            }

            StockOccupationApi.queryStockOccupationByProducts(ticket.getSdkTicket().getSn(), products);
        } else {
            // For this AppConfig.company value with an outer customer, the ticket is stored with
            // sent state 14 and is neither printed nor uploaded.
            if (AppConfig.company.equals("liangpin") && sellingData.outerCustomer != null) {
                ticket.setSentState(14);
                ticket.setTicketExt(ticketExt);
                SaleReversalHelper.saveTicket(ticket, soldTicketItems, ticketExt);
            } else {
                ticket.setTicketExt(ticketExt);
                SaleReversalHelper.saveTicket(ticket, soldTicketItems, ticketExt);
                // The normal path stores, prints, stores coupons, uploads, and then queries stock
                // occupation for the ticket sn.
                updateAndPrint();
                saveCouponAndPayments();
                uploadTickets(ticketUid, ticket.getSentState());
                StockOccupationApi.queryStockOccupationByProducts(ticket.getSdkTicket().getSn(), products);

            }
        }
    }


    /**
     * Sends the stored ticket-add records for this ticket and sent state, and reports through the
     * callback. With no network, no matching records, or a failure that cannot be retried, the
     * ticket is rolled back with clearTicket and error is called.
     */
    public void commitTickets(final ResultCallback callback, final int sentState, final String threadName) {
        if (!NetworkUtil.isNetworkAvailable()) {
            clearTicket();
            callback.error();
            ServiceLogger.getInstance().log(threadName, " 网络异常，清空单据");
        } else {
            String uri = ApiConfig.ticketAddUrl;
            Map<String, Object> parameters = new HashMap<>();

            final List<SdkTicketAdd> ticketAdds = TicketDao.getInstance().queryTicketAddsByUid(ticketUid, sentState);

            if (ListUtils.isEmpty(ticketAdds)) {
                clearTicket();
                callback.error();
                ServiceLogger.getInstance().log(threadName, " 查不到对应的Ticket，清空单据");
                return;
            } else {
                SaleReversalHelper.prepareTicketAdds(ticketAdds);
                parameters.put("tickets", ticketAdds);
                parameters.putAll(ApiConfig.commonParams);
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15 * 1000, 7, 0f);    // 15秒超时，最多重试7次
                VolleyRequests.addRequestWithHeaders(uri, null, ManagerApp.getInstance(), parameters, null, null, retryPolicy, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        Integer errCode = data.getErrorCode();

                        // Error code 9010, a success, or a message isRetryableError accepts all
                        // count as sent: state 1 for 9010 and 0 otherwise. Coupons and payments
                        // are then stored and success is called.
                        if ((errCode != null && errCode == 9010) || data.isSuccess() || isRetryableError(data.getAllErrorMessage())) {
                            int state = 0;
                            if (errCode != null && errCode == 9010) {
                                state = 1;
                            }

                            // Update ticket status, ticketadd sent state and treated sent state
                            for (SdkTicketAdd ticketAdd : ticketAdds) {
                                TicketDao.getInstance().updateSentState(ticketAdd, state, 0);
                            }
                            saveCouponAndPayments();

                            callback.success();
                        } else {
                            clearTicket();
                            callback.error();
                            ServiceLogger.getInstance().log(threadName, " ticketAdd失败，清空单据:", data.getVolleyErrorMessage());
                        }
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        // A transport error with an accepted message still marks the records as
                        // state 0 and reports success.
                        if (isRetryableError(data.getAllErrorMessage())) {
                            // Update ticket status, ticketadd sent state and treated sent state
                            for (SdkTicketAdd ticketAdd : ticketAdds) {
                                TicketDao.getInstance().updateSentState(ticketAdd, 0, 0);
                            }
                            saveCouponAndPayments();

                            callback.success();
                        } else {
                            clearTicket();
                            callback.error();
                            ServiceLogger.getInstance().log(threadName, " ticketAdd出错，清空单据:", data.getVolleyErrorMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts the stored ticket-add records for this ticket and sent state without touching the
     * local ticket on failure; it does nothing when none are found.
     */
    public void uploadTickets(long ticketUid, int sentState) {
        Map<String, Object> parameters = new HashMap<>();
        final List<SdkTicketAdd> ticketAdds = TicketDao.getInstance().queryTicketAddsByUid(ticketUid, sentState);
        if (ListUtils.isNotEmpty(ticketAdds)) {
            SaleReversalHelper.prepareTicketAdds(ticketAdds);
            parameters.put("tickets", ticketAdds);
            parameters.putAll(ApiConfig.commonParams);
            String uri = ApiConfig.ticketAddUrl;
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(8 * 1000, 1, 0f);    // 8秒超时，最多重试1次
            VolleyRequests.addRequestWithHeaders(uri, null, ManagerApp.getInstance(), parameters, null, null, retryPolicy, new ApiCallback() {

                @Override
                public void success(ApiRespondData data) {
                    HashMap<Long, Integer> hashMap = new HashMap<>(1);

                    if (data.isSuccess()) {
                        for (SdkTicketAdd ticketAdd : ticketAdds) {
                            // Update ticket status, ticketadd sent state and treated sent state
                            int state = ticketAdd.getReversedFlag() ? 5 : 0;
                            // An accepted response marks each record 5 if it is flagged reversed
                            // and 0 otherwise. A rejected one marks it 6 and adds 1 to its upload
                            // count. The uid-to-state map is posted as a TicketUploadEvent.
                            TicketDao.getInstance().updateSentState(ticketAdd, state, 0);
                            hashMap.put(ticketAdd.getUid(), state);
                        }
                    } else if (isRetryableError(data.getAllErrorMessage())) {
                        for (SdkTicketAdd ticketAdd : ticketAdds) {
                            int state = ticketAdd.getReversedFlag() ? 5 : 0;
                            TicketDao.getInstance().updateSentState(ticketAdd, state, 0);
                            hashMap.put(ticketAdd.getUid(), state);
                        }
                    } else {
                        for (SdkTicketAdd ticketAdd : ticketAdds) {
                            // Update ticket status, ticketadd sent state and treated sent state
                            TicketDao.getInstance().updateSentState(ticketAdd, 6, ticketAdd.getUploadCount() + 1);
                            hashMap.put(ticketAdd.getUid(), 6);
                        }
                    }

                    TicketUploadEvent ticketUploadEvent = new TicketUploadEvent(hashMap);
                    BusProvider.getInstance().post(ticketUploadEvent);
                }

                @Override
                public void error(ApiRespondData data) {
                    // Transport errors mark the records the same way, but post no event.
                    if (isRetryableError(data.getAllErrorMessage())) {
                        for (SdkTicketAdd ticketAdd : ticketAdds) {
                            // Update ticket status, ticketadd sent state and treated sent state
                            int state = ticketAdd.getReversedFlag() ? 5 : 0;
                            TicketDao.getInstance().updateSentState(ticketAdd, state, 0);
                        }
                    } else {
                        for (SdkTicketAdd ticketAdd : ticketAdds) {
                            // Update ticket status, ticketadd sent state and treated sent state
                            TicketDao.getInstance().updateSentState(ticketAdd, 6, ticketAdd.getUploadCount() + 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses sent state 12, the state saveLocalOrder gives pending tickets, so it sends exactly
     * those.
     */
    public void commitCustomerTickets(final ResultCallback callback) {
        commitTickets(callback, 12, "customerTicketsCommit");
    }

    /**
     * Empty or null messages are not accepted; otherwise the message is accepted if it contains
     * one of the listed duplicate-order or coupon-status phrases. Both upload methods then treat
     * the ticket as sent.
     */
    public static boolean isRetryableError(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return false;
        }

        return errorMsg.equals("") || errorMsg.contains("订单重复") || errorMsg.contains("优惠券失效") || errorMsg.contains("优惠券已停用") || errorMsg.contains("优惠券号不足") || errorMsg.contains("优惠券号已经存在");
    }

    /**
     * Acts only for orderType 1, where updateAndPrint does not run. It stores the punch coupon
     * with send state 0 and the third-party card payments under the ticket sn. It needs the
     * session discount result and a saved ticket.
     */
    private void saveCouponAndPayments() {
        if (orderType == 1) {
            Coupon coupon = sellingData.discountResult.getPunchCoupon();
            if (coupon != null) {
                SdkCreateCoupon sdkCreateCoupon = new SdkCreateCoupon();
                sdkCreateCoupon.setCode(coupon.getCode());
                sdkCreateCoupon.setTicketUid(ticket.getSdkTicket().getUid());
                sdkCreateCoupon.setCustomerUid((sellingData.loginMember == null) ? 0L : sellingData.loginMember.getUid());
                sdkCreateCoupon.setPromotionCouponUid(coupon.getPromotionCoupon().getUid());
                sdkCreateCoupon.setSendState(0);
                CreateCouponTable instance = CreateCouponTable.getInstance();
                instance.insert(sdkCreateCoupon);
            }

            // 三方卡交易流水
            if (thirdPartyPayments != null && thirdPartyPayments.size() > 0) {
                for (SdkThirdPartyPayment sdkThirdPartyPayment : thirdPartyPayments) {
                    sdkThirdPartyPayment.setSn(ticket.getSdkTicket().getSn());
                    if (!refund) {
                        sdkThirdPartyPayment.setStatus(0);
                    }
                    ThirdPartyPaymentDao.getInstance().insertIfAbsent(sdkThirdPartyPayment);
                }
            }
        }
    }

    /**
     * True after saveLocalOrder when the ticket was stored for a later commitCustomerTickets call
     * rather than uploaded.
     */
    public boolean isPending() {
        return pending;
    }

    /**
     * 解析挂单的支付方式，参数可以是JSON格式的支付信息，也可以是支付方式名称
     */
    public static SdkTicketPayment parsePaymentMethod(String methorName) {
        // A value wrapped in braces is parsed as HangPaymentInfo JSON. Any other value is matched
        // by name, ignoring case: Cash, CustomerBalance, AliPay or FastAliPay, and Wxpay map to
        // codes 6, 7, 8 and 17. Any other name keeps that name with code −20000. A null argument
        // throws.
        AppLog.printAll("dev", " ====hangorder methorName ==", methorName);
        SdkTicketPayment payment = new SdkTicketPayment();
        if (methorName.startsWith("{") && methorName.endsWith("}")) {
            Gson gson = JsonUtil.getGson();
            HangPaymentInfo hangPaymentInfo = gson.fromJson(methorName, HangPaymentInfo.class);
            payment.setPayMethodCode(hangPaymentInfo.getPayMethodCode());
            payment.setLocalOrderNo(hangPaymentInfo.getLocalOrderNo());
            payment.setAmount(hangPaymentInfo.getPayAmount());

            // If the JSON has no external order number, it is taken from the first self-service
            // pay record whose orderNo equals the local order number.
            if (!TextUtils.isEmpty(hangPaymentInfo.getExternalOrderNo())) {
                payment.setExternalOrderNo(hangPaymentInfo.getExternalOrderNo());
            } else {
                String orderNo = hangPaymentInfo.getLocalOrderNo();
                List<SyncSelfServiceOrderPayInfo> list = SelfServiceOrderPayInfoTable.INSTANCE.queryPayInfos("orderNo=?", new String[]{orderNo});
                if (ListUtils.isNotEmpty(list)) {
                    payment.setExternalOrderNo(list.get(0).getExtendOrderNo());
                }
            }


            switch (hangPaymentInfo.getPayMethodCode()) {
                case 6:
                    payment.setPayMethod("货到付款");
                    break;
                case 7:
                    payment.setPayMethod("网店会员储值");
                    break;
                case 8:
                    payment.setPayMethod("网店支付宝");
                    break;
                case 17:
                    payment.setPayMethod("网店微信");
                    break;
                case -20000:
                    payment.setPayMethod("在线支付");
                    break;
                default:
                    // Other codes take their display name and name from the configured customer
                    // pay method; an unknown code gets the online-pay name.
                    SdkCustomerPayMethod gateWay = PayMethodNamer.getCustomerPayMethod(hangPaymentInfo.getPayMethodCode());
                    if (gateWay == null) {
                        payment.setPayMethod("在线支付");
                    } else {
                        payment.setPayMethod(gateWay.getDisplayName());
                        payment.setName(gateWay.getName());
                    }
                    break;
            }
        } else if (methorName.equalsIgnoreCase("Cash")) {
            payment.setPayMethod("货到付款");
            payment.setPayMethodCode(6);
        } else if (methorName.equalsIgnoreCase("CustomerBalance")) {
            payment.setPayMethod("网店会员储值");
            payment.setPayMethodCode(7);
        } else if (methorName.equalsIgnoreCase("AliPay") || methorName.equalsIgnoreCase("FastAliPay")) {
            payment.setPayMethod("网店支付宝");
            payment.setPayMethodCode(8);
        } else if (methorName.equalsIgnoreCase("Wxpay")) {
            payment.setPayMethod("网店微信");
            payment.setPayMethodCode(17);
        } else {
            payment.setPayMethod(methorName);
            payment.setPayMethodCode(-20000);
        }
        return payment;
    }

    /**
     * Returns null for a null or empty list; otherwise one entry with quantity and amount per
     * product whose promotion pass uid is nonzero, so the list can be empty.
     */
    public static List<PromotionPassProductData> collectPromotionPassData(List<Product> products) {
        List<PromotionPassProductData> promotionPassProductDatas = null;
        if (ListUtils.isNotEmpty(products)) {
            promotionPassProductDatas = new ArrayList<>(products.size());
            for (Product p : products) {
                AppLog.error("dev", ">>>>>> product promotionpassProductUid == " + p.getPromotionPassProductUid());
                if (p.getPromotionPassProductUid() != 0) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = p.getQty();
                    data.totalAmount = p.getAmount();
                    promotionPassProductDatas.add(data);
                }
            }
        }
        return promotionPassProductDatas;
    }

    /**
     * 根据单据明细生成促销次卡商品数据
     */
    public static List<PromotionPassProductData> buildPromotionPassDataFromItems(List<SdkTicketItem> items) {
        // Same as collectPromotionPassData but reads saved ticket items: null for no items, and
        // one quantity/total entry per item with a nonzero promotion pass uid.
        List<PromotionPassProductData> promotionPassProductDatas = null;
        if (ListUtils.isNotEmpty(items)) {
            promotionPassProductDatas = new ArrayList<>(items.size());
            for (SdkTicketItem item : items) {
                AppLog.error("dev", ">>>>>> SdkTicketItem promotionpassProductUid == " + item.getPromotionPassProductUid());
                if (item.getPromotionPassProductUid() != 0) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = item.getQuantity();
                    data.totalAmount = item.getTotalAmount();
                    promotionPassProductDatas.add(data);
                }
            }
        }
        return promotionPassProductDatas;
    }

    /**
     * A non-empty source that isWaimaiSource rejects returns false. An empty source or an accepted
     * one goes on to the first stored invoice setting, which must have invoiceEnable equal to 1.
     * With no settings the result is false.
     */
    public static boolean isInvoiceEnabled(String source) {
        if (!TextUtils.isEmpty(source) && !WebOrderHelper.isWaimaiSource(source)) {
            return false;
        }

        InvoiceUserSettingDao instance = InvoiceUserSettingDao.getInstance();
        List<SyncInvoiceUserSetting> settings = instance.querySettings(null, null);
        if (ListUtils.isNotEmpty(settings)) {
            SyncInvoiceUserSetting setting = settings.get(0);
            Integer invoiceEnable = setting.getInvoiceEnable();
            return invoiceEnable != null && invoiceEnable == 1;

        }

        return false;
    }

    /**
     * Copied onto the SdkTicket by createTicket, like the point-exchange rule uid and quantity
     * below.
     */
    public void setPointExchangeRuleUserId(int pointExchangeRuleUserId) {
        this.pointExchangeRuleUserId = pointExchangeRuleUserId;
    }

    public void setPointExchangeRuleUid(long pointExchangeRuleUid) {
        this.pointExchangeRuleUid = pointExchangeRuleUid;
    }

    public void setPointExchangeQuantity(int pointExchangeQuantity) {
        this.pointExchangeQuantity = pointExchangeQuantity;
    }

    /**
     * A serial set here is used as is, and saveLocalOrder generates none.
     */
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Passed through to the Ticket unchanged by createTicket.
     */
    public void setUsePrepareCoupons(List<UsePrepareCoupon> usePrepareCoupons) {
        this.usePrepareCoupons = usePrepareCoupons;
    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public void setSelfServiceOrderIds(Set<Long> selfServiceOrderIds) {
        this.selfServiceOrderIds = selfServiceOrderIds;
    }
}
