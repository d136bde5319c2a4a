/*
 * Stores promotion coupons in the local promotionCoupon table through one shared instance.
 * createTable must run first, because it is the only place that assigns the database handle used
 * by every other method. Writes go through insertOrUpdate, which looks the coupon up by uid and
 * then hands it to insertCoupon or updateCoupon. Each of these repeats the lookup and quietly does
 * nothing if its expected state no longer holds. Reads go through queryCoupons, which maps each
 * row back to an SdkPromotionCoupon by fixed column position, so the column order in the CREATE
 * statement is part of the contract.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkPromotionCoupon;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class PromotionCouponTable {
    private static PromotionCouponTable instance;
    /**
     * Left null until createTable runs, so any query, insert or update called before that cannot
     * reach the database.
     */
    private SQLiteDatabase database;

    private PromotionCouponTable() {

    }

    /**
     * Lazily creates the single instance; the class lock stops two threads that call at the same
     * time from each building one.
     */
    public static synchronized PromotionCouponTable getInstance() {
        if (instance == null) {
            instance = new PromotionCouponTable();
        }

        return instance;
    }

    /**
     * Fetches the database from ValririoDatabase, stores it for later calls, then creates the
     * table if it is missing.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // The same table name is written out as a literal in insert, update and query, so a rename
        // must change all of them.
        String t = "promotionCoupon";

        // IF NOT EXISTS leaves an existing table untouched, so a column added here will not reach
        // a table that already exists. queryCoupons reads columns by index: id is 0, uid is 1, and
        // so on through customCode at 39. Any new column must go at the end, or every index after
        // it shifts. UNIQUE(uid) allows at most one row per coupon uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + t
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "codeLength INTEGER,"
                + "name TEXT,"
                + "startDate TEXT,"
                + "endDate TEXT,"
                + "avaliableBeginTime TEXT,"
                + "avaliableEndTime TEXT,"
                + "description TEXT,"
                + "avaliableQuantity INTEGER,"
                + "couponTemplate TEXT,"
                + "printingRequireCustomer INTEGER,"
                + "printingRequireAmount INTEGER,"
                + "requiredAmount DECIMAL(10,5),"
                + "enable INTEGER DEFAULT 1," // 是否启用
                + "canUseJustInTime INT(2) DEFAULT 0," // 可即时使用的优惠券
                + "printable INT(2) DEFAULT 1," // 是否打印优惠券；默认为打印
                + "usageLimitAmountType INT(2) DEFAULT 0," // 使用条件限制 - 金额类型
                + "usageLimitAmount DECIMAL(10,5),"
                + "sellingPrice DECIMAL(10,5)," // 销售价
                + "clientSalable INT(2) DEFAULT 0,"
                + "countAmountInUse INT(2) DEFAULT 0,"
                + "couponIncomeValue DECIMAL(10,5)," // 券售出时代表的收入
                + "couponType INT(2),"
                + "couponIncomeCustomPaymethod VARCHAR(128) DEFAULT NULL," // 券收入以自定义支付方式收入记账
                + "makeStartDate TEXT," // 制作批量生成的券的开始时间
                + "makeEndDate TEXT," // 制作批量生成的券的结束时间
                + "printingProductSelectionRuleUid INTEGER,"
                + "customCodeCategoryUid INTEGER," //分类
                + "customCodeCategoryUserId INTEGER,"   //分类
                + "customCodeCategoryOrderIndex INTEGER,"   //分类
                + "isWechatMerchantCode INT(2)," // 是否微信商家券
                + "wechatMerchantCouponBatchId VARCHAR," // 微信商家券 券批次id
                + "payMethodLimit VARCHAR," // 限制支付方式
                + "usageLimitType INT(2),"
                + "usageLimitTimes INTEGER,"
                + "giftAble INT(2)," // 是否可赠送他人
                + "beginDays INTEGER,"
                + "enableCustomCode INT(2)," // 是否自定义券码
                + "customCode VARCHAR(32)," // 自定义券码
                + "UNIQUE(uid));"
        );

        // A constant false, whatever happened; callers cannot use it to tell whether the table was
        // created.
        return false;
    }

    /**
     * Adds a coupon only when no row has its uid yet. If one exists, the call returns without
     * writing, so existing data is never overwritten here.
     */
    public void insertCoupon(SdkPromotionCoupon sdkPromotionCoupon) {
        String searchKeywords = "uid=?";
        String[] values = {sdkPromotionCoupon.getUid() + ""};

        // This pre-check keeps a repeat uid away from the UNIQUE(uid) constraint, so a duplicate
        // is skipped rather than sent to insert.
        List<SdkPromotionCoupon> offers = queryCoupons(searchKeywords, values);
        if (offers.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();

        cv.put("uid", sdkPromotionCoupon.getUid());
        cv.put("codeLength", sdkPromotionCoupon.getCodeLength());
        cv.put("name", sdkPromotionCoupon.getName());
        cv.put("startDate", sdkPromotionCoupon.getStartDate());
        cv.put("endDate", sdkPromotionCoupon.getEndDate());
        cv.put("avaliableBeginTime", sdkPromotionCoupon.getAvaliableBeginTime());
        cv.put("avaliableEndTime", sdkPromotionCoupon.getAvaliableEndTime());
        cv.put("description", sdkPromotionCoupon.getDescription());
        cv.put("avaliableQuantity", sdkPromotionCoupon.getAvaliableQuantity());
        cv.put("couponTemplate", sdkPromotionCoupon.getCouponTemplate());
        cv.put("printingRequireCustomer", sdkPromotionCoupon.getPrintingRequireCustomer());
        cv.put("printingRequireAmount", sdkPromotionCoupon.getPrintingRequireAmount());
        // A null required amount is stored as the text "0" rather than SQL NULL. usageLimitAmount
        // below is handled the same way.
        BigDecimal requiredAmount = sdkPromotionCoupon.getRequiredAmount();
        cv.put("requiredAmount", requiredAmount == null ? "0" : NumberUtil2.formatDecimal(requiredAmount));
        cv.put("enable", sdkPromotionCoupon.getEnable());
        cv.put("canUseJustInTime", sdkPromotionCoupon.getCanUseJustInTime());
        cv.put("printable", sdkPromotionCoupon.getPrintable());
        cv.put("usageLimitAmountType", sdkPromotionCoupon.getUsageLimitAmountType());
        BigDecimal usageLimitAmount = sdkPromotionCoupon.getUsageLimitAmount();
        cv.put("usageLimitAmount", usageLimitAmount == null ? "0" : NumberUtil2.formatDecimal(usageLimitAmount));
        // sellingPrice and couponIncomeValue go to formatDecimal directly, with no null-to-"0"
        // substitution like the two amounts above.
        cv.put("sellingPrice", NumberUtil2.formatDecimal(sdkPromotionCoupon.getSellingPrice()));
        cv.put("clientSalable", sdkPromotionCoupon.getClientSalable());
        cv.put("countAmountInUse", sdkPromotionCoupon.getCountAmountInUse());
        cv.put("couponIncomeValue", NumberUtil2.formatDecimal(sdkPromotionCoupon.getCouponIncomeValue()));
        cv.put("couponType", sdkPromotionCoupon.getCouponType());
        cv.put("couponIncomeCustomPaymethod", sdkPromotionCoupon.getCouponIncomeCustomPaymethod());
        cv.put("makeStartDate", sdkPromotionCoupon.getMakeStartDate());
        cv.put("makeEndDate", sdkPromotionCoupon.getMakeEndDate());
        cv.put("printingProductSelectionRuleUid", sdkPromotionCoupon.getPrintingProductSelectionRuleUid());
        cv.put("customCodeCategoryUid", sdkPromotionCoupon.getCustomCodeCategoryUid());
        cv.put("customCodeCategoryUserId", sdkPromotionCoupon.getCustomCodeCategoryUserId());
        cv.put("customCodeCategoryOrderIndex", sdkPromotionCoupon.getCustomCodeCategoryOrderIndex());
        cv.put("isWechatMerchantCode", sdkPromotionCoupon.getIsWechatMerchantCode());
        cv.put("wechatMerchantCouponBatchId", sdkPromotionCoupon.getWechatMerchantCouponBatchId());
        cv.put("payMethodLimit", sdkPromotionCoupon.getPayMethodLimit());
        cv.put("usageLimitType", sdkPromotionCoupon.getUsageLimitType());
        cv.put("usageLimitTimes", sdkPromotionCoupon.getUsageLimitTimes());
        cv.put("giftAble", sdkPromotionCoupon.getGiftAble());
        cv.put("beginDays", sdkPromotionCoupon.getBeginDays());
        cv.put("enableCustomCode", sdkPromotionCoupon.getEnableCustomCode());
        cv.put("customCode", sdkPromotionCoupon.getCustomCode());

        // id is left out of the values so AUTOINCREMENT assigns it. Every other column is written
        // from the coupon object.
        database.insert("promotionCoupon", null, cv);
    }

    /**
     * Overwrites every stored column of the row whose uid matches the coupon. If no such row
     * exists it returns without writing, so it never creates one.
     */
    public void updateCoupon(SdkPromotionCoupon sdkPromotionCoupon) {
        String where = "uid=?";
        String[] whereArgs = {sdkPromotionCoupon.getUid() + ""};

        List<SdkPromotionCoupon> offers = queryCoupons(where, whereArgs);
        if (offers.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();

        // uid is rewritten with the same value used in the where clause, so the row keeps its key.
        cv.put("uid", sdkPromotionCoupon.getUid());
        cv.put("codeLength", sdkPromotionCoupon.getCodeLength());
        cv.put("name", sdkPromotionCoupon.getName());
        cv.put("startDate", sdkPromotionCoupon.getStartDate());
        cv.put("endDate", sdkPromotionCoupon.getEndDate());
        cv.put("avaliableBeginTime", sdkPromotionCoupon.getAvaliableBeginTime());
        cv.put("avaliableEndTime", sdkPromotionCoupon.getAvaliableEndTime());
        cv.put("description", sdkPromotionCoupon.getDescription());
        cv.put("avaliableQuantity", sdkPromotionCoupon.getAvaliableQuantity());
        cv.put("couponTemplate", sdkPromotionCoupon.getCouponTemplate());
        cv.put("printingRequireCustomer", sdkPromotionCoupon.getPrintingRequireCustomer());
        cv.put("printingRequireAmount", sdkPromotionCoupon.getPrintingRequireAmount());
        BigDecimal requiredAmount = sdkPromotionCoupon.getRequiredAmount();
        cv.put("requiredAmount", requiredAmount == null ? "0" : NumberUtil2.formatDecimal(requiredAmount));
        cv.put("enable", sdkPromotionCoupon.getEnable());
        cv.put("canUseJustInTime", sdkPromotionCoupon.getCanUseJustInTime());
        cv.put("printable", sdkPromotionCoupon.getPrintable());
        cv.put("usageLimitAmountType", sdkPromotionCoupon.getUsageLimitAmountType());
        BigDecimal usageLimitAmount = sdkPromotionCoupon.getUsageLimitAmount();
        cv.put("usageLimitAmount", usageLimitAmount == null ? "0" : NumberUtil2.formatDecimal(usageLimitAmount));
        cv.put("sellingPrice", NumberUtil2.formatDecimal(sdkPromotionCoupon.getSellingPrice()));
        cv.put("clientSalable", sdkPromotionCoupon.getClientSalable());
        cv.put("countAmountInUse", sdkPromotionCoupon.getCountAmountInUse());
        cv.put("couponIncomeValue", NumberUtil2.formatDecimal(sdkPromotionCoupon.getCouponIncomeValue()));
        cv.put("couponType", sdkPromotionCoupon.getCouponType());
        cv.put("couponIncomeCustomPaymethod", sdkPromotionCoupon.getCouponIncomeCustomPaymethod());
        cv.put("makeStartDate", sdkPromotionCoupon.getMakeStartDate());
        cv.put("makeEndDate", sdkPromotionCoupon.getMakeEndDate());
        cv.put("printingProductSelectionRuleUid", sdkPromotionCoupon.getPrintingProductSelectionRuleUid());
        cv.put("customCodeCategoryUid", sdkPromotionCoupon.getCustomCodeCategoryUid());
        cv.put("customCodeCategoryUserId", sdkPromotionCoupon.getCustomCodeCategoryUserId());
        cv.put("customCodeCategoryOrderIndex", sdkPromotionCoupon.getCustomCodeCategoryOrderIndex());
        cv.put("isWechatMerchantCode", sdkPromotionCoupon.getIsWechatMerchantCode());
        cv.put("wechatMerchantCouponBatchId", sdkPromotionCoupon.getWechatMerchantCouponBatchId());
        cv.put("payMethodLimit", sdkPromotionCoupon.getPayMethodLimit());
        cv.put("usageLimitType", sdkPromotionCoupon.getUsageLimitType());
        cv.put("usageLimitTimes", sdkPromotionCoupon.getUsageLimitTimes());
        cv.put("giftAble", sdkPromotionCoupon.getGiftAble());
        cv.put("beginDays", sdkPromotionCoupon.getBeginDays());
        cv.put("enableCustomCode", sdkPromotionCoupon.getEnableCustomCode());
        cv.put("customCode", sdkPromotionCoupon.getCustomCode());

        // The same selection and arguments used for the existence check pick the row to update.
        database.update("promotionCoupon", cv, where, whereArgs);
    }

    /**
     * Returns the coupon whose uid matches, or null when none does. UNIQUE(uid) allows at most one
     * row, so taking element 0 loses nothing.
     */
    public SdkPromotionCoupon getByUid(long uid) {
        String searchKeywords = "uid=?";
        String[] values = {uid + ""};

        List<SdkPromotionCoupon> sdkPromotionCoupons = queryCoupons(searchKeywords, values);
        if (ListUtils.isNotEmpty(sdkPromotionCoupons)) {
            return sdkPromotionCoupons.get(0);
        } else {
            return null;
        }
    }

    /**
     * Runs a plain query with the caller's selection and arguments and builds one
     * SdkPromotionCoupon per row, in cursor order. A null selection returns every row. The result
     * is never null; it is an empty list when nothing matches.
     */
    public List<SdkPromotionCoupon> queryCoupons(String searchKeywords, String[] values) {

        LinkedList<SdkPromotionCoupon> sdkPromotionOffers = new LinkedList<>();
        Cursor cursor;

        // A null column list selects every column in table order, which the index reads below rely
        // on. No orderBy is given, so row order is not fixed.
        cursor = database.query(
                "promotionCoupon", null, searchKeywords, values, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 1 is the uid column, not the autoincrement id at index 0, and it is
                    // what setUid receives.
                    long id = cursor.getLong(1);
                    int codeLength = cursor.getInt(2);
                    String name = cursor.getString(3);
                    String startDate = cursor.getString(4);
                    String endDate = cursor.getString(5);
                    String avaliableBeginTime = cursor.getString(6);
                    String avaliableEndTime = cursor.getString(7);
                    String description = cursor.getString(8);
                    int avaliableQuantity = cursor.getInt(9);
                    String couponTemplate = cursor.getString(10);
                    int printingRequireCustomer = cursor.getInt(11);
                    int printingRequireAmount = cursor.getInt(12);
                    String requiredAmount = cursor.getString(13);
                    int enable = cursor.getInt(14);
                    int canUseJustInTime = cursor.getInt(15);
                    int printable = cursor.getInt(16);
                    int usageLimitAmountType = cursor.getInt(17);
                    String usageLimitAmount = cursor.getString(18);
                    String sellingPrice = cursor.getString(19);
                    int clientSalable = cursor.getInt(20);
                    int countAmountInUse = cursor.getInt(21);
                    String couponIncomeValue = cursor.getString(22);
                    // couponType is the only column checked for NULL, so a missing value comes
                    // back as null.
                    Integer couponType = cursor.isNull(23) ? null : cursor.getInt(23);
                    String couponIncomeCustomPaymethod = cursor.getString(24);
                    String makeStartDate = cursor.getString(25);
                    String makeEndDate = cursor.getString(26);
                    // These boxed fields are filled from primitive getters, so they always hold a
                    // number and never carry a NULL through as null.
                    Long printingProductSelectionRuleUid = cursor.getLong(27);
                    Long customCodeCategoryUid = cursor.getLong(28);
                    Long customCodeCategoryUserId = cursor.getLong(29);
                    Integer customCodeCategoryOrderIndex = cursor.getInt(30);
                    Integer isWechatMerchantCode = cursor.getInt(31);
                    String wechatMerchantCouponBatchId = cursor.getString(32);
                    String payMethodLimit = cursor.getString(33);
                    Integer usageLimitType = cursor.getInt(34);
                    Integer usageLimitTimes = cursor.getInt(35);
                    Integer giftAble = cursor.getInt(36);
                    Integer beginDays = cursor.getInt(37);
                    Integer enableCustomCode = cursor.getInt(38);
                    String customCode = cursor.getString(39);

                    SdkPromotionCoupon sdkPromotionOffer = new SdkPromotionCoupon();
                    sdkPromotionOffer.setUid(id);
                    sdkPromotionOffer.setCodeLength(codeLength);
                    sdkPromotionOffer.setName(name);
                    sdkPromotionOffer.setStartDate(startDate);
                    sdkPromotionOffer.setEndDate(endDate);
                    // The setter is skipped for a NULL time, so the coupon keeps whatever default
                    // its own class gives that field.
                    if (avaliableBeginTime != null) {
                        sdkPromotionOffer.setAvaliableBeginTime(avaliableBeginTime);
                    }
                    if (avaliableEndTime != null) {
                        sdkPromotionOffer.setAvaliableEndTime(avaliableEndTime);
                    }
                    sdkPromotionOffer.setDescription(description);
                    sdkPromotionOffer.setAvaliableQuantity(avaliableQuantity);
                    sdkPromotionOffer.setCouponTemplate(couponTemplate);
                    sdkPromotionOffer.setPrintingRequireCustomer(printingRequireCustomer);
                    sdkPromotionOffer.setPrintingRequireAmount(printingRequireAmount);
                    // The four decimal columns are read as text and turned back into BigDecimal
                    // through NumberUtil2, the reverse of formatDecimal on write.
                    sdkPromotionOffer.setRequiredAmount(NumberUtil2.parseDecimal(requiredAmount));
                    sdkPromotionOffer.setEnable(enable);
                    sdkPromotionOffer.setCanUseJustInTime(canUseJustInTime);
                    sdkPromotionOffer.setPrintable(printable);
                    sdkPromotionOffer.setUsageLimitAmountType(usageLimitAmountType);
                    sdkPromotionOffer.setUsageLimitAmount(NumberUtil2.parseDecimal(usageLimitAmount));
                    sdkPromotionOffer.setSellingPrice(NumberUtil2.parseDecimal(sellingPrice));
                    sdkPromotionOffer.setClientSalable(clientSalable);
                    sdkPromotionOffer.setCountAmountInUse(countAmountInUse);
                    sdkPromotionOffer.setCouponIncomeValue(NumberUtil2.parseDecimal(couponIncomeValue));
                    sdkPromotionOffer.setCouponType(couponType);
                    sdkPromotionOffer.setCouponIncomeCustomPaymethod(couponIncomeCustomPaymethod);
                    sdkPromotionOffer.setMakeStartDate(makeStartDate);
                    sdkPromotionOffer.setMakeEndDate(makeEndDate);
                    sdkPromotionOffer.setPrintingProductSelectionRuleUid(printingProductSelectionRuleUid);
                    sdkPromotionOffer.setCustomCodeCategoryUid(customCodeCategoryUid);
                    sdkPromotionOffer.setCustomCodeCategoryUserId(customCodeCategoryUserId);
                    sdkPromotionOffer.setCustomCodeCategoryOrderIndex(customCodeCategoryOrderIndex);
                    sdkPromotionOffer.setIsWechatMerchantCode(isWechatMerchantCode);
                    sdkPromotionOffer.setWechatMerchantCouponBatchId(wechatMerchantCouponBatchId);
                    sdkPromotionOffer.setPayMethodLimit(payMethodLimit);
                    sdkPromotionOffer.setUsageLimitType(usageLimitType);
                    sdkPromotionOffer.setUsageLimitTimes(usageLimitTimes);
                    sdkPromotionOffer.setGiftAble(giftAble);
                    sdkPromotionOffer.setBeginDays(beginDays);
                    sdkPromotionOffer.setEnableCustomCode(enableCustomCode);
                    sdkPromotionOffer.setCustomCode(customCode);

                    sdkPromotionOffers.add(sdkPromotionOffer);

                    // Moving past the last row makes isAfterLast true and ends the loop.
                    cursor.moveToNext();
                }
            }
            // The cursor is closed once every row has been read, whether or not any rows matched.
            cursor.close();
        }

        return sdkPromotionOffers;
    }

    /**
     * Picks insert or update by whether a row with this uid exists. It is synchronized on the
     * instance, so two callers going through this method cannot both see "missing" and both
     * insert.
     */
    public synchronized void insertOrUpdate(SdkPromotionCoupon sdkPromotionCoupon) {
        String where = "uid=?";
        String[] whereArgs = {sdkPromotionCoupon.getUid() + ""};

        // insertCoupon and updateCoupon each repeat this lookup, so one call here runs two queries
        // before the write.
        List<SdkPromotionCoupon> sdkPromotionOffers = queryCoupons(where, whereArgs);
        if (sdkPromotionOffers.size() == 0) {
            AppLog.printLong("GGGGG TablePromotionCoupon insertOrUpdateData insert");
            insertCoupon(sdkPromotionCoupon);
        } else {
            AppLog.printLong("GGGGG TablePromotionCoupon insertOrUpdateData edit");
            updateCoupon(sdkPromotionCoupon);
        }
    }
}
