/*
 * Keeps one WCDB SQLiteDatabase connection for the whole app in a static field: initialize opens
 * it and migrates any old file into it, getDatabase reopens it lazily, and every other method
 * works on that shared field. Around the connection sit schema upkeep (creating each table through
 * its table class, dropping or emptying tables from a hand-kept name list, adding columns,
 * rebuilding a table by copying rows into a fresh one) and table backup and restore driven by sync
 * mappings. Unsent-ticket counting, cache reloads after a sync and a paged text export of one
 * table also live here. Many methods read `database` directly rather than calling getDatabase, so
 * initialize or getDatabase must have run first. registeredEntities links the sync-related
 * methods: the entity classes listed there decide which tables are backed up, restored and synced,
 * and which in-memory caches are refreshed.
 */
package cn.valririo.www.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.LogPrinter;

import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.sync.configuration.MappingCollection;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncClientPrinter;
import cn.garravan.valririo.sync.entity.SyncCustomPayMethod;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncCustomerPointRule;
import cn.garravan.valririo.sync.entity.SyncLabelPrintingTemplate;
import cn.garravan.valririo.sync.entity.SyncPassProduct;
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncPromotionCoupon;
import cn.garravan.valririo.sync.entity.SyncRestaurantArea;
import cn.garravan.valririo.sync.entity.SyncRestaurantTable;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.garravan.valririo.sync.entity.SyncUserFixedPayMethod;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.area.ProductAreaRuleDao;
import cn.valririo.www.db.area.ProductAreaStockDao;
import cn.valririo.www.f.lock.OrderLockTable;
import cn.valririo.www.f.lock.PendingOrderDao;
import cn.valririo.www.f.lock.PendingOrderItemDao;
import cn.valririo.www.f.lock.PendingOrderPaymentDao;
import cn.valririo.www.f.lock.TableStatusDao;
import cn.valririo.www.f.packages.ProductPackageMappingTable;
import cn.valririo.www.f.packages.ProductPackageOptionTable;
import cn.valririo.www.f.packages.ProductPackageTable;
import cn.valririo.www.f.stocktaking.StockTakingTemplateTable;
import cn.valririo.www.f.stocktaking.StocktakingTemplateSelectionRuleItemTable;
import cn.valririo.www.http.DatabaseSyncRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.r.BooleanConstants;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.LocalClientPrinter;

import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ValririoDatabase {
    /**
     * The shared connection. It is null until initialize or getDatabase opens it, and null again
     * after closeDatabase. Methods that use it directly instead of through getDatabase need it to
     * be open already.
     */
    private static SQLiteDatabase database;
    /**
     * Stored by initialize so that getDatabase can resolve the database path when it reopens the
     * connection after closeDatabase. getDatabase reads it without a null check.
     */
    private static Context context;
    public static long lastUpdateTime = 0;
    /**
     * Starts at -1, and setDatabaseVersion puts it back to -1 each time the stored version
     * changes.
     */
    private static int cachedVersion = -1;
    private static boolean syncInProgress = false;

    /**
     * Runs only if the old "Valririo.db" file is still present. It copies every object from that
     * file into the given connection, then deletes the file, so it does real work once as long as
     * the delete succeeds. The argument must already be open.
     */
    public static void migrateToEncrypted(SQLiteDatabase database) {
        File normalDb = ManagerApp.getInstance().getDatabasePath("Valririo.db");
        if (normalDb.exists()) {
            AppLog.printAlways("EncryptedDBHelper Migrating plain-text database to encrypted one.");
            // The path goes through sqlEscapeString, so quotes in the file name cannot break the
            // ATTACH statement. The old file then becomes the schema named "old" on this same
            // connection.
            database.execSQL(String.format("ATTACH DATABASE %s AS old KEY '';", DatabaseUtils.sqlEscapeString(normalDb.getPath())));
            // The export runs inside a transaction so the copied objects commit as one unit.
            // stringForQuery fits because the SELECT yields a single value, and that value is
            // ignored.
            database.beginTransaction();
            DatabaseUtils.stringForQuery(database, "SELECT sqlcipher_export('main', 'old');", null);
            database.setTransactionSuccessful();
            database.endTransaction();
            // The old schema is detached before the file is deleted, so the connection no longer
            // holds the file when delete runs.
            database.execSQL("DETACH DATABASE old;");
            normalDb.delete();
        } else {
            AppLog.printAlways("EncryptedDBHelper Creating new encrypted database.");
        }
    }

    /**
     * Only the first call does any work; later calls leave the open connection alone. The steps
     * run in order: the trace callback is installed before the migration so that corruption found
     * while copying is reported, and the migration then works on the newly opened connection. The
     * locale comes from the app's resources, not from Locale.getDefault as in getDatabase.
     */
    public synchronized static void initialize(Context context) {
        if (database == null) {
            ValririoDatabase.context = context;
            // The key bytes are chosen through BooleanConstants.TRUE. When it is false, a null key
            // is passed to the open call.
            byte[] key = BooleanConstants.TRUE ? "DATABASE_KEY_PLACEHOLDER".getBytes() : null;
            File dbFile = context.getDatabasePath("ValririoNew.db");
            // On a fresh install the database directory may not exist yet, so it is created before
            // the open call needs to place the file there.
            File dir = dbFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // WAL mode lets reads go on while a write is in progress on the same file.
            database = SQLiteDatabase.openOrCreateDatabaseInWalMode(dbFile.getAbsolutePath(), key, null, null);
            installTraceCallback();
            migrateToEncrypted(database);
            database.setLocale(context.getResources().getConfiguration().locale);
        }
    }

    /**
     * This is the lazy reopen path, used for example after closeDatabase. It relies on `context`
     * having been set by an earlier initialize. It differs from initialize in several ways: it
     * creates no directory, does no migration, uses the default locale, and also turns off
     * case-sensitive LIKE. It is synchronized, so two threads cannot both open a connection and
     * overwrite each other's field.
     */
    public synchronized static SQLiteDatabase getDatabase() {
        if (database == null) {
            byte[] key = BooleanConstants.TRUE ? "DATABASE_KEY_PLACEHOLDER".getBytes() : null;
            String dbPath = context.getDatabasePath("ValririoNew.db").getAbsolutePath();
            database = SQLiteDatabase.openOrCreateDatabaseInWalMode(dbPath, key, null, null);
            installTraceCallback();
            database.setLocale(Locale.getDefault());
            database.execSQL("PRAGMA case_sensitive_like = 0");
        }

        return database;
    }

    /**
     * The listener is attached to whatever `database` currently holds, so callers run it right
     * after assigning the field. SQL-executed and connection-obtained events are ignored. Only
     * corruption and a busy pool produce output.
     */
    private static void installTraceCallback() {
        if (database != null) {
            database.setTraceCallback(new SQLiteTrace() {
                @Override
                public void onSQLExecuted(SQLiteDatabase db, String sql, int connectionFlags,
                        long executionTimeMicros) {}

                @Override
                public void onConnectionObtained(SQLiteDatabase db,
                        String databaseFilePath, long waitTimeMicros, boolean succeeded) {}

                @Override
                public void onDatabaseCorrupted(SQLiteDatabase db) {
                    AppLog.printAlways("TraceCallback onDatabaseCorrupted!!!");
                    ServiceLogger.getInstance().log("数据库损坏 onDatabaseCorrupted");
                    // The flag is persisted through AppSettings for later readers. This callback
                    // itself only logs and records; it does not repair or reopen anything.
                    AppSettings.setDatabaseCorrupted(true);
                }

                @Override
                public void onConnectionPoolBusy(SQLiteDatabase db, String databaseFilePath,
                        List<String> openHandlesStackTraces, String firstStackTrace) {
                    // Although the label says "sql", the value printed is the database file path
                    // passed to the callback.
                    AppLog.printAlways("TraceCallback onConnectionPoolBusy sql:" + databaseFilePath);
                    AppLog.printAlways("TraceCallback onConnectionPoolBusy message:" + firstStackTrace);
                    // All open databases are dumped to logcat at WARN level under the tag
                    // "TraceCallback", so the holders of busy connections can be seen next to the
                    // first stack trace logged above.
                    SQLiteDatabase.dumpAll(new LogPrinter(Log.WARN, "TraceCallback"), false);
                }
            });
        }
    }

    /**
     * Accepts null and already-closed cursors without error. Because it is synchronized on the
     * class, it cannot run while another thread is opening or closing the connection.
     */
    public synchronized static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Setting the field to null lets the next getDatabase open a fresh connection. Until that
     * happens, methods that read `database` directly see null.
     */
    public synchronized static void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Wipes local ticket history only when no ticket is waiting to upload. If the count query
     * throws, nothing is wiped.
     */
    public synchronized static void clearTicketData() {
        // A failed count returns early, so the wipe below happens only when the count was actually
        // read.
        long unsent;
        try {
            unsent = queryUnsentTicketCount();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Only an exact zero lets the wipe proceed; a single counted ticket keeps all four tables
        // intact. Each delete uses a null where clause, so it empties the whole table. The four
        // deletes run one by one, not inside a transaction.
        if (unsent == 0) {
            database.delete("ticket", null, null);
            database.delete("ticketitem", null, null);
            database.delete("shoppingcardusage", null, null);
            database.delete("saleProductHistory", null, null);
        }
    }

    /**
     * The order is: DatabaseUpgrader.upgradeSchema runs against the existing tables, the version
     * is stamped 58, and then updateAllTables calls createTable on every table class.
     * dropAllTables calls this to rebuild an empty schema.
     */
    public static void upgradeSchema() {
        DatabaseUpgrader.upgradeSchema();
        database.setVersion(58);
        updateAllTables();
    }

    /**
     * 更新表
     */
    private static void updateAllTables() {
        // The queue-number tables are created only when this flag is on. getAllTableNames checks
        // the same flag, so drop and wipe cover exactly these tables when they exist.
        if (AppConfig.queueNumberEnabled) {
            QueueNumberRecordTable.getInstance().createTable();
            QueueNumberTypeSettingTable.getInstance().createTable();
            QueueNumberSettingTable.getInstance().createTable();
            BroadcastVoiceTable.getInstance().createTable();
            SystemBroadcastDao.getInstance().createTable();
            QueueNumberTypeSettingRelateProductTable.getInstance().createTable();
        }

        // This call list and getAllTableNames are kept by hand and separately. A new table class
        // added here also has to be added there by name if resetAllTables and deleteAllTableData
        // should cover it.
        CategoryDao.getInstance().createTable();
        ProductDao.getInstance().createTables();
        ProductImageDao.getInstance().createTable();
        AuthTable.getInstance().createTable();
        CashierTable.getInstance().createTable();
        CashierAuthDao.getInstance().createTable();
        GuiderDao.getInstance().createTable();
        TicketDao.getInstance().createTable();
        TicketItemDao.getInstance().createTable();
        ProductCkDao.getInstance().createTable();
        ProductCheckDao.getInstance().createTable();
        SyncDao.getInstance().createTable();
        CustomerTable.getInstance().createTable();
        PromotionGiftTable.getInstance().createTable();
        PromotionProductDiscountDao.getInstance().createTable();
        PromotionProductRedemptionDao.getInstance().createTable();
        PromotionSecondProductHalfPriceDao.getInstance().createTable();
        PromotionSecondProductHalfPriceGroupDao.getInstance().createTable();
        PromotionComboGroupDao.getInstance().createTable();
        PromotionComboDao.getInstance().createTable();
        PromotionCashBackDao.getInstance().createTable();
        PromotionRuleDao.getInstance().createTable();
        PromotionCouponTable.getInstance().createTable();
        SocketOrderDao.getInstance().createTable();
        SocketOrderItemDao.getInstance().createTable();
        CategoryOptionDao.getInstance().createTable();
        HangReceiptDao.getInstance().createTable();
        HangProductDao.getInstance().createTable();
        FlowRequestDao.getInstance().createTable();
        FlowRequestItemDao.getInstance().createTable();
        RestaurantAreaTable.getInstance().createTable();
        RestaurantTableTable.getInstance().createTable();
        CreateCouponTable.getInstance().createTable();
        ProductAttributeDao.getInstance().createTable();
        ProductAttrMappingDao.getInstance().createTable();
        CaseProductItemTable.getInstance().createTable();
        CurrentPriceTable.getInstance().createTable();
        UserOptionDao.getInstance().createTable();
        HandoverDao.getInstance().createTable();
        PaymentDao.getInstance().createTable();
        PaymentSwitchDao.getInstance().createTable();
        ProductQuickAddDao.getInstance().createTable();
        CheckHistoryDao.getInstance().createTable();
        PassProductDao2.getInstance().createTable();
        CustomerPointRuleTable.getInstance().createTable();
        CustomerPointExchangeProductTable.getInstance().createTable();
        ProductOptionDao.getInstance().createTable();
        CustomPayMethodDao.getInstance().createTable();
        CustomerPassProductDao.getInstance().createTable();
        CustomerPassProductItemDao.getInstance().createTable();
        PromotionOptionPackageTable.getInstance().createTable();
        SaleProductHistoryTable.getInstance().createTable();
        UserPrinterDao.getInstance().createTable();
        CateDao.getInstance().createTable();
        ThirdPartyPaymentDao.getInstance().createTable();
        ProductAttrPackageDao.getInstance().createTable();
        ProductUnitDao.getInstance().createTable();
        ProductUnitExchangeDao.getInstance().createTable();
        ClearCheckDao.getInstance().createTable();
        ChargeRuleDao.getInstance().createTable();
        ShoppingCardBasisDao.getInstance().createTable();
        ShoppingCardRuleDao2.getInstance().createTable();
        ShoppingCardUsageDao.getInstance().createTable();
        DiscardReasonDao.getInstance().createTable();
        UserConfigDao.getInstance().createTable();
        CustomerTagTable.getInstance().createTable();
        CustomerTagGroupTable.getInstance().createTable();
        SecondScreenAdDao.getInstance().createTable();
        MsgStatusDao.getInstance().createTable();
        PromotionProductRedemptionGroupDao.getInstance().createTable();
        PaymentConfigDao.getInstance().createTable();
        IboxPayConfigDao.getInstance().createTable();
        PrinterImageDao.getInstance().createTable();
        RecommendationRuleTable.getInstance().createTable();
        RecommendationProductTable.getInstance().createTable();
        RecommendationCriteriaTable.getInstance().createTable();
        ProductTagDao.getInstance().createTable();
        ProductTagMappingDao.getInstance().createTable();
        PromotionProductSelectionRuleDao2.getInstance().createTable();
        PromotionProductSelectionRuleItemDao.getInstance().createTable();
        CategoryPointRuleDao.getInstance().createTable();
        PromotionProductRedemptionNewDao.getInstance().createTable();
        ProductCommonAttributeDao.getInstance().createTable();
        ProductCustomerPriceDao.getInstance().createTable();
        ProductAttrPackageRuleDao.getInstance().createTable();
        ProductAttrPackageRuleItemDao.getInstance().createTable();
        ProductOrderDao.getInstance().createTable();
        CashierExtDao.getInstance().createTable();
        OperateLogDao.getInstance().createTable();
        ClientOperateDetailLogDao.getInstance().createTable();
        ProductTagExtDao.getInstance().createTable();
        ChargeRuleGiftItemDao.getInstance().createTable();
        CaseProductItemForRetailTable.getInstance().createTable();
        CaseProductItemForOfflineTable.getInstance().createTable();
        UserTicketTagGroupDao.getInstance().createTable();
        UserTicketTagDao.getInstance().createTable();
        CashIncomeExpenseStyleTable.getInstance().createTable();
        CashIncomeExpenseRecordTable.getInstance().createTable();
        UserFixedPayMethodDao.getInstance().createTable();
        HangOrderDao.getInstance().createTable();
        HangOrderItemDao.getInstance().createTable();
        HangOrderItemAttributeDao.getInstance().createTable();
        OperateDtoDao.getInstance().createTable();
        TempProductDao.getInstance().createTable();
        PetTypeDao.getInstance().createTable();
        NoBarcodeProductTable.getInstance().createTable();
        SyncLogDao.getInstance().createTable();
        PassProductPromotionDao.getInstance().createTable();
        LabelTemplateDao.getInstance().createTable();
        ApiConfigTable.getInstance().createTable();
        SyncRecordDao.getInstance().createTable();
        SupplierDao.getInstance().createTable();
        PrepaidCardRuleDao.getInstance().createTable();
        PrepaidCardProductSelectionRuleItemDao.getInstance().createTable();
        PrepaidCardCostDao.getInstance().createTable();
        CustomerCategoryFestivalPointRuleTable.getInstance().createTable();
        CustomerCategoryPointRuleTable.getInstance().createTable();
        CustomerManagementDao2.getInstance().createTable();
        PromotionGradientDiscountTable.getInstance().createTable();
        PromotionGradientDiscountItemTable.getInstance().createTable();
        PromotionRuleCustomerCategoryDao2.getInstance().createTable();
        AiRecommendTable.getInstance().createTable();
        PrinterJobDao.getInstance().createTable();
        PrinterDao.getInstance().createTable();
        CustomerPointExchangeAmountTable.getInstance().createTable();
        AiQuickCashCategoryTable.getInstance().createTable();
        TableProductColorSize.getInstance().createTable();
        TableProductColorSizeGroup.getInstance().createTable();
        ColorSizeDb.getInstance().createTable();
        NutrientDao.getInstance().createTable();
        ProductNutrientDao.getInstance().createTable();
        SelfServiceOrderDao.getInstance().createTable();
        SelfServiceOrderItemDao.getInstance().createTable();
        SelfServiceOrderItemAttributeDao.getInstance().createTable();
        AppointmentTable.getInstance().createTable();
        OrderPayInfoDao.getInstance().createTable();
        LogisticsOrderDistributionDao.getInstance().createTable();
        UserLabelPrinterDao.getInstance().createTable();
        UserCustomerAttributeDao.getInstance().createTable();
        UserOptionExtDao.getInstance().createTable();
        SceneMarketingRuleTable.getInstance().createTable();
        SceneMarketingRuleCustomerCategoryTable.getInstance().createTable();
        SceneMarketingRewardRuleTable.getInstance().createTable();
        SceneMarketingProductSelectionRuleItemTable.getInstance().createTable();
        ProducerDao.getInstance().createTable();
        ServiceProjectTypeDao.getInstance().createTable();
        ProductBrandDao.getInstance().createTable();
        ProductOrderRefundRequestDao.getInstance().createTable();
        SelfServiceSettingDao.getInstance().createTable();
        PackageLabelModeDao.getInstance().createTable();
        PackageLabelTextDao.getInstance().createTable();
        // initDefaults runs only after both package-label tables have been created, so the default
        // rows have a table to go into.
        PackageLabelModeDao.getInstance().initDefaults();
        GiftPackageDao.getInstance().createTable();
        GiftPackageItemDao.getInstance().createTable();
        ProductReminderDao.getInstance().createTable();
        ProductReminderCycleTable.INSTANCE.createTable();
        ProductReminderProductTable.INSTANCE.createTable();
        AiCalculateRodsDao.getInstance().createTable();
        TicketDb.getInstance().createTable();
        CommDataDb.getInstance().createTable();
        WhiteListDb.getInstance().createTable();
        NeedAllocationOrderDao.getInstance().createTable();
        NeedAllocationOrderItemDao.getInstance().createTable();
        NotificationDao.getInstance().createTable();
        AdjustProductPriceDao.getInstance().createTable();
        ProductExtBarcodeDao.getInstance().createTable();
        EmployeeRoleCashAuthDao.getInstance().createTable();
        WholesaleCartRecordDb.getInstance().createTable();
        AiImageLocalDb.getInstance().createTable();
        CustomerGroupCateExtDao.getInstance().createTable();
        CustomerPointExchangeRuleTable.getInstance().createTable();
        CustomerPointExchangeRuleItemTable.getInstance().createTable();
        PointExchangeRuleDao.getInstance().createTable();
        TicketExtDao.getInstance().createTable();
        EshopRemindDao.getInstance().createTable();
        StoreCommitmentDao.getInstance().createTable();
        StoreInfoDao.getInstance().createTable();
        UsedCouponDao.getInstance().createTable();
        ProductBatchDao.getInstance().createTable();
        StockTakingProductBatchItemDao.getInstance().createTable();
        StockTakingPlanProductBatchAdjustStockItemDao.getInstance().createTable();
        StockTakingPlanBatchStockItemDao.getInstance().createTable();
        ProductAttrClothingDao.getInstance().createTable();
        VipUserDb.getInstance().createTable();
        RealCustomerTable.getInstance().createTable();
        ProductTagGroupDao.getInstance().createTable();
        ProductPriceDao.getInstance().createTable();
        ProductSpecificationDao.getInstance().createTable();
        ProductSpecificationAttributeDao.getInstance().createTable();
        WholesaleTemplateTable.getInstance().createTable();
        WholesaleTemplateTable2.getInstance().createTable();
        WholesaleTemplateTable.getInstance().createTable();
        WholesaleTemplateTable2.getInstance().createTable();
        PromotionStackableRuleDao.getInstance().createTable();
        PromotionStackableRuleItemDao.getInstance().createTable();
        DeliveryRouteTable.getInstance().createTable();
        ProductSpuImageDao.getInstance().createTable();
        ProductSupplierRangeDao.getInstance().createTable();
        CombProductItemDao.getInstance().createTable();
        CustomerCategoryTable.getInstance().createTable();
        ProductSnDao.getInstance().createTable();
        AutoUpgradeRuleTable.getInstance().createTable();
        ShoppingCardProductSelectionRuleDao.getInstance().createTable();
        ShoppingCardProductSelectionRuleItemDao.getInstance().createTable();
        CustomerCategoryDiscountTable.getInstance().createTable();
        CloudPrinterDao.getInstance().createTable();
        PendingOrderDao.getInstance().createTables();
        TableStatusDao.getInstance().createTable();
        PendingOrderItemDao.getInstance().createTable();
        PendingOrderPaymentDao.getInstance().createTable();
        TableForCashierTable.getInstance().createTable();
        NotifyFlagDao.getInstance().createTable();
        NotifyRecordsDao.getInstance().createTable();
        LearnedListDao.getInstance().createTable();
        AiOperateLogTable.getInstance().createTable();
        FlavorProductDao.getInstance().createTable();
        PrintHistoryDao.getInstance().createTable();
        ChainStoreReceiveSheetDao.getInstance().createTable();
        StockTakingAdjustTempDao.getInstance().createTable();
        TempParticipantStockTakingDao.getInstance().createTable();
        TempParticipantBatchStockItemDao.getInstance().createTable();
        StockTakingTempDao.getInstance().createTable();
        ProductStocksCheckDao.INSTANCE.createTable();
        StockTakingTemplateTable.INSTANCE.createTable();
        StocktakingTemplateSelectionRuleItemTable.INSTANCE.createTable();
        ScaleDeviceSettingTable.getInstance().createTable();
        ScaleDeviceHotKeyTable.getInstance().createTable();
        SubsidyRuleDao.getInstance().createTable();
        SubsidyRuleItemDao.getInstance().createTable();
        SubsidyTicketDao.getInstance().createTable();
        PartnerSyncDataDb.getInstance().createTable();
        AiFreshLogDao.getInstance().createTable();
        AiUploadImageTable.getInstance().createTable();
        AiImageLocalDb.getInstance().createTable();
        AiImageCloudDb.getInstance().createTable();
        AppointmentTableStatusDao.Companion.getSharedInstance().createTable();
        SemiFinishedProductDao.getInstance().createTable();
        GuiderTagDao.getInstance().createTable();
        GuiderTagMappingDao.getInstance().createTable();
        ProductPriceScheduleDao.getInstance().createTable();
        ProductPriceScheduleDetailDao.getInstance().createTable();
        CustomerBabyTagTable.getInstance().createTable();
        CustomerBabyTagGroupTable.getInstance().createTable();
        RestaurantOpenTableAreaDao.Companion.getInstance().createTable();
        RestaurantOpenTableProductDao.Companion.getInstance().createTable();
        RestaurantOpenTableRuleDao.Companion.requireInstance().createTable();
        CouponPaySwitchTable.INSTANCE.createTable();
        AiFreshStandardLibraryDao.getInstance().createTable();
        AiFreshMappingTable.INSTANCE.createTable();
        ChargeRuleCustomerCategoryDao.getInstance().createTable();
        LabelPrintCollectProductDao.getInstance().createTable();
        OuterCouponHistoryTable.INSTANCE.createTable();
        ProduceExpiredRemindDao.getInstance().createTable();
        ProductSellInfoTable.INSTANCE.createTable();
        ProductSellAdjustTable.INSTANCE.createTable();
        ProductStocksCheckDao.INSTANCE.createTable();
        SimpleTicketStockTakingTable.INSTANCE.createTable();
        TicketItemSimpleInfoForStockTakingDao.INSTANCE.createTable();
        StockTakingBatchTable.INSTANCE.createTable();
        PassProductItemTable.INSTANCE.createTable();
        ProductAreaRuleDao.INSTANCE.createTable();
        ProductAreaStockDao.INSTANCE.createTable();
        SpeechsynthesisDao.getInstance().createTable();
        ProductStockOccupationDao.INSTANCE.createTable();
        ProductStockOccupationDetailDao.INSTANCE.createTable();
        ProductPackageTable.INSTANCE.createTable();
        ProductPackageOptionTable.INSTANCE.createTable();
        ProductPackageMappingTable.INSTANCE.createTable();
        AiQuickCashCategoryTable.getInstance().createTable();
        PrepaidCardCostDao.getInstance().createTable();
        DataTrackTable.INSTANCE.createTable();
        VipTypeDeviceBindingDb.getInstance().createTable();
        TagWeighLogDao.getInstance().createTable();
        TagWeighLogTempTable.INSTANCE.createTable();
        StockFlowItemSnTable.INSTANCE.createTable();
        AiFreshMappingDao.getInstance().createTable();
        ProductFlowDao.getInstance().createTable();
        SelfServiceOrderPayInfoTable.INSTANCE.createTable();
        UserOperationReasonTable.INSTANCE.createTable();
        TakeoutOrderItemTable.INSTANCE.createTable();
        TakawaySubItemTable.INSTANCE.createTable();
        InvoiceUserSettingDao.getInstance().createTable();
        ProductCheckZeroLogDao.getInstance().createTable();
        SdkProductCkDao.getInstance().createTable();
        PaymethodMergeSettingDao.getInstance().createTable();
        CashierProductAuthDao.getInstance().createTable();
        CustomerDepositRuleDao.getInstance().createTable();
        OrderNoteQuickPhraseTable.getInstance().createTable();
        CaseProductItemExtTable.getInstance().createTable();
        UserBrandNoRuleDao.getInstance().createTable();
        AiRecommendTable.getInstance().createTable();
        BakeryKitchenProductItemTable.INSTANCE.createTable();
        SeparableProductTable.INSTANCE.createTable();
        SeparableProductItemTable.INSTANCE.createTable();
        ValriRioH5PayTable.INSTANCE.createTable();
        ProductOrderPackageTable.INSTANCE.createTable();
        BleDeviceExtTable.INSTANCE.createTable();
        ClientPrintTemplateTable.INSTANCE.createTable();
        ProductTraceAbilityCodeDao.INSTANCE.createTable();
        HotkeyTable.INSTANCE.createTable();
        ProductSelectionRuleDao.getInstance().createTable();
        ProductSelectionRuleItemDao.getInstance().createTable();
        LogTable.INSTANCE.createTable();
        TakeoutOrderExtTable.INSTANCE.createTable();
        TravelToCustomerRuleTable.INSTANCE.createTable();
        SeparableProductRecordTable.INSTANCE.createTable();
        PromotionComboCategoryDao.INSTANCE.createTable();
        OrderLockTable.INSTANCE.createTable();
        AutoSellOffTable.INSTANCE.createTable();
        EmployeeDao.getInstance().createTable();

        // The allocation tables depend on the same isAllocationEnabled check that getAllTableNames
        // uses for their names.
        if (AppConfig.isAllocationEnabled()) {
            StockFlowCheckDeliveryDao.getInstance().createTable();
            StockFlowCheckDeliveryItemDao.getInstance().createTable();
            AllocationParameterTable.INSTANCE.createTable();
            AllocationCashierTable.INSTANCE.createTable();
            AllocationCashierItemTable.INSTANCE.createTable();
            NeedAllocationOrderItemLogTable.INSTANCE.createTable();
        }

        PurchaseOrderItemHoldDao.INSTANCE.createTable();
        PromotionSuperRuleDao2.getInstance().createTable();
        PromotionSuperRuleItemDao.getInstance().createTable();
        SettlementRuleDao2.getInstance().createTable();
        SettlementRuleSelectDao2.getInstance().createTable();
        ProductBatchPriceDao2.getInstance().createTable();
        DeliveryRouteItemTable.INSTANCE.createTable();
        ProductOrderAllocationTaskTable.INSTANCE.createTable();
        ProductOrderAllocationTaskItemTable.INSTANCE.createTable();
        PromotionCouponCustomCodeCategoryDao.INSTANCE.createTable();
        ClientPrinterTable.INSTANCE.createTable();
        SelfTakeLocationTable.INSTANCE.createTable();
    }

    /**
     * 删除数据库中的所有表
     */
    public synchronized static void resetAllTables() {
        // Drops only the tables named by getAllTableNames. IF EXISTS skips names whose table was
        // never created, for example queue-number tables while that flag is off. Tables not on the
        // list survive, unlike in dropAllTables, which reads sqlite_master. Nothing here recreates
        // the dropped tables.
        AppLog.printLong("XXXXXXX dropAllTables");

        for (String sql : getAllTableNames()) {
            AppLog.printAll("chlll drop table ", sql);
            database.execSQL("DROP TABLE IF EXISTS " + sql);
        }

        AppLog.printLong("XXXXXXX dropAllTables end");
    }

    /**
     * 删除数据库中的所有表的数据
     */
    public synchronized static void deleteAllTableData() {
        AppLog.printLong("XXXXXXX deleteAllTables");

        // Unlike resetAllTables, there is no IF EXISTS form here. Every listed name must therefore
        // be an existing table, because DELETE FROM a missing table raises an error and ends the
        // loop early. Table definitions stay in place; only the rows go.
        for (String sql : getAllTableNames()) {
            database.execSQL("DELETE FROM " + sql);
        }

        // Emptying sqlite_sequence resets the AUTOINCREMENT counters, so new rows in those tables
        // start numbering from 1 again. SQLite creates sqlite_sequence only after some table uses
        // AUTOINCREMENT.
        database.execSQL("DELETE FROM sqlite_sequence");

        AppLog.printLong("XXXXXXX deleteAllTables end");
    }

    /**
     * 获取所有表的列表
     */
    private static List<String> getAllTableNames() {
        // Builds the list that resetAllTables and deleteAllTableData concatenate unquoted into
        // SQL, so each entry must be a plain table name. Mixed case is fine because SQLite matches
        // table names without regard to case. 64 is only the starting capacity of the ArrayList.
        List<String> sql = new ArrayList<>(64);

        // Same feature flag as in updateAllTables, so these names are listed only when those
        // tables would have been created.
        if (AppConfig.queueNumberEnabled) {
            sql.add("queuenumberrecord");
            sql.add("queuenumbertypesetting");
            sql.add("queuenumbersetting");
            sql.add("broadcastvoice");
            sql.add("systembroadcast");
            sql.add("queuenumbertypesettingrelateproduct");
        }

        sql.add("product");
        sql.add("cashier");
        sql.add("category");
        sql.add("productimage");
        sql.add("ticket");
        sql.add("ticketitem");
        sql.add("customer");
        sql.add("cashierauth");
        sql.add("product_ck");
        sql.add("product_check");
        sql.add("promotionrule");
        sql.add("promotiongift");
        sql.add("promotionproductdiscount");
        sql.add("promotionsecondproducthalfprice");
        sql.add("promotionproductredemption");
        sql.add("promotionsecondproducthalfpricegroup");
        sql.add("promotioncombo");
        sql.add("promotioncombogroup");
        sql.add("promotionCashBack");
        sql.add("promotionCoupon");
        sql.add("auth");
        sql.add("guider");
        sql.add("sync");
        sql.add("socketorder");
        sql.add("socketorderitem");
        sql.add("categoryOption");
        sql.add("hangOrder");
        sql.add("hangOrderItem");
        sql.add("flow_request");
        sql.add("flow_request_item");
        sql.add("restaurantArea");
        sql.add("restaurantTable");
        sql.add("createCoupon");
        sql.add("productAttr");
        sql.add("productAttr_mapping");
        sql.add("caseproductitem");
        sql.add("currentPrice");
        sql.add("UserOption");
        sql.add("checkHistory");
        sql.add("handover");
        sql.add("payment");
        sql.add("paymentswitch");
        sql.add("passproduct");
        sql.add("customerpointrule");
        sql.add("CustomerPointExchangeProduct");
        sql.add("productoption");
        sql.add("productquickadd");
        sql.add("custompaymethod");
        sql.add("customerPassProduct");
        sql.add("customerPassProductItem");
        sql.add("printerJob");
        sql.add("printer");
        sql.add("promotionoptionpackage");
        sql.add("saleProductHistory");
        // When AppConfig.company equals either of these two values, "userprinter" is left off the
        // list. resetAllTables and deleteAllTableData then keep that table and its rows.
        if (!AppConfig.company.equals("elc") && !"tyro".equals(AppConfig.company)) {
            sql.add("userprinter");
        }
        sql.add("cate");
        sql.add("productAttributePackage");
        sql.add("productUnit");
        sql.add("productUnitExchange");
        sql.add("clearCheck");
        sql.add("chargerule");
        sql.add("shoppingcardbasis");
        sql.add("shoppingcardrule");
        sql.add("shoppingcardusage");
        sql.add("discardreason");
        sql.add("userconfig");
        sql.add("customertag");
        sql.add("customerTagGroup");
        sql.add("secondscreenad");
        sql.add("msgStatus");
        sql.add("promotionproductredemptiongroup");
        sql.add("iboxPayConfig");
        sql.add("paymentConfig");
        sql.add("printerImage");
        sql.add("recommendationrule");
        sql.add("recommendationproduct");
        sql.add("recommendationcriteria");
        sql.add("producttag");
        sql.add("producttagmapping");
        sql.add("promotionproductselectionrule");
        sql.add("promotionproductselectionruleitem");
        sql.add("categorypointrule");
        sql.add("promotionproductredemptionnew");
        sql.add("productcommonattribute");
        sql.add("productcustomerprice");
        sql.add("takeoutorder");
        sql.add("cashierExt");
        sql.add("operateLogs");
        sql.add("producttagext");
        sql.add("chargeRuleGiftItem");
        sql.add("caseProductItemForRetail");
        sql.add("caseProductItemForOffline");
        sql.add("userTicketTag");
        sql.add("cashIncomeExpenseStyle");
        sql.add("cashIncomeExpenseRecord");
        sql.add("userFixedPayMethod");
        sql.add("hangOrderItemRecord");
        sql.add("hangOrderItemAttribute");
        sql.add("operateDto");
        sql.add("petType");
        sql.add("tempProduct");
        sql.add("syncLog");
        sql.add("passProductPromotion");
        sql.add("labelPrintTemplate");
        sql.add("apiconfig");
        sql.add("syncRecords");
        sql.add("supplier");
        sql.add("prepaidcardrule");
        sql.add("prepaidcardcost");
        sql.add("customercategoryfestivalpointrule");
        sql.add("customercategorypointrule");
        sql.add("customermanagement");
        sql.add("promotiongradientdiscount");
        sql.add("promotiongradientdiscountitem");
        sql.add("promotionrulecustomercategory");
        sql.add("CustomerPointExchangeAmount");
        sql.add("nutrient");
        sql.add("productNutrient");
        sql.add("productColorSize");
        sql.add("productColorSizeGroup");
        sql.add("productColorSizeBase");
        sql.add("tempSummaryStockTakingAdjust");
        sql.add("appointment");
        sql.add("selfServiceOrder");
        sql.add("selfServiceOrderItem");
        sql.add("selfServiceOrderItemAttribute");
        sql.add("logisticsorderdistributioninfo");
        sql.add("orderPayInfos");
        sql.add("userlabelprinter");
        sql.add("UserCustomerAttribute");
        sql.add("UserOptionExt");
        sql.add("SceneMarketingRule");
        sql.add("SceneMarketingRuleCustomerCategory");
        sql.add("SceneMarketingRewardRule");
        sql.add("SceneMarketingProductSelectionRuleItem");
        sql.add("producer");
        sql.add("serviceProjectType");
        sql.add("productBrand");
        sql.add("productOrderRefundRequest");
        sql.add("selfServiceSetting");
        sql.add("packageLabelMode");
        sql.add("packageLabelText");
        sql.add("productreminder");
        sql.add("productremindercycle");
        sql.add("productreminderproduct");
        sql.add("giftPackage");
        sql.add("giftPackageItem");
        sql.add("tableAiCalculateRods");
        sql.add("employeeRoleCashAuth");
        sql.add("productextbarcodes");
        sql.add("wholesaleShoppingCartRecord");
        sql.add("needAllocationOrder");
        sql.add("needAllocationOrderItem");
        sql.add("notification");
        sql.add("adjustProductPrice");
        sql.add("ticketExt");
        sql.add("customergroupcateext");
        sql.add("usedCoupon");
        sql.add("CustomerPointExchangeRule");
        sql.add("CustomerPointExchangeRuleItem");
        sql.add("PointExchangeRule");
        sql.add("eshopRemind");
        sql.add("storeCommitment");
        sql.add("storeInfo");
        sql.add("wholesaleTemplate");
        sql.add("wholesaleTemplateInfo");
        sql.add("productSpecification");
        sql.add("productSpecificationAttribute");
        sql.add("productBatch");
        sql.add("StockTakingProductBatchItem");
        sql.add("StockTakingPlanProductBatchAdjustStockItem");
        sql.add("StockTakingPlanProductBatchStockItem");
        sql.add("productattributeforclothing");
        sql.add("realCustomer");
        sql.add("producttaggroup");
        sql.add("tempParticipantStockTaking");
        sql.add("tempParticipantBatchStockItem");
        sql.add("tempSummaryStockTaking");
        sql.add("vipuser");
        sql.add("productPrice");
        sql.add("deliveryRoute");
        sql.add("productspuimage");
        sql.add("productsupplierrange");
        sql.add("combproductitem");
        sql.add("customercategory");
        sql.add("productSn");
        sql.add("autoupgraderule");
        sql.add("shoppingcardproductselectionrule");
        sql.add("shoppingcardproductselectionruleitem");
        sql.add("customerCategoryDiscount");
        sql.add("cloudPrinter");
        sql.add("pendingOrder");
        sql.add("tablestatus");
        sql.add("pendingOrderItem");
        sql.add("pendingorderpayment");
        sql.add("tableForCashier");
        sql.add("notifyFlag");
        sql.add("notifyRecord");
        sql.add("learnedListManagement");
        sql.add("aiImages");
        sql.add("aiImagesCloud");
        sql.add("aiOperateLogs");
        sql.add("flavorproduct");
        sql.add("printHistory");
        sql.add("chainstorereceivesheet");
        sql.add("stockTakingTemplate");
        sql.add("stocktakingTemplateSelectionRuleItem");
        sql.add("scaleDeviceSetting");
        sql.add("scaleDeviceHotKey");
        sql.add("subsidyrule");
        sql.add("subsidyruleitem");
        sql.add("subsidyticket");
        sql.add("wanyousyncdata");
        sql.add("aiFreshLogs");
        sql.add("aiUploadImages");
        sql.add("AppointmentTableStatus");
        sql.add("semifinishedproduct");
        sql.add("guidertag");
        sql.add("guidertagmapping");
        sql.add("productpriceschedule");
        sql.add("productpricescheduledetail");
        sql.add("customerbabytag");
        sql.add("customerbabytaggroup");
        sql.add("restaurantOpenTableArea");
        sql.add("restaurantOpenTableProduct");
        sql.add("restaurantOpenTableRule");
        sql.add("couponPaySwitch");
        sql.add("aiFreshStandardLibrary");
        sql.add("aiFreshMapping");
        sql.add("chargerulecustomercategory");
        sql.add("labelPrintCollectProduct");
        sql.add("outerCouponHistory");
        sql.add("produceExpiredRemind");
        sql.add("productSellInfo");
        sql.add("productSellAdjust");
        sql.add("productStocksCheck");
        sql.add("TicketSimpleInfoForStockTaking");
        sql.add("TicketItemSimpleInfoForStockTaking");
        sql.add("TicketItemBatchForStockTaking");
        sql.add("Speechsynthesis");
        sql.add("ProductAreaRule");
        sql.add("ProductAreaStock");
        sql.add("productStockOccupation");
        sql.add("productStockOccupationDetail");
        sql.add("passProductItem");
        sql.add("clientoperatedetaillog");
        sql.add("productPackage");
        sql.add("productPackageOption");
        sql.add("productPackageMapping");
        sql.add("dataTrack");
        sql.add("userviptypeterminaldevicebinding");
        sql.add("tagweighlog");
        sql.add("tagweighlogTemp");
        sql.add("stockFlowItemSN");
        sql.add("product_flow");
        sql.add("selfServiceOrderPayInfo");
        sql.add("userOperationReason");
        sql.add("invoiceusersetting");
        sql.add("aiFreshMappingNew");
        sql.add("product_check_zero_log");
        sql.add("sdkProductCk");
        sql.add("paymethodMergeSetting");
        sql.add("takeoutorderItem");
        sql.add("takeoutOrderItemTakeawaySubItem");
        sql.add("cashierproductauth");
        sql.add("customerDepositRule");
        sql.add("orderNoteQuickPhrases");
        sql.add("caseproductitemext");
        sql.add("pospalh5pay");
        sql.add("productorderpackage");
        sql.add("separableproduct");
        sql.add("separableproductitem");
        sql.add("bakeryKitchenProductItem");
        sql.add("bleDeviceExt");
        sql.add("clientPrintTemplate");
        sql.add("productTraceAbilityCode");
        sql.add("hotkey");
        sql.add("userBrandNoRule");
        sql.add("productselectionrule");
        sql.add("productselectionruleitem");
        sql.add("productattributepackagepaticipaterule");
        sql.add("productattributepackagepaticipateruleitem");
        sql.add("logs");
        sql.add("takeoutOrderExt");
        sql.add("separableProductRecord");
        sql.add("promotionComboCategory");
        sql.add("travelToCustomerRule");
        sql.add("tableOrderLockData");
        sql.add("autoSellOff");

        // Mirrors the isAllocationEnabled block in updateAllTables.
        if (AppConfig.isAllocationEnabled()) {
            sql.add("stockFlowCheckDelivery");
            sql.add("stockFlowCheckDeliveryItem");
            sql.add("allocationParameter");
            sql.add("allocationcashier");
            sql.add("allocationcashieritem");
            sql.add("needAllocationOrderItemLog");
        }

        sql.add("employee");
        sql.add("purchaseOrderItemHold");
        sql.add("deliveryrouteitem");
        sql.add("productorderallocationtask");
        sql.add("productorderallocationtaskitem");
        sql.add("promotionsuperrule");
        sql.add("promotionsuperruleitem");
        sql.add("settlementrule");
        sql.add("settlementruleselect");
        sql.add("productBatchPrice");
        sql.add("productimage");
        sql.add("promotionCouponCustomCodeCategory");
        sql.add("clientPrinter");
        sql.add("selftakelocation");

        return sql;
    }

    /**
     * The name is concatenated without quoting, so it must be a plain identifier. IF EXISTS makes
     * dropping a missing table a no-op.
     */
    public synchronized static void dropTable(String tableName) {
        database.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Returns false for a null name or a missing or closed connection, without running a query.
     * Otherwise it counts sqlite_master rows of type 'table' with that exact name, so views and
     * indexes of the same name do not count. The name = ? comparison is case-sensitive: after
     * creating "ticket", tableExists("ticket") sees count 1 and returns true, while
     * tableExists("Ticket") finds no row and returns false.
     */
    public static boolean tableExists(String tableName) {
        if (tableName != null && database != null && database.isOpen()) {
            SQLiteDatabase db = database;
            String table = "sqlite_master";
            String[] columns = {"COUNT(*)"};
            String selection = "type = ? AND name = ?";
            String[] selectionArgs = {"table", tableName};

            Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);

            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                return count > 0;
            }
        }

        return false;
    }

    /**
     * setVersion writes the version stored in the database file, and cachedVersion goes back to -1
     * with it.
     */
    public static void setDatabaseVersion(int version) {
        database.setVersion(version);
        cachedVersion = -1;
    }

    /**
     * 判断表中指定字段是否存在
     */
    public static final boolean columnExists(String tableName, String columnName) {
        if (tableExists(tableName)) {
            Cursor cursor = database.query(tableName, null, null, null, null, null, null, "0,1");
            int index = cursor.getColumnIndex(columnName);
            cursor.close();
            return index != -1;
        }

        return false;
    }

    /**
     * 如果字段不存在，则添加
     */
    public static final boolean addColumnIfMissing(String tableName, String columnName, String columnType, String defaultValue) {
        if (tableExists(tableName)) {
            try {
                if (!columnExists(tableName, columnName)) {
                    database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT " + defaultValue);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * queryNumEntries runs SELECT COUNT(*) on the table with the optional where clause and
     * arguments. A null whereClause counts every row.
     */
    public static long countRows(String tableName, String whereClause, String[] whereArgs) {
        return DatabaseUtils.queryNumEntries(database, tableName, whereClause, whereArgs);
    }

    /**
     * 返回未上传的小票数量
     */
    public static final long countUnsentTickets() {
        long ticketCount = 0;

        try {
            ticketCount = queryUnsentTicketCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ticketCount;
    }

    /**
     * A ticket counts when its sentState is one of the six bound values 1, 3, 5, 6, 7 or 8. A row
     * with 2 or 4, or with a null sentState, is not counted.
     */
    private static long queryUnsentTicketCount() {
        return countRows("ticket", "sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=?", new String[]{"1", "3", "5", "6", "7", "8"});
    }

    /**
     * A public static list with no locking. registerEntity keeps it free of duplicates.
     * backupMappedTables, resetMappedTables, syncRegisteredEntities and refreshAppCaches all read
     * it to decide which tables or caches to touch.
     */
    public static List<Class<? extends Entity>> registeredEntities = new ArrayList<>(4);

    /**
     * The contains check makes repeated registration a no-op, so each class appears at most once.
     * This relies on Class equality and is a linear scan.
     */
    public static void registerEntity(Class<? extends Entity> entityClass) {
        if (!registeredEntities.contains(entityClass)) {
            registeredEntities.add(entityClass);
        }
    }

    /**
     * Returns the CREATE TABLE text that SQLite stored in sqlite_master, or null when no table of
     * that name exists. It goes through getDatabase, so it also works right after closeDatabase.
     */
    private static String getTableCreateSql(String tableName) {
        String result = null;
        String table = "sqlite_master";
        String[] columns = {"sql"};
        String selection = "type='table' AND name=?";
        Cursor cursor = getDatabase().query(table, columns, selection, new String[]{tableName}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                int index = cursor.getColumnIndex("sql");
                if (index > -1) {
                    result = cursor.getString(index);
                }
            }
            cursor.close();
        }

        AppLog.printLong("tableName = " + tableName + ", getTabCreateSql = " + result);
        return result;
    }

    /**
     * 备份表
     *
     * @param tableName 表名
     */
    public static final void backupTable(String tableName) {
        // The stale backup is dropped first so the rename cannot collide with it. The CREATE
        // statement is read before the rename, because afterwards sqlite_master lists the
        // definition under the backup name. The end state is all rows in X_backup and an empty X
        // with the same definition. If X does not exist, only the stale backup is dropped.
        getDatabase().execSQL("DROP TABLE IF EXISTS " + tableName + "_backup");
        if (ValririoDatabase.tableExists(tableName)) {
            String tabCreateSql = getTableCreateSql(tableName);
            getDatabase().execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_backup");
            getDatabase().execSQL(tabCreateSql);
        }
    }

    /**
     * Like backupTable, but nothing is created under the original name afterwards. rebuildTable
     * calls createTable itself right after this.
     */
    public static final void renameToBackup(String sourceName) {
        getDatabase().execSQL("DROP TABLE IF EXISTS " + sourceName + "_backup");
        if (ValririoDatabase.tableExists(sourceName)) {
            getDatabase().execSQL("ALTER TABLE " + sourceName + " RENAME TO " + sourceName + "_backup");
        }
    }

    /**
     * The current table is dropped before the backup is checked. When no backup exists, the table
     * is simply gone and nothing replaces it.
     */
    public static final void restoreFromBackup(String filename) {
        getDatabase().execSQL("DROP TABLE IF EXISTS " + filename);
        if (ValririoDatabase.tableExists(filename + "_backup")) {
            getDatabase().execSQL("ALTER TABLE " + filename + "_backup RENAME TO " + filename);
        }
    }

    /**
     * Does nothing when no backup table exists.
     */
    public static final void dropBackupTable(String filename) {
        if (ValririoDatabase.tableExists(filename + "_backup")) {
            getDatabase().execSQL("DROP TABLE IF EXISTS " + filename + "_backup");
        }
    }

    /**
     * 备份映射的所有表
     */
    public static void backupMappedTables() {
        // Each registered entity class is looked up in the sync mapping collection by its simple
        // class name. Only the table of the first mapping is backed up, and classes without a
        // mapping are skipped. The loop runs over a copy of registeredEntities taken before it
        // starts.
        MappingCollection collection = SyncConfigurationContainer.getInstance().getMappingCollection();
        List<Class<? extends Entity>> sourceList = new ArrayList<>(registeredEntities.size());

        sourceList.addAll(registeredEntities);

        for (Class table : sourceList) {
            List<Mapping> mapping = collection.get(table.getSimpleName());

            if (ListUtils.isNotEmpty(mapping)) {
                backupTable(mapping.get(0).getTableName());
            }
        }
    }

    /**
     * The list is copied on the caller's thread, and the work runs later on the ExecutorHolder
     * executor, so this method returns before any table is touched. With restore true, each backup
     * replaces the synced table; with false, the current tables stay. In both cases the backups
     * are dropped. Expected use: true after a failed sync and false after a successful one, to
     * throw the backups away.
     */
    public static void resetMappedTables(boolean restore) {
        MappingCollection collection = SyncConfigurationContainer.getInstance().getMappingCollection();
        List<Class<? extends Entity>> sourceList = new ArrayList<>(registeredEntities.size());

        sourceList.addAll(registeredEntities);
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (Class table : sourceList) {
                    List<Mapping> mapping = collection.get(table.getSimpleName());
                    if (ListUtils.isNotEmpty(mapping)) {
                        if (restore) {
                            ValririoDatabase.restoreFromBackup(mapping.get(0).getTableName());
                        }

                        ValririoDatabase.dropBackupTable(mapping.get(0).getTableName());
                    }
                }

                // The event is posted only after every mapped table has been handled, so
                // subscribers can treat it as the signal that the work has finished.
                ProgressEvent progressEvent = new ProgressEvent();
                progressEvent.setProgress(666);
                BusProvider.getInstance().post(progressEvent);
            }
        });
    }

    /**
     * Passes the current account and the whole registered list to
     * DatabaseSyncRequest.syncEntities.
     */
    public static void syncRegisteredEntities() {
        DatabaseSyncRequest.syncEntities(AppGlobals.valririoAccount, registeredEntities, true, null);
    }

    /**
     * Each block reloads one in-memory cache, and only when the matching entity class is
     * registered. Caches for entity types that were not registered keep their old values. The
     * checks are independent of each other, so several can fire in one call.
     */
    public static void refreshAppCaches() {
        if (registeredEntities.contains(SyncProductAttributePackage.class)) {
            AppGlobals.productAttributePackages = ProductAttrPackageDao.getInstance().query(null, null);
        }

        if (registeredEntities.contains(SyncUserFixedPayMethod.class) || registeredEntities.contains(SyncCustomPayMethod.class) || registeredEntities.contains(SyncPayMethodSwitch.class)) {
            AppGlobals.reloadPayMethods();
        }

        if (registeredEntities.contains(SyncUserOption.class)) {
            AppConfig.loadUserOption();
            AppGlobals.applyRoundingOption(AppGlobals.userOption);
        }

        if (registeredEntities.contains(SyncLabelPrintingTemplate.class)) {
            AppConfig.loadLabelPrintTemplates();
        }

        if (registeredEntities.contains(SyncPromotionCoupon.class)) {
            AppGlobals.promotionCoupons = PromotionCouponTable.getInstance().queryCoupons(null, null);
        }

        if (registeredEntities.contains(SyncPassProduct.class)) {
            AppGlobals.pproducts = PassProductDao2.getInstance().listAllWithNames();
        }

        if (registeredEntities.contains(SyncCustomerPointExchangeAmount.class)) {
            AppGlobals.pointExchangeAmounts = CustomerPointExchangeAmountTable.getInstance().queryAmounts(null, null);
        }

        if (registeredEntities.contains(SyncRestaurantArea.class) || registeredEntities.contains(SyncRestaurantTable.class)) {
            AppLog.printLong("XXXXXX progress = 升级SyncRestaurantArea");
            // Only areas with a null areaType or an areaType of 0 are loaded. HangReceiptDao
            // refreshes its tables only when at least one such area exists.
            AppGlobals.sdkRestaurantAreas = RestaurantAreaTable.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{String.valueOf(0)});

            if (AppGlobals.sdkRestaurantAreas.size() > 0) {
                HangReceiptDao.getInstance().refreshTables();
            }
        }

        if (registeredEntities.contains(SyncUserTicketTag.class) || registeredEntities.contains(SyncUserTicketTagGroup.class)) {
            AppGlobals.initTicketTagGroups();
        }

        if (registeredEntities.contains(SyncCustomerPointRule.class)) {
            List<CustomerPointRule> rules = CustomerPointRuleTable.getInstance().queryRules(null, null);

            // Only the first rule is kept. A null or empty result leaves the previous
            // customerPointRule in place.
            if (rules != null && !rules.isEmpty()) {
                AppGlobals.customerPointRule = rules.get(0);
            }
        }

        if (registeredEntities.contains(SyncUserPrinter.class)) {
            // Each printer held in memory is passed to update before the table is read again. The
            // reloaded list therefore reflects those writes on top of the synced rows.
            if (ListUtils.isNotEmpty(AppGlobals.userPrinters)) {
                for (LocalUserPrinter printer : AppGlobals.userPrinters) {
                    UserPrinterDao.getInstance().update(printer);
                }
            }
            AppGlobals.userPrinters = UserPrinterDao.getInstance().query(null, null);
        }

        if (registeredEntities.contains(SyncCustomerDepositRule.class)) {
            AppConfig.loadCustomerDepositRules();
        }

        if (registeredEntities.contains(SyncClientPrintTemplate.class)) {
            AppConfig.loadClientPrintTemplates();
        }

        if (registeredEntities.contains(SyncUserBrandNoRule.class)) {
            AppConfig.hysStartNum = AppSettings.getHysStartNum();
        }

        if (registeredEntities.contains(SyncClientPrinter.class)) {
            // Same write-back-then-reload order as for user printers, using the client printer
            // table.
            if (ListUtils.isNotEmpty(AppGlobals.localClientPrinters)) {
                for (LocalClientPrinter printer : AppGlobals.localClientPrinters) {
                    ClientPrinterTable.INSTANCE.updatePrinter(printer);
                }
            }

            AppGlobals.localClientPrinters = ClientPrinterTable.INSTANCE.queryPrinters(null, null);
        }
    }

    /**
     * Column names come from the cursor's result columns, so they are available even when the
     * table has no rows. The table name is concatenated into the query as it is.
     */
    public static String[] getColumnNames(String tableName) {
        Cursor cur = database.query(tableName, null, null, null, null, null, null);
        String[] names = cur.getColumnNames();
        cur.close();
        return names;
    }

    /**
     * Brings a table to the definition in table.createTable while keeping its rows: the table is
     * renamed to _backup, recreated, the old columns are copied across, and the backup is dropped.
     * For example, old columns id,name and a new definition with id,name,price give INSERT INTO
     * t(id,name) SELECT id,name FROM t_backup, and price takes its default. Every old column must
     * exist in the new definition. Otherwise the INSERT throws and t_backup is left in place. A
     * table that does not exist is neither created nor touched.
     */
    public static void rebuildTable(BaseTable table) {
        String tableName = table.getTableName();

        if (tableExists(tableName)) {
            renameToBackup(tableName);
            table.createTable();

            if (tableExists(tableName + "_backup")) {
                String[] columns = getColumnNames(tableName + "_backup");
                StringBuilder len = new StringBuilder(256);

                for (String name : columns) {
                    len.append(name);
                    len.append(',');
                }

                // The loop leaves a trailing comma, and deleteCharAt removes it. An empty builder
                // means there are no columns to copy, so no INSERT is issued.
                if (len.length() > 0) {
                    len.deleteCharAt(len.length() - 1);
                    getDatabase().execSQL("INSERT INTO " + tableName + "(" + len + ") SELECT " + len + " FROM " + tableName + "_backup");
                } else {
                    len.delete(0, len.length());
                }
            }

            getDatabase().execSQL("DROP TABLE IF EXISTS " + tableName + "_backup");
        }
    }

    /**
     * Drops every table of the store's data (when the account is cleared) and creates them again
     * empty, as a new install has them; the next sign-in syncs them.
     */
    public static void dropAllTables() {
        // Table names come from sqlite_master rather than from getAllTableNames, so tables missing
        // from that list are dropped too. SQLite's own tables and android_metadata are excluded.
        // All names are read and the cursor is closed before any drop runs, so the cursor is never
        // read while the schema changes.
        SQLiteDatabase db = getDatabase();
        List<String> names = new ArrayList<>();
        Cursor cursor = db.query("sqlite_master", new String[]{"name"}, "type = ? AND name NOT LIKE ? AND name <> ?",
                new String[]{"table", "sqlite_%", "android_metadata"}, null, null, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        for (String name : names) {
            // The double quotes allow names with mixed case or unusual characters.
            db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
        }
        // upgradeSchema recreates every table empty and stamps the version.
        upgradeSchema();
    }

    /**
     * The six reset calls share one transaction, so they are committed together when
     * endTransaction runs after setTransactionSuccessful.
     */
    public static void resetCaches() {
        database.beginTransaction();
        TicketDao.getInstance().resetUploadCounts();
        OperateLogDao.getInstance().resetUploadCount();
        HangOrderDao.getInstance().resetUploadCount();
        OperateDtoDao.getInstance().resetUploadCount();
        DataTrackTable.INSTANCE.resetUploadCounts();
        LogTable.INSTANCE.resetUploadCounts();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * 将表导出为文本文件
     *
     * @param tableName 表名（不带扩展名）
     * @return 是否有数据写入
     */
    public static final boolean exportTableToCsv(String tableName) throws IOException {
        // A missing table returns false before any directory or file is created.
        if (!tableExists(tableName)) {
            return false;
        }

        // The table is read in pages of 200 rows using LIMIT offset,pageSize, so at most one page
        // of rows is held at a time.
        int offset = 0;
        final int pageSize = 200;
        boolean hasWritten = false;
        boolean headerWritten = false;
        File pathDir = new File(LocalStorage.tableDir);

        if (pathDir.exists() || pathDir.mkdirs()) {
            String filename = LocalStorage.tableDir + tableName + ".txt";
            File file = new File(filename);
            if (file.exists() || file.createNewFile()) {
                // The writer opens in append mode, so exporting the same table again adds to the
                // existing file instead of replacing it.
                FileWriter writer = new FileWriter(filename, true);

                do {
                    Cursor cursor = getDatabase().query(tableName, null, null, null, null, null, null, (offset) + "," + pageSize);
                    StringBuilder builder = new StringBuilder(512);

                    if (cursor != null) {
                        int cnt = cursor.getCount();
                        if (cnt > 0) {
                            // The header line of column names is written once, before the first
                            // data row. An empty table writes no header.
                            if (!headerWritten) {
                                String[] columnNames = cursor.getColumnNames();
                                for (String columnName : columnNames) {
                                    builder.append(columnName);
                                    builder.append(',');
                                }

                                builder.deleteCharAt(builder.length() - 1);
                                builder.append('\n');
                                writer.append(builder.toString());
                                headerWritten = true;
                            }

                            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                                builder.setLength(0);

                                for (int i = 0; i < cursor.getColumnCount(); ++i) {
                                    // Values are joined with commas and no quoting. A value that
                                    // contains a comma therefore splits into extra fields, and a
                                    // SQL NULL is written as the text "null" because getString
                                    // returns null.
                                    builder.append(cursor.getString(i));
                                    builder.append(',');
                                }

                                builder.deleteCharAt(builder.length() - 1);
                                builder.append('\n');
                                writer.append(builder.toString());
                            }

                            hasWritten = true;
                        }

                        cursor.close();

                        // A page shorter than 200 rows ends the loop. With 450 rows, the pages
                        // hold 200, 200 and 50, and the loop stops after the third. With exactly
                        // 400 rows, a third query returns 0 rows and ends it.
                        if (cnt != pageSize) {
                            break;
                        }

                        offset += pageSize;
                    } else {
                        break;
                    }
                } while (true);

                writer.flush();
                writer.close();
                // Returns true when at least one row was written. An empty table leaves the file
                // created but returns false. The file name is tableDir followed directly by the
                // table name and ".txt", so tableDir has to end with a path separator for the file
                // to land inside that directory.
                return hasWritten;
            } else {
                throw new IOException("创建'" + filename + "'失败");
            }
        } else {
            throw new IOException("创建'" + LocalStorage.tableDir + "'失败");
        }
    }

    /**
     * Each id is wrapped in single quotes and the trailing comma is removed, producing text for a
     * SQL IN list. For example, [3, 7] gives '3','7'. An empty list gives an empty string, and a
     * null element becomes 'null'.
     */
    public static String joinQuotedIds(List<Long> ids) {
        StringBuilder builder = new StringBuilder();

        for (Long id : ids) {
            builder.append("'");
            builder.append(id);
            builder.append("',");
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }
}
