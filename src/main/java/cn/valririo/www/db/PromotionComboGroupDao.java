/*
 * Stores combo groups, each tied to a promotion rule, and turns their rows into
 * SdkPromotionComboGroup objects. query runs its own selection and maps every row, parseCursor
 * maps the single row a caller's cursor is on, and findRuleUid reads only a group's rule uid. Both
 * mappers resolve the rule through PromotionRuleDao, and parseCursor also sets comboPriceMax.
 * createTable must run before these reads; it also builds the rule index and refreshes the
 * singleton's database handle.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromotionComboGroupDao {
    private static PromotionComboGroupDao mPromotionComboGroupDaoInstance;
    private SQLiteDatabase database;

    private PromotionComboGroupDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static PromotionComboGroupDao getInstance() {
        if (mPromotionComboGroupDaoInstance == null) {
            mPromotionComboGroupDaoInstance = new PromotionComboGroupDao();
        }

        return mPromotionComboGroupDaoInstance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // UNIQUE(uid) keeps one row per group uid. couponUsageNum and comboCategoryUid may be
        // NULL, and the mappers keep that as null rather than 0.
        String sql = "CREATE TABLE IF NOT EXISTS promotioncombogroup (" +
                "id INTEGER primary key autoincrement," +
                "uid INTEGER," +
                "userId INTEGER," +
                "promotionRuleUid INTEGER," + // 主表 主键
                "comboName TEXT," +
                "comboPrice DECIMAL(10,5)," +
                "showInCategory TINYINT(1)," +
                "defaultImagePath TEXT," +
                "thirdPartySkuCode VARCHAR(255) DEFAULT NULL," +
                "couponUsageNum INTEGER," +
                "comboCategoryUid BIGINT(19) DEFAULT NULL," +
                "UNIQUE(uid));";

        database.execSQL(sql);
        // Called after the table is created, since the index needs the table.
        createIndexes();
        return true;
    }

    public void createIndexes(){
        String sql= "CREATE INDEX IF NOT EXISTS promotioncombogroup_promotionRuleUid ON promotioncombogroup (promotionRuleUid);";
        database.execSQL(sql);
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders bound from values, and a null clause
     * means all rows. The list is empty, never null, when nothing matches.
     */
    public ArrayList<SdkPromotionComboGroup> query(String searchKeywords, String[] values) {
        ArrayList<SdkPromotionComboGroup> promotionCashBacks = new ArrayList<>();
        Cursor cursor = database.query("promotioncombogroup", null,
                searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    long userId = cursor.getLong(2);
                    long promotionRuleUid = cursor.getLong(3);
                    String comboName = cursor.getString(4);
                    String comboPrice = cursor.getString(5);
                    int showInCategory = cursor.getInt(6);
                    String defaultImagePath = cursor.getString(7);
                    String thirdPartySkuCode = cursor.getString(8);
                    // isNull is checked first so a NULL column becomes null in the boxed value
                    // instead of a number.
                    Integer couponUsageNum = cursor.isNull(9) ? null : cursor.getInt(9);
                    Long comboCategoryUid = cursor.isNull(10) ? null : cursor.getLong(10);

                    List<SdkPromotionRule> sdkPromotionRules = promotionRuleDao.queryRules("uid=?", new String[]{"" + promotionRuleUid});
                    SdkPromotionRule sdkPromotionRule = sdkPromotionRules.size() > 0 ? sdkPromotionRules.get(0) : null;

                    SdkPromotionComboGroup sdkPromotionCashBack = new SdkPromotionComboGroup();
                    sdkPromotionCashBack.setUid(uid);
                    sdkPromotionCashBack.setSdkPromotionRule(sdkPromotionRule);
                    sdkPromotionCashBack.setComboName(comboName);
                    // comboPrice must be numeric text such as "25.00000"; the BigDecimal
                    // constructor throws on NULL or other text.
                    sdkPromotionCashBack.setComboPrice(new BigDecimal(comboPrice));
                    sdkPromotionCashBack.setShowInCategory(showInCategory);
                    sdkPromotionCashBack.setDefaultImagePath(defaultImagePath);
                    sdkPromotionCashBack.setThirdPartySkuCode(thirdPartySkuCode);
                    sdkPromotionCashBack.setCouponUsageNum(couponUsageNum);
                    sdkPromotionCashBack.setComboCategoryUid(comboCategoryUid);

                    promotionCashBacks.add(sdkPromotionCashBack);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return promotionCashBacks;
    }

    /**
     * Returns -1 when no group has this uid. Because uid is UNIQUE, at most one row can match.
     */
    public long findRuleUid(long comboGroupUid) {
        long promotionRuleUid = -1;
        Cursor cursor = database.query("promotioncombogroup", null, "uid=?", new String[]{comboGroupUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Position 3 is promotionRuleUid in the createTable column order.
                promotionRuleUid = cursor.getLong(3);
            }
            cursor.close();
        }

        return promotionRuleUid;
    }

    /**
     * The cursor must already be on a row whose columns follow the createTable order. The method
     * neither moves nor closes it, so the caller keeps ownership.
     */
    public SdkPromotionComboGroup parseCursor(Cursor cursor) {
        long id = cursor.getLong(0);
        long uid = cursor.getLong(1);
        long userId = cursor.getLong(2);
        long promotionRuleUid = cursor.getLong(3);
        String comboName = cursor.getString(4);
        String comboPrice = cursor.getString(5);
        int showInCategory = cursor.getInt(6);
        String defaultImagePath = cursor.getString(7);
        String thirdPartySkuCode = cursor.getString(8);
        Integer couponUsageNum = cursor.isNull(9) ? null : cursor.getInt(9);
        Long comboCategoryUid = cursor.isNull(10) ? null : cursor.getLong(10);

        AppLog.printLong("comboName = " + comboName);
        // Looks up the rule on each call; it is null when no rule has that uid.
        List<SdkPromotionRule> sdkPromotionRules = PromotionRuleDao.getInstance().queryRules("uid=?", new String[]{"" + promotionRuleUid});
        SdkPromotionRule sdkPromotionRule = sdkPromotionRules.size() > 0 ? sdkPromotionRules.get(0) : null;

        SdkPromotionComboGroup sdkPromotionCashBack = new SdkPromotionComboGroup();
        sdkPromotionCashBack.setUid(uid);
        sdkPromotionCashBack.setSdkPromotionRule(sdkPromotionRule);
        sdkPromotionCashBack.setComboName(comboName);
        sdkPromotionCashBack.setShowInCategory(showInCategory);
        sdkPromotionCashBack.setComboPrice(new BigDecimal(comboPrice));
        sdkPromotionCashBack.setDefaultImagePath(defaultImagePath);
        sdkPromotionCashBack.setThirdPartySkuCode(thirdPartySkuCode);
        sdkPromotionCashBack.setCouponUsageNum(couponUsageNum);
        sdkPromotionCashBack.setComboCategoryUid(comboCategoryUid);

        AppLog.printLong("sdkPromotionRule = " + sdkPromotionRule);
        sdkPromotionCashBack.setComboPrice(new BigDecimal(comboPrice));
        // comboPriceMax gets the same value as comboPrice, so a price of "25.00000" gives 25.00000
        // for both. query does not set comboPriceMax.
        sdkPromotionCashBack.setComboPriceMax(new BigDecimal(comboPrice));
        return sdkPromotionCashBack;
    }
}
