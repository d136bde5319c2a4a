/*
 * Gives discount tests a fresh in-memory SQLite database before each test, holding every table the
 * engine may query. Tables cover promotions, coupons, points, pass products and products. The
 * database is installed as the global database and data provider. Tests then add rows with rule
 * and insert, build baskets with item and context, and run calculate, which calls the shared
 * DiscountService. DBHelper and DataProviderManager hold the database statically, so setUpDatabase
 * must run before any calculation. Each test sees only the rows it inserted itself.
 */
package cn.garravan.valririo.checkout;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.AndroidDataProvider;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Before;

import java.math.BigDecimal;

/**
 * An in-memory database with the promotion tables the DAOs read, handed to DBHelper the way
 * AppGlobals.initPromotionDataProvider does.
 */
public abstract class EngineTestBase {

    /**
     * Column list of promotionrule; rule fills only some of these columns and leaves the rest
     * null.
     */
    static final String PR = "uid,userId,name,type,enable,cronExpression,excludeDatetime,promotionCouponUid,forCustomer,"
            + "startDatetime,endDatetime,shoppingCardRuleUid,enjoyCustomerDiscount,useType,paymethods,modes,customerLimitTimes,"
            + "usageLimitType,usageLimitTimes,maxDiscountableQuantity,discountHighPriceProductFirst";
    /**
     * Each entry is a table name followed by its columns in parentheses, and setUpDatabase turns
     * it into a create statement. insert binds its values in this column order, so a test must
     * pass one value for every column listed here. The `group` column is quoted because group is
     * an SQL keyword.
     */
    static final String[] TABLES = {
            "promotionrule(" + PR + ")",
            "promotionproductdiscount(productUid,discount,discountPrice,discountType,promotionRuleUid,promotionProductSelectionRuleUid,requireAmount)",
            "PromotionGradientDiscount(uid,promotionRuleUid,discountType,preferentialType,promotionProductSelectionRuleUid,limitSameProduct,openCountScope,countScopeSelectionRuleUid)",
            "promotionGradientDiscountItem(uid,promotiongradientdiscountUid,discount,deductAmount,requireQuantity,specialAmount)",
            "promotionsecondproducthalfpricegroup(uid,promotionRuleUid,secondProductDiscount,limitSameProduct,promotionProductSelectionRuleUid)",
            "promotionsecondproducthalfprice(productUid,promotionSecondProductHalfPriceGroupUid)",
            "promotiongift(promotionRuleUid,giftProductsAndCount,basketProductsAndCount,basketProductOptionQuantity,giftProductOptionQuantity,"
                    + "basketSelectionAndCount,giftSelectionAndCount,limitTimes,promotionType)",
            "promotionComboGroup(uid,promotionRuleUid,comboPrice,comboName,thirdPartySkuCode,couponUsageNum)",
            "promotioncombo(productUid,productQuantity,additionMoney,promotionComboGroupUid,promotionOptionPackageUid,sortValue)",
            "promotionoptionpackage(uid,optionQuantity,packageOrder)",
            "promotionCashBack(uid,promotionRuleUid,requireAmount,backAmount,promotionProductSelectionRuleUid,stackableQuantity)",
            "promotionproductredemption(promotionRuleUid,requireTotalAmount,redemptionProductsAndCount,redemptionPrice)",
            "promotionproductredemptiongroup(uid,promotionRuleUid,requireTotalAmount,redemptionPrice,promotionProductSelectionRuleUid,limitTimes,isWholeMulti,limitSameProduct)",
            "promotionproductredemptionnew(uid,promotionProductRedemptionGroupUid,productUid,promotionOptionPackageUid)",
            "PromotionProductSelectionRule(uid,isIncludeAll)",
            "PromotionProductSelectionRuleItem(uid,productSelectionRuleUid,entityType,entityKey,includeType,`group`)",
            "promotionrulecustomercategory(uid,ruleUid,customerCategoryUid)",
            "promotionsuperrule(uid,userId,promotionType,promotionRuleUid,promotionRuleUserId,superPromotionType,levelType,superType)",
            "promotionsuperruleitem(uid,userId,superRuleUid,promotionRuleUid,levelType,superType)",
            "scenemarketingrule(uid,userId,enable,startdatetime,enddatetime,marketingType,cronExpression,excludeDateTime,isIncludeAll,couponNotAllow)",
            "scenemarketingproductselectionruleitem(uid,ruleUid,entityType,entityKey,includeType)",
            "settlementrule(uid,discountName,discountType,forUserId)",
            "settlementruleselect(uid,settlementRuleUid,priority,discountName,discountType,promotionRuleName,promotionRuleUid)",
            "shoppingcardrule(uid,name,durationInDays,enable,payLimit)",
            "cashcouponrule(uid,name,enable,startDatetime,endDatetime)",
            "promotionCoupon(uid,codeLength,name,startDate,endDate,avaliableBeginTime,avaliableEndTime,description,avaliableQuantity,couponTemplate,"
                    + "canUseJustInTime,printingRequireAmount,requiredAmount,printable,enable,printingRequireCustomer,usageLimitAmountType,usageLimitAmount,"
                    + "countAmountInUse,couponIncomeValue,couponType,couponIncomeCustomPaymethod,sellingPrice,makeStartDate,makeEndDate,"
                    + "printingProductSelectionRuleUid,clientSalable)",
            "customerpointrule(uid,enablePointReward,pointRewardType,pointRewardRequiredAmount,amountExchangePoint,enablePointExchange,pointExchangeType,"
                    + "pointExchangeAmount,amountToExchange,pointExchangeOneProduct,barcodeProductPoint,discountNoPoint,shortfallExchangeable,"
                    + "amountExchangeMode,maxPercentage,vipPriceNotPoint,maxExchangePointOnce,calculateRule,enableLimitDate,limitDateType,limitDate,paymethods)",
            "categorypointrule(categoryUid,ruleType,fixedPoint,sellPricePercent)",
            "CustomerPointExchangeAmount(uid,pointExchangeAmount,amountToExchange,amountExchangeMode,maxPercentage)",
            "CustomerPointExchangeProduct(id,productUid,pointExchangeOneProduct)",
            "CustomerPointExchangeRule(uid,giftType,giftUserId,giftUid,giftQuantity,amountToExchange,pointToExchange,maxQuantity,exchangedQuantity,exchangePersonLimit,enable)",
            "CustomerPointExchangeRuleItem(uid,customerpointexchangeruleuid,giftQuantity,amountToExchange,pointToExchange)",
            "customercategorypointrule(categoryUid,nomalMultiple,birthdayMultiple,dayRange)",
            "customercategoryfestivalpointrule(uid,categoryUid,multiple,beginDate,endDate)",
            "customermanagement(customerDay,customerDayPointMultiple,customerDayType,customerDays)",
            "passproduct(uid,description,productUid,times,price,enable,promotionRuleUid,usageLimitType,usageLimitTimes,timeLimitType,"
                    + "limitBeginDateTime,limitEndDateTime,durationInDays,timeLimitable)",
            "customerPassProduct(uid,customerUid,passProductUid,availableTimes,buyAvailableTimes,buyPrice,expireDate,validStartTime,payMethod)",
            "customerPassProductItem(uid,customerPassProductUid,productUid,buyAvailableTimes,availableTimes)",
            "passproductitem(uid,passProductUid,productUid,times)",
            "product(uid,sellPrice)",
            "productAttributePackagePaticipateRule(uid,userId,packageUid,promotionType,includeType)",
            "productAttributePackagePaticipateRuleItem(ruleUid,promotionRuleUid)",
            "productBatchPrice(uid,productUid,batchNO,batchPrice,expiryDate)",
            "productselectionrule(uid,isIncludeAll)",
            "productselectionruleitem(uid,productSelectionRuleUid,entityType,entityKey,includeType)",
    };
    /**
     * Start and end of a validity window that the tests use for rules meant to be active.
     */
    static final String START = "2020-01-01 00:00:00";
    static final String END = "2099-12-31 23:59:59";

    /**
     * Set again before each test and also handed to DBHelper, so the helpers and the engine use
     * the same connection.
     */
    protected SQLiteDatabase db;

    @Before
    public void setUpDatabase() {
        // SQLiteDatabase.create(null) opens an in-memory Android database, so no rows carry over
        // between tests; it is wrapped in the WCDB SQLiteDatabase type that DBHelper takes.
        db = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.create(null));
        // Only the commas and the closing parenthesis are rewritten, so "product(uid,sellPrice)"
        // becomes "create table product(uid NUMERIC,sellPrice NUMERIC)".
        for (String table : TABLES) {
            // numeric affinity, as the app's typed columns have: bound text compares as a number
            db.execSQL("create table " + table.replace(",", " NUMERIC,").replace(")", " NUMERIC)"));
        }
        // Both static settings are replaced on every run, so the engine's DAOs reach this test's
        // database and not one left from an earlier test.
        DBHelper.setDatabase(db);
        DataProviderManager.setDataProvider(new AndroidDataProvider());
    }

    /** A promotion rule row; the type's own rows are added by the test. */
    protected void rule(long uid, String type, String start, String end) {
        // Writes an enabled rule for user 1, the user id that context sets, with coupon uid 0 and
        // a name made of type plus uid, such as "PromotionGift1". Tests pass START and END for an
        // active rule, or an end already past for an expired one.
        db.getAndroidDatabase().execSQL("insert into promotionrule(uid,userId,name,type,enable,promotionCouponUid,startDatetime,endDatetime) values(?,1,?,?,1,0,?,?)",
                new Object[]{uid, type + uid, type, start, end});
    }

    /**
     * Inserts a whole row by position, so the values must cover every column of the table in
     * TABLES order. A null value is stored as SQL NULL, and a string such as "80" is stored as a
     * number through the column's numeric affinity.
     */
    protected void insert(String table, Object... values) {
        // Starting with one mark and adding ",?" for each further value gives one mark per value;
        // three values give "?,?,?".
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < values.length; i++) {
            marks.append(",?");
        }
        db.getAndroidDatabase().execSQL("insert into " + table + " values(" + marks + ")", values);
    }

    /**
     * Price and quantity come in as strings so that BigDecimal keeps their exact decimal value and
     * scale: "5.55" stays 5.55, and "10" has scale 0.
     */
    protected static NormalBasketItem item(long batchUid, long productUid, String price, String quantity) {
        NormalBasketItem item = new NormalBasketItem();
        item.setBatchUid(batchUid);
        item.setProductUid(productUid);
        item.setSellPrice(new BigDecimal(price));
        item.setQuantity(new BigDecimal(quantity));
        return item;
    }

    protected static DiscountContext context(BasketItem... items) {
        DiscountContext context = new DiscountContext();
        // User 1 matches the userId column that rule writes for every promotion rule.
        context.setUserId(1);
        for (BasketItem item : items) {
            // Items are added to the context's own basket list in argument order.
            context.getBasket().getBasketItems().add(item);
        }
        return context;
    }

    /**
     * Every test goes through the service's single shared instance, which reads the database
     * installed in setUpDatabase.
     */
    protected static DiscountResult calculate(DiscountContext context) {
        return DiscountService.getInstance().calculateDiscount(context);
    }
}
