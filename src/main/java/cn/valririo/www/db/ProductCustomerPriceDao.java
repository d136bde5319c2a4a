/*
 * Creates the productcustomerprice table with its indexes, and looks up the special price for one
 * combination of product, category and customer. createTable must have run before findPrice can
 * find the table. findPrice maps every matching row into a SyncProductCustomerPrice but decides on
 * the first one only. FeatureFlags.isSalableRequired chooses whether a price that is not salable
 * may still be returned.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 商品客户价格 数据库操作类
 * <p>
 * 用法：ProductCustomerPriceDao.getInstance()
 */
public class ProductCustomerPriceDao {
    private SQLiteDatabase database;
    private static ProductCustomerPriceDao instance;

    private ProductCustomerPriceDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * 获取数据库操作类
     *
     * @return 商品客户价格数据库操作类
     */
    public static synchronized ProductCustomerPriceDao getInstance() {
        if (instance == null) {
            instance = new ProductCustomerPriceDao();
        }
        return instance;
    }

    /**
     * 创建商品客户价格表及索引
     */
    public boolean createTable() {
        // Re-reads the database from ValririoDatabase so this instance uses the database the table
        // is created in.
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) keeps one row per price uid, but several rows can still share the same
        // productUid, categoryUid and customerUid.
        String sql = "CREATE TABLE IF NOT EXISTS productcustomerprice (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19) NOT NULL," +
                "userId INT(10) NOT NULL," +
                "productUid BIGINT(19) NOT NULL," +
                "customerUserId INT(10) DEFAULT NULL," +
                "categoryUid BIGINT(19) NOT NULL," +
                "price DECIMAL(13,5)," +
                "customerUid INTEGER," +
                "salable INT," +
                "minQuantity DECIMAL," +
                "baseQuantity DECIMAL," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        // These three single-column indexes cover each of the columns findPrice filters on. IF NOT
        // EXISTS makes repeated createTable calls harmless.
        String productUidIdx = "CREATE INDEX IF NOT EXISTS `productUidIdx` ON `productcustomerprice` (`productUid`);";
        database.execSQL(productUidIdx);
        String categoryUidIdx = "CREATE INDEX IF NOT EXISTS `categoryUidIdx` ON `productcustomerprice` (`categoryUid`);";
        database.execSQL(categoryUidIdx);
        String customerUidIdx = "CREATE INDEX IF NOT EXISTS `customerUidIdx` ON `productcustomerprice` (`customerUid`);";
        database.execSQL(customerUidIdx);
        return true;
    }

    /**
     * 查找商品客户特殊价格
     *
     * @param productUid  商品手机端唯一ID
     * @param categoryUid 商品分类手机端唯一ID
     * @param customerUid 客户手机端唯一ID
     * @return Price
     */
    public SyncProductCustomerPrice findPrice(long productUid, long categoryUid, long customerUid) {
        // All three ids must match. They are bound as strings through the selection arguments.
        String searchKeywords = "productUid=? AND categoryUid=? AND customerUid=?";
        String[] values = new String[]{"" + productUid, "" + categoryUid, "" + customerUid};
        ArrayList<SyncProductCustomerPrice> prices = new ArrayList<>();

        Cursor cursor = database.query("productcustomerprice", null, searchKeywords,
                values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes follow the CREATE TABLE column order because the projection is null.
                    // The parameters productUid, categoryUid and customerUid are overwritten with
                    // the row's values, which equal the filter values.
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    productUid = cursor.getLong(3);
                    int customerUserId = cursor.getInt(4);
                    categoryUid = cursor.getLong(5);
                    String priceStr = cursor.getString(6);
                    customerUid = cursor.getLong(7);
                    int salable = cursor.getInt(8);
                    String minQuantityStr = cursor.getString(9);
                    String baseQuantityStr = cursor.getString(10);

                    SyncProductCustomerPrice price = new SyncProductCustomerPrice();
                    price.setId(id);
                    price.setUid(uid);
                    price.setUserId(userId);
                    price.setProductUid(productUid);
                    price.setCustomerUserId(customerUserId);
                    price.setCategoryUid(categoryUid);
                    // A NULL price stays null, and the checks below never return a row without a
                    // price. A NULL minQuantity or baseQuantity defaults to BigDecimal.ONE.
                    price.setPrice(priceStr == null ? null : NumberUtil2.parseDecimal(priceStr));
                    price.setCustomerUid(customerUid);
                    price.setSalable(salable);
                    price.setMinQuantity(minQuantityStr == null ? BigDecimal.ONE : NumberUtil2.parseDecimal(minQuantityStr));
                    price.setBaseQuantity(baseQuantityStr == null ? BigDecimal.ONE : NumberUtil2.parseDecimal(baseQuantityStr));

                    prices.add(price);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Only the first matching row is considered. It is returned straight away when salable is
        // 1 and it has a price.
        if (ListUtils.isNotEmpty(prices)) {
            SyncProductCustomerPrice price = prices.get(0);
            if (price.getSalable() == 1 && price.getPrice() != null) {
                return price;
            }
        }

        // Otherwise, when salable is required the same test applies again, so a first row that
        // failed it leads to null. With the flag off, any first row with a price is returned. For
        // example, a first row with salable 0 and price 12.5 is returned only when
        // isSalableRequired() is false.
        if (ListUtils.isNotEmpty(prices)) {
            SyncProductCustomerPrice price = prices.get(0);
            if(FeatureFlags.isSalableRequired()){
                if(price.getSalable() == 1 && price.getPrice() != null){
                    return price;
                }
            }else{
                if(price.getPrice() != null){
                    return price;
                }
            }
        }


        // Reached when no row matches or the first row fails the checks above.
        return null;
    }

}
