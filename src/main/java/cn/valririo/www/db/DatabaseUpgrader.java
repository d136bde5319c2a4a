/*
 * Brings the schema of an existing local database up to date for the running app. It compares the
 * stored previous version string with a long run of thresholds and applies every matching block in
 * source order. A fresh install is recognised when the stored version still equals
 * AppSettings.defaultVersion; it skips all schema work and only records the running version and a
 * need-sync value of zero. Each gated block adds columns through
 * ValririoDatabase.addColumnIfMissing, creates tables through DAO or table singletons, or drops a
 * table and recreates it empty, and then usually registers the matching Sync entity class. After
 * all blocks, the stored version and need-sync value are written only when
 * ListUtils.isEntityListChanged reports a change in ValririoDatabase.registeredEntities. An
 * upgrade line is logged when the old version sorts below the current one.
 */
package cn.valririo.www.db;

import cn.garravan.valririo.sync.entity.SyncApiConfig;
import cn.garravan.valririo.sync.entity.SyncAutoUpgradeRule;
import cn.garravan.valririo.sync.entity.SyncCaseProductItem;
import cn.garravan.valririo.sync.entity.SyncCaseProductItemExt;
import cn.garravan.valririo.sync.entity.SyncCaseProductItemForRetail;
import cn.garravan.valririo.sync.entity.SyncCashier;
import cn.garravan.valririo.sync.entity.SyncCashierExt;
import cn.garravan.valririo.sync.entity.SyncCashierProductAuth;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCategoryPointRule;
import cn.garravan.valririo.sync.entity.SyncChargeRule;
import cn.garravan.valririo.sync.entity.SyncChargeRuleCustomerCategory;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncClientPrinter;
import cn.garravan.valririo.sync.entity.SyncCombProductItem;
import cn.garravan.valririo.sync.entity.SyncCouponPaySwitch;
import cn.garravan.valririo.sync.entity.SyncCustomPayMethod;
import cn.garravan.valririo.sync.entity.SyncCustomerCategoryDiscount;
import cn.garravan.valririo.sync.entity.SyncCustomerCategoryFestivalPointRule;
import cn.garravan.valririo.sync.entity.SyncCustomerCategoryPointRule;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.garravan.valririo.sync.entity.SyncCustomerManagement;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem;
import cn.garravan.valririo.sync.entity.SyncCustomerPointRule;
import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.garravan.valririo.sync.entity.SyncCustomerTagGroup;
import cn.garravan.valririo.sync.entity.SyncCustomercategory;
import cn.garravan.valririo.sync.entity.SyncDeliveryRoute;
import cn.garravan.valririo.sync.entity.SyncDeliveryRouteItem;
import cn.garravan.valririo.sync.entity.SyncEmployee;
import cn.garravan.valririo.sync.entity.SyncEshopRemind;
import cn.garravan.valririo.sync.entity.SyncGiftPackage;
import cn.garravan.valririo.sync.entity.SyncGiftPackageItem;
import cn.garravan.valririo.sync.entity.SyncIncomeExpensesType;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncLabelPrintingTemplate;
import cn.garravan.valririo.sync.entity.SyncNutrient;
import cn.garravan.valririo.sync.entity.SyncOrderNoteQuickPhrases;
import cn.garravan.valririo.sync.entity.SyncPassProduct;
import cn.garravan.valririo.sync.entity.SyncPassProductItem;
import cn.garravan.valririo.sync.entity.SyncPassProductPromotion;
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch;
import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.garravan.valririo.sync.entity.SyncPetType;
import cn.garravan.valririo.sync.entity.SyncPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncPrepaidCardProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncPrepaidCardRule;
import cn.garravan.valririo.sync.entity.SyncPrinterImage;
import cn.garravan.valririo.sync.entity.SyncProducer;
import cn.garravan.valririo.sync.entity.SyncProductAttribute;
import cn.garravan.valririo.sync.entity.SyncProductAttributeForClothing;
import cn.garravan.valririo.sync.entity.SyncProductAttributeMapping;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackagePaticipateRule;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackagePaticipateRuleItem;
import cn.garravan.valririo.sync.entity.SyncProductBatchPrice;
import cn.garravan.valririo.sync.entity.SyncProductBrand;
import cn.garravan.valririo.sync.entity.SyncProductColorSize;
import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase;
import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncProductExtBarcodes;
import cn.garravan.valririo.sync.entity.SyncProductNutrient;
import cn.garravan.valririo.sync.entity.SyncProductPackage;
import cn.garravan.valririo.sync.entity.SyncProductPackageMapping;
import cn.garravan.valririo.sync.entity.SyncProductPackageOption;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncProductSelectionRule;
import cn.garravan.valririo.sync.entity.SyncProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncProductSpuImage;
import cn.garravan.valririo.sync.entity.SyncProductSupplierRange;
import cn.garravan.valririo.sync.entity.SyncProductTag;
import cn.garravan.valririo.sync.entity.SyncProductTagExt;
import cn.garravan.valririo.sync.entity.SyncProductTagGroup;
import cn.garravan.valririo.sync.entity.SyncProductTagMapping;
import cn.garravan.valririo.sync.entity.SyncProductTraceabilityCode;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.garravan.valririo.sync.entity.SyncPromotionCashBack;
import cn.garravan.valririo.sync.entity.SyncPromotionCombo;
import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory;
import cn.garravan.valririo.sync.entity.SyncPromotionComboGroup;
import cn.garravan.valririo.sync.entity.SyncPromotionCoupon;
import cn.garravan.valririo.sync.entity.SyncPromotionCouponCustomCodeCategory;
import cn.garravan.valririo.sync.entity.SyncPromotionGift;
import cn.garravan.valririo.sync.entity.SyncPromotionGradientDiscount;
import cn.garravan.valririo.sync.entity.SyncPromotionGradientDiscountItem;
import cn.garravan.valririo.sync.entity.SyncPromotionProductDiscount;
import cn.garravan.valririo.sync.entity.SyncPromotionProductRedemption;
import cn.garravan.valririo.sync.entity.SyncPromotionProductRedemptionGroup;
import cn.garravan.valririo.sync.entity.SyncPromotionProductRedemptionNew;
import cn.garravan.valririo.sync.entity.SyncPromotionProductSelectionRule;
import cn.garravan.valririo.sync.entity.SyncPromotionProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncPromotionRule;
import cn.garravan.valririo.sync.entity.SyncPromotionRuleCustomerCategory;
import cn.garravan.valririo.sync.entity.SyncPromotionSecondProductHalfPrice;
import cn.garravan.valririo.sync.entity.SyncPromotionSecondProductHalfPriceGroup;
import cn.garravan.valririo.sync.entity.SyncPromotionSuperRule;
import cn.garravan.valririo.sync.entity.SyncPromotionSuperRuleItem;
import cn.garravan.valririo.sync.entity.SyncRecommenDationCriteria;
import cn.garravan.valririo.sync.entity.SyncRecommenDationProduct;
import cn.garravan.valririo.sync.entity.SyncRecommenDationRule;
import cn.garravan.valririo.sync.entity.SyncRestaurantArea;
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableArea;
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableProduct;
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule;
import cn.garravan.valririo.sync.entity.SyncRestaurantTable;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingRewardRule;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingRule;
import cn.garravan.valririo.sync.entity.SyncSceneMarketingRuleCustomerCategory;
import cn.garravan.valririo.sync.entity.SyncSemiFinishedProduct;
import cn.garravan.valririo.sync.entity.SyncSeparableProduct;
import cn.garravan.valririo.sync.entity.SyncSeparableProductItem;
import cn.garravan.valririo.sync.entity.SyncSettlementRule;
import cn.garravan.valririo.sync.entity.SyncSettlementRuleSelect;
import cn.garravan.valririo.sync.entity.SyncShoppingCardProductSelectionRule;
import cn.garravan.valririo.sync.entity.SyncShoppingCardProductSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem;
import cn.garravan.valririo.sync.entity.SyncStoreCommitment;
import cn.garravan.valririo.sync.entity.SyncStoreInfo;
import cn.garravan.valririo.sync.entity.SyncSubsidyRule;
import cn.garravan.valririo.sync.entity.SyncSubsidyRuleItem;
import cn.garravan.valririo.sync.entity.SyncSupplier;
import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.garravan.valririo.sync.entity.SyncUserFixedPayMethod;
import cn.garravan.valririo.sync.entity.SyncUserLabelPrinter;
import cn.garravan.valririo.sync.entity.SyncUserOperationReason;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.garravan.valririo.sync.entity.SyncVipUser;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.f.lock.PendingOrderDao;
import cn.valririo.www.f.lock.PendingOrderItemDao;
import cn.valririo.www.f.lock.PendingOrderPaymentDao;
import cn.valririo.www.f.lock.TableStatusDao;
import cn.valririo.www.f.packages.ProductPackageMappingTable;
import cn.valririo.www.f.packages.ProductPackageOptionTable;
import cn.valririo.www.f.packages.ProductPackageTable;
import cn.valririo.www.f.stocktaking.StockTakingTemplateTable;
import cn.valririo.www.f.stocktaking.StocktakingTemplateSelectionRuleItemTable;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.LogisticsOrderDistributionInfo;
import cn.valririo.www.vo.SdkCaseProductItem;

/**
 * Upgrades the local database schema from the stored version to the current app version.
 */
public class DatabaseUpgrader {

    public static synchronized void upgradeSchema() {
        // The stored version is read once into a local, so every gate below tests the same value
        // even though the final branch may overwrite the stored setting. The value must not be
        // null, because equals and compareTo are called on it directly.
        String oldVersion = AppSettings.getOldVersion();

        // The starting version is logged before any branch, so it is recorded even on the
        // fresh-install path that returns early.
        AppLog.printAlways("oldVersion = " + oldVersion);

        // A stored value equal to AppSettings.defaultVersion means no earlier version was ever
        // recorded. In that case none of the gated migration steps below run.
        if (oldVersion.equals(AppSettings.defaultVersion)) {
            // Storing the running version name here means the next call takes the normal path and
            // compares against it. On this path isEntityListChanged is not consulted, and the
            // version is written unconditionally.
            AppSettings.setOldVersion(ClickGuard.getVersionName());
            // A fresh install stores zero as its need-sync value. The return that follows also
            // skips the tempValririoTable drop, which only non-fresh calls reach.
            AppSettings.setNeedSyncVersion(0L);
            return;
        }

        // This runs on every non-fresh call, before any version gate. As a result, no gated step
        // ever sees a tempValririoTable left in the database.
        ValririoDatabase.getDatabase().execSQL(
                "DROP TABLE IF EXISTS tempValririoTable");

        // --- version-gated schema changes ---

        if (oldVersion.compareTo("1.0.3") < 0) {
            // Gates use String.compareTo, which compares character by character and then by
            // length. A stored "1.0.2" runs this block because '2' sorts before '3', while "1.0.3"
            // gives 0 and skips it. Each addColumnIfMissing call passes the table, the column
            // name, its SQL type and a default written as SQL text; NULL here leaves the new
            // column empty on rows that already exist.
            ValririoDatabase.addColumnIfMissing("ticket", "sdkGuider", "TEXT", "NULL");
            // The quoted '[]' default puts an empty-list text value into existing ticket item
            // rows, where the sdkGuider column on ticket just above gets NULL.
            ValririoDatabase.addColumnIfMissing("ticketitem", "guiders", "TEXT", "'[]'");
            // hangOrder gets the same sdkGuider column as ticket, with the same type and default,
            // so both tables carry it under one name.
            ValririoDatabase.addColumnIfMissing("hangOrder", "sdkGuider", "TEXT", "NULL");
        }

        if (oldVersion.compareTo("1.0.5") < 0) {
            // The quoted '0' gives every custom pay method already stored a useForRecharge value
            // of 0. custompaymethod is dropped and recreated under 1.4.8, so from then on the
            // table has whatever columns CustomPayMethodDao defines.
            ValririoDatabase.addColumnIfMissing("custompaymethod", "useForRecharge", "INT", "'0'");
            // The handover payment-list columns added across this method mostly share the
            // VARCHAR(1024) type and the '[]' default: recharge here, then pass product, prepay,
            // prepaid card, gift package, customer upgrade and coupon purchase payments in later
            // blocks.
            ValririoDatabase.addColumnIfMissing("handover", "rechargePayments", "VARCHAR(1024)", "'[]'");
        }

        if (oldVersion.compareTo("1.1.1") < 0) {
            // UserOption receives two pairs of template columns, suffixed 58 and 80, each
            // defaulting to empty text so existing option rows hold '' instead of NULL. UserOption
            // is dropped and recreated under 1.5.6 and again under 2.1.1.
            ValririoDatabase.addColumnIfMissing("UserOption", "kitchenPrinterTemplate58", "VARCHAR(1024)", "''");
            ValririoDatabase.addColumnIfMissing("UserOption", "kitchenPrinterTemplate80", "VARCHAR(1024)", "''");
            // The chit template columns are declared as VARCHAR(2048), twice the width given to
            // the kitchen template columns above.
            ValririoDatabase.addColumnIfMissing("UserOption", "chitPrinterTemplate58", "VARCHAR(2048)", "''");
            ValririoDatabase.addColumnIfMissing("UserOption", "chitPrinterTemplate80", "VARCHAR(2048)", "''");

            // decimal(10,5) declares ten digits with five after the point, so in standard SQL
            // terms the largest value is 99999.99999. The '0' default gives existing pending
            // orders a zero tax and service fee.
            ValririoDatabase.addColumnIfMissing("hangOrder", "taxFee", "decimal(10,5)", "'0'");
            ValririoDatabase.addColumnIfMissing("hangOrder", "serviceFee", "decimal(10,5)", "'0'");
        }

        if (oldVersion.compareTo("1.1.2") < 0) {
            // This block only registers SyncPrinterImage and does not create or alter any table.
            ValririoDatabase.registerEntity(SyncPrinterImage.class);
        }

        if (oldVersion.compareTo("1.2.0") < 0) {
            // A stored version below 1.2.0 runs this whole block. It mixes eleven column
            // additions, three table rebuilds and fourteen entity registrations, and all steps run
            // in the order written.
            ValririoDatabase.addColumnIfMissing("handover", "buyPassProductPayments", "VARCHAR(1024)", "'[]'");
            ValririoDatabase.addColumnIfMissing("hangOrder", "expectedPromotions", "TEXT", "'[]'");
            ValririoDatabase.addColumnIfMissing("ticketitem", "taxFee", "DECIMAL(10,5)", "'0'");

            ValririoDatabase.addColumnIfMissing("productAttributePackage", "enjoyDiscount", "INT(2)", "NULL");
            ValririoDatabase.addColumnIfMissing("handover", "taxAmount", "DECIMAL(10,4)", "'0'");
            ValririoDatabase.addColumnIfMissing("handover", "serviceAmount", "DECIMAL(10,4)", "'0'");
            ValririoDatabase.addColumnIfMissing("productAttributePackage", "enjoyDiscount", "INT(2)", "NULL");

            // The three drops discard every row in these tables. The createTable calls that follow
            // rebuild each table empty from its own DAO, so the drops have to come first for the
            // rebuilt layout to take the old table's place.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productAttributePackage");
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionrule");
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCashBack");

            // Each dropped table is recreated before its entity class is registered further down,
            // so the registrations refer to tables that exist again.
            ProductAttrPackageDao.getInstance().createTable();
            PromotionRuleDao.getInstance().createTable();
            PromotionCashBackDao.getInstance().createTable();

            // Eight classes are registered here without any table step in this block. Several of
            // them, such as the product tag and promotion product selection rule types, get their
            // tables rebuilt or extended under 1.9.7, 2.0.0 and 2.0.4.
            ValririoDatabase.registerEntity(SyncRecommenDationRule.class);
            ValririoDatabase.registerEntity(SyncRecommenDationCriteria.class);
            ValririoDatabase.registerEntity(SyncRecommenDationProduct.class);
            ValririoDatabase.registerEntity(SyncProductTag.class);
            ValririoDatabase.registerEntity(SyncProductTagMapping.class);
            ValririoDatabase.registerEntity(SyncPromotionProductSelectionRule.class);
            ValririoDatabase.registerEntity(SyncPromotionProductSelectionRuleItem.class);
            ValririoDatabase.registerEntity(SyncCategoryPointRule.class);

            // This second group of registrations includes SyncProductAttributePackage,
            // SyncPromotionRule and SyncPromotionCashBack, whose tables were recreated a few steps
            // above.
            ValririoDatabase.registerEntity(SyncPromotionProductRedemptionNew.class);
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);
            ValririoDatabase.registerEntity(SyncProductCustomerPrice.class);
            ValririoDatabase.registerEntity(SyncProductAttributePackage.class);
            ValririoDatabase.registerEntity(SyncPromotionRule.class);
            ValririoDatabase.registerEntity(SyncPromotionCashBack.class);

            // The quoted two-decimal '0.00' and the plain '0' used for realAmount both set
            // existing handover rows to zero.
            ValririoDatabase.addColumnIfMissing("handover", "takeOutOrderAmount", "DECIMAL(10,4)", "'0.00'");
            ValririoDatabase.addColumnIfMissing("handover", "realAmount", "decimal(10,5)", "'0'");
            ValririoDatabase.addColumnIfMissing("handover", "isBlindHandover", "INTEGER", "'0'");

            ValririoDatabase.addColumnIfMissing("promotioncombogroup", "defaultImagePath", "TEXT", "''");
        }

        if (oldVersion.compareTo("1.2.1") < 0) {
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotioncombogroup");
            PromotionComboGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionComboGroup.class);
        }

        if (oldVersion.compareTo("1.3.0") < 0) {
            // SyncCashierExt is registered here with no table step. A cashierExt table is dropped
            // and created under 1.8.7.1.
            ValririoDatabase.registerEntity(SyncCashierExt.class);
            // The quoted '0' sets disableMergeAndSplit to 0 on every ticket item already stored.
            ValririoDatabase.addColumnIfMissing("ticketitem", "disableMergeAndSplit", "INT(2)", "'0'");
        }

        if (oldVersion.compareTo("1.3.3") < 0) {
            ValririoDatabase.addColumnIfMissing("payment", "payName", "TEXT", "NULL");
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductdiscount");
            PromotionProductDiscountDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductDiscount.class);
            ValririoDatabase.registerEntity(SyncProductTagExt.class);
        }

        // This gate adds two conditions to the version test: the product_check table must exist,
        // and planUid must be absent from it. Installs without the table skip the block entirely.
        // The presence of planUid alone decides both additions, so when planUid is already there
        // neither column is touched.
        if (oldVersion.compareTo("1.3.4") < 0 && ValririoDatabase.tableExists("product_check")
                && !ValririoDatabase.columnExists("product_check", "planUid")) {
            // The BIGINT(19) columns default to NULL, so existing product_check rows start with no
            // plan uid and no participant uid.
            ValririoDatabase.addColumnIfMissing("product_check", "planUid", "BIGINT(19)", "NULL");
            ValririoDatabase.addColumnIfMissing("product_check", "participantUid", "BIGINT(19)", "NULL");
        }

        if (oldVersion.compareTo("1.4.0") < 0) {
            ValririoDatabase.addColumnIfMissing("hangOrder", "webOrderNo", "TEXT", "NULL");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS cate");
            CateDao.getInstance().createTable();
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS chargerule");
            ChargeRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCate.class);
            ValririoDatabase.registerEntity(SyncChargeRule.class);
            // SyncChargeRuleGiftItem is registered without a table step. A giftPassProductUid
            // column is added to chargeRuleGiftItem under 1.9.6.
            ValririoDatabase.registerEntity(SyncChargeRuleGiftItem.class);
        }

        if (oldVersion.compareTo("1.4.1") < 0) {
            // ticketitem's discountDetails defaults to NULL. The ticket column of the same name,
            // added under 2.0.5, defaults to '[]' instead.
            ValririoDatabase.addColumnIfMissing("ticketitem", "discountDetails", "TEXT", "NULL");

            // Two case-product tables are created here, but only the retail one gets an entity
            // registration. The offline table gains operateType and operateUid under 2.1.1.
            CaseProductItemForRetailTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCaseProductItemForRetail.class);

            CaseProductItemForOfflineTable.getInstance().createTable();
        }

        if (oldVersion.compareTo("1.4.5") < 0) {
            UserTicketTagDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserTicketTag.class);
            ValririoDatabase.addColumnIfMissing("ticket", "userTicketTagUids", "TEXT", "NULL");

            // Income/expense style and record tables are created together, and only the style
            // table has a Sync class registered.
            CashIncomeExpenseStyleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncIncomeExpensesType.class);

            CashIncomeExpenseRecordTable.getInstance().createTable();
            // The default here is an unquoted 0 on a TEXT column, whereas most other zero defaults
            // in this method are quoted as '0'.
            ValririoDatabase.addColumnIfMissing("handover", "incomeExpenseAmount", "TEXT", "0");
        }

        if (oldVersion.compareTo("1.4.8") < 0) {
            // custompaymethod is emptied here, which also drops the useForRecharge column that the
            // 1.0.5 block added to the old table. After this step the table has whatever columns
            // CustomPayMethodDao defines.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS custompaymethod");
            CustomPayMethodDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomPayMethod.class);

            ValririoDatabase.addColumnIfMissing("ticket", "surchargeAmount", "DECIMAL(10,5)", "'0'");
            UserFixedPayMethodDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserFixedPayMethod.class);

            // product_ck gets two gift quantity columns as TEXT with unquoted zero defaults.
            // Attribute columns 5 through 10 follow on the same table under 1.9.2.
            ValririoDatabase.addColumnIfMissing("product_ck", "giftQuantity", "TEXT", "0");
            ValririoDatabase.addColumnIfMissing("product_ck", "actualGiftQuantity", "TEXT", "0");

            // orderNum is added after the rebuild above, so it lands on the new table; a column
            // added before the drop would have been discarded with the old one. The '100' default
            // applies to whatever rows the table holds when the column is added.
            ValririoDatabase.addColumnIfMissing("custompaymethod", "orderNum", "INT", "'100'");
        }

        if (oldVersion.compareTo("1.4.9") < 0) {
            // PetTypeDao creates its table before SyncPetType is registered, following the
            // create-then-register order used throughout.
            PetTypeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPetType.class);

            ValririoDatabase.addColumnIfMissing("hangOrder", "showName", "TEXT", "NULL");
        }

        if (oldVersion.compareTo("1.5.2") < 0) {
            // This gate creates a table and registers no class. SyncLogDao appears nowhere else in
            // this method.
            SyncLogDao.getInstance().createTable();
        }

        if (oldVersion.compareTo("1.5.3") < 0) {
            // This block rebuilds eleven promotion tables one after another, each as a drop, a
            // createTable and a registerEntity. Every one of these tables is empty after an
            // upgrade from below 1.5.3.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotioncombo");
            PromotionComboDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCombo.class);

            // promotionrule was also rebuilt under 1.2.0, so an install older than 1.2.0 drops and
            // recreates it twice in one pass. The same DAO produces the table both times.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionrule");
            PromotionRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCashBack");
            PromotionCashBackDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCashBack.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotioncombogroup");
            PromotionComboGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionComboGroup.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCoupon.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotiongift");
            PromotionGiftTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGift.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductdiscount");
            PromotionProductDiscountDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductDiscount.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductredemption");
            PromotionProductRedemptionDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductRedemption.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductredemptiongroup");
            PromotionProductRedemptionGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductRedemptionGroup.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionsecondproducthalfprice");
            PromotionSecondProductHalfPriceDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionSecondProductHalfPrice.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionsecondproducthalfpricegroup");
            PromotionSecondProductHalfPriceGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionSecondProductHalfPriceGroup.class);
        }

        if (oldVersion.compareTo("1.5.5.2") < 0) {
            ValririoDatabase.addColumnIfMissing("shoppingcardusage", "categoryUid", "INTEGER", "'0'");
        }

        if (oldVersion.compareTo("1.5.6") < 0) {
            // productcustomerprice is rebuilt empty and its class registered, the same triple used
            // for rule tables elsewhere.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcustomerprice");
            ProductCustomerPriceDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCustomerPrice.class);

            // stockFlowType defaults to '1' rather than zero, so every existing ticket gets 1 in
            // this column.
            ValririoDatabase.addColumnIfMissing("ticket", "stockFlowType", "INT", "'1'");

            // Dropping UserOption discards its rows together with the four template columns added
            // under 1.1.1. The table then has whatever columns UserOptionDao defines.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS UserOption");
            UserOptionDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserOption.class);
        }

        if (oldVersion.compareTo("1.5.7") < 0) {
            // Every existing product gets noStock 0. The pass-product promotion table and its
            // class are set up in the same block.
            ValririoDatabase.addColumnIfMissing("product", "noStock", "INTEGER", "'0'");
            PassProductPromotionDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPassProductPromotion.class);

            ValririoDatabase.addColumnIfMissing("ticketitem", "promotionPassProductUid", "INT", "'0'");
            // This handover column defaults to NULL, unlike the '[]' default of the payment-list
            // columns.
            ValririoDatabase.addColumnIfMissing("handover", "promotionPassProductData", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("ticket", "prePay", "INTEGER", "'0'");
        }

        if (oldVersion.compareTo("1.5.9.2") < 0) {
            // ApiConfigTable creates the table that SyncApiConfig is registered against straight
            // afterwards.
            ApiConfigTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncApiConfig.class);

            ValririoDatabase.addColumnIfMissing("ticket", "warehouseUserId", "INTEGER", "NULL");
            ValririoDatabase.addColumnIfMissing("handover", "prepayPayments", "VARCHAR(1024)", "'[]'");
            // prepayTotalAmount is TEXT with an unquoted 0 default, while its companion
            // prepayPayments uses the quoted '[]'.
            ValririoDatabase.addColumnIfMissing("handover", "prepayTotalAmount", "TEXT", "0");

            // productcommonattribute is dropped and recreated here and under 1.6.5, 1.8.6, 2.0.2,
            // twice under 2.0.4, and under 2.1.4, 2.1.5, 2.1.6, 2.2.1, 2.2.3, 2.2.9 and 2.3.0.10.
            // Every rebuild discards its rows, so an old install always ends with an empty table
            // however many of these run.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            // enable defaults to '1', so units already stored get 1, while orderIndex stays NULL
            // until something writes it.
            ValririoDatabase.addColumnIfMissing("productUnit", "enable", "INTEGER", "'1'");
            ValririoDatabase.addColumnIfMissing("productUnit", "orderIndex", "INTEGER", "NULL");
        }

        if (oldVersion.compareTo("1.6.0.1") < 0) {
            // The label template table created here is dropped and recreated through the same
            // LabelTemplateDao under 1.9.8.
            LabelTemplateDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncLabelPrintingTemplate.class);

            // Product attribute columns 5 and 6 start with empty text. Columns 7 to 10 follow
            // under 1.6.8, when product_check also gets columns 5 to 10.
            ValririoDatabase.addColumnIfMissing("product", "attribute5", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product", "attribute6", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("ticketitem", "serviceFee", "decimal(10,5)", "'0'");
        }

        if (oldVersion.compareTo("1.6.1") < 0) {
            // SyncRecordDao creates its table with no entity registration; this is its only
            // appearance in the method.
            SyncRecordDao.getInstance().createTable();
            // isOem lands on whatever custompaymethod table the 1.4.8 rebuild left, with '0' for
            // any row present.
            ValririoDatabase.addColumnIfMissing("custompaymethod", "isOem", "INT", "'0'");
        }

        if (oldVersion.compareTo("1.6.4") < 0) {
            // The supplier table and its class are the only steps gated on 1.6.4.
            SupplierDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncSupplier.class);
        }

        if (oldVersion.compareTo("1.6.5") < 0) {
            // This block creates six tables outright, rebuilds six more with a drop first, adds
            // two ticketitem columns, and finally creates the prepaid card rule and cost tables.
            // Of all these tables, only the prepaid card cost table gets no class registration.
            CustomerCategoryFestivalPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerCategoryFestivalPointRule.class);

            CustomerCategoryPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerCategoryPointRule.class);

            CustomerManagementDao2.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerManagement.class);

            PromotionGradientDiscountTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGradientDiscount.class);

            PromotionGradientDiscountItemTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGradientDiscountItem.class);

            PromotionRuleCustomerCategoryDao2.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionRuleCustomerCategory.class);

            // promotionCashBack is rebuilt here as well as under 1.2.0, 1.5.3 and 1.7.1, each time
            // through PromotionCashBackDao.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCashBack");
            PromotionCashBackDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCashBack.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotiongift");
            PromotionGiftTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGift.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductredemptiongroup");
            PromotionProductRedemptionGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductRedemptionGroup.class);

            // passproduct is emptied and recreated from PassProductDao2. timeLimitable is added to
            // it under 1.7.3.1.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS passproduct");
            PassProductDao2.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPassProduct.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerpointrule");
            CustomerPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointRule.class);

            // On ticketitem, packageUid is CHAR(256), a text type. selfServiceOrderItem and
            // takeoutorderItem get packageUid columns as INTEGER in later blocks.
            ValririoDatabase.addColumnIfMissing("ticketitem", "packageUid", "CHAR(256)", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketitem", "saleGuiderList", "TEXT", "NULL");

            PrepaidCardRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPrepaidCardRule.class);
            PrepaidCardCostDao.getInstance().createTable();
        }

        if (oldVersion.compareTo("1.6.6") < 0) {
            // Four shoppingcardusage columns are added: a DECIMAL(10,2) balance, two CHAR(19)
            // date-time columns with NULL defaults, and a name with an empty-text default.
            ValririoDatabase.addColumnIfMissing("shoppingcardusage", "balance", "DECIMAL(10,2)", "NULL");
            ValririoDatabase.addColumnIfMissing("shoppingcardusage", "startUseDateTime", "CHAR(19)", "NULL");
            ValririoDatabase.addColumnIfMissing("shoppingcardusage", "expireDateTime", "CHAR(19)", "NULL");
            ValririoDatabase.addColumnIfMissing("shoppingcardusage", "name", "VARCHAR(200)", "''");
        }

        if (oldVersion.compareTo("1.6.7.4") < 0) {
            ValririoDatabase.addColumnIfMissing("ticket", "warehouseUserName", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("promotionCashBack", "stackableQuantity", "INTEGER", "NULL");
            ValririoDatabase.addColumnIfMissing("ticket", "externalOrderNo", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("ticket", "localOrderNo", "TEXT", "NULL");
        }

        if (oldVersion.compareTo("1.6.8") < 0) {
            // These complete product attribute columns 7 to 10, all empty by default, matching the
            // columns 5 and 6 added under 1.6.0.1.
            ValririoDatabase.addColumnIfMissing("product", "attribute7", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product", "attribute8", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product", "attribute9", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product", "attribute10", "TEXT", "''");

            // product_check gets attribute columns 5 to 10, the same six names product has. Unlike
            // the 1.3.4 step, these calls are not guarded by a tableExists check.
            ValririoDatabase.addColumnIfMissing("product_check", "attribute5", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product_check", "attribute6", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product_check", "attribute7", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product_check", "attribute8", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product_check", "attribute9", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product_check", "attribute10", "TEXT", "''");
        }

        if (oldVersion.compareTo("1.7.0.1") < 0) {
            AppConfig.refreshConfig();
        }

        if (oldVersion.compareTo("1.7.1") < 0) {
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCashBack");
            PromotionCashBackDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCashBack.class);

            // SyncCustomerPointExchangeAmount is registered without a table step. Its
            // CustomerPointExchangeAmount table is dropped and created under 2.0.2.
            ValririoDatabase.registerEntity(SyncCustomerPointExchangeAmount.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotiongift");
            PromotionGiftTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGift.class);

            ValririoDatabase.addColumnIfMissing("ticket", "warehouseUserName", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("ticket", "externalOrderNo", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("ticket", "localOrderNo", "TEXT", "NULL");
        }

        if (oldVersion.compareTo("1.7.2") < 0) {
            // secondscreenad gets rangeType with an unquoted 0 default. startDateTime and
            // endDateTime are added to the same table under 1.7.9.1.
            ValririoDatabase.addColumnIfMissing("secondscreenad", "rangeType", "INT(2)", "0");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "cancelReason", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "refundReason", "TEXT", "''");

            AppConfig.refreshConfig();
        }

        if (oldVersion.compareTo("1.7.3") < 0) {
            // The two nutrient tables are created before their classes are registered. The same
            // create-then-register pattern follows below for the three color/size tables.
            NutrientDao.getInstance().createTable();
            ProductNutrientDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncNutrient.class);
            ValririoDatabase.registerEntity(SyncProductNutrient.class);

            ValririoDatabase.addColumnIfMissing("ticket", "isHangReceipt", "INT(1)", "0");

            ValririoDatabase.addColumnIfMissing("takeoutorder", "restaurantAreaName", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "restaurantTableName", "TEXT", "NULL");

            // The three color/size table objects are created before their three Sync classes are
            // registered in a batch. productColorSizeBase gets sortNo under 2.2.6.
            TableProductColorSize.getInstance().createTable();
            TableProductColorSizeGroup.getInstance().createTable();
            ColorSizeDb.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductColorSize.class);
            ValririoDatabase.registerEntity(SyncProductColorSizeGroup.class);
            ValririoDatabase.registerEntity(SyncProductColorSizeBase.class);
        }

        if (oldVersion.compareTo("1.7.3.1") < 0) {
            // timeLimitable defaults to 1, the opposite of the zero defaults most flag-like
            // columns here use, so every passproduct row present at this point gets 1.
            ValririoDatabase.addColumnIfMissing("passproduct", "timeLimitable", "INT(1)", "1");
            ValririoDatabase.registerEntity(SyncPassProduct.class);

            // cate gets sellState with default 0, then SyncCate is registered again. cate is
            // emptied and rebuilt under 1.8.2 and 2.3.0.10.
            ValririoDatabase.addColumnIfMissing("cate", "sellState", "INT", "0");
            ValririoDatabase.registerEntity(SyncCate.class);
        }

        if (oldVersion.compareTo("1.7.4") < 0) {
            // cashier is emptied and recreated from CashierTable here and again under 2.2.0.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS cashier");
            CashierTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCashier.class);
        }

        if (oldVersion.compareTo("1.7.5") < 0) {
            // productionDate is TEXT with NULL default and shelfLife an INTEGER defaulting to 0,
            // both on ticket items.
            ValririoDatabase.addColumnIfMissing("ticketitem", "productionDate", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketitem", "shelfLife", "INTEGER", "0");
        }

        if (oldVersion.compareTo("1.7.9.1") < 0) {
            // restaurantArea is rebuilt empty. The block then extends prepaidcardcost,
            // saleProductHistory, ticket and secondscreenad, and ends by rebuilding
            // caseproductitem.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS restaurantArea");
            RestaurantAreaTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncRestaurantArea.class);

            ValririoDatabase.addColumnIfMissing("prepaidcardcost", "cardNumber", "TEXT", "''");
            // DECIMAL(10,9) declares nine of the column's ten digits after the point, leaving one
            // digit before it in standard SQL terms.
            ValririoDatabase.addColumnIfMissing("prepaidcardcost", "balance", "DECIMAL(10,9)", "NULL");

            ValririoDatabase.addColumnIfMissing("saleProductHistory", "attr", "TEXT", "''");

            ValririoDatabase.addColumnIfMissing("ticket", "pickupType", "TINYINT", "'0'");
            ValririoDatabase.addColumnIfMissing("saleProductHistory", "attr", "TEXT", "''");

            ValririoDatabase.addColumnIfMissing("secondscreenad", "startDateTime", "DATETIME", "NULL");
            ValririoDatabase.addColumnIfMissing("secondscreenad", "endDateTime", "DATETIME", "NULL");

            // caseproductitem is rebuilt here and again under 2.2.3 and 2.2.8. Between those
            // rebuilds, 2.1.4 adds caseProductUnitUid to it.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS caseproductitem");
            CaseProductItemTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCaseProductItem.class);
        }

        if (oldVersion.compareTo("1.8.0") < 0) {
            // The three self-service order tables created below are made parent first, then items,
            // then item attributes.
            ValririoDatabase.addColumnIfMissing("productoption", "hideFromSelfService", "INTEGER", "0");
            ValririoDatabase.addColumnIfMissing("hangOrder", "appointmentUid", "INTEGER", "0");

            SelfServiceOrderDao.getInstance().createTable();
            SelfServiceOrderItemDao.getInstance().createTable();
            SelfServiceOrderItemAttributeDao.getInstance().createTable();

            // The '0.00' default gives existing handovers a zero customerReturnAmount.
            ValririoDatabase.addColumnIfMissing("handover", "customerReturnAmount", "DECIMAL(10,4)", "'0.00'");
        }

        if (oldVersion.compareTo("1.8.1") < 0) {
            // hangOrderItem gets groupUid and groupBatchUid defaulting to '0' and package as TEXT.
            // ticketitem gets the same three names under 2.2.6, but as BIGINT(19) and TEXT columns
            // with NULL defaults.
            ValririoDatabase.addColumnIfMissing("hangOrderItem", "groupUid", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("hangOrderItem", "groupBatchUid", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("hangOrderItem", "package", "TEXT", "NULL");

            ValririoDatabase.addColumnIfMissing("takeoutorder", "webOrderNo", "TEXT", "NULL");

            // TakeoutOrderExtTable is reached through its INSTANCE field rather than
            // getInstance(), a form several table objects in this method use. Either way the call
            // goes to that object's createTable.
            TakeoutOrderExtTable.INSTANCE.createTable();

            // Both chargerule columns are TINYINT(4) with a NULL default.
            ValririoDatabase.addColumnIfMissing("chargerule", "showInEshop", "TINYINT(4)", "NULL");
            ValririoDatabase.addColumnIfMissing("chargerule", "showInRshop", "TINYINT(4)", "NULL");
        }

        if (oldVersion.compareTo("1.8.1.1") < 0) {
            ValririoDatabase.addColumnIfMissing("ticket", "shippingFee", "DECIMAL(10,2)", "'0'");
        }

        if (oldVersion.compareTo("1.8.2") < 0) {
            // For installs below 1.4.0, this is the second time cate is emptied and recreated in
            // the same pass.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS cate");
            CateDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCate.class);

            // The label printer and customer attribute tables are each created and then their
            // classes are registered.
            UserLabelPrinterDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserLabelPrinter.class);

            UserCustomerAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserCustomerAttribute.class);
        }

        if (oldVersion.compareTo("1.8.3") < 0) {
            // prepaidCardPayments joins the handover payment-list columns that default to '[]'.
            ValririoDatabase.addColumnIfMissing("handover", "prepaidCardPayments", "VARCHAR(1024)", "'[]'");

            UserOptionExtDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserOptionExt.class);

            ValririoDatabase.addColumnIfMissing("ticketitem", "matchSceneMarketingRuleList", "TEXT", "NULL");

            // Four scene-marketing classes are registered with no table step here. The
            // SceneMarketingRule table itself is dropped and created under 2.0.0, 2.0.4, 2.0.6 and
            // 2.1.2.1.
            ValririoDatabase.registerEntity(SyncSceneMarketingRule.class);
            ValririoDatabase.registerEntity(SyncSceneMarketingRuleCustomerCategory.class);
            ValririoDatabase.registerEntity(SyncSceneMarketingRewardRule.class);
            ValririoDatabase.registerEntity(SyncSceneMarketingProductSelectionRuleItem.class);
        }

        if (oldVersion.compareTo("1.8.3.1") < 0) {
            // takeoutorder gets three logistics columns: logisticsOrderUid with an unquoted 0,
            // logisticsOrderType with a quoted '0', and logisticsPlatform with NULL.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "logisticsOrderUid", "INTEGER", "0");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "logisticsPlatform", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "logisticsOrderType", "INTEGER", "'0'");

            LogisticsOrderDistributionDao.getInstance().createTable();
            // The class registered for the distribution table is LogisticsOrderDistributionInfo
            // from the vo package, not a Sync entity type.
            ValririoDatabase.registerEntity(LogisticsOrderDistributionInfo.class);
        }

        if (oldVersion.compareTo("1.8.4") < 0) {
            // ProducerDao.createTable is called under 1.8.4, 1.8.5 and 1.9.0 with no drop before
            // any of them, so an install below 1.8.4 makes three calls against the same table.
            ProducerDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProducer.class);
        }

        if (oldVersion.compareTo("1.8.5") < 0) {
            // ServiceProjectTypeDao creates its table here and again under 1.9.0, with no class
            // registration either time.
            ServiceProjectTypeDao.getInstance().createTable();

            ProducerDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProducer.class);
        }

        if (oldVersion.compareTo("1.8.6") < 0) {
            // saleGuiderList exists on three tables with the same TEXT type and NULL default:
            // ticket here, ticketitem from 1.6.5 and hangOrder from 1.9.3.
            ValririoDatabase.addColumnIfMissing("ticket", "saleGuiderList", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "subscribeHangReceipt", "INT", "0");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "subscribeKdsPrint", "INT", "0");

            // The productBrand table created here gets createdDateTime under 1.9.4, when
            // SyncProductBrand is registered again.
            ProductBrandDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductBrand.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);
        }

        if (oldVersion.compareTo("1.8.7.1") < 0) {
            // The table created here belongs to SyncProductTagExt, which has been registered since
            // 1.3.3. After it, the block rebuilds UserOptionExt, promotionrule,
            // promotionproductdiscount, userTicketTag and cashierExt, leaving each one empty.
            ProductTagExtDao.getInstance().createTable();

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS UserOptionExt");
            UserOptionExtDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserOptionExt.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionrule");
            PromotionRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductdiscount");
            PromotionProductDiscountDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductDiscount.class);

            // The tag group table is created before userTicketTag is dropped and recreated, so
            // both tag tables exist in their new form by the end of the block.
            UserTicketTagGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserTicketTagGroup.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS userTicketTag");
            UserTicketTagDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserTicketTag.class);

            // sendCnt with default 0 is the only change this method makes to createCoupon.
            ValririoDatabase.addColumnIfMissing("createCoupon", "sendCnt", "TINYINT", "0");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS cashierExt");
            CashierExtDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCashierExt.class);
        }

        if (oldVersion.compareTo("1.8.7.4") < 0) {
            // hangOrder gets a VARCHAR(256) paymentInfo defaulting to NULL and an INT payFlag
            // defaulting to 0. selfServiceOrderItem then receives four package columns, all
            // defaulting to 0, with packageCount as DECIMAL(10,5) and the other three as INTEGER.
            ValririoDatabase.addColumnIfMissing("hangOrder", "paymentInfo", "VARCHAR(256)", "NULL");
            ValririoDatabase.addColumnIfMissing("hangOrder", "payFlag", "INT", "0");
            ValririoDatabase.addColumnIfMissing("selfServiceOrderItem", "packageNo", "INTEGER", "0");
            ValririoDatabase.addColumnIfMissing("selfServiceOrderItem", "packageUid", "INTEGER", "0");
            ValririoDatabase.addColumnIfMissing("selfServiceOrderItem", "packageCount", "DECIMAL(10,5)", "0");
            ValririoDatabase.addColumnIfMissing("selfServiceOrderItem", "packageGroupUid", "INTEGER", "0");

            ValririoDatabase.addColumnIfMissing("ticket", "hangOrderTempUids", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("hangOrder", "customerPromotionInfo", "TEXT", "NULL");

            // SelfServiceSettingDao creates its table with no class registration.
            SelfServiceSettingDao.getInstance().createTable();
        }

        if (oldVersion.compareTo("1.8.9") < 0) {
            // gratuity is DECIMAL(10,2) with '0', so existing tickets carry a zero gratuity.
            ValririoDatabase.addColumnIfMissing("ticket", "gratuity", "DECIMAL(10,2)", "'0'");

            // The gift package and item tables created here are created again under 2.1.0, with no
            // drop before either call. giftPackage gains start and end date-time columns under
            // 2.2.1.
            GiftPackageDao.getInstance().createTable();
            GiftPackageItemDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncGiftPackage.class);
            ValririoDatabase.registerEntity(SyncGiftPackageItem.class);

            ValririoDatabase.addColumnIfMissing("handover", "buyGiftPackagePayments", "VARCHAR(1024)", "'[]'");

            ProductReminderDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductReminder.class);

            // The consumption reminder column goes onto both ticketitem and hangOrderItem with the
            // same name and type. A plural ticketItemNextConsumptionReminders is added to
            // ticketitem under 2.1.1.
            ValririoDatabase.addColumnIfMissing("ticketitem", "ticketItemNextConsumptionReminder", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("hangOrderItem", "ticketItemNextConsumptionReminder", "TEXT", "NULL");
            // discount on hangOrder defaults to '100', not zero, so every existing pending order
            // gets 100 in this column.
            ValririoDatabase.addColumnIfMissing("hangOrder", "discount", "DECIMAL(10,5)", "'100'");

            // flow_request and flow_request_item receive user and request reference columns, all
            // defaulting to '0'. sortingQty is the only DECIMAL(10,5) among them.
            ValririoDatabase.addColumnIfMissing("flow_request", "userId", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("flow_request_item", "productRequestId", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("flow_request_item", "productRequestItemId", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("flow_request_item", "sortingQty", "DECIMAL(10,5)", "'0'");
            ValririoDatabase.addColumnIfMissing("flow_request_item", "sortingProductUnitUid", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("flow_request_item", "userId", "INTEGER", "'0'");
        }

        if (oldVersion.compareTo("1.9.0") < 0) {
            // Under 1.9.0 the ServiceProjectType and Producer table creations from 1.8.5 are
            // repeated. The block then rebuilds promotionrule, the half-price group, gradient
            // discount items and customerpointrule before adding creditAmount to ticket.
            ServiceProjectTypeDao.getInstance().createTable();

            ProducerDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProducer.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionrule");
            PromotionRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionsecondproducthalfpricegroup");
            PromotionSecondProductHalfPriceGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionSecondProductHalfPriceGroup.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotiongradientdiscountitem");
            PromotionGradientDiscountItemTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGradientDiscountItem.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerpointrule");
            CustomerPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointRule.class);

            ValririoDatabase.addColumnIfMissing("ticket", "creditAmount", "DECIMAL(10,2)", "'0'");
        }

        if (oldVersion.compareTo("1.9.1") < 0) {
            // handover gets delOddNum as INTEGER and delSaleAmount as DECIMAL(10,4), both
            // defaulting to '0'.
            ValririoDatabase.addColumnIfMissing("handover", "delOddNum", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("handover", "delSaleAmount", "DECIMAL(10,4)", "'0'");
            ValririoDatabase.addColumnIfMissing("promotionrule", "sortValue", "INTEGER", "NULL");

            ValririoDatabase.addColumnIfMissing("takeoutorder", "taxpayerId", "VARCHAR(64)", "NULL");
        }

        if (oldVersion.compareTo("1.9.2") < 0) {
            // Within this method, PaymentDao.migrate is reached only through this gate, so it runs
            // once per upgrade that starts below 1.9.2. The payment table gains couponFee in the
            // next block.
            ValririoDatabase.addColumnIfMissing("ticket", "ticketCustomerPassProductCostPrints", "TEXT", "NULL");
            PaymentDao.getInstance().migrate();

            ValririoDatabase.addColumnIfMissing("ticketitem", "productOrderItemId", "BIGINT(19)", "NULL");

            // product_ck gets attribute columns 5 to 10, matching the same six names on product
            // and product_check.
            ValririoDatabase.addColumnIfMissing("product_ck", "attribute5", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product_ck", "attribute6", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product_ck", "attribute7", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product_ck", "attribute8", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product_ck", "attribute9", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("product_ck", "attribute10", "TEXT", "''");
        }

        if (oldVersion.compareTo("1.9.3") < 0) {
            // couponFee is added with the same DECIMAL(10,5) type and '0' default to both payment
            // and orderPayInfos.
            ValririoDatabase.addColumnIfMissing("payment", "couponFee", "DECIMAL(10,5)", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "couponFee", "DECIMAL(10,5)", "'0'");
            ValririoDatabase.addColumnIfMissing("ticket", "ticketNextConsumptionReminder", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketitem", "cycleProduct", "TEXT", "NULL");

            ValririoDatabase.addColumnIfMissing("hangOrder", "saleGuiderList", "TEXT", "NULL");
            // upgradeTable runs only when a hangOrder table is present; without one it is skipped.
            // The saleGuiderList addition just above is attempted either way.
            if (ValririoDatabase.tableExists("hangOrder")) {
                HangReceiptDao.getInstance().upgradeTable();
            }

            // customerPassProduct receives expireDate here and buyPrice under 1.9.4. The table is
            // then dropped and recreated under 1.9.6, 2.0.0 and 2.0.2.
            ValririoDatabase.addColumnIfMissing("customerPassProduct", "expireDate", "CHAR(19)", "NULL");
        }

        if (oldVersion.compareTo("1.9.4") < 0) {
            // The tables created for extra product barcodes, wholesale cart records and employee
            // role cash authorisation get no registrations in this block. SyncProductExtBarcodes
            // is registered on its own under 2.0.0.4.
            ProductExtBarcodeDao.getInstance().createTable();

            WholesaleCartRecordDb.getInstance().createTable();

            // createdDateTime is added to the productBrand table created under 1.8.6, and
            // SyncProductBrand is registered again after it.
            ValririoDatabase.addColumnIfMissing("productBrand", "createdDateTime", "TEXT", "NULL");
            ValririoDatabase.registerEntity(SyncProductBrand.class);

            EmployeeRoleCashAuthDao.getInstance().createTable();

            ValririoDatabase.addColumnIfMissing("customerPassProduct", "buyPrice", "DECIMAL(10,5)", "NULL");
        }

        if (oldVersion.compareTo("1.9.6") < 0) {
            // takeoutorder gets two DECIMAL(10,2) activity fee columns, both zero on existing
            // orders.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "activityFeeShopPart", "DECIMAL(10,2)", "'0'");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "activityFeePlatFormPart", "DECIMAL(10,2)", "'0'");

            // orderPayInfos gains thirteen columns, and every one of them uses the quoted default
            // '0'. This includes the VARCHAR columns extendOrderNo, comment and paymentNo, so
            // existing rows hold the text 0 there rather than NULL or empty text.
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "shoppingCardUserId", "INT(19)", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "shoppingCardUid", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "customerPassProductUserId", "INT(19)", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "customerPassProductUid", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "useCustomerPassProductTimes", "INT(19)", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "prePayCardUserId", "INT(19)", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "prePayCardUid", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "extendOrderNo", "VARCHAR(128)", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "comment", "VARCHAR(200)", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "cashCouponCodeTotalCashAmount", "DECIMAL(13,5)", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "paymentNo", "VARCHAR(50)", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "usedGiftMoney", "DECIMAL(10,2)", "'0'");
            ValririoDatabase.addColumnIfMissing("orderPayInfos", "afterUsedGiftMoney", "DECIMAL(10,2)", "'0'");

            TicketExtDao.getInstance().createTable();
            ValririoDatabase.addColumnIfMissing("needAllocationOrderItem", "productUnitName", "TEXT", "NULL");

            // giftPassProductUid goes onto chargeRuleGiftItem, a different table from the
            // chargerule rebuilt next. The gift item table is not dropped, so its rows and the new
            // column stay.
            ValririoDatabase.addColumnIfMissing("chargeRuleGiftItem", "giftPassProductUid", "INTEGER", "'0'");
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS chargerule");
            ChargeRuleDao.getInstance().createTable();
            // SyncChargeRule is added straight to registeredEntities, the collection
            // isEntityListChanged inspects at the end, instead of going through registerEntity.
            // The same direct add is used for several classes under 2.1.0, 2.1.1 and 2.1.5.
            ValririoDatabase.registeredEntities.add(SyncChargeRule.class);

            ValririoDatabase.addColumnIfMissing("flow_request", "specifiedDeliveryTime", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("flow_request", "specifiedArriveTime", "TEXT", "NULL");

            // promotionoptionpackage gets packageOrder and promotioncombo gets sortValue, both
            // INTEGER with NULL defaults.
            ValririoDatabase.addColumnIfMissing("promotionoptionpackage", "packageOrder", "INTEGER", "NULL");

            ValririoDatabase.addColumnIfMissing("promotioncombo", "sortValue", "INTEGER", "NULL");

            // customergroupcateext is created first, and residentCardUid is added to it
            // immediately afterwards.
            CustomerGroupCateExtDao.getInstance().createTable();

            ValririoDatabase.addColumnIfMissing("customergroupcateext", "residentCardUid", "VARCHAR(50)", "NULL");

            // uploadCount is added to four record tables, ticket, operateLogs, hangOrderRecord and
            // operateDto, so every existing row starts with a count of 0.
            ValririoDatabase.addColumnIfMissing("ticket", "uploadCount", "INT", "'0'");
            ValririoDatabase.addColumnIfMissing("operateLogs", "uploadCount", "INT", "'0'");
            ValririoDatabase.addColumnIfMissing("hangOrderRecord", "uploadCount", "INT", "'0'");
            ValririoDatabase.addColumnIfMissing("operateDto", "uploadCount", "INT", "'0'");

            // Three store-related classes are registered here without any table step in this
            // method.
            ValririoDatabase.registerEntity(SyncEshopRemind.class);
            ValririoDatabase.registerEntity(SyncStoreCommitment.class);
            ValririoDatabase.registerEntity(SyncStoreInfo.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotiongift");
            PromotionGiftTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGift.class);

            // Of the three customerPassProduct rebuilds (1.9.6, 2.0.0, 2.0.2), this is the only
            // one followed by a SyncCustomerPassProduct registration.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerPassProduct");
            CustomerPassProductDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPassProduct.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerpointrule");
            CustomerPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customercategorypointrule");
            CustomerCategoryPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerCategoryPointRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionrule");
            PromotionRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionRule.class);

            // promotiongradientdiscount is dropped and recreated here and again under 2.1.0 and
            // 2.2.9. The table was first created, without a drop, under 1.6.5.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotiongradientdiscount");
            PromotionGradientDiscountTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGradientDiscount.class);
        }

        if (oldVersion.compareTo("1.9.7") < 0) {
            // paymentswitch is emptied and recreated from PaymentSwitchDao, and
            // SyncPayMethodSwitch is registered after it.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS paymentswitch");
            PaymentSwitchDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPayMethodSwitch.class);

            // pluCode is added in place rather than by a rebuild, so productcommonattribute rows
            // present at this step keep their data.
            ValririoDatabase.addColumnIfMissing("productcommonattribute", "pluCode", "VARCHAR(16)", "NULL");
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            // The clothing attribute table is created once here and never rebuilt in this method.
            ProductAttrClothingDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductAttributeForClothing.class);

            // groupUid is added to producttag with '0' as its default. The product tag group table
            // is created under 1.9.9.
            ValririoDatabase.addColumnIfMissing("producttag", "groupUid", "BIGINT(19)", "'0'");
            ValririoDatabase.registerEntity(SyncProductTag.class);

            // product_check receives adjustType with '0', so existing rows get 0.
            ValririoDatabase.addColumnIfMissing("product_check", "adjustType", "TINYINT", "'0'");
        }

        if (oldVersion.compareTo("1.9.8") < 0) {
            // labelPrintTemplate and customertag are both emptied and recreated. After the single
            // customertag table step, two classes are registered: customer tag and customer tag
            // group.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS labelPrintTemplate");
            LabelTemplateDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncLabelPrintingTemplate.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customertag");
            CustomerTagTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerTag.class);
            ValririoDatabase.registerEntity(SyncCustomerTagGroup.class);
        }

        if (oldVersion.compareTo("1.9.9") < 0) {
            // cate gains isAllowUpdateSaleQuantity with '0', and SyncCate is registered again.
            ValririoDatabase.addColumnIfMissing("cate", "isAllowUpdateSaleQuantity", "INT", "'0'");
            ValririoDatabase.registerEntity(SyncCate.class);

            // The product tag group table backs the groupUid column that 1.9.7 added to
            // producttag.
            ProductTagGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductTagGroup.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCoupon.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionrule");
            PromotionRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionsecondproducthalfpricegroup");
            PromotionSecondProductHalfPriceGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionSecondProductHalfPriceGroup.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotiongift");
            PromotionGiftTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGift.class);

            // VipUserDb creates its table before SyncVipUser is registered. VipUserDb is reached
            // through getInstance like most table objects here.
            VipUserDb.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncVipUser.class);

            ProductPriceDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncVipUser.class);

            // RealCustomerTable closes the block with a table creation and no class registration.
            RealCustomerTable.getInstance().createTable();
        }

        if (oldVersion.compareTo("2.0.0") < 0) {
            // Seven tables are dropped and recreated empty in this block: promotion product
            // selection rule, SceneMarketingRule, promotionrule, settlementrule,
            // settlementruleselect, customerPassProduct and productAttr_mapping.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductselectionrule");
            PromotionProductSelectionRuleDao2.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductSelectionRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS SceneMarketingRule");
            SceneMarketingRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncSceneMarketingRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionrule");
            PromotionRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS settlementrule");
            SettlementRuleDao2.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncSettlementRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS settlementruleselect");
            SettlementRuleSelectDao2.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncSettlementRuleSelect.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerPassProduct");
            CustomerPassProductDao.getInstance().createTable();

            // ticketExt gains eight invoice columns, all defaulting to NULL. Six are bare VARCHAR
            // with no length, and the sequence number and upload-success flag are INT.
            ValririoDatabase.addColumnIfMissing("ticketExt", "twInvoiceNo", "VARCHAR", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketExt", "twInvoiceSequenceNumber", "INT", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketExt", "twInvoicePeriod", "VARCHAR", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketExt", "twInvoiceDatetime", "VARCHAR", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketExt", "twInvoiceRandomNumber", "VARCHAR", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketExt", "twInvoiceEncryptData", "VARCHAR", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketExt", "twInvoiceBuyer", "VARCHAR", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketExt", "isTwInvoiceUploadSuccess", "INT", "NULL");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productAttr_mapping");
            ProductAttrMappingDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductAttributeMapping.class);
        }

        if (oldVersion.compareTo("2.0.0.3") < 0) {
            ValririoDatabase.addColumnIfMissing("flow_request_item", "productUnitPrice", "DECIMAL(10,5)",
                    "NULL");
        }

        if (oldVersion.compareTo("2.0.0.4") < 0) {
            // Only the class registration happens here. The barcode table itself was created under
            // 1.9.4.
            ValririoDatabase.registerEntity(SyncProductExtBarcodes.class);
        }

        if (oldVersion.compareTo("2.0.1.1") < 0) {
            // The SPU image table is created and its class registered, with nothing else in the
            // block.
            ProductSpuImageDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductSpuImage.class);
        }

        if (oldVersion.compareTo("2.0.2") < 0) {
            // The refund log list column starts as '[]' on every existing takeout order.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "productOrderPayInfoRefundLogList", "TEXT", "'[]'");

            // This block creates four new tables with registrations (supplier range, combined
            // product items, customer category and product SN). It then rebuilds
            // productcommonattribute, customerPassProduct, customerpointrule and
            // CustomerPointExchangeAmount.
            ProductSupplierRangeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductSupplierRange.class);

            CombProductItemDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCombProductItem.class);

            CustomerCategoryTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomercategory.class);

            ProductSnDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductSN.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            // productSns is added to ticketitem as TEXT with a NULL default.
            ValririoDatabase.addColumnIfMissing("ticketitem", "productSns", "TEXT", "NULL");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerPassProduct");
            CustomerPassProductDao.getInstance().createTable();

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerpointrule");
            CustomerPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointRule.class);

            // CustomerPointExchangeAmount gets a table step only here, although its class has been
            // registered since 1.7.1.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS CustomerPointExchangeAmount");
            CustomerPointExchangeAmountTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointExchangeAmount.class);
        }

        if (oldVersion.compareTo("2.0.3") < 0) {
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customermanagement");
            CustomerManagementDao2.getInstance().createTable();

            // 积分兑换规则
            PointExchangeRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPointExchangeRule.class);

            // CustomerPassProductItemDao creates its table with no class registration.
            CustomerPassProductItemDao.getInstance().createTable();
        }

        if (oldVersion.compareTo("2.0.4") < 0) {
            // ticket gets three point-exchange columns, an INT(10) user id, a BIGINT(19) rule uid
            // and an INT quantity, each defaulting to '0'.
            ValririoDatabase.addColumnIfMissing("ticket", "pointExchangeRuleUserId", "INT(10)", "'0'");
            ValririoDatabase.addColumnIfMissing("ticket", "pointExchangeRuleUid", "BIGINT(19)", "'0'");
            ValririoDatabase.addColumnIfMissing("ticket", "pointExchangeQuantity", "INT", "'0'");

            // 挂单表
            TableStatusDao.getInstance().createTable();
            PendingOrderDao.getInstance().createTables();
            PendingOrderItemDao.getInstance().createTable();
            PendingOrderPaymentDao.getInstance().createTable();

            // TableForCashierTable creates its table without a class registration.
            TableForCashierTable.getInstance().createTable();

            // 餐饮版桌台表
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS restaurantTable");
            // restaurantTable is rebuilt here and again under 2.2.9, each time followed by the
            // SyncRestaurantTable registration.
            RestaurantTableTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncRestaurantTable.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            // 顾客升级表payments增加字段
            ValririoDatabase.addColumnIfMissing("handover", "customerUpgradePayments",
                    "VARCHAR(1024)", "'[]'");


            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS SceneMarketingRule");
            // 场景营销规则
            SceneMarketingRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncSceneMarketingRule.class);

            // 促销规则-商品筛选条件
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductselectionruleitem");
            PromotionProductSelectionRuleItemDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductSelectionRuleItem.class);

            // 顾客升级表新增字段
            ValririoDatabase.addColumnIfMissing("handover", "customerUpdateAmount", "DECIMAL(10,4)", "'0'");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            // cate gains isCounting with '0', and SyncCate is registered once more.
            ValririoDatabase.addColumnIfMissing("cate", "isCounting", "INTEGER", "'0'");
            ValririoDatabase.registerEntity(SyncCate.class);

            // 外卖订单 新增订单来源和订单业务类型
            ValririoDatabase.addColumnIfMissing("takeoutorder", "sourceType", "INT", "0");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "businessType", "INT", "0");
        }

        if (oldVersion.compareTo("2.0.4.2") < 0) {
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS shoppingcardproductselectionrule");
            // The selection rule and its item table are rebuilt as a pair, each followed by its
            // own registration.
            ShoppingCardProductSelectionRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncShoppingCardProductSelectionRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS shoppingcardproductselectionruleitem");
            ShoppingCardProductSelectionRuleItemDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncShoppingCardProductSelectionRuleItem.class);

            // 顾客等级折扣
            CustomerCategoryDiscountTable.getInstance().createTable();
            // CustomerCategoryDiscountTable is created without a drop before it, unlike the rule
            // tables rebuilt around it.
            ValririoDatabase.registerEntity(SyncCustomerCategoryDiscount.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS autoupgraderule");
            // 创建自动升级规则
            AutoUpgradeRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncAutoUpgradeRule.class);

            // 创建积分兑换规则商品或顾客等级关系表
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS CustomerPointExchangeRuleItem");
            CustomerPointExchangeRuleItemTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointExchangeRuleItem.class);

            // 创建积分兑换规则表
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS CustomerPointExchangeRule");
            // The item table is rebuilt before its parent rule table. Each drop names only its own
            // table, so both end up empty whichever order they run in.
            CustomerPointExchangeRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointExchangeRule.class);
        }

        if (oldVersion.compareTo("2.0.5") < 0) {
            // The ticket-level discountDetails defaults to '[]', while the ticketitem column of
            // the same name, from 1.4.1, defaults to NULL.
            ValririoDatabase.addColumnIfMissing("ticket", "discountDetails", "TEXT", "'[]'");
            ValririoDatabase.addColumnIfMissing("ticket", "originalTotalAmount", "DECIMAL(10,5)", "NULL");

            // 外卖订单 新增订单来源和订单业务类型
            ValririoDatabase.addColumnIfMissing("takeoutorder", "sourceType", "INT", "0");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "businessType", "INT", "0");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "discountInfo", "TEXT", "NULL");

            ValririoDatabase.addColumnIfMissing("ticketitem", "productExtPrice", "TEXT", "NULL");
            // Both new ticket amount columns default to NULL, so tickets already stored have no
            // value in them.
            ValririoDatabase.addColumnIfMissing("ticket", "totalOriginalMoneyWithTax", "DECIMAL(10,5)", "NULL");
            ValririoDatabase.addColumnIfMissing("ticket", "shippingFeeOrign", "DECIMAL(10,5)", "NULL");
        }

        if (oldVersion.compareTo("2.0.6") < 0) {
            // originalTicketItemUid is INT(10) with '0', so existing ticket items get 0.
            ValririoDatabase.addColumnIfMissing("ticketitem", "originalTicketItemUid", "INT(10)", "'0'");

            // aiOperateLogs gets pictureId here and uploadState under 2.2.3.
            ValririoDatabase.addColumnIfMissing("aiOperateLogs", "pictureId", "TEXT", "NULL");


            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS SceneMarketingRule");
            // 场景营销规则
            SceneMarketingRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncSceneMarketingRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductredemptiongroup");
            PromotionProductRedemptionGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductRedemptionGroup.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerpointrule");
            // 自定义积分规则
            CustomerPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointRule.class);
        }

        if (oldVersion.compareTo("2.0.6.2") < 0) {
            // ticketExt gets three columns with the wanYou prefix here, and the 2.0.8 block makes
            // the same three calls.
            ValririoDatabase.addColumnIfMissing("ticketExt", "containWanYouPay", "INT", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketExt", "wanYouPayType", "VARCHAR", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketExt", "wanYouCustCardNo", "VARCHAR", "NULL");
        }

        if (oldVersion.compareTo("2.0.6.1") < 0) {
            FlavorProductDao.getInstance().createTable();
        }

        if (oldVersion.compareTo("2.0.7.2") < 0) {
            // PrintHistoryDao creates its table. userprinter gets two bare VARCHAR columns, and
            // tablestatus and pendingOrder, created under 2.0.4, each get a TEXT rowVersion.
            PrintHistoryDao.getInstance().createTable();
            ValririoDatabase.addColumnIfMissing("userprinter", "restaurantArea", "VARCHAR", "NULL");
            ValririoDatabase.addColumnIfMissing("userprinter", "orderPrintTypeRule", "VARCHAR", "NULL");

            ValririoDatabase.addColumnIfMissing("tablestatus", "rowVersion", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("pendingOrder", "rowVersion", "TEXT", "NULL");
        }

        if (oldVersion.compareTo("2.0.8") < 0) {
            ValririoDatabase.addColumnIfMissing("ticketExt", "containWanYouPay", "INT", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketExt", "wanYouPayType", "VARCHAR", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketExt", "wanYouCustCardNo", "VARCHAR", "NULL");

            // The chain-store receive sheet and the two scale device tables are created with no
            // class registrations.
            ChainStoreReceiveSheetDao.getInstance().createTable();

            // downgraded is SMALLINT(2) with '0' on takeoutorder.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "downgraded", "SMALLINT(2)", "'0'");

            ValririoDatabase.addColumnIfMissing("takeoutorder", "downgraded", "SMALLINT(2)", "'0'");

            ScaleDeviceSettingTable.getInstance().createTable();

            ScaleDeviceHotKeyTable.getInstance().createTable();
        }

        if (oldVersion.compareTo("2.0.8.1") < 0) {
            // 创建收银端补贴规则
            SubsidyRuleDao.getInstance().createTable();
            // Subsidy rule, rule item and ticket tables are all created, but only the first two
            // get entity registrations.
            SubsidyRuleItemDao.getInstance().createTable();
            SubsidyTicketDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncSubsidyRule.class);
            ValririoDatabase.registerEntity(SyncSubsidyRuleItem.class);
        }

        if (oldVersion.compareTo("2.0.9") < 0) {
            // rewardPoint on takeoutorder defaults to NULL, not zero.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "rewardPoint", "DECIMAL(10,5)", "NULL");

            // AiFreshLogDao and AiUploadImageTable create their tables in this block with no
            // registrations.
            AiFreshLogDao.getInstance().createTable();

            ValririoDatabase.addColumnIfMissing("ticketitem", "depositQuantity", "DECIMAL(10,5)", "'0'");

            AiUploadImageTable.getInstance().createTable();

            // 云打印增加 品牌、卡号、条码类型 类型
            ValririoDatabase.addColumnIfMissing("cloudPrinter", "brand", "TINYINT(2)", "'0'");
            // cloudPrinter receives four columns here and two label size columns under 2.0.9.3.
            // All six default to '0' except cardNo, which defaults to NULL.
            ValririoDatabase.addColumnIfMissing("cloudPrinter", "cardNo", "VARCHAR(128)", "NULL");
            ValririoDatabase.addColumnIfMissing("cloudPrinter", "printType", "TINYINT(2)", "'0'");
            ValririoDatabase.addColumnIfMissing("cloudPrinter", "uid", "INTEGER", "'0'");

            // pendingOrder and tablestatus both get a DECIMAL(10,4) deposit defaulting to NULL, so
            // existing rows carry no deposit value rather than zero.
            ValririoDatabase.addColumnIfMissing("pendingOrder", "deposit", "DECIMAL(10,4)", "NULL");
            ValririoDatabase.addColumnIfMissing("tablestatus", "deposit", "DECIMAL(10,4)", "NULL");

            // sourceUid defaults to '0' and sourceNumber, a VARCHAR(50), to NULL.
            ValririoDatabase.addColumnIfMissing("tablestatus", "sourceUid", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("tablestatus", "sourceNumber", "VARCHAR(50)", "NULL");
        }

        if (oldVersion.compareTo("2.0.9.3") < 0) {
            ValririoDatabase.addColumnIfMissing("cloudPrinter", "labelWidth", "INTEGER", "'0'");
            ValririoDatabase.addColumnIfMissing("cloudPrinter", "labelHeight", "INTEGER", "'0'");
        }

        if (oldVersion.compareTo("2.1.0") < 0) {
            // This block creates seven tables without registrations: price schedule and detail,
            // baby tag and tag group, semi-finished product, and the gift package and item tables
            // again from 1.8.9. semifinishedproduct gets two columns under 2.1.4 and is rebuilt
            // under 2.2.2.
            ProductPriceScheduleDao.getInstance().createTable();
            ProductPriceScheduleDetailDao.getInstance().createTable();

            CustomerBabyTagTable.getInstance().createTable();

            CustomerBabyTagGroupTable.getInstance().createTable();

            SemiFinishedProductDao.getInstance().createTable();

            GiftPackageDao.getInstance().createTable();
            GiftPackageItemDao.getInstance().createTable();

            // printer gets vendorName and productName here and serialNumber under 2.1.9.3.
            // PrinterDao creates a table and runs migrateLegacyTable under 2.1.4.1.
            ValririoDatabase.addColumnIfMissing("printer", "vendorName", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("printer", "productName", "TEXT", "NULL");
            // 2.1.0
            ValririoDatabase.addColumnIfMissing("ticket", "notNeedRewardPoint", "INTEGER", "NULL");

            // batchCosts on ticketitem is TEXT with a NULL default.
            ValririoDatabase.addColumnIfMissing("ticketitem", "batchCosts", "TEXT", "NULL");

            // The stackable rule and rule item tables are created with no registrations.
            PromotionStackableRuleDao.getInstance().createTable();
            PromotionStackableRuleItemDao.getInstance().createTable();

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerpointrule");
            CustomerPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductredemptiongroup");
            PromotionProductRedemptionGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductRedemptionGroup.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotioncombogroup");
            PromotionComboGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionComboGroup.class);


            // 餐饮拉单
            ValririoDatabase.registeredEntities.add(SyncRestaurantOpenTableArea.class);
            // The three restaurant open-table classes go straight into registeredEntities. Of
            // their tables, only restaurantOpenTableArea is rebuilt, under 2.1.4.
            ValririoDatabase.registeredEntities.add(SyncRestaurantOpenTableProduct.class);
            ValririoDatabase.registeredEntities.add(SyncRestaurantOpenTableRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotiongradientdiscount");
            PromotionGradientDiscountTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGradientDiscount.class);

            // isSelfCashiering defaults to '0' on existing tickets.
            ValririoDatabase.addColumnIfMissing("ticket", "isSelfCashiering", "INT", "'0'");

            // SyncCouponPaySwitch is added straight to registeredEntities, and no table step for
            // it appears in this method.
            ValririoDatabase.registeredEntities.add(SyncCouponPaySwitch.class);

            ValririoDatabase.addColumnIfMissing("payment", "localOrderNo", "VARCHAR(64)", "NULL");

            ValririoDatabase.addColumnIfMissing("ticket", "cashCouponPaySummary", "TEXT", "NULL");
        }

        if (oldVersion.compareTo("2.1.0.4") < 0) {
            // xmsmkTicket gets two TEXT terminal columns. This method never creates or rebuilds
            // that table.
            ValririoDatabase.addColumnIfMissing("xmsmkTicket", "terminalMerchants", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("xmsmkTicket", "terminalNumber", "TEXT", "NULL");
        }

        if (oldVersion.compareTo("2.1.1") < 0) {
            // PartnerSyncDataDb.createTable runs once before and once after the wanyousyncdata
            // drop.
            PartnerSyncDataDb.getInstance().createTable();
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS wanyousyncdata");
            PartnerSyncDataDb.getInstance().createTable();

            // This plural reminder column sits beside the singular
            // ticketItemNextConsumptionReminder added under 1.8.9.
            ValririoDatabase.addColumnIfMissing("ticketitem", "ticketItemNextConsumptionReminders", "TEXT", "NULL");
            // productreminder, created under 1.8.9, is emptied and recreated before
            // SyncProductReminder is registered again.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productreminder");
            ProductReminderDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductReminder.class);

            // The charge rule customer category table is created and its class registered.
            ChargeRuleCustomerCategoryDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncChargeRuleCustomerCategory.class);

            // UserOption is removed here through ValririoDatabase.dropTable rather than a raw DROP
            // statement. It is then recreated and its class added straight to registeredEntities.
            ValririoDatabase.dropTable("UserOption");
            UserOptionDao.getInstance().createTable();
            ValririoDatabase.registeredEntities.add(SyncUserOption.class);

            // balanceWipeLimitPayMethods is added after the recreate, so it ends up on the new
            // UserOption table, with '' for any row present.
            ValririoDatabase.addColumnIfMissing("UserOption", "balanceWipeLimitPayMethods", "VARCHAR(32)", "''");

            // caseProductItemForOffline, created under 1.4.1, gains two NULL-default columns.
            ValririoDatabase.addColumnIfMissing("caseProductItemForOffline", "operateType", "VARCHAR(64)", "NULL");
            ValririoDatabase.addColumnIfMissing("caseProductItemForOffline", "operateUid", "INTEGER", "NULL");
        }

        if (oldVersion.compareTo("2.1.2") < 0) {
            // LabelPrintCollectProductDao creates its table with no registration.
            LabelPrintCollectProductDao.getInstance().createTable();

            // orderRemindCount is TINYINT(2) with an unquoted 0 default.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "orderRemindCount", "TINYINT(2)", "0");

            //  储值规则
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS shoppingcardrule");
            ShoppingCardRuleDao2.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncShoppingCardRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCoupon.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionrule");
            PromotionRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionRule.class);
        }

        if (oldVersion.compareTo("2.1.2.1") < 0) {
            // UserOptionExt gains three reserve template columns, all VARCHAR(2048) with NULL
            // defaults.
            ValririoDatabase.addColumnIfMissing("UserOptionExt", "reservePrinterTemplate", "VARCHAR(2048)", "NULL");
            ValririoDatabase.addColumnIfMissing("UserOptionExt", "reservePrinterTemplate80", "VARCHAR(2048)", "NULL");
            ValririoDatabase.addColumnIfMissing("UserOptionExt", "reservePrinterTemplate110", "VARCHAR(2048)", "NULL");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotioncombogroup");
            PromotionComboGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionComboGroup.class);

            // This is the fourth and last SceneMarketingRule rebuild in the method, after 2.0.0,
            // 2.0.4 and 2.0.6.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS SceneMarketingRule");
            SceneMarketingRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncSceneMarketingRule.class);
        }

        if (oldVersion.compareTo("2.1.2.2") < 0) {
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCoupon.class);

            // promotionproductredemptiongroup is rebuilt here as well as under 1.5.3, 1.6.5,
            // 2.0.6, 2.1.0 and 2.1.9.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductredemptiongroup");
            PromotionProductRedemptionGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductRedemptionGroup.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerpointrule");
            CustomerPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointRule.class);
        }

        if (oldVersion.compareTo("2.1.4") < 0) {
            // The default is built at upgrade time by wrapping DateUtil.getDateTimeStr() in single
            // quotes. Every productSellAdjust row present then receives the same literal, the
            // moment this step ran, rather than a per-row time.
            ValririoDatabase.addColumnIfMissing("productSellAdjust", "updateDatetime", "DATETIME", "'" + DateUtil.getDateTimeStr() + "'");
            // isAuto is TINYINT(2) with NULL default. The 2.1.5 block adds batchNo to this table
            // and rebuilds it when it exists.
            ValririoDatabase.addColumnIfMissing("productSellAdjust", "isAuto", "TINYINT(2)", "NULL");

            // ProduceExpiredRemindDao creates its table with no class registration.
            ProduceExpiredRemindDao.getInstance().createTable();

            // semifinishedproduct gains two INTEGER columns with NULL defaults before
            // SyncSemiFinishedProduct is registered. The table is emptied and recreated under
            // 2.2.2.
            ValririoDatabase.addColumnIfMissing("semifinishedproduct", "shelfLifeMinute", "INTEGER", "NULL");
            ValririoDatabase.addColumnIfMissing("semifinishedproduct", "expiredRemindTime", "INTEGER", "NULL");
            ValririoDatabase.registerEntity(SyncSemiFinishedProduct.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            // reservationTime on ticket is TEXT with a NULL default.
            ValririoDatabase.addColumnIfMissing("ticket", "reservationTime", "TEXT", "NULL");

            // aiFreshMapping gets a DECIMAL(10,5) score defaulting to NULL.
            ValririoDatabase.addColumnIfMissing("aiFreshMapping", "score", "DECIMAL(10,5)", "NULL");

            // buyCouponPayments is the last of the handover payment-list columns defaulting to
            // '[]'.
            ValririoDatabase.addColumnIfMissing("handover", "buyCouponPayments", "VARCHAR(1024)", "'[]'");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCoupon.class);

            // 语音播报模板
            SpeechsynthesisDao.getInstance().createTable();

            // 第三方支付 增加打印信息
            ValririoDatabase.addColumnIfMissing("thirdPartyPayment", "extPrintInfo", "TEXT", "''");

            // caseProductUnitUid is added to caseproductitem, and the class registered after it is
            // SdkCaseProductItem from the vo package rather than a Sync type.
            ValririoDatabase.addColumnIfMissing("caseproductitem", "caseProductUnitUid", "INTEGER", "NULL");
            ValririoDatabase.registerEntity(SdkCaseProductItem.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS restaurantOpenTableArea");
            // RestaurantOpenTableAreaDao is reached through Companion.getInstance(), the Java form
            // of calling a Kotlin companion object member.
            RestaurantOpenTableAreaDao.Companion.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncRestaurantOpenTableArea.class);
        }

        if (oldVersion.compareTo("2.1.4.1") < 0) {
            // PrinterDao first creates its table and then runs migrateLegacyTable on the same DAO
            // instance.
            PrinterDao.getInstance().createTable();
            PrinterDao.getInstance().migrateLegacyTable();

            // This customermanagement rebuild repeats the 2.0.3 one and adds the
            // SyncCustomerManagement registration that block left out.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customermanagement");
            CustomerManagementDao2.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerManagement.class);
        }

        if (oldVersion.compareTo("2.1.5") < 0) {
            // StockTakingPlanProductBatchStockItem gets a CHAR(19) updatedDatetime defaulting to
            // NULL.
            ValririoDatabase.addColumnIfMissing("StockTakingPlanProductBatchStockItem", "updatedDatetime", "CHAR(19)", "NULL");

            // batchNo is added and the table rebuilt only when productSellAdjust exists, and both
            // steps are skipped together otherwise. The productSellAdjust additions under 2.1.4
            // carry no such guard.
            if (ValririoDatabase.tableExists("productSellAdjust")) {
                ValririoDatabase.addColumnIfMissing("productSellAdjust", "batchNo", "VARCHAR(32)", "''");
                // rebuildTable receives the ProductSellAdjustTable object itself, the same call
                // style used with FlowRequestDao under 2.2.6.
                ValririoDatabase.rebuildTable(ProductSellAdjustTable.INSTANCE);
            }

            ValririoDatabase.addColumnIfMissing("payment", "externalOrderNo", "VARCHAR(64)", "NULL");

            // usePrepareCoupons is TEXT with a NULL default.
            ValririoDatabase.addColumnIfMissing("ticket", "usePrepareCoupons", "TEXT", "NULL");

            // SyncPassProductItem is registered with no table step in this method.
            ValririoDatabase.registerEntity(SyncPassProductItem.class);

            // productUnitExchange is rebuilt here with its class added directly to
            // registeredEntities. 2.1.7 rebuilds it again and registers the class through
            // registerEntity.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productUnitExchange");
            ProductUnitExchangeDao.getInstance().createTable();
            ValririoDatabase.registeredEntities.add(SyncProductUnitExchange.class);

            // stockTakingTemplate is rebuilt here and again under 2.2.6. Its selection rule item
            // table is rebuilt only under 2.2.6.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS stockTakingTemplate");
            StockTakingTemplateTable.INSTANCE.createTable();
            ValririoDatabase.registeredEntities.add(SyncStockTakingTemplate.class);

            ValririoDatabase.addColumnIfMissing("ticket", "customerNumber", "VARCHAR(64)", "NULL");
            ValririoDatabase.addColumnIfMissing("ticket", "customerTel", "VARCHAR(64)", "NULL");


            ValririoDatabase.registerEntity(SyncProductPackage.class);
            ValririoDatabase.registerEntity(SyncProductPackageOption.class);
            ValririoDatabase.registerEntity(SyncProductPackageMapping.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            ValririoDatabase.addColumnIfMissing("ticket", "customerNumber", "VARCHAR(64)", "NULL");
            ValririoDatabase.addColumnIfMissing("ticket", "customerTel", "VARCHAR(64)", "NULL");

            // productPackageOption on ticketitem is a bare VARCHAR defaulting to NULL.
            ValririoDatabase.addColumnIfMissing("ticketitem", "productPackageOption", "VARCHAR", "NULL");

            ValririoDatabase.registerEntity(SyncProductPackage.class);
            ValririoDatabase.registerEntity(SyncProductPackageOption.class);
            ValririoDatabase.registerEntity(SyncProductPackageMapping.class);
            // SyncPrepaidCardProductSelectionRuleItem is registered with no table step in this
            // method.
            ValririoDatabase.registerEntity(SyncPrepaidCardProductSelectionRuleItem.class);
        }

        if (oldVersion.compareTo("2.1.5.1") < 0) {
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productPackageOption");
            // ProductPackageOptionTable is the imported table object reached through INSTANCE.
            ProductPackageOptionTable.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncProductPackageOption.class);
        }

        if (oldVersion.compareTo("2.1.6") < 0) {
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            // kitchenUseReceiptPrinter is SMALLINT(1) with 0.
            ValririoDatabase.addColumnIfMissing("userprinter", "kitchenUseReceiptPrinter", "SMALLINT(1)", "0");

            // isNewly is SMALLINT(4) with a NULL default.
            ValririoDatabase.addColumnIfMissing("ticketitem", "isNewly", "SMALLINT(4)", "NULL");

            ValririoDatabase.addColumnIfMissing("ticketitem", "discountedSellPrice", "DECIMAL(10,5)", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketitem", "discountedSellPrice", "DECIMAL(10,5)", "NULL");
        }

        if (oldVersion.compareTo("2.1.7") < 0) {
            // shippingtemplateUid on takeoutorder defaults to 0.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "shippingtemplateUid", "INTEGER", "0");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productUnitExchange");
            ProductUnitExchangeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductUnitExchange.class);

            // selfServiceOrder gains seatingFee, serviceFee and an INTEGER _id, all defaulting to
            // NULL. Rows present when _id is added therefore hold NULL in it.
            ValririoDatabase.addColumnIfMissing("selfServiceOrder", "seatingFee", "DECIMAL(10,5)", "NULL");
            ValririoDatabase.addColumnIfMissing("selfServiceOrder", "serviceFee", "DECIMAL(10,5)", "NULL");
            ValririoDatabase.addColumnIfMissing("selfServiceOrder", "_id", "INTEGER", "NULL");

            // selfServiceOrderItem gets discountTypes and discountPrice, both NULL by default,
            // before SyncUserOperationReason is registered.
            ValririoDatabase.addColumnIfMissing("selfServiceOrderItem", "discountTypes", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("selfServiceOrderItem", "discountPrice", "DECIMAL(10,5)", "NULL");
            ValririoDatabase.registerEntity(SyncUserOperationReason.class);

            // ticket's selfServiceOrderId defaults to NULL. hangOrder gets the same name under
            // 2.2.6 with default 0, and ticket gets a plural selfServiceOrderIds under 2.2.9.
            ValririoDatabase.addColumnIfMissing("ticket", "selfServiceOrderId", "INTEGER", "NULL");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productPackageOption");
            ProductPackageOptionTable.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncProductPackageOption.class);
        }

        if (oldVersion.compareTo("2.1.9") < 0) {
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCoupon.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerpointrule");
            CustomerPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointRule.class);

            // appointment gets a TEXT payments column, and ticket gets appointmentUids as
            // VARCHAR(512).
            ValririoDatabase.addColumnIfMissing("appointment", "payments", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("ticket", "appointmentUids", "VARCHAR(512)", "NULL");

            // kdsShowMaterial is SMALLINT(1) with 0 on userprinter. userprinter itself is emptied
            // and recreated under 2.3.0.10.
            ValririoDatabase.addColumnIfMissing("userprinter", "kdsShowMaterial", "SMALLINT(1)", "0");

            ValririoDatabase.addColumnIfMissing("ticketitem", "sellAmount", "DECIMAL(10,5)", "NULL");

            // ticketExt gets two reserve columns with empty-text defaults and a TINYINT(4) state
            // defaulting to 0.
            ValririoDatabase.addColumnIfMissing("ticketExt", "reserve1", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("ticketExt", "reserve2", "TEXT", "''");
            ValririoDatabase.addColumnIfMissing("ticketExt", "state", "TINYINT(4)", "0");

            // customer gets subsidyBalance here and address under 2.2.6, the only customer columns
            // this method adds.
            ValririoDatabase.addColumnIfMissing("customer", "subsidyBalance", "DECIMAL(10,2)", "'0'");


            // recommendResult starts as empty text on existing aiFreshLogs rows.
            ValririoDatabase.addColumnIfMissing("aiFreshLogs", "recommendResult", "TEXT", "''");


            // needAllocationOrderItem gains four columns with NULL defaults. Two of them are
            // DECIMAL(10,5) quantities.
            ValririoDatabase.addColumnIfMissing("needAllocationOrderItem", "originalRequestQuantity", "DECIMAL(10,5)", "NULL");
            ValririoDatabase.addColumnIfMissing("needAllocationOrderItem", "originalRequestProductUnitUid", "INTEGER", "NULL");
            ValririoDatabase.addColumnIfMissing("needAllocationOrderItem", "originalRequestProductUnitName", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("needAllocationOrderItem", "sortingAssistQty", "DECIMAL(10,5)", "NULL");

            // inStoreTime is CHAR(19) with a NULL default.
            ValririoDatabase.addColumnIfMissing("ticket", "inStoreTime", "CHAR(19)", "NULL");

            // invoiceusersetting is rebuilt here and again under 2.2.9.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS invoiceusersetting");
            InvoiceUserSettingDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncInvoiceUserSetting.class);

            // 寄存表
            SdkProductCkDao.getInstance().createTable();

            // stockReset on product_check is INTEGER with a NULL default.
            ValririoDatabase.addColumnIfMissing("product_check", "stockReset", "INTEGER", "NULL");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductredemptiongroup");
            PromotionProductRedemptionGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductRedemptionGroup.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionrule");
            PromotionRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCoupon.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotioncombogroup");
            PromotionComboGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionComboGroup.class);


            // The paymethod merge setting table is created and its class registered, closing the
            // 2.1.9 block.
            PaymethodMergeSettingDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPaymethodMergeSetting.class);

        }

        if (oldVersion.compareTo("2.1.9.3") < 0) {
            // takeoutorder gets sendWord, orderPayInfos gets subsidys defaulting to '[]', and
            // printer gets serialNumber.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "sendWord", "TEXT", "NULL");

            ValririoDatabase.addColumnIfMissing("orderPayInfos", "subsidys", "TEXT", "'[]'");

            ValririoDatabase.addColumnIfMissing("printer", "serialNumber", "TEXT", "NULL");

            // SyncCustomerDepositRule is registered with no table step in this method.
            ValririoDatabase.registerEntity(SyncCustomerDepositRule.class);
        }

        if (oldVersion.compareTo("2.2.0") < 0) {
            //收银员信息表
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS cashier");
            // This is the second cashier rebuild, after 1.7.4, and it is followed by the new
            // product authorisation table.
            CashierTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCashier.class);

            //收银员商品权限表
            CashierProductAuthDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCashierProductAuth.class);

            // needAllocationOrder gets status here and three allocation plan columns under 2.2.6.
            ValririoDatabase.addColumnIfMissing("needAllocationOrder", "status", "INTEGER", "NULL");

            // SyncOrderNoteQuickPhrases is registered with no table step in this method.
            ValririoDatabase.registerEntity(SyncOrderNoteQuickPhrases.class);

            // giftParentProductUid is BIGINT(19) with a NULL default on hangOrderItem.
            ValririoDatabase.addColumnIfMissing("hangOrderItem", "giftParentProductUid", "BIGINT(19)", "NULL");

            // takeoutorderItem gets three package columns in separate calls, all NULL by default.
            // packageCount is DECIMAL(10,5) and the two uid columns are INTEGER.
            ValririoDatabase.addColumnIfMissing(
                    "takeoutorderItem",
                    "packageComboGroupUid",
                    "INTEGER", "NULL");

            ValririoDatabase.addColumnIfMissing(
                    "takeoutorderItem",
                    "packageCount",
                    "DECIMAL(10,5)", "NULL");

            ValririoDatabase.addColumnIfMissing(
                    "takeoutorderItem",
                    "packageUid",
                    "INTEGER", "NULL");
        }

        if (oldVersion.compareTo("2.2.1") < 0) {
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            // isWholeTicketRefund defaults to NULL on tickets already stored.
            ValririoDatabase.addColumnIfMissing("ticket", "isWholeTicketRefund", "INTEGER", "NULL");

            // giftPackage gains TEXT start and end date-times with NULL defaults, and
            // SyncGiftPackage is registered again afterwards.
            ValririoDatabase.addColumnIfMissing("giftPackage", "startDatetime", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("giftPackage", "endDatetime", "TEXT", "NULL");

            ValririoDatabase.registerEntity(SyncGiftPackage.class);

            // cartId is added to both ticketitem and takeoutorderItem as INTEGER defaulting to 0.
            ValririoDatabase.addColumnIfMissing("ticketitem", "cartId", "INTEGER", "0");
            ValririoDatabase.addColumnIfMissing("takeoutorderItem", "cartId", "INTEGER", "0");

            // The case-product ext table is created and its class registered.
            CaseProductItemExtTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCaseProductItemExt.class);

            // 属性包
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productAttributePackage");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductAttributePackage.class);

            // originalOrderUid on hangOrder defaults to 0.
            ValririoDatabase.addColumnIfMissing("hangOrder", "originalOrderUid", "INTEGER", "0");
        }

        if (oldVersion.compareTo("2.2.2") < 0) {
            // semifinishedproduct, created under 2.1.0 and extended under 2.1.4, is emptied and
            // recreated from SemiFinishedProductDao.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS semifinishedproduct");
            SemiFinishedProductDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncSemiFinishedProduct.class);
        }

        if (oldVersion.compareTo("2.2.3") < 0) {
            // packageFee on ticket is DECIMAL(10,2) with a NULL default.
            ValririoDatabase.addColumnIfMissing("ticket", "packageFee", "DECIMAL(10,2)", "NULL");

            // uploadState on aiOperateLogs defaults to '0'.
            ValririoDatabase.addColumnIfMissing("aiOperateLogs", "uploadState", "INT", "'0'");

            // ProductTraceAbilityCodeDao is reached through INSTANCE, and ticketitem gets a
            // matching TEXT column right after the class registration.
            ProductTraceAbilityCodeDao.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncProductTraceabilityCode.class);

            ValririoDatabase.addColumnIfMissing("ticketitem", "productTraceAbilityCodes", "TEXT", "NULL");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCoupon.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionrule");
            PromotionRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionRule.class);

            // The participate rule table and its item table are rebuilt as a pair, rule first,
            // each followed by its own registration.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productattributepackagepaticipaterule");
            ProductAttrPackageRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductAttributePackagePaticipateRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productattributepackagepaticipateruleitem");
            ProductAttrPackageRuleItemDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductAttributePackagePaticipateRuleItem.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS customerpointrule");
            CustomerPointRuleTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCustomerPointRule.class);

            // productselectionrule and its item table are rebuilt as a pair in the same
            // rule-then-item order.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productselectionrule");
            ProductSelectionRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductSelectionRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productselectionruleitem");
            ProductSelectionRuleItemDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductSelectionRuleItem.class);

            // UserBrandNoRuleDao creates its table here without a drop, and the table is dropped
            // and recreated under 2.2.9.
            UserBrandNoRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserBrandNoRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS caseproductitem");
            CaseProductItemTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCaseProductItem.class);

            // diningMode on ticketitem defaults to 0.
            ValririoDatabase.addColumnIfMissing("ticketitem", "diningMode", "INTEGER", "0");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            // clientPrintTemplate is rebuilt through the ClientPrintTemplateTable object's
            // INSTANCE.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS clientPrintTemplate");
            ClientPrintTemplateTable.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncClientPrintTemplate.class);

            // separableproduct is rebuilt here only, while its item table is rebuilt here and
            // again under 2.2.9.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS separableproduct");
            SeparableProductTable.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncSeparableProduct.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS separableproductitem");
            SeparableProductItemTable.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncSeparableProductItem.class);
        }

        if (oldVersion.compareTo("2.2.4") < 0) {
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCoupon.class);

            // The two migrate calls, for takeout order items and then ticket items, are reached
            // only through this gate in this method. They run once per upgrade that starts below
            // 2.2.4.
            TakeoutOrderItemTable.INSTANCE.migrate();
            TicketItemDao.getInstance().migrate();
        }

        if (oldVersion.compareTo("2.2.5") < 0) {
            // receivableAmount on handover is DECIMAL(10,4) with an unquoted 0.
            ValririoDatabase.addColumnIfMissing("handover", "receivableAmount", "DECIMAL(10,4)", "0");

            // promotionComboCategory is rebuilt here, but its class is registered only after the
            // combo group rebuild that follows. Both are rebuilt again under 2.3.0.10.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionComboCategory");
            PromotionComboCategoryDao.INSTANCE.createTable();

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotioncombogroup");
            PromotionComboGroupDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionComboGroup.class);

            ValririoDatabase.registerEntity(SyncPromotionComboCategory.class);

            // payMethodCode on takeoutorder is INTEGER with a NULL default.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "payMethodCode", "INTEGER", "NULL");

            // productOrderPackages on ticket starts as '[]'.
            ValririoDatabase.addColumnIfMissing("ticket", "productOrderPackages", "TEXT", "'[]'");

            // productPackageUid is INT(19) on takeoutorderItem, next to the INTEGER packageUid
            // added under 2.2.0.
            ValririoDatabase.addColumnIfMissing("takeoutorderItem", "productPackageUid", "INT(19)", "NULL");

            // UserOptionExt gains three TEXT allocation template columns, and SyncUserOptionExt is
            // registered after them.
            ValririoDatabase.addColumnIfMissing("UserOptionExt", "allocationPrinterTemplate", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("UserOptionExt", "allocationPrinterTemplate80", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("UserOptionExt", "allocationPrinterTemplate110", "TEXT", "NULL");

            ValririoDatabase.registerEntity(SyncUserOptionExt.class);

            // paySellingPrice on payment is DECIMAL(10,9), declaring nine of its ten digits after
            // the point.
            ValririoDatabase.addColumnIfMissing("payment", "paySellingPrice", "DECIMAL(10,9)", "NULL");

            // SyncTravelToCustomerRule is registered with no table step in this method.
            ValririoDatabase.registerEntity(SyncTravelToCustomerRule.class);
        }

        if (oldVersion.compareTo("2.2.6") < 0) {
            // sourceType on outerCouponHistory is INT with a NULL default.
            ValririoDatabase.addColumnIfMissing("outerCouponHistory", "sourceType", "INT", "NULL");

            // rebuildTable is handed the FlowRequestDao object itself, the same call style used
            // with ProductSellAdjustTable.INSTANCE under 2.1.5.
            ValririoDatabase.rebuildTable(FlowRequestDao.getInstance());

            ValririoDatabase.addColumnIfMissing("customer", "address", "TEXT", "NULL");

            // 计划单与调拨单挂接
            ValririoDatabase.addColumnIfMissing("needAllocationOrder", "originalAllocationPlanUid", "INTEGER", "NULL");
            ValririoDatabase.addColumnIfMissing("needAllocationOrder", "targetStoreId", "INTEGER", "NULL");
            ValririoDatabase.addColumnIfMissing("needAllocationOrder", "allocationPlanOrderSourceType", "INTEGER", "NULL");

            // bakeKds on userprinter is TEXT with a NULL default.
            ValririoDatabase.addColumnIfMissing("userprinter", "bakeKds", "TEXT", "NULL");

            // hangOrder's selfServiceOrderId defaults to 0, while ticket's column of that name,
            // from 2.1.7, defaults to NULL.
            ValririoDatabase.addColumnIfMissing("hangOrder", "selfServiceOrderId", "INTEGER", "0");
            ValririoDatabase.addColumnIfMissing("ticketitem", "groupUid", "BIGINT(19)", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketitem", "groupBatchUid", "BIGINT(19)", "NULL");
            ValririoDatabase.addColumnIfMissing("ticketitem", "package", "TEXT", "NULL");

            // sortNo is added to productColorSizeBase, created under 1.7.3, and its class is
            // registered again.
            ValririoDatabase.addColumnIfMissing("productColorSizeBase", "sortNo", "INTEGER", "NULL");
            ValririoDatabase.registerEntity(SyncProductColorSizeBase.class);

            // stockTakingTemplate and its selection rule item table are rebuilt through the
            // imported table objects' INSTANCE fields.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS stockTakingTemplate");
            StockTakingTemplateTable.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncStockTakingTemplate.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS stocktakingTemplateSelectionRuleItem");
            StocktakingTemplateSelectionRuleItemTable.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncStockTakingTemplateSelectionRuleItem.class);
        }

        if (oldVersion.compareTo("2.2.7.1") < 0) {
            // logs is dropped and recreated from LogTable with no registration, so every stored
            // log row is discarded on an upgrade from below 2.2.7.1.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS logs");
            LogTable.INSTANCE.createTable();
        }

        if (oldVersion.compareTo("2.2.8") < 0) {
            // 使用者欄位设置
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS UserOptionExt");
            // UserOptionExt is emptied and recreated for the third time, after 1.8.7.1. The table
            // then has whatever columns UserOptionExtDao defines.
            UserOptionExtDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserOptionExt.class);

            // weightSn on tagweighlog is VARCHAR(32) with a NULL default.
            ValririoDatabase.addColumnIfMissing("tagweighlog", "weightSn", "VARCHAR(32)", "NULL");

            // isPickUpNotice on takeoutorder is INT(2) with 0.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "isPickUpNotice", "INT(2)", "0");

            // 员工信息
            ValririoDatabase.registerEntity(SyncEmployee.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS caseproductitem");
            CaseProductItemTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCaseProductItem.class);

            // 创建属性包
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productAttributePackage");
            // productAttributePackage is rebuilt through ProductAttrPackageDao and productAttr
            // through ProductAttributeDao, each followed by its registration.
            ProductAttrPackageDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductAttributePackage.class);

            // 创建属性
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productAttr");
            ProductAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductAttribute.class);

            // 挂单表添加全量同步rowVersion标识和多餐台合台groupUid
            ValririoDatabase.addColumnIfMissing("pendingOrder", "fullRowVersion", "INTEGER", "0");
            ValririoDatabase.addColumnIfMissing("pendingOrder", "groupUid", "INTEGER", "0");
            // tablestatus receives groupUid, the same column pendingOrder gets just above, plus a
            // TINYINT(1) dishesStatus, both defaulting to 0.
            ValririoDatabase.addColumnIfMissing("tablestatus", "groupUid", "INTEGER", "0");
            ValririoDatabase.addColumnIfMissing("tablestatus", "dishesStatus", "TINYINT(1)", "0");
        }

        if (oldVersion.compareTo("2.2.9") < 0) {
            // Fourteen tables are dropped and recreated in this block, from productcommonattribute
            // through restaurantTable, so all of them are empty after an upgrade from below 2.2.9.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionCoupon.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS deliveryRoute");
            // DeliveryRouteTable is reached through getInstance() and DeliveryRouteItemTable
            // through INSTANCE. Both tables are created empty.
            DeliveryRouteTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncDeliveryRoute.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS deliveryrouteitem");
            DeliveryRouteItemTable.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncDeliveryRouteItem.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS separableproductitem");
            SeparableProductItemTable.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncSeparableProductItem.class);

            // selfServiceOrder gets mainOrderNo as VARCHAR(32), and ticket gets
            // selfServiceOrderIds as VARCHAR(512).
            ValririoDatabase.addColumnIfMissing("selfServiceOrder", "mainOrderNo", "VARCHAR(32)", "NULL");
            ValririoDatabase.addColumnIfMissing("ticket", "selfServiceOrderIds", "VARCHAR(512)", "NULL");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS invoiceusersetting");
            InvoiceUserSettingDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncInvoiceUserSetting.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS userBrandNoRule");
            UserBrandNoRuleDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserBrandNoRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionsuperrule");
            // The super rule table and its item table are rebuilt as a pair, and productBatchPrice
            // is rebuilt from ProductBatchPriceDao2 directly after them.
            PromotionSuperRuleDao2.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionSuperRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionsuperruleitem");
            PromotionSuperRuleItemDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionSuperRuleItem.class);
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productBatchPrice");
            ProductBatchPriceDao2.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductBatchPrice.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotiongift");
            PromotionGiftTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGift.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductdiscount");
            PromotionProductDiscountDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionProductDiscount.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotiongradientdiscount");
            PromotionGradientDiscountTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncPromotionGradientDiscount.class);


            // isNoCode on ticketitem is INT(2) with '0'.
            ValririoDatabase.addColumnIfMissing("ticketitem", "isNoCode", "INT(2)", "'0'");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS restaurantTable");
            RestaurantTableTable.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncRestaurantTable.class);
            // numberOfPeople with 0 is the only change this method makes to
            // AppointmentTableStatus.
            ValririoDatabase.addColumnIfMissing("AppointmentTableStatus", "numberOfPeople", "SMALLINT", "0");
        }

        if (ClickGuard.compareVersions(oldVersion, "2.2.9.11") < 0) {
            // A stored '2.2.9' runs this block, because a missing part counts as 0.
            ValririoDatabase.addColumnIfMissing("pendingOrderItem", "additionalInfo", "VARCHAR", "NULL");
        }

        if (ClickGuard.compareVersions(oldVersion, "2.3.0.10") < 0) {
            // This block rebuilds seven tables: shoppingcardrule, productPackage,
            // productPackageMapping, promotionComboCategory, userprinter, cate and
            // productcommonattribute. Each is followed by a registration.
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS shoppingcardrule");
            ShoppingCardRuleDao2.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncShoppingCardRule.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productPackage");
            ProductPackageTable.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncProductPackage.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productPackageMapping");
            ProductPackageMappingTable.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncProductPackageMapping.class);

            // SyncPromotionCouponCustomCodeCategory is registered with no table step in this
            // method.
            ValririoDatabase.registerEntity(SyncPromotionCouponCustomCodeCategory.class);

            // takeoutorderItem gets takeAwayNum with 0, hangOrder gets expectedRule with NULL, and
            // hangOrderItem gets batchAddUid with '0'.
            ValririoDatabase.addColumnIfMissing("takeoutorderItem", "takeAwayNum", "DECIMAL(10,5)", "0");
            ValririoDatabase.addColumnIfMissing("hangOrder", "expectedRule", "TEXT", "NULL");
            ValririoDatabase.addColumnIfMissing("hangOrderItem", "batchAddUid", "INTEGER", "'0'");

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS promotionComboCategory");
            PromotionComboCategoryDao.INSTANCE.createTable();
            ValririoDatabase.registerEntity(SyncPromotionComboCategory.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS userprinter");
            // userprinter is recreated from UserPrinterDao after its drop, which also removes the
            // columns earlier blocks added to the old table.
            UserPrinterDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncUserPrinter.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS cate");
            CateDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncCate.class);
            // SyncClientPrinter is registered after the cate rebuild, with no table step of its
            // own in this method.
            ValririoDatabase.registerEntity(SyncClientPrinter.class);

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            ValririoDatabase.registerEntity(SyncProductCommonAttribute.class);

            // The two weight-refund list columns start as '[]', while weightRefundRequest starts
            // as NULL.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "productOrderPayInfoWeightRefundLogList", "TEXT", "'[]'");

            ValririoDatabase.addColumnIfMissing("takeoutorder", "productOrderWeightRefundRequestItemList", "TEXT", "'[]'");
            ValririoDatabase.addColumnIfMissing("takeoutorder", "weightRefundRequest", "TEXT", "NULL");

            // selfTakelocationUid on takeoutorder is BIGINT(19) with a NULL default.
            ValririoDatabase.addColumnIfMissing("takeoutorder", "selfTakelocationUid", "BIGINT(19)", "NULL");
        }

        // isEntityListChanged receives ValririoDatabase.registeredEntities, which the direct add
        // calls above extend. When it returns false, this method writes neither the stored version
        // nor the need-sync value, so the next call starts from the same oldVersion and runs the
        // same gated blocks again.
        if (ListUtils.isEntityListChanged(ValririoDatabase.registeredEntities)) {
            // Once the running version name is stored, the next call compares against it, and
            // gates at or below that version no longer run.
            AppSettings.setOldVersion(ClickGuard.getVersionName());
            // The need-sync marker takes ValririoDatabase.lastUpdateTime here, whereas a fresh
            // install stores 0.
            AppSettings.setNeedSyncVersion(ValririoDatabase.lastUpdateTime);
        }

        // The log test uses plain String.compareTo, so it fires only when the stored text sorts
        // below the running version name. Equal versions and downgrades log nothing, and the line
        // is written whether or not the stored version was updated above.
        if (oldVersion.compareTo(ClickGuard.getVersionName()) < 0) {
            ServiceLogger.getInstance().log("版本号升级：" + oldVersion + " -> " + ClickGuard.getVersionName());
        }
    }
}
