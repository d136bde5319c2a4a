/*
 * Keeps the point-of-sale app's shared runtime state in public static fields and refills those
 * fields from the local database tables. reloadRamData is the main reload path. It applies the
 * rounding option, loads areas and held receipts, guiders, passes, coupons, point rules, printers,
 * ads, tag groups and brands, registers the promotion data provider, and rebuilds the pay methods.
 * reloadPayMethods assembles sdkCustomerPayMethods from several sources, sorts it, and snapshots
 * it into customerPayMethod, from which the client-scan, in-store and merged mobile-pay views are
 * derived. The remaining helpers read these fields for permission checks, customer prices, sale
 * steps, scan-code channels and attribute text.
 */
package cn.valririo.www.app;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.AndroidDataProvider;
import cn.garravan.valririo.checkout.data.android.dao.PassProductValidator;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.garravan.valririo.sync.entity.SyncSelfTakeLocation;
import cn.garravan.valririo.sync.entity.SyncSemiFinishedProduct;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.valririo.www.adyen.AdyenPayment;
import cn.valririo.www.db.BleDeviceExtTable;
import cn.valririo.www.db.ClientPrinterTable;
import cn.valririo.www.db.CheckHistoryDao;
import cn.valririo.www.db.CouponPaySwitchTable;
import cn.valririo.www.db.CustomerPassProductDao;
import cn.valririo.www.db.CustomPayMethodDao;
import cn.valririo.www.db.CustomerPointExchangeAmountTable;
import cn.valririo.www.db.CustomerPointExchangeProductTable;
import cn.valririo.www.db.CustomerPointRuleTable;
import cn.valririo.www.db.DiscardReasonDao;
import cn.valririo.www.db.GuiderDao;
import cn.valririo.www.db.HangReceiptDao;
import cn.valririo.www.db.PassProductDao2;
import cn.valririo.www.db.PaymethodMergeSettingDao;
import cn.valririo.www.db.PaymentSwitchDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.PrinterDao;
import cn.valririo.www.db.PrinterImageDao;
import cn.valririo.www.db.ProductAttributeDao;
import cn.valririo.www.db.ProductAttrPackageDao;
import cn.valririo.www.db.ProductBrandDao;
import cn.valririo.www.db.ProductCustomerPriceDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductUnitDao;
import cn.valririo.www.db.PromotionCouponTable;
import cn.valririo.www.db.PromotionOptionPackageTable;
import cn.valririo.www.db.RestaurantAreaTable;
import cn.valririo.www.db.SecondScreenAdDao;
import cn.valririo.www.db.SelfTakeLocationTable;
import cn.valririo.www.db.UserConfigDao;
import cn.valririo.www.db.UserFixedPayMethodDao;
import cn.valririo.www.db.UserLabelPrinterDao;
import cn.valririo.www.db.UserPrinterDao;
import cn.valririo.www.db.UserTicketTagDao;
import cn.valririo.www.db.UserTicketTagGroupDao;
import cn.valririo.www.hardware.device.BaseDevice;
import cn.valririo.www.hardware.device.NullValueReader;
import cn.valririo.www.hardware.device.ValueReader;
import cn.valririo.www.hardware.device.ZeroCountDevice;
import cn.valririo.www.hardware.display.ClientDisplayWorker;
import cn.valririo.www.hardware.display.DisplayWorker;
import cn.valririo.www.hardware.led.LedDisplay;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.net.image.ImageDownloader;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoMessageData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.res.R;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.ticket.PayMethodLoader;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.AllianceDistributeInfo;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.ColorSizeProduct;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkLog;
import cn.valririo.www.vo.SdkPrinterImage;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.SdkUserLabelPrinter;
import cn.valririo.www.vo.StockCost;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppGlobals {

    public static SyncUser syncUser;

    public static SdkHandover handover = null;
    public static List<SdkGuider> sdkGuiders;
    public static List<SdkCategoryOption> categoryOptions = new ArrayList(16);
    public static Map<Long, List<SdkCategoryOption>> categoryOptionsByUid = new HashMap(8);
    public static List<SdkCategoryOption> categoryOptionList = new ArrayList(8);
    public static Map<Long, Long> uidMapping = new HashMap(16);
    public static ArrayList<Product> products = new ArrayList(16);
    public static SyncUserOption userOption;
    public static String[] dstValues;
    public static boolean syncRunning = false;
    public static boolean syncPending = false;
    /**
     * applyRoundingOption first resets this field to NONE, so this starting value only holds until
     * the first reload.
     */
    public static RoundingType roundingType = RoundingType.ROUNDING_FEN;
    public static CashierData cashierData;
    /**
     * Working list of every known pay method, rebuilt in place by reloadPayMethods. Methods that
     * must not be offered usually stay in the list with enable set to 3, 4 or 0 rather than being
     * removed, so that code lookups still find them.
     */
    public static List<SdkCustomerPayMethod> sdkCustomerPayMethods = new ArrayList();
    /**
     * Replaced on each reload with the enabled payment-switch rows. clientScanPayMethods is
     * derived from it without any enable filter.
     */
    public static List<SdkCustomerPayMethod> onlinePayMethods = new ArrayList();
    public static List<SdkCustomerPayMethod> clientScanPayMethods = new ArrayList();
    /**
     * Holds the deepCopy results of sdkCustomerPayMethods in sorted order, and adjustPayWay then
     * edits this list in place. The face-pay lookups, getAvailablePayMethods and the two filtered
     * lists below all read this list, not the working one.
     */
    public static List<SdkCustomerPayMethod> customerPayMethod = new ArrayList();
    /**
     * The client-scan entries of customerPayMethod sorted by order number. They are the same
     * objects, so enable changes made later by adjustPayWay show through here.
     */
    public static List<SdkCustomerPayMethod> clientScanSortedMethods = new ArrayList();
    /**
     * The enabled, client-visible in-store scan methods of customerPayMethod in order-number
     * order. findInStoreMethodByChannel and findOtherChannelMethod search only this list.
     */
    public static List<SdkCustomerPayMethod> inStorePayMethods = new ArrayList();

    public static List<LocalUserPrinter> userPrinters = new ArrayList(0);

    public static List<SdkUserLabelPrinter> userLabelPrinters = new ArrayList(0);
    public static List<LocalClientPrinter> localClientPrinters = new ArrayList(0);
    /**
     * Final list edited by updateDeviceEvent, with the newest distinct event at index 0.
     * reloadRamData clears it as its last step.
     */
    public static final List<DeviceEvent> deviceEvents = new ArrayList();
    public static List<BleDeviceExt> bleDeviceExts = new ArrayList(4);
    public static Integer defaultTicketVersion = Integer.valueOf(1);
    public static String pappmateStr = null;
    public static long pproductsInitUid = 0;
    /**
     * A code in this list passes the recharge test in collectPayMethods even when its
     * useForRecharge flag is not 1. getAvailablePayMethods does the opposite and keeps these codes
     * out of recharge lists.
     */
    public static List<Integer> excludeRechargePayCodes = new ArrayList(4);
    /**
     * For each code here, excludePayMethodsByCode removes only the first pay method that carries
     * that code.
     */
    public static List<Integer> excludePayCodes = new ArrayList(4);
    public static List<PrintEvent> printEventList = new LinkedList();

    public static ValririoAccount valririoAccount;
    /**
     * isPrinterInfoAdded and isPrinterConnected test these two fields by type. Any replacement
     * that is not a NullValueReader, or not a ZeroCountDevice, turns the matching check true.
     */
    public static ValueReader printerAdapter = new NullValueReader();
    public static BaseDevice printerProvider = new ZeroCountDevice();

    public static boolean attendance = false;
    public static boolean offlineMode = false;
    // Per-session switch of the checkout settings screen: request a Taiwan e-invoice for sales.
    public static boolean uploadInvoice = true;
    /**
     * resetCashierData clears this at the end of a cashier reset.
     */
    public static ValririoMessageData messageData = new ValririoMessageData();

    public static List<Product> pendingProducts = new ArrayList(5);

    /**
     * Replaced as a whole on each reload from PassProductDao2.listAllWithNames. It is null until
     * the first reloadRamData.
     */
    public static CopyOnWriteArrayList<PassProduct> pproducts;
    public static List<SdkProduct> sdkProducts = new ArrayList(10);
    public static ArrayList<ProduceProductVo> produceProducts = new ArrayList(8);
    public static HashMap<Long, ArrayList<StockCost>> stockCosts = new HashMap(8);
    /**
     * For a posType other than 0, reloadRamData sets this to a fresh empty list. countTables reads
     * it when no dining areas exist.
     */
    public static List<HangReceipt> hangReceipts;

    public static int currentTableIndex = -1;
    public static String settingDefaultValue = AppSettings.defaultValue;
    /** The data directory a fixed-version build keeps as its old version; null when none is set. */
    public static String defaultDataDir;
    public static boolean defaultEnabled = true;
    public static List<SdkRestaurantArea> sdkRestaurantAreas;

    /**
     * Only the sizes of the value lists are used here: countTables sums them when areas exist.
     */
    public static Map<Long, List<Long>> tableUidMap;

    /**
     * A LinkedHashMap keeps held receipts grouped by id in insertion order when it is reset in
     * reloadRamData.
     */
    public static Map<Long, List<HangReceipt>> sameIdMap;
    public static DisplayWorker displayWorker = new ClientDisplayWorker();

    public static int printCopies = 1;

    public static ArrayList<DeliverBean> deliverBeans = new ArrayList();

    static {
        // the first delivery way is the shop's own (platform 0); delivery platforms follow it
        DeliverBean own = new DeliverBean();
        own.setType("商家自配送");
        deliverBeans.add(own);
    }
    public static Map<Long, Long> uidMap = new HashMap();
    public static BigDecimal shippingFeeOrign = BigDecimal.ZERO;
    public static boolean isDelivery = false;
    public static List<Integer> exclusionPrinters = null;

    public static boolean isStockModify = false;
    public static List<SyncSelfTakeLocation> locations = null;
    /**
     * A single holder instance whose fields are overwritten rather than replaced.
     */
    public static PendingCouponUse pendingCouponUse = new PendingCouponUse();

    /**
     * Filled by resetCashierData from the stored clerk settings, together with cashierNumber and
     * cashierRole.
     */
    public static String cashierCode;
    public static int posMode;
    /**
     * reloadRamData sets this from AppSettings.getDefaultHangMarkNo on every reload.
     */
    public static int cashierStatus;
    public static int cashierRole;
    public static int cashierNumber;
    public static SdkUser sdkUser;
    public static List<SyncSecondScreenAD> adDatas;
    public static List<SdkPrinterImage> sdkPrinterImages;
    public static ArrayList<SyncProductAttributePackage> productAttributePackages;

    public static BluetoothSocket socket;
    /** Names of the takeout print templates chosen in the cloud settings; null when none were loaded. */
    public static List<String> printTemplateNames;
    public static CustomerPointRule customerPointRule;
    public static List<CustomerPointExchangeProduct> pproductPointsList;
    public static List<SdkPromotionCoupon> promotionCoupons;
    public static HashMap<SdkProductColorSize, ArrayList<SdkProductColorSize>> colorSizeProductMap;
    public static ArrayList<ColorSizeProduct> colorSizeProducts;
    public static SyncUserOptionExt syncUserOptionExt;
    public static List<SyncDiscardReason> syncDiscardReasons;
    public static LedDisplay ledDisplay;
    public static List<SdkUsbInfo> usbInfos;

    public static BelongerResponseModel belongerResponse;
    public static boolean belongerServerMode = false;
    public static boolean belongerEnabled = false;
    public static LedDisplay deviceDriver;
    public static List<SyncPromotionOptionPackage> promotionOptionPackages;
    public static List<SyncCustomerPointExchangeAmount> pointExchangeAmounts;
    public static List<SyncSemiFinishedProduct> semiFinishedProducts;
    public static List<SyncUserTicketTagGroup> syncUserTicketTagGroups;
    public static List<SyncUserTicketTag> syncUserTicketTags;
    public static List<KdsBakeResult> kdsBakeResults;
    public static List<SdkProductCheckHistory> productCheckHistories;
    public static SdkSupplier[] sdkSuppliers;
    /**
     * Maps unit uid to unit. initProductUnitMap rebuilds it, and getUnitName dereferences it
     * without a null check, so it must be loaded first.
     */
    public static HashMap<Long, SyncProductUnit> productUnitHashMap;
    public static String[] printlnContents;
    public static List<AllianceDistributeInfo> allianceDistributeInfos;
    /**
     * Several methods here dereference sellingState.sellingData without a null check: the pass
     * validator, getSaleStep, checkMinQuantity, and getAvailablePayMethods in wholesale.
     * isSellingStateNull lets callers test it first.
     */
    public static SellingManager sellingState;
    public static LongSparseArray<BigDecimal> bigDecimalSparseArray;
    public static List<SdkProductBrand> sdkProductBrands;
    /**
     * Set only by updateMacauFlag, from the shop address.
     */
    public static boolean isMacau = false;

    /**
     * The guider list that results is the enabled guiders sorted by job number, with a blank entry
     * of uid 0 placed in front of them.
     */
    public static void initGuiderList() {
        // The enable flag is passed as the string "1" to match the stored column value.
        List guiderList = GuiderDao.getInstance().query("enable=?", new String[]{"1"});
        sdkGuiders = guiderList;
        // Job numbers are compared as strings, so "10" sorts before "9". Every job number must be
        // non-null, or compareTo throws.
        Collections.sort(guiderList, new Comparator<SdkGuider>() {
            @Override
            public int compare(SdkGuider guider, SdkGuider guider1) {
                return guider.getJobNumber().compareTo(guider1.getJobNumber());
            }
        });
        // The blank guider is inserted after sorting so that it always stays at index 0. The list
        // returned by the query must therefore accept add.
        SdkGuider noGuider = new SdkGuider(0L);
        noGuider.setName(ManagerApp.getInstance().getString(R.string.null_str));
        noGuider.setJobNumber(ManagerApp.getInstance().getString(R.string.null_str));
        sdkGuiders.add(0, noGuider);
    }

    /**
     * isFirst is only logged. userOption must already hold the synced options, because
     * applyRoundingOption reads it first. Later steps overwrite each cached field in turn, so a
     * reader running at the same time can see a mix of old and new data.
     */
    public static void reloadRamData(boolean isFirst) {
        AppLog.printLong("RamStatic intRamData reInit = " + isFirst);
        Context context = ManagerApp.getInstance();
        applyRoundingOption(userOption);
        // Only areas whose areaType is null or 0 are loaded. Whether this list is empty decides
        // how held receipts are set up and how countTables counts.
        List queryAreas = RestaurantAreaTable.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
        sdkRestaurantAreas = queryAreas;
        // Any posType other than 0 gets fresh empty table and receipt containers. For posType 0,
        // HangReceiptDao builds them, grouped by area when at least one area exists.
        if (AppConfig.posType != 0) {
            tableUidMap = new HashMap();
            sameIdMap = new LinkedHashMap();
            hangReceipts = new LinkedList();
        } else if (queryAreas.size() > 0) {
            HangReceiptDao.getInstance().initWithAreas();
        } else {
            HangReceiptDao.getInstance().initWithoutAreas();
        }
        initGuiderList();
        dstValues = context.getResources().getStringArray(R.array.dst_values);
        pproducts = PassProductDao2.getInstance().listAllWithNames();
        promotionCoupons = PromotionCouponTable.getInstance().queryCoupons(null, null);
        // Only the first stored rule is used. The exchange-product list is loaded only when point
        // exchange is enabled (1) and the exchange type is 2 or 3. In every other case, including
        // no rule at all, an empty list is assigned, so pproductPointsList is never null after a
        // reload.
        List customerPointRules = CustomerPointRuleTable.getInstance().queryRules(null, null);
        if (customerPointRules.size() > 0) {
            CustomerPointRule rule = (CustomerPointRule) customerPointRules.get(0);
            customerPointRule = rule;
            if (rule.getEnablePointExchange() == 1
                    && (rule.getPointExchangeType() == 2 || rule.getPointExchangeType() == 3)) {
                pproductPointsList = CustomerPointExchangeProductTable.getInstance().queryProducts(null, null);
            } else {
                pproductPointsList = new ArrayList();
            }
        } else {
            pproductPointsList = new ArrayList();
        }
        pointExchangeAmounts = CustomerPointExchangeAmountTable.getInstance().queryAmounts(null, null);
        userPrinters = UserPrinterDao.getInstance().query(null, null);
        userLabelPrinters = UserLabelPrinterDao.getInstance().queryList(null, null);
        localClientPrinters = ClientPrinterTable.INSTANCE.queryPrinters(null, null);
        promotionOptionPackages = PromotionOptionPackageTable.getInstance().queryOptionPackages(null, null);
        syncDiscardReasons = DiscardReasonDao.getInstance().query("enable=?", new String[]{"1"});
        productCheckHistories = CheckHistoryDao.getInstance().query(null, null);
        initProductUnitMap();
        // One timestamp is bound to both bounds, so the window test uses the same instant on both
        // ends. A null start or end leaves that side of the window open.
        String dateTimeStr = DateUtil.getDateTimeStr();
        adDatas = SecondScreenAdDao.getInstance().query("enabled=? AND (startDateTime IS NULL OR startDateTime<=?) AND (endDateTime IS NULL OR endDateTime>=?)", new String[]{"1", dateTimeStr, dateTimeStr});
        sdkPrinterImages = PrinterImageDao.getInstance().query(null, null);
        productAttributePackages = ProductAttrPackageDao.getInstance().query(null, null);
        bleDeviceExts = BleDeviceExtTable.INSTANCE.queryBleDevices(null, null);
        AppLog.printLong("RamStatic.productAttributePackages = " + productAttributePackages);
        // Must run after sdkPrinterImages is assigned just above, because it iterates that list.
        downloadPrinterImages();
        initTicketTagGroups();
        initPromotionDataProvider();
        // Runs after the printer and promotion data are loaded. reloadPayMethods only rebuilds the
        // pay-method fields.
        reloadPayMethods();
        sdkProductBrands = ProductBrandDao.getInstance().queryBrands(null, null);
        belongerResponse = AppSettings.loadBelonger();
        cashierStatus = AppSettings.getDefaultHangMarkNo();
        locations = SelfTakeLocationTable.INSTANCE.queryLocations(null, null);
        // Cleared last, so device events logged while the reload was running are dropped as well.
        deviceEvents.clear();
    }

    /**
     * Rebuilds the unit map with a capacity equal to the row count. If two rows share a uid, the
     * later row wins.
     */
    public static void initProductUnitMap() {
        List query = ProductUnitDao.getInstance().query(null, null);
        productUnitHashMap = new HashMap(query.size());
        Iterator it4 = query.iterator();
        while (it4.hasNext()) {
            SyncProductUnit unit = (SyncProductUnit) it4.next();
            productUnitHashMap.put(Long.valueOf(unit.getUid()), unit);
        }
    }

    /**
     * The result is the groups that own at least one enabled tag, plus a default group of uid 0 at
     * the end whenever an enabled tag has group uid 0.
     */
    public static void initTicketTagGroups() {
        syncUserTicketTagGroups = UserTicketTagGroupDao.getInstance().query(null, null);
        syncUserTicketTags = UserTicketTagDao.getInstance().query("enable=?", new String[]{"1"});
        // Walks backwards so that remove(i) never shifts an index not yet visited. Example: groups
        // [A,B,C] where only C has a tag: i=2 keeps C, i=1 removes B, i=0 removes A, leaving [C].
        for (int i = syncUserTicketTagGroups.size() - 1; i >= 0; i--) {
            SyncUserTicketTagGroup group = syncUserTicketTagGroups.get(i);
            boolean hasTag = false;
            Iterator<SyncUserTicketTag> it4 = syncUserTicketTags.iterator();
            while (true) {
                if (it4.hasNext()) {
                    // getGroupUid is unboxed here, so a tag with a null group uid throws.
                    if (it4.next().getGroupUid().longValue() == group.getUid()) {
                        hasTag = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!hasTag) {
                syncUserTicketTagGroups.remove(i);
            }
        }
        // The loop returns at the first tag with group uid 0, so the default group is added at
        // most once.
        Iterator<SyncUserTicketTag> it5 = syncUserTicketTags.iterator();
        while (true) {
            if (it5.hasNext()) {
                if (it5.next().getGroupUid().longValue() == 0) {
                    SyncUserTicketTagGroup syncUserTicketTagGroup = new SyncUserTicketTagGroup();
                    syncUserTicketTagGroup.setUid(0L);
                    syncUserTicketTagGroup.setName(ManagerApp.getInstance().getString(R.string.default_str));
                    // The default group is marked as not required (0), and its group type comes
                    // from CurrencyConfig.defaultGroupType.
                    syncUserTicketTagGroup.setIsRequired((short) 0);
                    syncUserTicketTagGroup.setGroupType(CurrencyConfig.defaultGroupType);
                    syncUserTicketTagGroups.add(syncUserTicketTagGroup);
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Points the promotion library's DBHelper at the app database, then registers a data provider
     * with DataProviderManager. The provider logs JSON, reads user config values, and filters pass
     * products against the passes checked in the current sale. DBHelper is set before the provider
     * is created.
     */
    public static void initPromotionDataProvider() {
        DBHelper.setDatabase(ValririoDatabase.getDatabase());
        AndroidDataProvider androidDataProvider = new AndroidDataProvider() {
            @Override
            public void logData(Integer num, long j, Object obj) {
                // A null or empty serialization writes no log line. The line that is written
                // carries the user id and customer uid in front of the JSON.
                String returnJson = serializeToJson(obj);
                if (returnJson != null && returnJson.length() > 0)
                    ServiceLogger.getInstance().submit(new SdkLog(String.format("valririo-promotion:userId:%s:customerUid:%s: ", num, j) + returnJson, 0));
            }

            @Override
            public String serializeToJson(Object obj) {
                // A null object and a serialization failure both give null, and logData then
                // writes nothing.
                if (obj == null) {
                    return null;
                }
                try {
                    return JsonUtil.getGson().toJson(obj);
                } catch (Exception e) {
                    AppLog.errorWithCause("valririo-promotionLog", e.getMessage(), e);
                    return null;
                }
            }

            @Override
            public String getUserConfigValue(Integer num, Integer num1) {
                // All config rows are read on every call. The value of the first row whose type
                // number equals num1 is returned, or "" when none matches. num1 is unboxed, so
                // null throws.
                List<SyncUserConfig> syncUserConfigList = UserConfigDao.getInstance().queryList(null, null);
                for (SyncUserConfig item : syncUserConfigList) {
                    if (item.getConfigTypeNumber() == num1.intValue())
                        return item.getConfigValue();
                }
                return "";
            }
        };

        androidDataProvider.setPassProductValidator(new PassProductValidator() {
            @Override
            public List<PassProduct> validate(List<PassProduct> list) {
                // With no checked passes, the incoming list object itself is returned unchanged.
                if (ListUtils.isEmpty(sellingState.sellingData.checkedPassProducts)) {
                    return list;
                }
                // An item that is not among the checked passes is kept as it is. A matched item
                // takes the stored customer pass's buy price when that row exists. It is kept if
                // its usage-limit type is 0, or if the checked pass can be used (1), and dropped
                // otherwise.
                ArrayList<PassProduct> result = new ArrayList(list.size());
                for (PassProduct item : list) {
                    boolean found = false;
                    for (CheckedPassProduct checkedPassProduct : sellingState.sellingData.checkedPassProducts) {
                        if (item.getCustomerPassProductUid() == checkedPassProduct.getPassProduct().getCustomerPassProductUid()) {
                            found = true;
                            SyncCustomerPassProduct syncCustomerPassProduct = CustomerPassProductDao.getInstance().getByUid(checkedPassProduct.getPassProduct().getCustomerPassProductUid());
                            if (syncCustomerPassProduct != null) {
                                item.setActualPrice(syncCustomerPassProduct.getBuyPrice());
                            }
                            if (item.getUsageLimitType().intValue() == 0) {
                                result.add(item);
                            } else if (checkedPassProduct.getCanUse() == 1) {
                                // Remaining uses are the pass's usage limit minus the uses counted
                                // since the count start. Example: a limit of 10 with 7 used gives
                                // 3, so an item offering 5 is cut to 3, while one offering 2 stays
                                // at 2.
                                int availableTimes = checkedPassProduct.getPassProduct().getUsageLimitTimes() - checkedPassProduct.getUseTimesFromCountStartTime();
                                if (item.getAvailableTimes() > availableTimes) {
                                    item.setAvailableTimes(availableTimes);
                                }
                                result.add(item);
                            }
                            break;
                        }
                    }
                    if (!found) {
                        result.add(item);
                    }
                }
                return result;
            }
        });
        DataProviderManager.setDataProvider(androidDataProvider);
    }

    /**
     * Resets the rounding type to NONE. A positive AppConfig.roundingMode takes precedence: 1 to 4
     * select the median-style types, and any other positive value leaves NONE. Otherwise the first
     * user flag equal to 1 wins, in the order fen, jiao, yuan, wipe fen, wipe jiao. Example: mode
     * 0 with the jiao and yuan flags both 1 gives ROUNDING_JIAO.
     */
    public static void applyRoundingOption(SyncUserOption userOption) {
        roundingType = RoundingType.NONE;
        if (AppConfig.roundingMode > 0) {
            switch (AppConfig.roundingMode) {
                case 1:
                    roundingType = RoundingType.MEDIAN_DOWN;
                    break;
                case 2:
                    roundingType = RoundingType.MEDIAN;
                    break;
                case 3:
                    roundingType = RoundingType.MEDIAN_UP;
                    break;
                case 4:
                    roundingType = RoundingType.THREE_HALF_DOWN;
                    break;
            }
        } else if (userOption != null) {
            if (userOption.getBalanceRoundingFen() == 1) {
                roundingType = RoundingType.ROUNDING_FEN;
            } else if (userOption.getBalanceRoundingJiao() == 1) {
                roundingType = RoundingType.ROUNDING_JIAO;
            } else if (userOption.getBalanceRoundingYuan() == 1) {
                roundingType = RoundingType.ROUNDING_YUAN;
            } else if (userOption.getBalanceWipeZeroFen() == 1) {
                roundingType = RoundingType.WIPE_ZERO_FEN;
            } else if (userOption.getBalanceWipeZeroJiao() == 1) {
                roundingType = RoundingType.WIPE_ZERO_JIAO;
            }
        }
    }

    /**
     * Builds a new list of the built-in methods on each call. The entries stay in insertion order
     * until reOrderPayMethods sorts them. Enable 1 entries can be offered at checkout. Entries
     * with enable 3 or 4 stay in the list so that their codes resolve, but getAvailablePayMethods
     * does not offer them, apart from code 19 in one case.
     */
    public static List<SdkCustomerPayMethod> getPayMethod() {
        List<SdkCustomerPayMethod> methods = new ArrayList();
        SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
        cash.setName("现金");
        cash.setDisplayNameId(R.string.pay_type_cash);
        cash.setApiName("现金");
        cash.setCode(1);
        cash.setEnable(1);
        cash.setUseForRecharge(1);
        cash.setShowInClient(1);
        methods.add(cash);


        // The stored-value card entry (code 2) comes from getPayCustomerCard, so it is defined in
        // one place only.
        methods.add(getPayCustomerCard());

        SdkCustomerPayMethod unionPay = new SdkCustomerPayMethod();
        unionPay.setName("银联卡");
        unionPay.setDisplayNameId(R.string.pay_type_uion);
        unionPay.setApiName("银联卡");
        unionPay.setCode(3);
        unionPay.setEnable(1);
        unionPay.setUseForRecharge(1);
        unionPay.setShowInClient(1);
        methods.add(unionPay);


        // The charge-to-account method, code -600, exists only in wholesale builds.
        // collectPayMethods always skips it. getAvailablePayMethods offers it in wholesale only
        // while a member is logged in.
        if (FeatureFlags.isWholesale()) {
            SdkCustomerPayMethod hangpay = new SdkCustomerPayMethod();
            hangpay.setName("挂账");
            hangpay.setDisplayNameId(R.string.pay_type_hanging);
            hangpay.setApiName("挂账");
            hangpay.setCode(-600);
            hangpay.setEnable(1);
            hangpay.setUseForRecharge(1);
            hangpay.setShowInClient(1);
            methods.add(hangpay);
        }


        SdkCustomerPayMethod teshu = new SdkCustomerPayMethod();
        teshu.setName("预付卡");
        teshu.setDisplayNameId(R.string.pay_type_prepaidcard);
        teshu.setApiName("预付卡");
        teshu.setCode(48);
        teshu.setEnable(1);
        teshu.setUseForRecharge(1);
        teshu.setShowInClient(1);
        methods.add(teshu);

        // The object is always created, but only the second AppConfig.company match adds it to the
        // list. It is added with code 3, the same code as the bank-card entry above, so code-based
        // handling such as the code-45 step and excludePayMethodsByCode reaches the earlier
        // bank-card entry first.
        SdkCustomerPayMethod koolPlus = new SdkCustomerPayMethod();
        if (AppConfig.company.equals("koolpos")) {
            koolPlus.setName("收银通");
            koolPlus.setDisplayNameId(R.string.pay_type_koolpos);
            koolPlus.setApiName("收银通");
            koolPlus.setCode(20);
        } else if (AppConfig.company.equals("cesller")) {
            koolPlus.setName("第三方支付");
            koolPlus.setDisplayNameId(R.string.pay_type_tp);
            koolPlus.setApiName("第三方支付");
            koolPlus.setCode(3);

            koolPlus.setEnable(1);
            methods.add(koolPlus);
        }


        SdkCustomerPayMethod passProductPay = new SdkCustomerPayMethod();
        passProductPay.setName("次卡");
        passProductPay.setDisplayNameId(R.string.pay_type_pass_product);
        passProductPay.setApiName("次卡");
        passProductPay.setCode(4);
        // The pass and shopping-card entries use enable 4. getAvailablePayMethods only lists the
        // code 19 entry, and only when AppConfig.showShoppingCard is on and the sale is not a
        // recharge.
        passProductPay.setEnable(4);
        methods.add(passProductPay);

        SdkCustomerPayMethod cardBalance = new SdkCustomerPayMethod();
        cardBalance.setName("购物卡");
        cardBalance.setDisplayNameId(R.string.pay_type_shopping_card);
        cardBalance.setApiName("购物卡");
        cardBalance.setCode(19);
        cardBalance.setEnable(4);
        methods.add(cardBalance);

        SdkCustomerPayMethod webPayCash = new SdkCustomerPayMethod();
        webPayCash.setName("网店现金");
        webPayCash.setDisplayNameId(R.string.pay_type_estore_cash);
        webPayCash.setApiName("网店现金");
        webPayCash.setCode(6);
        // The online-store, point, deposit and exchange entries below all use enable 3. They stay
        // out of the selectable lists but keep their codes available for lookups.
        webPayCash.setEnable(3);
        methods.add(webPayCash);

        SdkCustomerPayMethod webPayMember = new SdkCustomerPayMethod();
        webPayMember.setName("网店会员储值");
        webPayMember.setDisplayNameId(R.string.pay_type_estore_customer);
        webPayMember.setApiName("网店会员储值");
        webPayMember.setCode(7);
        webPayMember.setEnable(3);
        methods.add(webPayMember);

        SdkCustomerPayMethod webPayAli = new SdkCustomerPayMethod();
        webPayAli.setName("网店支付宝");
        webPayAli.setDisplayNameId(R.string.pay_type_estore_alipay);
        webPayAli.setApiName("网店支付宝");
        webPayAli.setCode(8);
        webPayAli.setEnable(3);
        methods.add(webPayAli);

        SdkCustomerPayMethod webPayWeiXin = new SdkCustomerPayMethod();
        webPayWeiXin.setName("网店微信");
        webPayWeiXin.setDisplayNameId(R.string.pay_type_estore_weixin);
        webPayWeiXin.setApiName("网店微信");
        webPayWeiXin.setCode(17);
        webPayWeiXin.setEnable(3);
        methods.add(webPayWeiXin);


        SdkCustomerPayMethod pointExChangePoints = new SdkCustomerPayMethod();
        pointExChangePoints.setName("积分兑换");
        pointExChangePoints.setDisplayNameId(R.string.customer_point_exchange_product_discount);
        pointExChangePoints.setApiName("积分兑换");
        pointExChangePoints.setCode(9);
        pointExChangePoints.setEnable(3);
        methods.add(pointExChangePoints);

        SdkCustomerPayMethod pointExChangeAmounts = new SdkCustomerPayMethod();
        pointExChangeAmounts.setName("积分抵现");
        pointExChangeAmounts.setDisplayNameId(R.string.customer_point_exchange_money_discount);
        pointExChangeAmounts.setApiName("积分抵现");
        pointExChangeAmounts.setCode(10);
        pointExChangeAmounts.setEnable(3);
        methods.add(pointExChangeAmounts);

        SdkCustomerPayMethod prePay = new SdkCustomerPayMethod();
        prePay.setName("预定金");
        prePay.setDisplayNameId(R.string.prepay_amount);
        prePay.setApiName("预定金");
        prePay.setCode(54);
        prePay.setEnable(3);
        methods.add(prePay);

        SdkCustomerPayMethod returnPrePay = new SdkCustomerPayMethod();
        returnPrePay.setName("退换货");
        returnPrePay.setDisplayNameId(R.string.exchange_item);
        returnPrePay.setApiName("退换货");
        returnPrePay.setCode(-119);
        returnPrePay.setEnable(3);
        methods.add(returnPrePay);

        return methods;
    }

    /**
     * Returns a fresh stored-value card method on each call: code 2, enabled, usable for recharge
     * and shown in the client.
     */
    public static SdkCustomerPayMethod getPayCustomerCard() {

        SdkCustomerPayMethod customerCard = new SdkCustomerPayMethod();
        customerCard.setName("储值卡");
        customerCard.setDisplayNameId(R.string.pay_type_customer);
        customerCard.setApiName("储值卡");
        customerCard.setCode(2);
        customerCard.setEnable(1);
        customerCard.setUseForRecharge(1);
        customerCard.setShowInClient(1);
        return customerCard;
    }

    /**
     * Each enabled payment-switch row is marked as usable for recharge and as an online method.
     * Known name and code pairs then get their display string and api name. Names ending in webpay
     * or miniapp are set to enable 4. For any other row, the api name falls back to the name when
     * still null. Every row's name must be non-null.
     */
    public static List<SdkCustomerPayMethod> getOnlinePayMethod() {
        List<SdkCustomerPayMethod> result = PaymentSwitchDao.getInstance().query("enable=?", new String[]{"1"});
        for (SdkCustomerPayMethod ali : result) {
            ali.setUseForRecharge(1);
            // Payment switches are the online methods (isOnlinePay), paid through the platform.
            ali.setOnlinePay(true);
            AppLog.printLong("onlinePayMethod = " + ali.getName());
            if (ali.getName().equals("alipayInStore") && ali.getCode().intValue() == 11) {
                ali.setDisplayNameId(R.string.alipay);
                ali.setApiName("支付宝");
            }
            if (ali.getName().equals("wxpayInStore") && ali.getCode().intValue() == 13) {
                ali.setDisplayNameId(R.string.wxpay);
                ali.setApiName("微信");
            }

            if (ali.getName().equals("jdpayInStore") && ali.getCode().intValue() == 12) {
                ali.setDisplayNameId(R.string.jdpay);
                ali.setApiName("京东支付");
            }
            if (ali.getName().equals("posScanJdPay") && ali.getCode().intValue() == 16) {
                ali.setDisplayNameId(R.string.jdpay);
                ali.setApiName("京东支付");
            }

            if (ali.getName().equals("clientScanAliPay")) {
                ali.setDisplayNameId(R.string.alipay_csb);
                ali.setApiName("支付宝主扫");
            }


            if (ali.getName().equals("clientScanWxPay")) {
                ali.setDisplayNameId(R.string.wxpay_csb);
                ali.setApiName("微信主扫");
            }

            if (ali.getName().equals("clientScanJdPay")) {
                ali.setDisplayNameId(R.string.jdpay);
                ali.setApiName("京东支付");
            }


            if (ali.getName().equals("wxpay.facepay") && ali.getCode().intValue() == -1041) {
                ali.setDisplayNameId(R.string.wxpay_face);
                ali.setApiName("微信刷脸");
            }

            if (ali.getCode().intValue() == -501) {
                ali.setApiName("Card Payment");
            }

            // A name with the open-pay prefix that splits on dots into exactly three parts gets
            // its middle part as the api name. For example, prefix.abc.def gives abc. Any other
            // number of parts leaves the api name as it was.
            if (ali.getName().startsWith("pospalopenpay")) {
                String[] apiName = ali.getName().split("\\.");
                if (apiName.length == 3) {
                    AppLog.error("chl", ">>>> " + apiName[1]);
                    ali.setApiName(apiName[1]);
                }
            }
            // These suffix checks run after the renames above. The name fallback for a null api
            // name applies only when neither suffix matches.
            if (ali.getName().endsWith("webpay")) {
                ali.setEnable(4);
            } else if (ali.getName().endsWith("miniapp")) {
                ali.setEnable(4);
            } else if (ali.getApiName() == null) {
                ali.setApiName(ali.getName());
            }



        }
        // On phone builds, except for three AppConfig.company values, client-scan methods and
        // face-pay methods are set to enable 3, which keeps them out of the selectable lists.
        if (AppConfig.isPhone && !"elc".equalsIgnoreCase(AppConfig.company) && !"selfRetail".equalsIgnoreCase(AppConfig.company) && !"selfSale".equalsIgnoreCase(AppConfig.company)) {
            for (SdkCustomerPayMethod ali2 : result) {
                if (ali2.getName().contains("clientScan") || ali2.getName().contains("clientscanpos")) {
                    ali2.setEnable(3);
                }
                if (ali2.isAlipayFacePay()) {
                    ali2.setEnable(3);
                }
            }
        }
        return result;
    }

    /**
     * Keeps the methods whose names contain either client-scan substring, with no enable filter.
     * The two checks are separate, so a name that contains both substrings is added twice.
     */
    public static List<SdkCustomerPayMethod> getSelfClientMethods(List<SdkCustomerPayMethod> onlinMethods) {
        List<SdkCustomerPayMethod> results = new ArrayList<>();
        for (SdkCustomerPayMethod method : onlinMethods) {
            String code = method.getName();
            if (code.contains("clientScan")) {
                results.add(method);
            }
            if (code.contains("clientscanpos")) {
                results.add(method);
            }
        }
        return results;
    }

    /**
     * Methods whose names contain clientScan are kept whatever their enable value. Methods whose
     * names contain clientscanpos are kept only with enable 1. Collections.sort is stable, so
     * methods with equal order numbers keep their list order.
     */
    public static List<SdkCustomerPayMethod> getSortedClientScanMethods(List<SdkCustomerPayMethod> onlinMethods) {
        List<SdkCustomerPayMethod> results = new ArrayList<>();
        for (SdkCustomerPayMethod method : onlinMethods) {
            String methodName = method.getName();
            int enable = method.getEnable();

            if (methodName.contains("clientScan")) {
                results.add(method);
            } else if (methodName.contains("clientscanpos") && enable == 1) {
                results.add(method);
            }
        }
        Collections.sort(results, new Comparator<SdkCustomerPayMethod>() {
            @Override
            public int compare(SdkCustomerPayMethod lhs, SdkCustomerPayMethod rhs) {
                return lhs.getOrderNum() - rhs.getOrderNum();
            }
        });
        return results;
    }

    /**
     * Both name substrings are case-sensitive. A method is kept only if it has enable 1 and is
     * shown in the client (1). The result is sorted by ascending order number.
     */
    public static List<SdkCustomerPayMethod> getInStorePayMethod(List<SdkCustomerPayMethod> allPayMethods) {
        List<SdkCustomerPayMethod> results = new ArrayList();
        for (SdkCustomerPayMethod method : allPayMethods) {
            String name = method.getName();
            if (name.contains("posscanclient") || name.contains("InStore")) {
                if (method.getEnable() != 1) {
                    continue;
                } else if (method.getShowInClient() == 1) {
                    results.add(method);
                }
            }
        }
        Collections.sort(results, new Comparator<SdkCustomerPayMethod>() {
            @Override
            public int compare(SdkCustomerPayMethod lhs, SdkCustomerPayMethod rhs) {
                return lhs.getOrderNum() - rhs.getOrderNum();
            }
        });
        return results;
    }

    public static List<SdkCustomerPayMethod> getCustomerPayMethods() {
        // Only enabled custom methods with isOem 0 are returned. OEM methods come in through
        // PayMethodLoader instead.
        return CustomPayMethodDao.getInstance().queryMethods("enable=? AND isOem=?", new String[]{"1", "0"});
    }

    public static List<SdkCustomerPayMethod> getCouponPayMethods() {
        return CouponPaySwitchTable.INSTANCE.queryPayMethods("enable=?", new String[]{"1"});
    }

    /**
     * Runs only when some enabled coupon counts toward the paid amount and has an income value.
     * Each pay method whose code, as text, equals a coupon's custom-paymethod string is set to
     * enable 3. A voucher method with code -201 is appended unless one is already present.
     */
    private static void resetCoupons() {
        List<SdkPromotionCoupon> coupons = PromotionCouponTable.getInstance().queryCoupons("countAmountInUse=1 AND couponIncomeValue IS NOT NULL AND enable=1", null);
        if (ListUtils.isNotEmpty(coupons)) {
            boolean exists = false;
            for (SdkCustomerPayMethod paymethod : sdkCustomerPayMethods) {
                if (paymethod.getCode().intValue() == -201) {
                    exists = true;
                }
                for (SdkPromotionCoupon coupon : coupons) {
                    if (!TextUtils.isEmpty(coupon.getCouponIncomeCustomPaymethod()) && coupon.getCouponIncomeCustomPaymethod().equals(String.valueOf(paymethod.getCode()))) {
                        paymethod.setEnable(3);
                        break;
                    }
                }
                AppLog.printLong("chlll payMethod:" + paymethod.getName() + ", enable:" + paymethod.getEnable());
            }
            // The early return comes after the loop, so the enable pass still covers every method
            // even when a voucher method already exists.
            if (exists) {
                return;
            }
            SdkCustomerPayMethod coupon2 = new SdkCustomerPayMethod();
            coupon2.setName("代金券");
            coupon2.setDisplayNameId(R.string.pay_type_dai_jin_quan);
            coupon2.setApiName("代金券");
            coupon2.setCode(-201);
            coupon2.setEnable(1);
            // With recharge and client display both 0, getAvailablePayMethods skips the voucher
            // method. It is added after syncPayMethodSettings, so it gets no order number from the
            // fixed-method table.
            coupon2.setUseForRecharge(0);
            coupon2.setShowInClient(0);
            sdkCustomerPayMethods.add(coupon2);
        }
    }

    /**
     * The order of steps decides the outcome. syncPayMethodSettings sees only the methods added
     * before it, so custom, coupon and voucher methods keep their own order numbers. Exclusion
     * runs before coupon methods are added, so those cannot be excluded. The snapshot is taken
     * after sorting, and adjustPayWay changes only the snapshot.
     */
    public static void reloadPayMethods() {
        sdkCustomerPayMethods.clear();
        List<SdkCustomerPayMethod> payMethods = getPayMethod();
        sdkCustomerPayMethods.addAll(payMethods);

        List<SdkCustomerPayMethod> customerPayMethods = PayMethodLoader.loadOemPayMethods();
        for (SdkCustomerPayMethod customPayMethod : customerPayMethods) {
            // Each OEM method with code 45 disables one still-enabled code 3 entry, so two such
            // methods disable two entries. Every OEM method is then saved through
            // CustomPayMethodDao, whichever mode is active.
            if (customPayMethod.getCode().intValue() == 45) {
                // 停用第一个仍启用的银联卡支付
                Iterator it = sdkCustomerPayMethods.iterator();
                while (true) {
                    if (it.hasNext()) {
                        SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) it.next();
                        if (payMethod.getCode().intValue() == 3 && payMethod.getEnable() != 3) {
                            payMethod.setEnable(3);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            CustomPayMethodDao.getInstance().save(customPayMethod);
        }

        // In mode "0", OEM methods are appended here, so they take part in settings sync,
        // exclusion and sorting. In mode "1", they are put at the front after sorting. In any
        // other mode, they are saved but not listed.
        if (ManagerApp.instance.getMode().equals("0")) {
            sdkCustomerPayMethods.addAll(customerPayMethods);
        }
        List<SdkCustomerPayMethod> onlinePayMethods2 = getOnlinePayMethod();
        onlinePayMethods = onlinePayMethods2;
        sdkCustomerPayMethods.addAll(onlinePayMethods2);
        sdkCustomerPayMethods.addAll(buildTakeoutPayMethods());
        // Taken from the unfiltered online list, so it can include client-scan methods that were
        // set to enable 3 above.
        clientScanPayMethods = getSelfClientMethods(onlinePayMethods);
        syncPayMethodSettings();
        // A posType of 4 leaves out the custom methods entirely.
        if (AppConfig.posType != 4) {
            List<SdkCustomerPayMethod> customerPayMethods2 = getCustomerPayMethods();
            sdkCustomerPayMethods.addAll(customerPayMethods2);
        }
        AppLog.printLong("sdkCustomerPayMethods.size() = " + sdkCustomerPayMethods.size());
        for (SdkCustomerPayMethod payMethod2 : sdkCustomerPayMethods) {
            AppLog.printLong("payMethod OrderNum = " + payMethod2.getOrderNum() + ",name =" + payMethod2.getName() + ", apiName = " + payMethod2.getApiName() + ",enable= " + payMethod2.getEnable());
        }
        excludePayMethodsByCode();
        sdkCustomerPayMethods.addAll(getCouponPayMethods());
        resetCoupons();
        reOrderPayMethods();
        if (ManagerApp.instance.getMode().equals("1")) {
            // Inserted at index 0 after the sort, so the OEM methods lead in their loaded order,
            // ahead of the sorted ones, and are then included in the snapshot.
            sdkCustomerPayMethods.addAll(0, customerPayMethods);
        }
        snapshotPayMethods();
        clientScanSortedMethods = getSortedClientScanMethods(customerPayMethod);
        inStorePayMethods = getInStorePayMethod(customerPayMethod);

        // The merged mobile-pay entry is inserted into customerPayMethod only. The two filtered
        // lists were built just before it, so they lack that entry but share the method objects
        // whose enable values adjustPayWay changes.
        adjustPayWay(customerPayMethod);
    }

    /**
     * Relies on DeviceEvent.equals. An event equal to a stored one replaces it at the same
     * position, and a new event goes to index 0. Example: with [A,B], an update equal to B stays
     * at index 1, while a new C gives [C,A,B].
     */
    public static void updateDeviceEvent(DeviceEvent deviceEvent) {
        int pos = deviceEvents.indexOf(deviceEvent);
        AppLog.printLong("sendNetStatusBroadcast pos = " + pos);
        if (pos > -1) {
            deviceEvents.set(pos, deviceEvent);
        } else {
            deviceEvents.add(0, deviceEvent);
        }
    }

    /**
     * cashierData must be set, and its recharge payment list must be non-null; only the prepay
     * list is null-checked. Payment entries are kept and only their amounts are zeroed. The
     * revolving amount comes from the clerk settings, the login time is reset to now, and the
     * result is saved before the messages are cleared.
     */
    public static void resetCashierData() {
        cashierData.setSaleAmount(BigDecimal.ZERO);
        List<CashierTicketPayment> payments = cashierData.getCashierTicketPayments();
        for (CashierTicketPayment payment : payments) {
            payment.setAmount(BigDecimal.ZERO);
        }
        cashierData.setChargeAmount(BigDecimal.ZERO);
        cashierData.setChargeCashAmount(BigDecimal.ZERO);
        cashierData.setChargeUnionAmount(BigDecimal.ZERO);
        cashierData.setChargeAlipayAmount(BigDecimal.ZERO);
        cashierData.setChargeWxPayAmount(BigDecimal.ZERO);
        cashierData.setRevolvingAmount(AppSettings.getClerkRevolving());
        cashierData.setBackAmount(BigDecimal.ZERO);
        cashierData.setOddNum(0);
        cashierData.setGiftAmount(BigDecimal.ZERO);
        cashierData.setOnlinePayAmount(BigDecimal.ZERO);
        cashierData.setBuyPassProductCashAmount(BigDecimal.ZERO);
        cashierData.setCreditAmount(BigDecimal.ZERO);
        cashierData.setLoginDatetime(DateUtil.getDateTimeStr());
        // The stored clerk serial must be a decimal integer, or parseInt throws
        // NumberFormatException.
        cashierNumber = Integer.parseInt(AppSettings.getClerkSerial());
        cashierCode = AppSettings.getClerkLast();
        cashierRole = AppSettings.getBysMarkNo();
        for (CashierTicketPayment rechargePayment : cashierData.getRechargePayments()) {
            rechargePayment.setAmount(BigDecimal.ZERO);
        }
        if (cashierData.getPrepayPayments() != null && cashierData.getPrepayPayments().size() > 0) {
            for (CashierTicketPayment payment2 : cashierData.getPrepayPayments()) {
                payment2.setAmount(BigDecimal.ZERO);
            }
        }
        CashierData.saveCashierData();
        messageData.clear();
    }

    /**
     * For each code in excludePayCodes, only the first matching method is removed, and then the
     * break moves on to the next code. Example: excludePayCodes [3] against a list holding two
     * code 3 methods removes only the earlier one. Listing 3 twice removes both.
     */
    public static final void excludePayMethodsByCode() {
        for (Integer paycode : excludePayCodes) {
            int payMethodCode = paycode.intValue();
            AppLog.printLong("loadCustomerPayments excludePayCode = " + payMethodCode);
            int i = 0;
            while (true) {
                if (i < sdkCustomerPayMethods.size()) {
                    if (sdkCustomerPayMethods.get(i).getCode().intValue() == payMethodCode) {
                        sdkCustomerPayMethods.remove(i);
                        break;
                    } else {
                        i++;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Each listed method takes client display, recharge use, surcharge and order number from the
     * first fixed-method row with the same code. A method with no row gets order number 100, so it
     * sorts after any stored number below 100.
     */
    public static final void syncPayMethodSettings() {
        List<SdkCustomerPayMethod> dbPayments = UserFixedPayMethodDao.getInstance().queryList(null, null);
        for (SdkCustomerPayMethod payMethod : sdkCustomerPayMethods) {
            boolean found = false;
            Iterator<SdkCustomerPayMethod> it = dbPayments.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                SdkCustomerPayMethod dbPayMethod = it.next();
                if (payMethod.getCode().intValue() == dbPayMethod.getCode().intValue()) {
                    found = true;
                    payMethod.setShowInClient(dbPayMethod.getShowInClient());
                    payMethod.setUseForRecharge(dbPayMethod.getUseForRecharge());
                    payMethod.setSurcharge(dbPayMethod.getSurcharge());
                    payMethod.setOrderNum(dbPayMethod.getOrderNum());
                    break;
                }
            }
            if (!found) {
                // A prepaid method (48) with no row of its own borrows the stored order number of
                // the stored-value card (code 2). This applies on phone builds with smart cards
                // enabled, or when shopType is 6. Example: a card order of 5 gives the prepaid
                // method 5, and the stable sort then keeps it right after the card.
                if (48 == payMethod.getCode().intValue()) {
                    if ((AppConfig.isPhone && FeatureFlags.isSmartCardEnabled()) || AppConfig.shopType == 6) {
                        List<SdkCustomerPayMethod> customerCards = UserFixedPayMethodDao.getInstance().queryList("code=?", new String[]{"2"});
                        if (ListUtils.isNotEmpty(customerCards)) {
                            payMethod.setOrderNum(customerCards.get(0).getOrderNum());
                        } else {
                            payMethod.setOrderNum(100);
                        }
                    } else {
                        payMethod.setOrderNum(100);
                    }
                } else {
                    payMethod.setOrderNum(100);
                }
            }
        }
    }

    /**
     * Sorts the working list in place by ascending order number. The sort is stable, so ties keep
     * the order in which the methods were added.
     */
    private static void reOrderPayMethods() {
        List<SdkCustomerPayMethod> customerCardPayMethods = sdkCustomerPayMethods;
        Collections.sort(customerCardPayMethods, new Comparator<SdkCustomerPayMethod>() {
            @Override
            public int compare(SdkCustomerPayMethod lhs, SdkCustomerPayMethod rhs) {
                return lhs.getOrderNum() - rhs.getOrderNum();
            }
        });
    }

    /**
     * Cleared first so that repeated reloads do not pile up entries. It then receives one deepCopy
     * per working entry, in the sorted order.
     */
    private static void snapshotPayMethods() {
        customerPayMethod.clear();
        for (SdkCustomerPayMethod sdkCustomerPayMethod : sdkCustomerPayMethods) {
            customerPayMethod.add(sdkCustomerPayMethod.deepCopy());
        }
    }

    /**
     * With a correct account, the old USB entries are first deleted from the printer table.
     * usbInfos then becomes the stored rows followed by any currently connected infos not already
     * among them, using equals. Without a correct account, usbInfos is only built once, when still
     * null, from the current infos if the current list is non-null.
     */
    public static void initUsbInfo() {
        List<SdkUsbInfo> sdkUsbInfos = ManagerApp.instance.getUsbInfos();
        if (valririoAccount != null && valririoAccount.isCorrect()) {
            for (SdkUsbInfo info : ManagerApp.instance.getOldUsbInfos()) {
                PrinterDao.getInstance().deleteByName(info);
            }
            List<SdkUsbInfo> sdkUsbInfoList = PrinterDao.getInstance().query(null, null);
            usbInfos = new ArrayList<>();
            usbInfos.addAll(sdkUsbInfoList);
            if (ListUtils.isNotEmpty(sdkUsbInfos)) {
                if (ListUtils.isNotEmpty(sdkUsbInfoList)) {
                    for (SdkUsbInfo usbInfo : sdkUsbInfos) {
                        if (!sdkUsbInfoList.contains(usbInfo)) {
                            usbInfos.add(usbInfo);
                        }
                    }
                } else {
                    usbInfos.addAll(sdkUsbInfos);
                }
            }
        } else if (usbInfos == null) {
            usbInfos = new ArrayList<>();
            if (ManagerApp.instance.getUsbInfos() != null) {
                usbInfos.addAll(sdkUsbInfos);
            }
        }
    }


    /**
     * Skips an image with no path, and an image whose file already exists under
     * LocalStorage.imageDir. Every other image starts its own thread to download from the image
     * base URL plus the same path. Nothing waits for these threads, so the files appear later.
     */
    public static void downloadPrinterImages() {
        if (sdkPrinterImages != null) {
            for (SdkPrinterImage img : sdkPrinterImages) {
                String fileName = img.getImagePath();
                if (!TextUtils.isEmpty(fileName)) {
                    final String loadingPath = LocalStorage.imageDir + fileName;
                    AppLog.error("chl", " >>> " + loadingPath);
                    if (!TextUtils.isEmpty(loadingPath) && new File(loadingPath).exists()) {
                        AppLog.error("chl", img.getImageName() + "has existed!!!");
                    } else {
                        final String url = ApiConfig.getImageBaseUrl() + fileName;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.error("chl", "PicManager load printer image success!!!");
                                ImageDownloader.download(url, loadingPath);
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * Returns false without a logged-in cashier. The code 222220 is answered by the backend-auth
     * flag being 1. Every other code goes to the cashier's hasAuth.
     */
    public static boolean checkAuth(long auth) {
        boolean result = cashierData != null && cashierData.getLoginCashier() != null;
        if (!result) {
            return false;
        }
        if (auth == 222220) {
            if (cashierData.getLoginCashier().getAuthBackend() == 1) {
                return true;
            } else {
                return false;
            }
        }

        return cashierData.getLoginCashier().hasAuth(auth);


    }

    /**
     * True only when a cashier is logged in and the frontend-auth flag equals 1.
     */
    public static boolean isFrontendAuth() {
        boolean result;
        result = cashierData != null && cashierData.getLoginCashier() != null;
        if (!result) {
            return false;
        }

        if (cashierData.getLoginCashier().getAuthFrontend() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Appends to and returns the caller's list, reading the working list rather than the snapshot.
     * Codes 2, -600, 48, 15, 14 and -1100, WeChat face pay and clientscanpos methods are always
     * skipped. For an amount above zero, an enabled method is added when it is usable for recharge
     * or its code is in excludeRechargePayCodes. For zero or less, only enabled methods usable for
     * recharge are added.
     */
    public static List<SdkCustomerPayMethod> collectPayMethods(BigDecimal amount, List<SdkCustomerPayMethod> payMethods, boolean isRechargePay) {
        Integer code;
        Integer useForRecharge;
        int enable;
        for (SdkCustomerPayMethod payMethod : sdkCustomerPayMethods) {
            code = payMethod.getCode();
            useForRecharge = payMethod.getUseForRecharge();
            enable = payMethod.getEnable();
            if (code.intValue() != 2 && code.intValue() != -600 && code.intValue() != 48 && code.intValue() != 15 && code.intValue() != 14 && code.intValue() != -1100 && !payMethod.isWxFacePay() && !payMethod.getName().contains("clientscanpos")) {
                if (amount.compareTo(BigDecimal.ZERO) > 0) {
                    if (!excludeRechargePayCodes.contains(code) && (useForRecharge == null || useForRecharge.intValue() != 1)) {
                        continue;
                    }
                    if (enable == 1) {
                        payMethods.add(payMethod);

                    }
                } else if (useForRecharge != null && useForRecharge.intValue() == 1 && enable == 1) {
                    payMethods.add(payMethod);

                }
            }
        }
        return payMethods;
    }

    /**
     * Returns the first enabled face-pay method of the WeChat kind in the snapshot, or null when
     * there is none.
     */
    public static SdkCustomerPayMethod findFacePayMethod() {
        for (SdkCustomerPayMethod payMethod : customerPayMethod) {
            payMethod.getCode();
            AppLog.printLong("jcs---->" + payMethod.getEnable() + "  name = " + payMethod.getName());
            if (payMethod.getEnable() == 1 && payMethod.isWxFacePay()) {
                return payMethod;
            }
        }
        return null;
    }

    /**
     * Collects every enabled method in the snapshot whose name ends in facepay, whatever the
     * provider.
     */
    public static List<SdkCustomerPayMethod> findFacePayMethods() {
        List<SdkCustomerPayMethod> list = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : customerPayMethod) {
            payMethod.getCode();
            AppLog.printLong("jcs---->" + payMethod.getEnable() + "  name = " + payMethod.getName());
            if (payMethod.getEnable() == 1) {
                String name = payMethod.getName();
                if (name != null && name.endsWith("facepay")) {
                    list.add(payMethod);
                }
            }
        }
        return list;
    }

    /**
     * Only enabled, client-visible methods are considered. For a recharge, online, code 3, code
     * 48, general open-pay and excluded-recharge methods are left out. A posType of 4 that is not
     * ignoring self-order allows only codes 11, 13, 12 and 16. Otherwise, in wholesale without a
     * member, codes -600 and 2 are left out.
     */
    public static List<SdkCustomerPayMethod> getAvailablePayMethods(boolean isRechargePay, boolean ignoreSelfOrder) {
        List<SdkCustomerPayMethod> allowedPayMethods = new ArrayList(10);
        for (SdkCustomerPayMethod payMethod : customerPayMethod) {
            Integer code = payMethod.getCode();
            if (payMethod.getEnable() == 1) {
                if (payMethod.getShowInClient() == 0) {
                    continue;
                }
                if (isRechargePay) {
                    if (!payMethod.isOnlinePay() && code.intValue() != 3 && code.intValue() != 48 && !excludeRechargePayCodes.contains(code) && !payMethod.isGeneralOpenPay() && (!FeatureFlags.isWholesale() || sellingState.sellingData.loginMember != null || (payMethod.getCode().intValue() != -600 && payMethod.getCode().intValue() != 2))) {
                        allowedPayMethods.add(payMethod);
                    }
                } else if (AppConfig.posType == 4 && !ignoreSelfOrder) {
                    if (code.intValue() == 11 || code.intValue() == 13 || code.intValue() == 12 || code.intValue() == 16) {
                        allowedPayMethods.add(payMethod);
                    }
                } else if (!FeatureFlags.isWholesale() || sellingState.sellingData.loginMember != null || (payMethod.getCode().intValue() != -600 && payMethod.getCode().intValue() != 2)) {
                    allowedPayMethods.add(payMethod);
                }
            } else if (AppConfig.posType != 4) {
                if (AppConfig.showShoppingCard && !isRechargePay && code.intValue() == 19) {
                    allowedPayMethods.add(payMethod);
                }
            }
        }
        return allowedPayMethods;
    }

    /**
     * 获取顾客单独的商品价格
     */
    public static SyncProductCustomerPrice getCustomerProductPrice(SdkProduct sdkProduct, SdkCustomer customer) {
        // Checked in order: a price row for this customer (category 0); then, for a customer with
        // no category or category uid 0, a new price object holding the sell price; otherwise the
        // category's row (customer 0). This returns null when the category has no row, the feature
        // is off, or an argument is null.
        if (!AppConfig.customerPriceEnabled || sdkProduct == null || customer == null) {
            return null;
        }

        SdkCustomerCategory category = customer.getSdkCustomerCategory();
        long customerUid = customer.getUid();
        long productUid = sdkProduct.getUid();
        SyncProductCustomerPrice customerProductPrice = ProductCustomerPriceDao.getInstance().findPrice(productUid, 0L, customerUid);
        if (customerProductPrice != null) {
            return customerProductPrice;
        } else if (category == null || category.getUid() == 0) {
            SyncProductCustomerPrice customerPrice = new SyncProductCustomerPrice();
            customerPrice.setPrice(sdkProduct.getSellPrice());
            customerPrice.setProductUid(productUid);
            return customerPrice;
        } else {
            //查分类是否有单独价
            customerProductPrice = ProductCustomerPriceDao.getInstance().findPrice(productUid, category.getUid(), 0L);
            if (customerProductPrice != null) {
                return customerProductPrice;
            } else {
                return null;
            }
        }
    }

    public static BigDecimal getProductPriceForCustomer(SdkCustomer customer, SdkProduct sdkProduct) {
        // Returns zero for a null product. The base price is the sell price unless ProductDao
        // holds a customer price row, in which case it is the product's customer price. A null
        // customer or a customer with uid 0 keeps that base price.
        BigDecimal price = BigDecimal.ZERO;
        if (sdkProduct != null) {
            if (ProductDao.getInstance().findCustomerPrice(sdkProduct.getUid()) == null) {
                price = sdkProduct.getSellPrice();
            } else {
                price = sdkProduct.getCustomerPrice();
            }

            if (customer != null && customer.getUid() != 0) {
                // With the product's customer discount flag at 1, the category discount is used
                // when the category uid is above 0, else the customer's own discount, as a
                // percent, multiplied by exactly 0.01. So a sell price of 20 at discount 85 gives
                // 17.
                if (sdkProduct.getIsCustomerDiscount() == 1) {
                    // The discount is applied to the sell price, not to the base price chosen
                    // above.
                    if (customer.getSdkCustomerCategory() != null && customer.getSdkCustomerCategory().getUid() > 0) {
                        price = sdkProduct.getSellPrice().multiply(customer.getSdkCustomerCategory().getDiscount()).multiply(new BigDecimal("0.01"));
                    } else {
                        price = sdkProduct.getSellPrice().multiply(customer.getDiscount()).multiply(new BigDecimal("0.01"));
                    }
                } else {

                    //获取顾客独立的商品价格，优先级最高
                    SyncProductCustomerPrice customerPrice = getCustomerProductPrice(sdkProduct, customer);
                    // A null result, including the case where the customer-price feature is off,
                    // leaves the base price unchanged.
                    if (customerPrice != null) {
                        price = customerPrice.getPrice();
                    }

                }
            }
        }
        return price;
    }

    public static String getUnitName(Long unitUid) {
        // Returns null for a null or zero uid, and for a uid not in the map.
        if (unitUid != null && unitUid != 0) {
            SyncProductUnit unit = productUnitHashMap.get(unitUid);
            return unit != null ? unit.getName() : null;
        }
        return null;
    }

    /**
     * The step starts at 1. In wholesale with a member logged in, the customer price is also
     * stored on the product, and its base quantity becomes the step when it is above 1. The stock
     * check comes after this and overrides it, and it dereferences sdkProduct, so the product must
     * be non-null.
     */
    public static BigDecimal getSaleStep(SdkProduct sdkProduct) {
        BigDecimal step = BigDecimal.ONE;
        if (sellingState.sellingData.loginMember != null && sdkProduct != null && FeatureFlags.isWholesale()) {
            SyncProductCustomerPrice customerPrice = getCustomerProductPrice(sdkProduct, sellingState.sellingData.loginMember);
            sdkProduct.setProductCustomerPrice(customerPrice);
            if (customerPrice != null && customerPrice.getBaseQuantity() != null) {
                int diff = BigDecimal.ONE.compareTo(customerPrice.getBaseQuantity());
                step = diff < 0 ? customerPrice.getBaseQuantity() : BigDecimal.ONE;
            }
        }
        // With no user option, or with stock below zero allowed (1), a stock strictly between 0
        // and 1 becomes the step. Example: a base quantity of 6 gives 6, but a stock of 0.4 then
        // replaces it with 0.4.
        if (userOption == null || userOption.getStockBelowZero() == 1) {
            BigDecimal stock = sdkProduct.getStock();
            if (stock != null && stock.compareTo(BigDecimal.ZERO) > 0 && stock.compareTo(BigDecimal.ONE) < 0) {
                step = stock;
            }
        }
        return step;
    }

    /**
     * Checked only while a member is logged in. A customer price with a minimum quantity rejects a
     * smaller quantity and shows a toast naming the product and the minimum. Example: a quantity
     * of 2 against a minimum of 5 returns false, while 5 passes.
     */
    public static boolean checkMinQuantity(Product product) {
        if (sellingState.sellingData.loginMember != null) {
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal qty = product.getQty();
            SyncProductCustomerPrice customerPrice = getCustomerProductPrice(sdkProduct, sellingState.sellingData.loginMember);
            if (customerPrice != null && customerPrice.getMinQuantity() != null) {
                int diff = qty.compareTo(customerPrice.getMinQuantity());
                if (diff < 0) {
                    ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.min_quantity_notice, sdkProduct.getName(), customerPrice.getMinQuantity()));
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isWholesaleDisplayed() {
        return FeatureFlags.isWholesale() && AppSettings.isWholeSaleMode();
    }

    public static boolean isSelfOrder() {
        // Phone builds defer to isKioskMode. Other builds count as self-order in self-service mode
        // or with shopType 4 or 5.
        if (AppConfig.isPhone) {
            return isKioskMode();
        } else {
            if (AppConfig.selfServiceMode || AppConfig.shopType == 4 || AppConfig.shopType == 5) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isKioskMode() {
        return AppConfig.selfServiceMode || FeatureFlags.isSelfOrderEnabled() || FeatureFlags.isQueueEnabled();
    }

    /**
     * Sets the chosen locale on the application resources. For traditional Chinese, the scale
     * commands are loaded before this. A stored symbol position of 0 takes the locale's currency
     * symbol. Any other position indexes R.array.currency_symbol, so it must lie within that
     * array.
     */
    public static void loadLocalLanguage(Context context) {
        Resources res = context.getResources();

        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale locale = getLanguage();

        if (isTraditionalChinese()) {
            CurrencyConfig.scaleCommands = ScaleUtil.getScaleCommands();
        }

        // setLocale is only available from API level 17, so older devices assign the public locale
        // field instead.
        if (Build.VERSION.SDK_INT >= 17) {
            conf.setLocale(locale);
            AppLog.printLong("loadLocalLanguage densityDpi = " + conf.densityDpi);
        } else {
            conf.locale = locale;
        }
        res.updateConfiguration(conf, dm);




        int currencySymbolPosition = AppSettings.getCurrencySymbolPosition();
        if (currencySymbolPosition == 0) {
            CurrencyConfig.currencySymbol = ClickGuard.getLocaleCurrencySymbol(ManagerApp.getInstance());
        } else {
            CurrencyConfig.currencySymbol = res.getStringArray(R.array.currency_symbol)[currencySymbolPosition];
        }
    }

    /**
     * The stored setting is compared, ignoring case, with each locale's language followed by its
     * country. Example: TRADITIONAL_CHINESE gives "zhTW", and ENGLISH, which has an empty country,
     * gives "en". An unmatched value falls back to simplified Chinese, and a null setting throws.
     */
    public static Locale getLanguage() {
        String language = AppSettings.getLocalLanguage();

        Locale locale = Locale.SIMPLIFIED_CHINESE;
        if (language.equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry())) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (language.equalsIgnoreCase(CurrencyConfig.altLocale1.getLanguage() + CurrencyConfig.altLocale1.getCountry())) {
            locale = CurrencyConfig.altLocale1;
        } else if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage() + Locale.ENGLISH.getCountry())) {
            locale = Locale.ENGLISH;
        } else if (language.equalsIgnoreCase(CurrencyConfig.altLocale2.getLanguage() + CurrencyConfig.altLocale2.getCountry())) {
            locale = CurrencyConfig.altLocale2;
        } else if (language.equalsIgnoreCase(CurrencyConfig.altLocale3.getLanguage() + CurrencyConfig.altLocale3.getCountry())) {
            locale = CurrencyConfig.altLocale3;
        }

        return locale;
    }

    public static boolean isTraditionalChinese() {
        String language = AppSettings.getLocalLanguage();
        if (language.equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry())) {
            return true;
        }
        return false;
    }

    /**
     * Phone builds return at once. The merge setting supplies the two method codes and an optional
     * display name. When both codes match enabled, client-visible methods, a merged entry with
     * code -10004 is inserted and the two originals are set to enable 3. When codes 15 and 14
     * exist, they are enabled with the surcharge of the matched method on the other side.
     */
    public static void adjustPayWay(List<SdkCustomerPayMethod> allPayMethods) {
        if (AppConfig.isPhone) {
            return;
        }
        boolean aliAdjust[] = {false};
        boolean wxAdjust[] = {false};
        int aliCode[] = {-1};
        int wxCode[] = {-1};
        String showName = ManagerApp.getInstance().getString(R.string.mobile_payment);

        SyncPaymethodMergeSetting mergeSetting = PaymethodMergeSettingDao.getInstance().getMergeSetting();
        if (mergeSetting != null) {
            wxCode[0] = mergeSetting.getWxpayMethodCode();
            aliCode[0] = mergeSetting.getAlipayPayMethodCode();
            if (!TextUtils.isEmpty(mergeSetting.getShowName())) {
                showName = mergeSetting.getShowName();
            }
        }

        SdkCustomerPayMethod mergePayMethod = null;
        BigDecimal surcharge = BigDecimal.ZERO;
        BigDecimal surchargeWX = BigDecimal.ZERO;
        BigDecimal surchargeAli = BigDecimal.ZERO;
        SdkCustomerPayMethod alimobileMethod = null;
        SdkCustomerPayMethod wxmobileMethod = null;

        SdkCustomerPayMethod alimobileOnlyPayMethod = null;
        SdkCustomerPayMethod wxmobileOnlyPayMethod = null;
        int codeAlipay = -1;
        int codewx = -1;
        int alipayPosition = -1;
        int wxPosition = -1;

        // Positions are recorded before any insertion. When both merge codes are equal, one method
        // counts for both sides and both positions are the same. Codes 14 and 15 are located
        // whatever their enable value.
        for (int i = 0; i < allPayMethods.size(); i++) {
            SdkCustomerPayMethod payMethod = allPayMethods.get(i);
            if (payMethod.getEnable() == 1 && payMethod.getShowInClient() == 1) {
                if (payMethod.getCode().intValue() == wxCode[0]) {
                    surcharge = payMethod.getSurcharge();
                    surchargeWX = payMethod.getSurcharge();
                    wxAdjust[0] = true;
                    if (wxCode[0] == aliCode[0]) {
                        surcharge = payMethod.getSurcharge();
                        surchargeAli = payMethod.getSurcharge();
                        aliAdjust[0] = true;
                        alimobileMethod = payMethod;
                        wxmobileMethod = alimobileMethod;
                        wxPosition = i;
                        alipayPosition = wxPosition;
                    } else {
                        wxmobileMethod = payMethod;
                        wxPosition = i;
                    }
                } else if (payMethod.getCode().intValue() == aliCode[0]) {
                    surcharge = payMethod.getSurcharge();
                    surchargeAli = payMethod.getSurcharge();
                    aliAdjust[0] = true;
                    alimobileMethod = payMethod;
                    alipayPosition = i;
                }
            }
            if (payMethod.getCode().intValue() == 14) {
                alimobileOnlyPayMethod = payMethod;
                codeAlipay = i;
            }
            if (payMethod.getCode().intValue() == 15) {
                wxmobileOnlyPayMethod = payMethod;
                codewx = i;
            }
        }
        // The surcharge is copied across from the other side: code 15 takes the surcharge of the
        // method matched by the first merge code, and code 14 takes the one matched by the second.
        // Both are also barred from recharge.
        if (aliAdjust[0] && wxmobileOnlyPayMethod != null) {
            wxmobileOnlyPayMethod.setEnable(1);
            wxmobileOnlyPayMethod.setUseForRecharge(0);
            wxmobileOnlyPayMethod.setSurcharge(surchargeAli);
        }
        if (wxAdjust[0] && alimobileOnlyPayMethod != null) {
            alimobileOnlyPayMethod.setEnable(1);
            alimobileOnlyPayMethod.setUseForRecharge(0);
            alimobileOnlyPayMethod.setSurcharge(surchargeWX);
        }


        if (aliAdjust[0] && wxAdjust[0]) {
            mergePayMethod = new SdkCustomerPayMethod();
            mergePayMethod.setApiName(showName);
            mergePayMethod.setName(showName);
            mergePayMethod.setCode(-10004);
            mergePayMethod.setEnable(1);
            mergePayMethod.setSurcharge(surcharge);
            // The merged entry takes the index of the second merge code's method, which moves that
            // method and everything after it one step along. The surcharge used is the one read
            // last in the scan.
            allPayMethods.add(wxPosition, mergePayMethod);
            wxmobileMethod.setEnable(3);
            alimobileMethod.setEnable(3);


            // Moves codes 14 and 15 so they follow the merged entry. Example: [A, m2, B, c14, c15]
            // with m2 at 1 becomes [A, M, m2, B, c14, c15], then [A, M, c14, c15, m2, B] after the
            // two removals and two inserts.
            if (codeAlipay > 0 && codewx > 0) {
                if (wxPosition < codeAlipay - 1) {
                    if (codeAlipay < codewx) {
                        allPayMethods.remove(alimobileOnlyPayMethod);
                        allPayMethods.remove(wxmobileOnlyPayMethod);
                        allPayMethods.add(wxPosition + 1, alimobileOnlyPayMethod);
                        allPayMethods.add(wxPosition + 2, wxmobileOnlyPayMethod);
                    } else if (wxPosition < codewx - 1 && codewx < codeAlipay) {
                        allPayMethods.remove(alimobileOnlyPayMethod);
                        allPayMethods.remove(wxmobileOnlyPayMethod);
                        allPayMethods.add(wxPosition + 1, alimobileOnlyPayMethod);
                        allPayMethods.add(wxPosition + 2, wxmobileOnlyPayMethod);
                    }
                }
            } else if (codeAlipay > 0) {
                if (wxPosition < codeAlipay - 1) {
                    allPayMethods.remove(alimobileOnlyPayMethod);
                    allPayMethods.add(wxPosition + 1, alimobileOnlyPayMethod);
                } else if (codeAlipay < wxPosition - 1) {
                    allPayMethods.remove(wxmobileMethod);
                    allPayMethods.add(codeAlipay + 1, wxmobileMethod);
                }
            } else if (codewx > 0) {
                if (alipayPosition < codewx - 1) {
                    allPayMethods.remove(wxmobileOnlyPayMethod);
                    allPayMethods.add(alipayPosition + 1, wxmobileOnlyPayMethod);
                } else if (codewx < alipayPosition - 1) {
                    allPayMethods.remove(alimobileMethod);
                    allPayMethods.add(codewx + 1, alimobileMethod);
                }
            }
        } else if (wxAdjust[0]) {
            if (codeAlipay > -1) {
                if (wxPosition < codeAlipay - 1) {
                    allPayMethods.remove(alimobileOnlyPayMethod);
                    allPayMethods.add(wxPosition + 1, alimobileOnlyPayMethod);
                } else if (codeAlipay < wxPosition - 1) {
                    allPayMethods.remove(wxmobileMethod);
                    allPayMethods.add(codeAlipay, wxmobileMethod);
                }
            }
        } else if (aliAdjust[0]) {
            if (codewx > -1) {
                if (alipayPosition < codewx - 1) {
                    allPayMethods.remove(wxmobileOnlyPayMethod);
                    allPayMethods.add(alipayPosition + 1, wxmobileOnlyPayMethod);
                } else if (codewx < alipayPosition - 1) {
                    allPayMethods.remove(alimobileMethod);
                    allPayMethods.add(codewx, alimobileMethod);
                }
            }
        }
    }

    /**
     * Returns six takeout methods with fixed codes 39, 40, 41, -193, -1014 and -30000, all with
     * enable 0. Code lookups can find them, but collectPayMethods and getAvailablePayMethods never
     * offer them.
     */
    public static List<SdkCustomerPayMethod> buildTakeoutPayMethods() {
        List<SdkCustomerPayMethod> methods = new ArrayList(3);
        SdkCustomerPayMethod meituan = new SdkCustomerPayMethod();
        meituan.setName("美团外卖");
        meituan.setApiName("美团外卖");
        meituan.setCode(39);
        meituan.setEnable(0);
        methods.add(meituan);

        SdkCustomerPayMethod eleme = new SdkCustomerPayMethod();
        eleme.setName("饿了么外卖");
        eleme.setApiName("饿了么外卖");
        eleme.setCode(40);
        eleme.setEnable(0);
        methods.add(eleme);

        SdkCustomerPayMethod baidu = new SdkCustomerPayMethod();
        baidu.setName("百度外卖");
        baidu.setApiName("百度外卖");
        baidu.setCode(41);
        baidu.setEnable(0);
        methods.add(baidu);

        SdkCustomerPayMethod koubei = new SdkCustomerPayMethod();
        koubei.setName("口碑外卖");
        koubei.setApiName("口碑外卖");
        koubei.setCode(-193);
        koubei.setEnable(0);
        methods.add(koubei);

        SdkCustomerPayMethod elemeRetail = new SdkCustomerPayMethod();
        elemeRetail.setName("饿百零售");
        elemeRetail.setApiName("饿百零售");
        elemeRetail.setCode(-1014);
        elemeRetail.setEnable(0);
        methods.add(elemeRetail);

        SdkCustomerPayMethod douyin = new SdkCustomerPayMethod();
        douyin.setName("抖音外卖");
        douyin.setApiName("抖音外卖");
        douyin.setCode(-30000);
        douyin.setEnable(0);
        methods.add(douyin);

        return methods;
    }

    /** The pay methods this build brings along. */
    public static List<SdkCustomerPayMethod> loadOemPayMethods() {
        return ManagerApp.instance.getPayMethods();
    }

    public static boolean hasAuth(long auth) {
        return checkAuth(auth);
    }

    public static boolean isIgnoredErrorCode(Integer code) {
        // A null code gives false and is not passed on, because isIgnoreException takes an int.
        return code != null && isIgnoreException(code);
    }

    /** Whether an RFID reader is in use rather than the empty stand-in device. */
    public static boolean isPrinterConnected() {
        // Tests the type only: any provider instance that is not a ZeroCountDevice counts.
        return !(printerProvider instanceof ZeroCountDevice);
    }

    /** Search type for a scanned code: 4 matches the barcode exactly, 1 matches part of it. */
    public static int getProductSearchMode() {
        return AppSettings.isBarcodeAccurateSearch() ? 4 : 1;
    }

    public static boolean isSellingStateNull() {
        return sellingState == null;
    }

    public static void updateMacauFlag() {
        // True only when the user address contains either of two spellings of the region name. A
        // null user or null address gives false.
        if (sdkUser != null && sdkUser.getAddress() != null) {
            isMacau = sdkUser.getAddress().contains("澳门") || sdkUser.getAddress().contains("澳門");
        } else {
            isMacau = false;
        }
    }

    public static boolean isIgnoreException(int code) {
        // Five fixed codes, plus the codes accepted by the card-payment helper's retry check and
        // by isRetryErrorCode, count as ignorable.
        if (code == -1169 || code == -1171 || code == -2003 || code == -2004 || code == -2008 || AdyenPayment.isRetryableCode(code) || isRetryErrorCode(code)) {
            return true;
        }
        return false;
    }

    public static boolean isRetryErrorCode(int code) {

        // Nine fixed codes count as retryable, and every other code gives false.
        switch (code) {
            case -327:
            case -1111:
            case -1151:
            case -1163:
            case -2001:
            case -2002:
            case -2005:
            case -2006:
            case -2000:
                return true;
        }
        return false;
    }


    public static int countTables() {
        int tableCount = 0;
        // sdkRestaurantAreas must be loaded. With no areas, the count is the number of valid held
        // receipts. Otherwise it is the total of the table uid lists, so tableUidMap must be set.
        // Example: lists of sizes 3 and 2 give 5.
        if (sdkRestaurantAreas.isEmpty()) {
            tableCount = HangReceiptHelper.getValidHangReceipts(hangReceipts).size();

        } else {
            for (List<Long> tableUids : tableUidMap.values()) {
                tableCount += tableUids.size();
            }
        }
        return tableCount;
    }

    public static boolean isChineseBbq() {
        // Needs a user whose second industry equals one fixed string, on a phone build or with
        // shopType 6.
        return sdkUser != null && sdkUser.getSecondIndustry() != null && sdkUser.getSecondIndustry().equals("中式烘焙") && (AppConfig.isPhone || AppConfig.shopType == 6);
    }


    public static String mapScanPayName(String clientScanApi) {
        // Maps two client-scan api names to the method names that getOnlinePayMethod recognises.
        // Any other value, including null, comes back unchanged.
        if ("支付宝".equals(clientScanApi)) {
            return "clientScanAliPay";
        }
        if ("微信".equals(clientScanApi)) {
            return "clientScanWxPay";
        }
        return clientScanApi;
    }

    public static int resolvePrintMode(int printMode) {

        // Gives 4 when network printing is disabled or cloud printing is off, and 0 otherwise,
        // whatever printMode is passed.
        return (AppConfig.netPrintDisabled || !AppConfig.cloudPrintEnabled) ? 4 : 0;
    }

    public static int getDefaultPrintMode() {
        return resolvePrintMode(0);
    }

    public static boolean isPrinterInfoAdded() {
        // A null adapter and a NullValueReader both count as not added.
        return printerAdapter != null && !(printerAdapter instanceof NullValueReader);
    }

    public static void initSaleItem() {

    }

    public static void initPromotionHang() {

    }


    public static String getEdition() {
        // The left operand is already a String, so '_' and 'V' are appended as characters and not
        // added together as numbers. Example: company x and version 1.2 give
        // android_pos_pad_x_V1.2 on a pad build.
        if (AppConfig.isPhone) {
            return "android_pos_phone_" + AppConfig.company + '_' + 'V' + ClickGuard.getVersionName();
        } else if (AppConfig.isQueue) {
            return "android_pos_phone_queue_" + AppConfig.company + '_' + 'V' + ClickGuard.getVersionName();
        } else {
            return "android_pos_pad_" + AppConfig.company + '_' + 'V' + ClickGuard.getVersionName();
        }
    }

    /** Set once the checkout screen has been entered. */
    public static boolean checkoutEntered;
    /** Codes of the pay methods paid through an external payment app. */
    public static List<Integer> extPayCodes = new ArrayList<>();
    /** Whether invoices print by themselves after checkout. */
    public static boolean autoPrintEnabled;

    /** The Bluetooth receipt printer while one is connected. */
    public static cn.valririo.www.hardware.printer2.BluetoothPrinter bluetoothPrinter;

    /** Sales are booked as quick-pay sales (refund code 2) when the quick-pay setting is on. */
    public static boolean isQuickPayEnabled() {
        // Only the stored string "1" counts as enabled, and a missing key reads as "0".
        return "1".equals(cn.valririo.www.setting.PreferenceStore.getString("quickPay", "0"));
    }

    public static boolean isSelfServiceMode() {
        return AppConfig.selfServiceMode;
    }

    /** Shows the cart's customer, as loaded again, on the customer display. */
    public static void onPrinterReset() {
        // A null sellingState, or a sale with no member, posts a display event of type 1 that
        // carries no customer.
        cn.valririo.www.vo.SdkCustomer customer = sellingState == null ? null : sellingState.sellingData.loginMember;
        cn.valririo.www.otto.ClientDisplayEvent event = new cn.valririo.www.otto.ClientDisplayEvent(1);
        if (customer != null) {
            cn.valririo.www.otto.data.CDCustomer cdCustomer = new cn.valririo.www.otto.data.CDCustomer();
            cdCustomer.setId(customer.getUid());
            cdCustomer.setName(customer.getName());
            cdCustomer.setMoney(customer.getMoney());
            cdCustomer.setPoint(customer.getPoint());
            event.setCDCustomer(cdCustomer);
        }
        cn.valririo.www.otto.BusProvider.getInstance().post(event);
    }

    /** The cart has no customer any more: the customer display shows none. */
    public static void onPrinterClose() {
        // Posts the same event type 1 as onPrinterReset, but always without customer data.
        cn.valririo.www.otto.BusProvider.getInstance().post(new cn.valririo.www.otto.ClientDisplayEvent(1));
    }

    public static long getLoginCashierUid() {
        // Returns 0 when no cashier is logged in, so 0 can't be told apart from a cashier whose
        // uid is 0.
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            return cashierData.getLoginCashier().getUid();
        }
        return 0;
    }

    public static String getLoginCashierName() {
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            return cashierData.getLoginCashier().getName();
        }
        return null;
    }

    /**
     * Holds the coupon together with its customer and ticket uids. The single instance lives in
     * the pendingCouponUse field.
     */
    public static class PendingCouponUse {
        public Coupon coupon;
        public long customerUid;
        public long ticketUid;
    }


    public static String detectPayChannel(String autoCode) {
        String payChannel = "other";
        // Only all-digit codes of 16 to 24 characters are classified, and anything else gives
        // "other". Digits 25 to 30 at the start select the first channel at any length in that
        // range. Example: a 20-digit code starting 28 takes that channel, while an 18-digit code
        // starting 13 takes the next test.
        if (!StringUtil2.isNumeric(autoCode) || autoCode.length() < 16 || autoCode.length() > 24) {
            return payChannel;
        }
        if (!autoCode.startsWith("25") && !autoCode.startsWith("26") && !autoCode.startsWith("27") && !autoCode.startsWith("28") && !autoCode.startsWith("29") && !autoCode.startsWith("30")) {
            // Length and prefix must both match: 18 digits starting 10 to 15, 19 digits starting
            // 62, or 18 digits starting 51. The returned strings are the keys that
            // findInStoreMethodByChannel compares against, so both methods must stay in step.
            if (autoCode.length() == 18 && (autoCode.startsWith("10") || autoCode.startsWith("11") || autoCode.startsWith("12") || autoCode.startsWith("13") || autoCode.startsWith("14") || autoCode.startsWith("15"))) {
                return "wexin";
            } else if (autoCode.length() == 19 && autoCode.startsWith("62")) {
                return "unionpay";
            } else if (autoCode.startsWith("51") && autoCode.length() == 18) {
                return "bestpay";
            } else {
                return payChannel;
            }
        }
        return "alipay";
    }


    /**
     * Searches only inStorePayMethods, which are in order-number order, and returns null when it
     * is empty or the channel is unknown. For each of the first three channels, the first pass
     * takes a dedicated in-store method, or a posscanclient method whose pay channel matches or is
     * the any-channel value without the other wallet's name.
     */
    public static SdkCustomerPayMethod findInStoreMethodByChannel(String payChannel) {
        SdkCustomerPayMethod payMethod = null;
        if (inStorePayMethods.size() > 0) {
            if ("wexin".equals(payChannel)) {
                for (SdkCustomerPayMethod item : inStorePayMethods) {
                    if (item.getName().contains("wxpayInStore")) {
                        payMethod = item;
                        break;
                    } else if (item.getName().contains("posscanclient")) {
                        if ("Wxpay".equalsIgnoreCase(item.getPayChannel())) {
                            payMethod = item;
                            break;
                        } else if ("Anypay".equalsIgnoreCase(item.getPayChannel()) && !item.getName().contains("支付宝")) {
                            payMethod = item;
                            break;
                        }
                    }
                }
                // The second pass matches the wallet's name in the local or the English form. The
                // third pass takes any posscanclient method.
                if (payMethod == null) {
                    for (SdkCustomerPayMethod item2 : inStorePayMethods) {
                        if (item2.getName().contains("微信") || item2.getName().contains("wxpay")) {
                            payMethod = item2;
                            break;
                        }
                    }
                }

                if (payMethod == null) {
                    for (SdkCustomerPayMethod item3 : inStorePayMethods) {
                        if (item3.getName().contains("posscanclient")) {
                            payMethod = item3;
                            break;
                        }
                    }
                }
            } else if ("alipay".equals(payChannel)) {
                for (SdkCustomerPayMethod item : inStorePayMethods) {
                    if (item.getName().contains("alipayInStore")) {
                        payMethod = item;
                        break;
                    } else if (item.getName().contains("posscanclient")) {
                        if ("Alipay".equalsIgnoreCase(item.getPayChannel())) {
                            payMethod = item;
                            break;
                        } else if ("Anypay".equalsIgnoreCase(item.getPayChannel()) && !item.getName().contains("微信")) {
                            payMethod = item;
                            break;
                        }
                    }
                }

                if (payMethod == null) {
                    for (SdkCustomerPayMethod item2 : inStorePayMethods) {
                        if (item2.getName().contains("支付宝") || item2.getName().contains("alipay")) {
                            payMethod = item2;
                            break;
                        }
                    }
                }

                if (payMethod == null) {
                    for (SdkCustomerPayMethod item3 : inStorePayMethods) {
                        if (item3.getName().contains("posscanclient")) {
                            payMethod = item3;
                            break;
                        }
                    }
                }
            } else if ("unionpay".equals(payChannel)) {
                // For the bank-card channel, the first pass takes a posscanclient method whose pay
                // channel is the bank value or the any-channel value. The checks on pay channel
                // ignore case.
                for (SdkCustomerPayMethod item : inStorePayMethods) {
                    if (item.getName().contains("posscanclient")) {
                        if ("Unpay".equalsIgnoreCase(item.getPayChannel()) || "Anypay".equalsIgnoreCase(item.getPayChannel())) {
                            payMethod = item;
                            break;
                        }
                    }
                }

                if (payMethod == null) {
                    for (SdkCustomerPayMethod item2 : inStorePayMethods) {
                        //银联扫码、银联支付、龙支付、云闪付
                        if (item2.getName().contains("银联扫码") || item2.getName().contains("银联支付") || item2.getName().contains("龙支付") || item2.getName().contains("云闪付")) {
                            payMethod = item2;
                            break;
                        }
                    }
                }

                if (payMethod == null) {
                    for (SdkCustomerPayMethod item3 : inStorePayMethods) {
                        if (item3.getName().contains("posscanclient")) {
                            payMethod = item3;
                            break;
                        }
                    }
                }
            } else if ("bestpay".equals(payChannel)) {
                // The fourth channel has no fallback: only code -1051 matches.
                for (SdkCustomerPayMethod item : inStorePayMethods) {
                    if (item.getCode().intValue() == -1051) {
                        payMethod = item;
                        break;
                    }
                }
            }
        }
        return payMethod;
    }


    public static SdkCustomerPayMethod findOtherChannelMethod(String channel) {
        // Only the "other" channel is handled, returning the first in-store method with code -1307
        // or -1185. A null channel throws.
        if (channel.equals("other")) {
            if (inStorePayMethods.size() > 0) {
                for (SdkCustomerPayMethod method : inStorePayMethods) {
                    Integer code = method.getCode();
                    if (code.intValue() == -1307 || code.intValue() == -1185) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    public static StringBuffer getAttributesToString(List<? extends SdkProductAttribute> attributes) {
        // Uses "/" as the separator and includes non-zero prices.
        return getAttributesToStringWithSeparator(attributes, true, "/");
    }

    public static StringBuffer getAttributesToStringOpt(List<? extends SdkProductAttribute> attributes, boolean isSbShowAttrPrice) {
        return getAttributesToStringWithSeparator(attributes, isSbShowAttrPrice, "/");
    }

    /**
     * An attribute with a non-zero uid is replaced by its database row, which keeps the selected
     * quantity, and is dropped when no row exists. Attributes with uid 0 are kept as given and
     * placed after the sorted ones. Example: names A and B, each with quantity 1 and price 0, give
     * A/B.
     */
    public static StringBuffer getAttributesToStringWithSeparator(List<? extends SdkProductAttribute> attributes, boolean isSbShowAttrPrice, String comma) {
        StringBuffer result = new StringBuffer(20);
        if (ListUtils.isEmpty(attributes)) {
            return result;
        }
        List<SdkProductAttribute> commomAttr, dbAttributes;
        List<SyncProductAttributePackage> pkgs;
        pkgs = new ArrayList();
        dbAttributes = new ArrayList();
        commomAttr = new ArrayList<>();
        for (SdkProductAttribute item : attributes) {
            if (item.getUid() != 0) {
                List<SdkProductAttribute> attrs2 = ProductAttributeDao.getInstance().query("uid=?", new String[]{"" + item.getUid()});
                if (attrs2.size() > 0) {
                    SdkProductAttribute attr3 = attrs2.get(0);
                    attr3.setSelectedQty(item.getSelectedQty());
                    dbAttributes.add(attr3);
                    List<SyncProductAttributePackage> attrpkgs = ProductAttrPackageDao.getInstance().query("uid=?", new String[]{"" + attr3.getPackageUid()});
                    if (attrpkgs.size() > 0) {
                        SyncProductAttributePackage pkg = attrpkgs.get(0);
                        // Packages are kept distinct through equals, so each package appears once
                        // however many of its attributes are selected.
                        if (!pkgs.contains(pkg)) {
                            pkgs.add(pkg);
                        }
                    }
                }
            } else {
                commomAttr.add(item);
            }
        }

        List<SdkProductAttribute> sortedAttributes = sortAttribute(pkgs, dbAttributes);
        //无分类属性排在最后
        sortedAttributes.addAll(commomAttr);
        if (ListUtils.isEmpty(sortedAttributes)) {
            return result;
        }
        int size = sortedAttributes.size();
        for (int i = 0; i < size; i++) {
            SdkProductAttribute attri = sortedAttributes.get(i);
            if (isSbShowAttrPrice) {
                // The attribute value must parse as a decimal, or a NumberFormatException is
                // thrown. A positive or negative price adds a bracket with the currency symbol,
                // while zero adds nothing.
                BigDecimal attrPrice = new BigDecimal(attri.getAttributeValue());
                String pricString = "";

                if (attrPrice.signum() == 1) {
                    pricString = "(" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(attrPrice) + ")";
                } else if (attrPrice.signum() == -1) {
                    pricString = "(" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(attrPrice) + ")";
                }
                result.append(attri.getAttributeName() + pricString);
            } else {
                result.append(attri.getAttributeName());
            }

            // A selected quantity above 1 appends X and the count. Example: a quantity of 3 gives
            // AX3.
            if (attri.getSelectedQty() > 1) {
                result.append("X");
                result.append(attri.getSelectedQty());
            }
            if (i != size - 1) {
                result.append(comma);
            }
        }
        return result;
    }

    /**
     * Sorts the caller's package list in place. Packages with an empty sort value go last, and the
     * rest are ordered by integer value. Each package then contributes its matching attributes
     * sorted by sort value. An attribute whose package is not in the list is left out.
     */
    public static <T extends SdkProductAttribute> List<SdkProductAttribute> sortAttribute(List<SyncProductAttributePackage> packages, List<T> attributes) {
        Collections.sort(packages, new Comparator<SyncProductAttributePackage>() {
            @Override
            public int compare(SyncProductAttributePackage lhs, SyncProductAttributePackage rhs) {
                String s1 = lhs.getSortValue();
                String s2 = rhs.getSortValue();

                if (StringUtil2.isNullOrEmpty(s1) && StringUtil2.isNullOrEmpty(s2)) {
                    return 0;
                } else if (StringUtil2.isNullOrEmpty(s1)) {
                    return 1;
                } else if (StringUtil2.isNullOrEmpty(s2)) {
                    return -1;
                }

                return NumberUtil2.parseInt(lhs.getSortValue()) - NumberUtil2.parseInt(rhs.getSortValue());
            }
        });

        List<SdkProductAttribute> items = new ArrayList();
        for (SyncProductAttributePackage pkg : packages) {
            List<T> tempAttributes = new ArrayList();
            for (T attri : attributes) {
                if (pkg.getUid() == attri.getPackageUid()) {
                    tempAttributes.add(attri);
                }
            }
            Collections.sort(tempAttributes, new Comparator<SdkProductAttribute>() {
                @Override
                public int compare(SdkProductAttribute lhs, SdkProductAttribute rhs) {
                    return lhs.getSortValue() - rhs.getSortValue();
                }
            });
            items.addAll(tempAttributes);
        }

        for (int i = 0; i < items.size(); i++) {
            AppLog.printLong("lucky--->tag=" + items.get(i).getAttributeName() + "sortorder=" + items.get(i).getSortValue());
        }
        return items;
    }

    public static StringBuffer getItemAttributesToString(List<ItemAttribute> attributes) {
        return getItemAttributesToStringOpt(attributes, true);
    }

    /**
     * Looks up each item by its product-attribute uid, and items with no row are dropped. Unlike
     * the product-attribute version, it uses "," and adds no quantity suffix.
     */
    public static StringBuffer getItemAttributesToStringOpt(List<ItemAttribute> attributes, boolean isShowPrice) {
        StringBuffer result = new StringBuffer(20);

        if (ListUtils.isEmpty(attributes)) {
            return result;
        }

        List<SdkProductAttribute> dbAttributes = new ArrayList();
        List<SyncProductAttributePackage> pkgs = new ArrayList();
        for (ItemAttribute attr : attributes) {
            List<SdkProductAttribute> attrs2 = ProductAttributeDao.getInstance().query("uid=?", new String[]{"" + attr.getProductAttributeUid()});
            if (attrs2.size() > 0) {
                SdkProductAttribute attr3 = attrs2.get(0);
                dbAttributes.add(attr3);
                List<SyncProductAttributePackage> attrpkgs = ProductAttrPackageDao.getInstance().query("uid=?", new String[]{"" + attr3.getPackageUid()});
                if (attrpkgs.size() > 0) {
                    SyncProductAttributePackage pkg = attrpkgs.get(0);
                    if (!pkgs.contains(pkg)) {
                        pkgs.add(pkg);
                    }
                }
            }
        }
        List<SdkProductAttribute> attributes2 = sortAttribute(pkgs, dbAttributes);
        if (ListUtils.isNotEmpty(attributes2)) {
            int size = attributes2.size();
            for (int i = 0; i < size; i++) {
                SdkProductAttribute attri = attributes2.get(i);
                if (isShowPrice) {
                    // The stored attribute value must parse as a decimal, or this throws. A zero
                    // price gives no bracket.
                    BigDecimal attrPrice = new BigDecimal(attri.getAttributeValue());
                    String pricString = "";
                    if (attrPrice.signum() == 1) {
                        pricString = "(" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(attrPrice) + ")";
                    } else if (attrPrice.signum() == -1) {
                        pricString = "(" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(attrPrice) + ")";
                    }
                    result.append(attri.getAttributeName() + pricString);
                } else {
                    result.append(attri.getAttributeName());
                }

                if (i != size - 1) {
                    result.append(",");
                }
            }
        }
        return result;
    }
}
