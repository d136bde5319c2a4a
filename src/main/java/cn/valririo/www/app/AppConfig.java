/*
 * Holds the app's run-time settings as public static fields that screens, printers and checkout
 * code read directly. At class load a static block records the value of each public, non-final
 * static field, so resetConfig can put every one back. refreshConfig copies values kept by
 * AppSettings and PreferenceStore, applyAccountSwitches derives selling and product switches from
 * the signed-in account and the child-store flag, and the load methods fill options and templates
 * from local tables. resetConfig, refreshConfig and applyAccountSwitches are synchronized on the
 * class, so those three never run at the same time; the other methods are not synchronized.
 */
package cn.valririo.www.app;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import cn.valririo.www.db.ClientPrintTemplateTable;
import cn.valririo.www.db.CustomerDepositRuleDao;
import cn.valririo.www.db.LabelTemplateDao;
import cn.valririo.www.db.UserOptionDao;
import cn.valririo.www.db.UserFixedPayMethodDao;
import cn.valririo.www.db.UserOptionExtDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.setting.PreferenceStore;
import cn.valririo.www.util.FeatureFlags;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Run-time configuration of the app: the build's edition values and the switches the screens and
 * printers read. Values kept by AppSettings are loaded from it by refreshConfig(); the reset
 * methods bring every value back to its start value.
 */
public class AppConfig {
    /**
     * These selling and customer switches all get the same value from applyAccountSwitches, true
     * only for a signed-in account that is not a master.
     */
    public static boolean accountCanSale;
    public static boolean accountCanSell;
    public static boolean accountSellable;
    public static boolean addCustomerEnabled;
    public static boolean addCustomerNeedGuider;
    public static boolean addProductEnabled;
    public static boolean adjustPriceAuth;
    public static boolean adjustPriceEnabled;
    public static int advanceWindowMinutes;
    public static String adyenMerchantAccount = "";
    public static String adyenTerminalSn = "";
    public static boolean aiMarkEnabled;
    public static int aiRecognitionMode;
    public static int aiShowCount;
    public static String allocationTemplateNarrow = "";
    public static String allocationTemplateWide = "";
    public static boolean allowAddProduct;
    public static boolean allowBelowStockSell;
    public static boolean allowCaseUnpack;
    public static boolean allowEditCustomer;
    public static boolean allowModifyQty;
    public static boolean allowRechargePrompt;
    public static boolean allowStoreTransfer;
    public static boolean alwaysPollTakeOut;
    public static int appMode;
    public static int appType;
    public static boolean askMarkNo;
    public static boolean askRemark;
    public static boolean autoAdjustSaleStock;
    /**
     * Filled by loadUserOption, which swaps in a new list each time. The start value is an empty
     * list, and resetConfig restores that same list instance rather than a copy.
     */
    public static java.util.List<Integer> balanceWipeLimitPayMethodCodes = new java.util.ArrayList<Integer>();
    public static boolean barcodePrefixEnabled;
    /**
     * One of the few switches that start as true; resetConfig turns it back on even if something
     * had turned it off.
     */
    public static boolean beepEnabled = true;
    public static boolean blindHandoverEnabled;
    public static int businessMode;
    public static int businessType;
    public static boolean buyNewMode;
    public static boolean cameraCheckDisabled;
    public static int cameraUseType;
    public static boolean canAddProduct;
    public static boolean canEditProduct;
    public static boolean canModifyQty;
    public static boolean canOrderGoods;
    public static boolean canQueryChainStoreStock;
    public static boolean canSell;
    public static boolean cancelOnlinePayByCode;
    public static int cardType;
    public static boolean caseProductEnabled;
    public static int cashierStyle;
    public static int checkAddMode;
    public static boolean checkCouponCreator;
    public static boolean checkCustomerBalance;
    public static boolean checkFlowOutStock;
    public static int checkMode;
    public static boolean checkStock;
    public static boolean checkStopSelling;
    public static boolean clearTable;
    public static boolean clientCheckout;
    public static boolean clientCheckoutAllowed;
    public static boolean clientCheckoutEnabled;
    public static boolean cloudPrintEnabled;
    public static boolean combineAliPayAndWxPay;
    /**
     * The start value of the edition; refreshConfig overwrites it with the stored "edition"
     * preference, which falls back to this same text.
     */
    public static String company = "Valririo";
    public static boolean convertScaleUnit;
    public static boolean couponCustomerCheck;
    public static String customPayMode = "";
    public static boolean customerAuth;
    public static cn.garravan.valririo.sync.entity.SyncCustomerDepositRule customerDepositRule;
    public static boolean customerDiscountForBalanceOnly;
    public static boolean customerDiscountOnly;
    public static boolean customerDiscountOptional;
    public static boolean customerInputEnabled;
    public static boolean customerNumberSearch;
    public static boolean customerPasswordRequired;
    public static boolean customerPasswordVerify;
    public static boolean customerPointEnabled;
    public static boolean customerPriceEnabled;
    public static boolean customerUseM1Card;
    public static boolean dailyMarkNo;
    public static int decimalDigits = 2;
    public static String defaultScaleType = "0";
    public static String defaultSelfRetailIdentificationBoxPort = "";
    public static String defaultSelfSaleIdentificationBoxPort = "";
    public static String defaultSerialLedPort = "";
    public static String defaultSerialPrinterPort = "";
    public static String defaultSerialScalePort = "";
    public static int defaultWeightUnit;
    public static boolean deliveryNarrowPaper;
    public static boolean depositFromHistoryOrder;
    public static int detectMode;
    /**
     * refreshConfig sets this equal to funMode, so after a refresh the two always match.
     */
    public static int deviceRole;
    public static boolean directCheckoutEnabled;
    public static boolean disablePing;
    public static String domain = "";
    public static boolean douyinCouponEnabled;
    public static boolean editProductEnabled;
    public static boolean enableStockOccupation;
    public static boolean exactSearchIgnoreHidden;
    public static int exitCode;
    public static boolean extendedSummaryRange;
    public static boolean fixedSerialIndex;
    public static boolean flowInAuth;
    public static boolean flowInEnabled;
    public static int flowInMode;
    public static int flowOutMode;
    /**
     * A boxed Integer with no initializer, so it starts as null, unlike shopType, which starts at
     * 0.
     */
    public static Integer flowOutPriceType;
    public static boolean flowSyncEnabled;
    public static boolean fnNeedWeight;
    public static String foodBakeAiConfig = "";
    public static int foodBakeAiMode;
    public static boolean forbidDuplicatePhone;
    public static boolean forceHangRemark;
    public static boolean fullVerificationItems;
    public static String fun = "";
    /**
     * Holds the mapped mode from refreshConfig, not the list position the settings keep. For
     * example, position 3 gives 4, the value HysUseCouponResultFragment tests to lower its dialog.
     */
    public static int funMode;
    public static int functionMode;
    public static boolean groupCaseProducts;
    public static boolean guiderNotice;
    public static boolean h5OrderEnabled;
    public static boolean h5ProductOrderEnabled;
    public static boolean hangInfoLogEnabled;
    public static boolean hangLogEnabled;
    /**
     * After refreshConfig this is 1 only when funMode is 1, and 0 otherwise.
     */
    public static int hangMode;
    public static int hangReceiptMode;
    public static boolean hangWaitEnabled;
    public static int hangWaitMode;
    public static boolean hasAddCategoryAuth;
    public static boolean hasAddProductAuth;
    public static boolean hasCategoryAddAuth;
    public static boolean hasChainStoreStockAuth;
    public static boolean hasCheckoutAuth;
    public static boolean hideSubSellQtyBtn;
    public static boolean hideTaxFee;
    public static boolean hostPrintClient;
    public static int hostType;
    public static int hotKeyMode;
    public static boolean hysFullMode;
    public static boolean hysNoDwdh;
    public static boolean hysRetailMode;
    public static String hysStartNum = "";
    public static int hysTableNoInputType;
    public static boolean ignoreStockOccupation;
    public static boolean imagePrintEnabled;
    public static int industryType;
    public static boolean inputOnlinePayCodeManual;
    /**
     * Copied from AppSettings by applyAccountSwitches, not by refreshConfig, so it changes only
     * when the account switches are applied.
     */
    public static boolean isChildStore;
    public static boolean isCustomEdition;
    public static boolean isEleBeEnabled;
    public static boolean isEncryptedCardNo;
    public static boolean isHostPad;
    public static boolean isIndustryMode;
    public static boolean isMultiGuiderMode;
    public static boolean isNewHysBuy;
    public static boolean isNewLabelMode;
    public static boolean isNewRetail;
    public static boolean isOnline;
    public static boolean isP07;
    public static boolean isPhone;
    public static boolean isQueue;
    public static boolean isSelfOrderSkipReserve;
    public static boolean isStockSyncEnabled;
    public static boolean isSubMachineCashierEnabled;
    public static boolean isTakeawaySubItemEnabled;
    public static boolean isUserGroup;
    public static boolean keepAdAudioPlaying;
    public static boolean keepBackgroundAudio;
    public static boolean keepTaxInProfit;
    public static boolean keepWeighPrice;
    public static boolean kitchenPrintBeep;
    public static int kitchenPrintType;
    public static boolean kitchenPrinterDetailsVisible;
    public static String kitchenPrinterTemplate58 = "";
    public static String kitchenPrinterTemplate80 = "";
    public static int kitchenPrinterType;
    /**
     * Eight flags, all false at start. As with the other array fields, the static block and
     * resetConfig copy it, so writes into the live array never change the kept start value.
     */
    public static boolean[] labelContentChecked = new boolean[8];
    public static int labelExpectLength;
    public static int labelGap = 2;
    public static int labelHeight = 30;
    public static boolean labelPrintBarcode;
    public static boolean labelPrintDatetime;
    public static boolean labelPrintDaySeq;
    public static boolean labelPrintDeliveryType;
    public static boolean labelPrintEndMsg;
    public static boolean labelPrintShelfLife;
    public static int labelPrintType;
    public static boolean[] labelPrinterFlags = new boolean[8];
    public static boolean labelReverse;
    public static boolean labelReversePrint;
    public static int labelStartY;
    public static String labelTail = "";
    public static cn.valririo.www.vo.SdkLabelPrintingTemplate labelTemplate;
    public static int labelWidth = 40;
    public static boolean liteMode;
    public static boolean localPrintEnabled;
    public static boolean logEnabled;
    public static boolean loggedIn;
    public static int loginState;
    public static int loginStatus;
    public static int loginType;
    public static boolean mainActivityStarted;
    public static boolean markNoEnabled;
    public static int markNoMode;
    public static String markNoPrefix = "";
    public static int markNoPrefixType;
    public static String markNoStartNum = "";
    public static int markNoStyle;
    public static int markNoType;
    public static String matchingAlgorithm = "";
    public static boolean multiGuider;
    public static boolean needTableCnt;
    public static boolean netPrintDisabled;
    public static boolean newFunItemsEnabled;
    public static boolean newFunItemsExtraEnabled;
    public static boolean newItemOnTop;
    public static boolean newKitchenPrint;
    public static cn.valririo.www.vo.SdkLabelPrintingTemplate newLabelTemplate;
    public static int newlyProductDays;
    public static boolean offlineMode;
    public static boolean onlineMode;
    public static boolean onlinePayMode;
    public static int onlinePayQueryDelay;
    public static int orderMode;
    public static String orderNoPrefix = "";
    public static boolean otherPayEnabled;
    public static int outerCustomerMode;
    public static String paperSize = "80mm";
    public static int payResultQueryDelay;
    public static long payStatusQueryInterval = 3000;
    public static boolean payVoiceEnabled;
    public static boolean payingTag;
    public static String platformOrderMode = "";
    public static String poiReceiveMode = "";
    public static boolean pointExchangeEnabled;
    public static int posType;
    public static String prepaidPayConfig = "";
    public static boolean priceLabelMode;
    public static boolean priceLabelReversePrint;
    public static cn.valririo.www.vo.SdkLabelPrintingTemplate priceLabelTemplate;
    public static int priceMode;
    public static boolean printAfterReturn;
    public static int printBufferKb = 4;
    public static boolean printCheckout;
    public static boolean printEnabled = true;
    public static boolean printLogo;
    public static boolean printPassProductInTicket;
    public static boolean printReceiptAlways;
    public static cn.valririo.www.vo.SdkLabelPrintingTemplate printSpec;
    public static boolean printTicketEventEnabled;
    public static int printerNum = 1;
    public static boolean productAddAllowed;
    public static boolean productAddAuth;
    public static boolean productEditAuth;
    public static boolean productImageClickEnabled;
    public static boolean productImageClickable;
    public static int productOrder = 0;
    public static boolean productUidCheck;
    public static cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerVerifyConfig pwdVerifyConfig;
    public static String qrCodeContent = "";
    public static boolean qtyEditable;
    public static boolean qtyModifiable;
    public static boolean queryOrderInfoOnCheckout;
    public static boolean queueNumberEnabled;
    public static boolean quickReceiptRemarks;
    public static boolean receiptFeedback;
    public static cn.valririo.www.vo.SdkLabelPrintingTemplate receiptLabelTemplate;
    public static boolean receiptNarrowPaper;
    public static String receiptPaperWidth = "";
    /**
     * Starts at one copy; refreshConfig sets it to the stored list position plus one.
     */
    public static int receiptPrintCount = 1;
    public static boolean receiptPrinterEnabled = true;
    public static String receiptTemplate = "";
    public static String receiptTemplateName = "";
    public static boolean rechargeOnlyInCreatedStore;
    public static String recognitionMode = "";
    public static boolean refundByOrderEnabled;
    public static boolean remarkEnabled;
    /**
     * Empty at start; refreshConfig replaces it with the array AppSettings returns.
     */
    public static String[] remarkQuickInputTags = new String[0];
    public static boolean remarkRequired;
    public static int replenishTicketMode;
    public static int requestTimeoutLevel;
    public static boolean requireGuider;
    public static int roundingMode;
    public static boolean ruleRechargeOnly;
    public static boolean sameBarcodeSearch;
    public static int scaleAmountPrecision;
    public static String scaleBarcodeFormat = "";
    public static boolean scaleBarcodeIncludeFlag;
    public static String scaleBarcodePrefix = "";
    public static String scaleCodeFormat = "";
    public static String scaleCodeMode = "";
    public static String scaleCodeSetting = "";
    public static boolean scaleContinueMode;
    public static int scaleDeviceType;
    public static int scaleMode;
    public static String scalePort = "";
    public static int scaleType;
    public static boolean scaleUnitExchange;
    /**
     * Starts as 1000. BigDecimal is immutable, so when resetConfig restores this same instance, it
     * brings back the same value.
     */
    public static java.math.BigDecimal scaleUnitGrams = new java.math.BigDecimal(1000);
    public static int scaleUnitIndex;
    public static int scanAddMode;
    public static int scanMode;
    public static boolean searchProductNo;
    public static int secondaryWeightUnit;
    public static boolean selfHangEnabled;
    public static boolean selfOrderReceiveSwitch;
    public static boolean selfRetailMode;
    public static boolean selfServiceMode;
    public static boolean serialMarkNo;
    public static boolean serviceFeeDiscount;
    public static boolean serviceFeeDiscountable;
    public static boolean serviceFeeOnDiscounted;
    public static boolean serviceFeeTaxIncluded;
    public static int serviceMode;
    /**
     * Starts at a boxed 0, not null; resetConfig restores that same boxed value.
     */
    public static Integer shopType = 0;
    public static String shoppingCarCombined = "";
    public static boolean shoppingCardByProduct;
    public static boolean shoppingCardDisabled;
    public static boolean shoppingCartCombined;
    public static boolean showAllStock;
    public static boolean showCouponOnClientDisplay;
    public static boolean showFlowWriteMark;
    public static boolean showMarkNo;
    public static int showScaleUnitIndex;
    /**
     * Set by applyAccountSwitches from the synced pay-method table, and shoppingCardByProduct is
     * always given the same value.
     */
    public static boolean showShoppingCard;
    public static boolean showStopSelling;
    public static boolean skipCustomerBalanceWarning;
    public static boolean skipHandoverCheck;
    public static boolean skipPayMethodCheck;
    public static boolean skipStockCheck;
    public static cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerVerifyConfig smsVerifyConfig;
    public static cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerVerifyConfig smsVerifyConfigNoCustomer;
    public static boolean soundEnabled = true;
    public static boolean specialPrinterDetailsVisible;
    public static boolean stockCheckEnabled;
    public static int stockMode;
    public static boolean stockQueryAllowed;
    public static boolean stockQueryEnabled;
    public static boolean stopSaleCheck;
    public static boolean stopSellingEnabled;
    public static boolean storeAreaMode;
    public static boolean subtractLastScaleQty;
    public static String syncFlag = "";
    public static boolean syncHangOrder;
    public static boolean syncProductStock;
    public static boolean syncStockOccupation;
    public static boolean tableNarrowPaper;
    public static int tableNoMode;
    public static int tablePrintCount = 1;
    public static boolean tableStockCheck;
    public static int tableUseType;
    public static boolean tableW58;
    public static boolean tableWaitEnabled;
    public static boolean[] tagPrintFlags = new boolean[8];
    public static String tagPrintTemplate = "";
    public static String tagProductOrder = "";
    public static boolean takeOutEnabled = true;
    public static boolean takeOutOrdersDisabled;
    public static int takeOutPollingInterval;
    public static boolean takeoutReceiveDisabled;
    public static boolean takingWithOriginalUnit;
    public static boolean taxIncluded;
    public static boolean taxInclusive;
    public static boolean ticketLocked;
    public static int ticketStyle;
    public static String ticketTemp = "";
    public static String ticketTemplate = "";
    public static boolean useBatchCost;
    public static boolean useChainStoreApi;
    public static boolean useCheckUnit;
    public static boolean useCheckUpdateTime;
    public static boolean useCodeInputPay;
    public static boolean useCustomerPrice;
    public static boolean useDailyMarkNo;
    public static boolean useDirectRead;
    public static boolean useGuider;
    public static boolean useHostPrinter;
    public static boolean useIntegratedRefund;
    public static boolean useNewCheckout;
    public static boolean useNewOnlinePay;
    public static boolean useOnlinePay;
    public static boolean useOnlinePayApi;
    public static boolean useOnlinePayService;
    public static boolean useReceiptRemarks;
    public static boolean useSellingMarkNo;
    public static boolean useSequentialMarkNo;
    public static boolean useSerialMarkNo;
    public static boolean useStockOccupation;
    public static boolean verifyCouponCreator;
    public static java.math.BigDecimal waimaiDiscountRate;
    public static boolean webOrderPrintComboDetail;
    public static boolean webOrderRefundEnabled;
    public static boolean weightAcquiringEnabled;
    public static int weightUnitType;
    public static boolean wkAutoAdjust;

    public static int checkoutMode;
    public static boolean combinePayEnabled;
    public static Integer currentConfig;
    public static boolean customPayEnabled;
    public static boolean dashSplitEnabled;
    public static boolean directCheckout;
    public static boolean handoverAuthEnabled;
    public static boolean hangAuto;
    public static boolean hangEnabled = true;
    public static boolean isCombine;
    public static boolean isPrintEnabled = true;
    public static boolean isTicketPayEnabled;
    public static String labelPrinterName = "";
    public static boolean needGuider;
    public static int notifyMode;
    public static boolean notifyPaused;
    public static int productCheckInputMode;
    public static int productListMode;
    public static boolean useShoppingCardCost;
    public static boolean workModeFlag;

    /**
     * These directory paths are copied from LocalStorage once, when this class initializes. The
     * static block records them too, so resetConfig brings back the paths captured at that moment.
     */
    public static String dataDirectory = LocalStorage.dataDir;
    public static String defaultDownloadDir = LocalStorage.downloadDir;
    public static String imageDir = LocalStorage.imageDir;
    public static String imageFolder = LocalStorage.imageDir;
    public static String imageCacheDir = LocalStorage.compressImageDir;
    public static String compressDir = LocalStorage.compressImageDir;
    public static String compressImageDir = LocalStorage.compressImageDir;
    public static String speechFileDir = LocalStorage.audioDir;

    /**
     * Null until loadLabelPrintTemplates runs, and null again after resetConfig.
     */
    public static List<cn.valririo.www.vo.SdkLabelPrintingTemplate> labelPrintingTemplates;
    /**
     * Null until loadClientPrintTemplates runs; resetConfig sets it back to null.
     */
    public static List<cn.garravan.valririo.sync.entity.SyncClientPrintTemplate> clientPrintTemplates;

    /**
     * Holds the start value of each public, non-final static field, keyed by its reflected Field.
     * It must be declared above the static block, because static initializers run in text order
     * and a later declaration would leave the map null when the block uses it. It is private and
     * final, so the block leaves it out of its own record.
     */
    private static final Map<Field, Object> startValues = new HashMap<>();

    static {
        // Runs once, after every field initializer above, so the recorded values are the declared
        // start values.
        for (Field field : AppConfig.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            // The three checks together keep out startValues itself, which is private and final,
            // so only the public configuration fields are recorded.
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && Modifier.isPublic(mod)) {
                try {
                    // field.get(null) reads a static field, so no instance is needed.
                    Object value = field.get(null);
                    // Arrays are cloned so that the map does not share the live array object;
                    // otherwise writing one element into a field would silently change its kept
                    // start value. For example, labelContentChecked is kept as its own copy of
                    // eight false values. Other values, including lists and templates, are kept as
                    // the same object.
                    startValues.put(field, value instanceof boolean[] ? ((boolean[]) value).clone()
                            : value instanceof String[] ? ((String[]) value).clone() : value);
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and skipped, so it gets no start value
                    // and resetConfig never touches it.
                    AppLog.logException(e);
                }
            }
        }
    }

    /**
     * Clears the store account (logout, demo reset; run off the UI thread): the saved account goes,
     * and its end is told with an InitEvent of type 6, on which the screen that started it resets
     * the config, data and services, and the main screen stops its sync check.
     */
    public static void releaseAll() {
        // Order matters here: the saved account is cleared first, and AppGlobals is reloaded from
        // the cleared settings, all before the event is posted. That way the global account
        // already reflects the release when subscribers receive the event.
        AppSettings.clearSyncAccount();
        AppGlobals.valririoAccount = AppSettings.loadValririoAccount();
        InitEvent event = new InitEvent();
        event.setType(6);
        BusProvider.getInstance().post(event);
    }

    /** Every value back to the value it started with. */
    public static synchronized void resetConfig() {
        // Walks the recorded start values. The map's iteration order is unspecified, which does
        // not matter because each field is set on its own and none depends on another.
        for (Map.Entry<Field, Object> entry : startValues.entrySet()) {
            try {
                Object value = entry.getValue();
                // Array values are cloned again on the way out, so later writes into the live
                // array never reach the stored start array, and each reset hands out a fresh copy.
                entry.getKey().set(null, value instanceof boolean[] ? ((boolean[]) value).clone()
                        : value instanceof String[] ? ((String[]) value).clone() : value);
            } catch (IllegalAccessException e) {
                AppLog.logException(e);
            }
        }
    }

    /** The values AppSettings keeps, read from it. */
    public static synchronized void refreshConfig() {
        // the mode chosen in Settings > Fun is kept as its list position (FunListActivity)
        funMode = new int[]{0, 1, 3, 4, 2, 6}[AppSettings.getFunInfo()];
        // the device's role is its fun mode; a client (1) hangs orders on the host device
        deviceRole = funMode;
        // For example, position 1 gives funMode 1 and hangMode 1; any other position gives
        // hangMode 0.
        hangMode = funMode == 1 ? 1 : 0;
        // the edition this device runs (the default company unless the device is set to another)
        company = PreferenceStore.getString("edition", "Valririo");
        // Enables the entry component only when the edition is "faceDoor"; any other edition puts
        // it back to its manifest default. DONT_KILL_APP keeps the running process alive through
        // the change, and this runs on every refresh.
        ManagerApp.getInstance().getPackageManager().setComponentEnabledSetting(new ComponentName(ManagerApp.getInstance(), "cn.valririo.www.android_phone_pos.entry"),
                "faceDoor".equals(company) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        // Most lines from here copy one AppSettings getter straight into a field. Any field this
        // method does not assign keeps whatever value it had before the refresh.
        addCustomerNeedGuider = AppSettings.isAddCustomerNeedGuider();
        hostPrintClient = AppSettings.isHostPrintClient();
        clientCheckout = AppSettings.isClientCheckout();
        tableUseType = AppSettings.getTablePrinterUseType();
        adyenTerminalSn = AppSettings.getAdyenTerminalSn();
        cardType = AppSettings.getCardType();
        clearTable = AppSettings.isClearTable();
        combineAliPayAndWxPay = AppSettings.isCombineAliPayAndWxPay();
        customerUseM1Card = AppSettings.isCustomerUseM1Card();
        domain = AppSettings.getDomain();
        fnNeedWeight = AppSettings.isFnNeedWeight();
        guiderNotice = AppSettings.isGuiderNotice();
        hysNoDwdh = AppSettings.isHysNoDwdh();
        payVoiceEnabled = AppSettings.isPlayPayVoice();
        inputOnlinePayCodeManual = AppSettings.isInputOnlinePayCodeManual();
        // labelGap, labelHeight and labelWidth replace their start values of 2, 30 and 40 with the
        // stored sizes.
        labelGap = AppSettings.getLabelGap();
        labelHeight = AppSettings.getLabelHeight();
        labelPrintBarcode = AppSettings.isLabelPrintBarcode();
        labelPrintDatetime = AppSettings.isLabelPrintDatetime();
        labelPrintDaySeq = AppSettings.isLabelPrintDaySeq();
        labelPrintDeliveryType = AppSettings.isLabelPrintDeliveryType();
        labelPrintEndMsg = AppSettings.isLabelPrintEndMsg();
        labelPrintShelfLife = AppSettings.isLabelPrintShelfLife();
        labelPrintType = AppSettings.getLabelPrintType();
        labelReversePrint = AppSettings.isLabelReversePrint();
        labelTail = AppSettings.getLabelPrintTail();
        labelWidth = AppSettings.getLabelWidth();
        matchingAlgorithm = AppSettings.getMatchingAlgorithm();
        needTableCnt = AppSettings.isNeedTableCnt();
        hangWaitEnabled = AppSettings.isHangWait();
        priceLabelReversePrint = AppSettings.isPriceLabelReversePrint();
        printCheckout = AppSettings.isPrintCheckout();
        printLogo = AppSettings.isPrintLogo();
        // the receipt copies: the settings keep the chosen list position (0 for one copy)
        receiptPrintCount = AppSettings.getPrinterNumInfo() + 1;
        quickReceiptRemarks = AppSettings.isQuickReceiptRemarks();
        remarkQuickInputTags = AppSettings.getRemarkQuickInputTags();
        scaleContinueMode = AppSettings.isScaleContinueMode();
        // the scale-barcode layout in force, the settings' default type until one is chosen
        scaleBarcodeFormat = CurrencyConfig.scaleBarcodeFormats[AppSettings.getScaleBarcodeType()];
        scaleType = AppSettings.getScaleType();
        scalePort = AppSettings.getSerialScalePort();
        scaleUnitExchange = AppSettings.isScaleUnitExchange();
        // The unit used and the unit shown are read from two separate settings, so they can
        // differ.
        scaleUnitIndex = AppSettings.getScaleUnit();
        showScaleUnitIndex = AppSettings.getShowScaleUnit();
        selfOrderReceiveSwitch = AppSettings.isSelfOrderReceiveSwitch();
        useGuider = AppSettings.isUseGuider();
        useHostPrinter = AppSettings.isUseHostPrinter();
        useReceiptRemarks = AppSettings.isUseReceiptRemarks();
        receiptFeedback = AppSettings.isReceiptFeedback();
        // kept as the checkout settings save it: the skip flag
        skipCustomerBalanceWarning = AppSettings.isCustomerBalanceNotEnoughWarning();
        webOrderPrintComboDetail = AppSettings.isWebOrderPrintComboDetail();
        wkAutoAdjust = AppSettings.isWkAutoAdjust();
        flowSyncEnabled = AppSettings.isEnableFlowSync();
        flowOutMode = AppSettings.getFlowOutMode();
        // shoppingCartCombined is set before qtyModifiable copies it, so the copy sees this
        // refresh's value.
        shoppingCartCombined = AppSettings.isSaleListCombined();
        // a line's quantity is edited only where equal lines combine (split mode keeps one line a unit)
        qtyModifiable = shoppingCartCombined;
        payVoiceEnabled = AppSettings.isPlayPayVoice();
        useNewCheckout = AppSettings.isCheckoutNewVersion();
    }

    /**
     * The switches that follow from the signed-in store account: a master (head-office) account
     * does not sell or keep customers; a child store takes its products, stock-in and prices from
     * head office and orders goods from it; point exchange follows the synced point rule, the
     * shopping-card pay method the store's synced pay methods.
     */
    public static synchronized void applyAccountSwitches() {
        // A missing account counts as not a store, so with no one signed in, every selling and
        // customer switch below is false.
        boolean store = AppGlobals.valririoAccount != null && !AppGlobals.valririoAccount.getIsMaster();
        // The child-store flag is read first because all the product switches below depend on it.
        isChildStore = AppSettings.isChildStore();
        accountCanSale = store;
        accountCanSell = store;
        accountSellable = store;
        canSell = store;
        addCustomerEnabled = store;
        allowEditCustomer = store;
        // A child store loses adding and editing products, stock-in and price adjustment, and
        // gains ordering goods; any other store gets the reverse.
        canAddProduct = !isChildStore;
        hasAddProductAuth = !isChildStore;
        addProductEnabled = !isChildStore;
        editProductEnabled = !isChildStore;
        flowInEnabled = !isChildStore;
        adjustPriceEnabled = !isChildStore;
        canOrderGoods = isChildStore;
        // Enabled only when a point rule has been synced and its exchange flag equals 1; a null
        // rule leaves it false.
        pointExchangeEnabled = AppGlobals.customerPointRule != null && AppGlobals.customerPointRule.getEnablePointExchange() == 1;
        // the checkout offers the 购物卡 method (code 19, paying for the products a card's rule covers) where the store keeps it among its pay methods
        showShoppingCard = !UserFixedPayMethodDao.getInstance().queryList("code=? AND enable=?", new String[]{"19", "1"}).isEmpty();
        // After this method the two card fields are always equal.
        shoppingCardByProduct = showShoppingCard;
    }

    /**
     * Both login fields go to 0 together; the other login fields keep their values.
     */
    public static void clearLoginState() {
        loginState = 0;
        loginStatus = 0;
    }

    public static void loadUserOption() {
        // Only the first row of each table is used. An empty table sets the matching global to
        // null, and the template fields below then fall back to empty text.
        List<cn.garravan.valririo.sync.entity.SyncUserOption> options = UserOptionDao.getInstance().query(null, null);
        AppGlobals.userOption = options.isEmpty() ? null : options.get(0);
        List<cn.garravan.valririo.sync.entity.SyncUserOptionExt> exts = UserOptionExtDao.getInstance().query(null, null);
        AppGlobals.syncUserOptionExt = exts.isEmpty() ? null : exts.get(0);
        // the kitchen and allocation slip templates and the pay methods that alone are rounded, as the options name them
        cn.garravan.valririo.sync.entity.SyncUserOption option = AppGlobals.userOption;
        kitchenPrinterTemplate58 = option == null ? "" : option.getKitchenPrinterTemplate();
        kitchenPrinterTemplate80 = option == null ? "" : option.getKitchenPrinterTemplate80();
        // A fresh list is made on each load, so codes from an earlier load never accumulate, and
        // the previous list object is left as it was.
        balanceWipeLimitPayMethodCodes = new java.util.ArrayList<Integer>();
        if (option != null && option.getBalanceWipeLimitPayMethods() != null) {
            // Codes are comma-separated; each piece is trimmed and empty pieces are skipped, so
            // "3, 19,,5" gives [3, 19, 5]. A piece that is not an integer throws
            // NumberFormatException, leaving the list partly filled and the allocation templates
            // below unchanged.
            for (String code : option.getBalanceWipeLimitPayMethods().split(",")) {
                if (!code.trim().isEmpty()) {
                    balanceWipeLimitPayMethodCodes.add(Integer.valueOf(code.trim()));
                }
            }
        }
        // When no extension row exists, both allocation templates become empty text.
        allocationTemplateNarrow = AppGlobals.syncUserOptionExt == null ? "" : AppGlobals.syncUserOptionExt.getAllocationPrinterTemplate();
        allocationTemplateWide = AppGlobals.syncUserOptionExt == null ? "" : AppGlobals.syncUserOptionExt.getAllocationPrinterTemplate80();
    }

    public static void loadLabelPrintTemplates() {
        labelPrintingTemplates = LabelTemplateDao.getInstance().queryTemplates(null, null);
        // the price-label template is the one whose uid the settings keep
        priceLabelTemplate = null;
        receiptLabelTemplate = null;
        for (cn.valririo.www.vo.SdkLabelPrintingTemplate template : labelPrintingTemplates) {
            // Each template is checked against both stored uids, which are read from AppSettings
            // on every pass. When several templates share a uid, the last one in the list wins.
            if (template.getUid() == AppSettings.getPriceLabelTemplateUid()) {
                priceLabelTemplate = template;
            }
            // and the receipt-label template the one chosen in the label printer settings
            if (template.getUid() == AppSettings.getLabelPrintingTemplateUid()) {
                receiptLabelTemplate = template;
            }
        }
    }

    public static void loadCustomerDepositRules() {
        // Only the first rule is kept; an empty table sets the field to null.
        List<cn.garravan.valririo.sync.entity.SyncCustomerDepositRule> rules = CustomerDepositRuleDao.getInstance().queryRules(null, null);
        customerDepositRule = rules.isEmpty() ? null : rules.get(0);
    }

    public static void loadClientPrintTemplates() {
        clientPrintTemplates = ClientPrintTemplateTable.INSTANCE.queryTemplates(null, null);
    }

    /**
     * Each of these checks reads the feature flag named exactly like its method, fresh on every
     * call rather than stored in a field, so resetConfig has no effect on them.
     */
    public static boolean useFixedVersion() {
        return FeatureFlags.isOn("useFixedVersion");
    }

    public static boolean isAllocationEnabled() {
        return FeatureFlags.isOn("isAllocationEnabled");
    }

    public static boolean isAllocationTaskEnabled() {
        return FeatureFlags.isOn("isAllocationTaskEnabled");
    }

    public static boolean isNoLocalSell() {
        return FeatureFlags.isOn("isNoLocalSell");
    }

    public static boolean isReminderEnabled() {
        return FeatureFlags.isOn("isReminderEnabled");
    }

    public static boolean isSelfOrderMode() {
        return FeatureFlags.isOn("isSelfOrderMode");
    }

    public static boolean isShortPluCode() {
        return FeatureFlags.isOn("isShortPluCode");
    }

    public static boolean skipWeightFormat() {
        return FeatureFlags.isOn("skipWeightFormat");
    }
}
