/*
 * Stores the items of promotion combos and reads them back as SdkPromotionCombo objects. Each row
 * links a combo uid, a product, a combo group and an optional option package. query builds each
 * object from four sources: PromotionRuleDao for the rule, ProductDao for the product,
 * PromotionComboGroupDao for the group, and the in-memory AppGlobals.promotionOptionPackages list
 * for the package. Rows whose enabled-product lookup returns null are left out.
 * queryProductsByGroup returns a raw product cursor instead. createTable must run first, and it
 * also creates the indexes.
 */
package cn.valririo.www.db;

import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.AppGlobals;

public class PromotionComboDao {
    private static PromotionComboDao mPromotionComboDaoInstance;
    private SQLiteDatabase database;

    private PromotionComboDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static PromotionComboDao getInstance() {
        if (mPromotionComboDaoInstance == null) {
            mPromotionComboDaoInstance = new PromotionComboDao();
        }

        return mPromotionComboDaoInstance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();


        // UNIQUE(uid, productUid) lets one combo uid appear with several products, but each
        // product only once per uid. promotionOptionPackageUid defaults to 0, which query treats
        // as no package.
        String sql = "CREATE TABLE IF NOT EXISTS promotioncombo (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "promotionRuleUid INTEGER," + // 主表 主键
                "productUid INTEGER," +
                "productQuantity DECIMAL(10,5)," +
                "promotionComboGroupUid INTEGER," +
                "promotionOptionPackageUid INTEGER DEFAULT 0," +
                "additionMoney DECIMAL(10,5)," +
                "sortValue INTEGER," +
                "UNIQUE(uid, productUid));";

        database.execSQL(sql);
        createIndexes();
        return true;
    }

    public void createIndexes() {
        // Indexes on the rule and group uid columns support lookups of combo items by rule and by
        // group.
        String sql = "CREATE INDEX IF NOT EXISTS promotioncombo_promotionRuleUid ON promotioncombo (promotionRuleUid);";
        database.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS promotioncombo_groupUid ON promotioncombo (promotionComboGroupUid);";
        database.execSQL(sql);
    }

    public ArrayList<SdkPromotionCombo> query(String searchKeywords, String[] values) {
        ArrayList<SdkPromotionCombo> promotionCashBacks = new ArrayList<>();
        Cursor cursor = database.query("promotioncombo", null,
                searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each DAO is fetched once per query, before the row loop.
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
                ProductDao productDao = ProductDao.getInstance();
                PromotionComboGroupDao promotionComboGroupDao = PromotionComboGroupDao.getInstance();
                PromotionOptionPackageTable promotionOptionPackageTable = PromotionOptionPackageTable.getInstance();
                while (!cursor.isAfterLast()) {
                    long OuId = cursor.getLong(0);  // may be auto increment ..
                    long uid = cursor.getLong(1);
                    long userId = cursor.getLong(2);
                    long promotionRuleUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    // Numeric columns are read as text and converted only after the product check.
                    String productQuantity = cursor.getString(5);
                    long promotionComboGroupUid = cursor.getLong(6);
                    long promotionOptionPackageUid = cursor.getLong(7);
                    String additionMoney = cursor.getString(8);
                    String sortValue = cursor.getString(9);

                    AppLog.printLong("promotionOptionPackageUid = " + promotionOptionPackageUid);

                    List<SdkPromotionRule> sdkPromotionRules = promotionRuleDao.queryRules("uid=?", new String[]{"" + promotionRuleUid});
                    SdkPromotionRule sdkPromotionRule = sdkPromotionRules.size() > 0 ? sdkPromotionRules.get(0) : null;

                    // Only an enabled product (enable=1) with this uid counts. When none is found,
                    // the row is skipped entirely, so a combo item for a disabled product 42
                    // produces no SdkPromotionCombo.
                    SdkProduct sdkProduct = productDao.querySingleProduct("uid=? AND enable=?", new String[]{productUid + "", "1"});
                    AppLog.printLong("XXXXX productUid = " + productUid);
                    AppLog.printLong("XXXXX sdkProduct = " + sdkProduct);
                    if (sdkProduct != null) {
                        AppLog.printLong("XXXXXX name = " + sdkProduct.getName());

                        List<SdkPromotionComboGroup> sdkPromotionComboGroups = promotionComboGroupDao.query("uid=?", new String[]{"" + promotionComboGroupUid});
                        // Left null when no group has this uid.
                        SdkPromotionComboGroup dbSdkPromotionComboGroup = sdkPromotionComboGroups.size() > 0 ? sdkPromotionComboGroups.get(0) : null;

                        SyncPromotionOptionPackage sdkPromotionOptionPackage = null;

                        // 0 means no option package. Otherwise the AppGlobals list is scanned in
                        // order for the first matching uid, so it must be non-null by then. An
                        // unmatched uid leaves the package null.
                        if (promotionOptionPackageUid != 0) {
                            for (SyncPromotionOptionPackage optionPackage : AppGlobals.promotionOptionPackages) {
                                if (promotionOptionPackageUid == optionPackage.getUid()) {
                                    sdkPromotionOptionPackage = optionPackage;
                                    break;
                                }
                            }
                        }

                        SdkPromotionCombo sdkPromotionCombo = new SdkPromotionCombo();
                        sdkPromotionCombo.setUid(uid);
                        sdkPromotionCombo.setSdkPromotionRule(sdkPromotionRule);
                        sdkPromotionCombo.setSdkProduct(sdkProduct);
                        // productQuantity must be numeric text for the BigDecimal constructor,
                        // whereas additionMoney goes through NumberUtil2.parseDecimal.
                        sdkPromotionCombo.setProductQuantity(new BigDecimal(productQuantity));
                        sdkPromotionCombo.setSdkPromotionComboGroup(dbSdkPromotionComboGroup);
                        sdkPromotionCombo.setSyncPromotionOptionPackage(sdkPromotionOptionPackage);
                        sdkPromotionCombo.setAdditionMoney(NumberUtil2.parseDecimal(additionMoney));
                        // sortValue is parsed only when non-empty, so "3" becomes 3. An empty or
                        // NULL column leaves the setter uncalled.
                        if (!TextUtils.isEmpty(sortValue)) {
                            sdkPromotionCombo.setSortValue(Integer.parseInt(sortValue));
                        }

                        promotionCashBacks.add(sdkPromotionCombo);
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return promotionCashBacks;
    }

    // returns the product rows of a combo group's option package
    public Cursor queryProductsByGroup(long comboGroupUid, long optionPackageUid) {
        // p.* returns only the product table's columns, in that table's own order. With
        // optionPackageUid 0, this matches combo items that have no package, given the column
        // default of 0.
        String sql = "SELECT p.* FROM product p JOIN promotioncombo combo ON p.uid=combo.productUid WHERE combo.promotionComboGroupUid=" + comboGroupUid + " AND combo.promotionOptionPackageUid=" + optionPackageUid;

        // The caller owns the returned cursor and must close it.
        return database.rawQuery(sql, null);
    }
}
