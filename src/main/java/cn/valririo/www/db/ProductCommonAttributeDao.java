/*
 * Stores and reads per-product common attributes in the productcommonattribute table, one row per
 * productUid; these cover commission, reward points, timing-sale rules, batch, serial number,
 * weight and similar flags. createTable must run before the other methods can find the table.
 * insert and update each look the row up through query first, so insert does nothing for an
 * existing product and update does nothing for a missing one; save picks between them with its own
 * query. Decimals go in as strings from NumberUtil2.formatDecimal and come back through
 * NumberUtil2.parseDecimal. query also fills in a derived minimum spend for timing products from
 * the product's sell price, read through ProductDao.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 商品普通属性 数据库操作类
 * <p/>
 * 支持增、改、删、查
 * <p/>
 * 用法：ProductCommonAttributeDao.getInstance()
 */

public class ProductCommonAttributeDao {
    /**
     * Reassigned by createTable, so calls made after createTable use the database that
     * ValririoDatabase returned at that time.
     */
    private SQLiteDatabase database;
    /**
     * Built lazily by getInstance, which is synchronized so racing threads still end up with a
     * single instance.
     */
    private static ProductCommonAttributeDao instance;

    private ProductCommonAttributeDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * 获取数据库操作类
     *
     * @return 商品普通属性数据库操作类
     */
    public static synchronized ProductCommonAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductCommonAttributeDao();
        }
        return instance;
    }

    /**
     * 创建商品普通属性表
     */
    public boolean createTable() {
        // Re-reads the database from ValririoDatabase so this instance writes to the database the
        // table is created in.
        database = ValririoDatabase.getDatabase();
        // Column order matters here: query reads every column by fixed index (id 0, userId 1,
        // productUid 2 through isWeighRefund 27). Adding, removing or reordering columns therefore
        // means changing those indexes too. UNIQUE(productUid) keeps one row per product.
        String sql = "CREATE TABLE IF NOT EXISTS productcommonattribute (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "productUid BIGINT(19) NOT NULL," +
                "commissionType INT(2) NULL DEFAULT NULL," +
                "commissionValue DECIMAL(10,2) NULL DEFAULT NULL," +
                "rewardPoint DECIMAL(10,2) NULL DEFAULT NULL," +
                "canAppointed INT(2) NULL DEFAULT NULL," +
                "isTiming INT(2) NULL DEFAULT NULL," +
                "minutesForSalePrice INT(10) NULL DEFAULT NULL," +
                "atLeastMinutes INT(10) NULL DEFAULT NULL," +
                "enableBatch INT(2) NULL DEFAULT NULL," +
                "stockDeductionType INT(2) NULL DEFAULT NULL," +
                "rewardPointType DECIMAL(10,2) NULL DEFAULT NULL," +
                "brandUid BIGINT(19) NULL DEFAULT NULL," +
                "pluCode VARCHAR(16) DEFAULT NULL," +
                "enableSN SMALLINT(2) DEFAULT NULL," +
                "isBarcodeScale SMALLINT(2) DEFAULT NULL," +
                "stockPosition VARCHAR(64) DEFAULT NULL," +
                "atLeastAmount DECIMAL(10,2) DEFAULT NULL," +
                "minutesForFree INT(10) DEFAULT NULL," +
                "discardPriceType INT(4) DEFAULT 0," +
                "weight DECIMAL(10,5) DEFAULT NULL," +
                "weightUnit SMALLINT(2) DEFAULT NULL," +
                "isNewly SMALLINT(4) NULL DEFAULT NULL," +
                "enableTraceabilityCode SMALLINT(2) DEFAULT NULL," +
                "isPacking SMALLINT(4) DEFAULT NULL," +
                "ifNeedMake SMALLINT(4) DEFAULT NULL," +
                "isWeighRefund SMALLINT(4) DEFAULT NULL," +
                "UNIQUE(productUid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * 插入商品普通属性记录
     *
     * @param commonAttribute 商品普通属性实体
     */
    public synchronized void insert(SyncProductCommonAttribute commonAttribute) {
        // Returns early when a row for this productUid already exists, so a second insert for the
        // same product is skipped rather than running into UNIQUE(productUid).
        if (query("productUid=?",
                new String[]{commonAttribute.getProductUid() + ""}).size() > 0) {
            return;
        }

        // Every column except id is written. Any boxed value that is null goes into ContentValues
        // as null and is stored as SQL NULL.
        ContentValues record = new ContentValues();
        record.put("userId", commonAttribute.getUserId());
        record.put("productUid", commonAttribute.getProductUid());
        record.put("commissionType", commonAttribute.getCommissionType());
        // Decimals are stored as strings and read back with NumberUtil2.parseDecimal, so
        // both sides must stay in step.
        record.put("commissionValue", NumberUtil2.formatDecimal(commonAttribute.getCommissionValue()));
        record.put("rewardPoint", NumberUtil2.formatDecimal(commonAttribute.getRewardPoint()));
        record.put("canAppointed", commonAttribute.getCanAppointed());
        record.put("isTiming", commonAttribute.getIsTiming());
        record.put("minutesForSalePrice", commonAttribute.getMinutesForSalePrice());
        record.put("atLeastMinutes", commonAttribute.getAtLeastMinutes());
        record.put("enableBatch", commonAttribute.getEnableBatch());
        record.put("stockDeductionType", commonAttribute.getStockDeductionType());
        record.put("rewardPointType", NumberUtil2.formatDecimal(commonAttribute.getRewardPointType()));
        record.put("brandUid", commonAttribute.getBrandUid());
        record.put("pluCode", commonAttribute.getPluCode());
        record.put("enableSN", commonAttribute.getEnableSN());
        record.put("isBarcodeScale", commonAttribute.getIsBarcodeScale());
        record.put("stockPosition", commonAttribute.getStockPosition());
        record.put("atLeastAmount", NumberUtil2.formatDecimal(commonAttribute.getAtLeastAmount()));
        record.put("minutesForFree", commonAttribute.getMinutesForFree());
        record.put("discardPriceType", commonAttribute.getDiscardPriceType());
        record.put("weight", NumberUtil2.formatDecimal(commonAttribute.getWeight()));
        record.put("weightUnit", commonAttribute.getWeightUnit());
        record.put("isNewly", commonAttribute.getIsNewly());
        record.put("enableTraceabilityCode", commonAttribute.getEnableTraceabilityCode());
        record.put("isPacking", commonAttribute.getIsPacking());
        record.put("ifNeedMake", commonAttribute.getIfNeedMake());
        record.put("isWeighRefund", commonAttribute.getIsWeighRefund());

        database.insert("productcommonattribute", null, record);
    }

    /**
     * 根据手机端商品UID删除商品普通属性
     *
     * @param productUid 手机端商品UID
     */
    public synchronized void deleteByProductUid(long productUid) {
        // Removes every row for the product, which under UNIQUE(productUid) is at most one.
        // Deleting a product that has no row changes nothing.
        database.delete("productcommonattribute", "productUid=?", new String[]{productUid + ""});
    }

    /**
     * 更新商品普通属性
     *
     * @param commonAttribute 商品普通属性实体
     */
    public synchronized void update(SyncProductCommonAttribute commonAttribute) {
        // Only updates an existing row; for a product with no row the call returns without
        // writing, so a caller that may be adding a new product should go through save.
        ArrayList<SyncProductCommonAttribute> attributes = query("productUid=?",
                new String[]{commonAttribute.getProductUid() + ""});
        if (attributes.size() == 0) {
            return;
        }

        // All columns are overwritten with the passed values, nulls included, except rewardPoint
        // below.
        ContentValues values = new ContentValues();
        values.put("userId", commonAttribute.getUserId());
        values.put("productUid", commonAttribute.getProductUid());
        values.put("commissionType", commonAttribute.getCommissionType());
        values.put("commissionValue", NumberUtil2.formatDecimal(commonAttribute.getCommissionValue()));
        // A null rewardPoint leaves the stored reward points untouched instead of clearing them,
        // whereas insert always writes the formatted value for that column.
        if (commonAttribute.getRewardPoint() != null) {
            values.put("rewardPoint", NumberUtil2.formatDecimal(commonAttribute.getRewardPoint()));
        }
        values.put("canAppointed", commonAttribute.getCanAppointed());
        values.put("isTiming", commonAttribute.getIsTiming());
        values.put("minutesForSalePrice", commonAttribute.getMinutesForSalePrice());
        values.put("atLeastMinutes", commonAttribute.getAtLeastMinutes());
        values.put("enableBatch", commonAttribute.getEnableBatch());
        values.put("stockDeductionType", commonAttribute.getStockDeductionType());
        values.put("rewardPointType", NumberUtil2.formatDecimal(commonAttribute.getRewardPointType()));
        values.put("brandUid", commonAttribute.getBrandUid());
        values.put("pluCode", commonAttribute.getPluCode());
        values.put("enableSN", commonAttribute.getEnableSN());
        values.put("isBarcodeScale", commonAttribute.getIsBarcodeScale());
        values.put("stockPosition", commonAttribute.getStockPosition());
        values.put("atLeastAmount", NumberUtil2.formatDecimal(commonAttribute.getAtLeastAmount()));
        values.put("minutesForFree", commonAttribute.getMinutesForFree());
        values.put("discardPriceType", commonAttribute.getDiscardPriceType());
        values.put("weight", NumberUtil2.formatDecimal(commonAttribute.getWeight()));
        values.put("weightUnit", commonAttribute.getWeightUnit());
        values.put("isNewly", commonAttribute.getIsNewly());
        values.put("enableTraceabilityCode", commonAttribute.getEnableTraceabilityCode());
        values.put("isPacking", commonAttribute.getIsPacking());
        values.put("ifNeedMake", commonAttribute.getIfNeedMake());
        values.put("isWeighRefund", commonAttribute.getIsWeighRefund());

        // The productUid condition matches at most one row because of the UNIQUE constraint.
        database.update("productcommonattribute", values, "productUid=?",
                new String[]{commonAttribute.getProductUid() + ""});
    }

    /**
     * 根据输入的条件搜索商品普通属性
     *
     * @param searchKeywords where语句
     * @param values         对应到searchKeywords "?"位置填的内容
     * @return 满足条件的商品普通属性列表
     */
    public ArrayList<SyncProductCommonAttribute> query(String searchKeywords,
                                                       String[] values) {
        // Reads with a null projection, so cursor indexes follow the CREATE TABLE column order. An
        // empty list comes back when nothing matches or the cursor is null. A null searchKeywords
        // with null values selects every row.
        ArrayList<SyncProductCommonAttribute> commonAttributes = new ArrayList<>();
        AppLog.printLong("GGG database = " + database
                + ", tbname = " + "productcommonattribute"
                + ", searchKeywords = " + searchKeywords
                + ", values = " + values);
        Cursor cursor = database.query("productcommonattribute", null, searchKeywords,
                values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // commissionType, commissionValue, canAppointed and stockDeductionType
                    // (indexes 3, 4, 6 and 11) are not read in this loop, and are not set on the
                    // returned entities.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    BigDecimal rewardPoint = null;
                    if (!cursor.isNull(5)) {
                        rewardPoint = NumberUtil2.parseDecimal(cursor.getString(5));
                    }
                    // isTiming, minutesForSalePrice and atLeastMinutes are read without isNull
                    // checks, so a NULL column arrives as whatever getInt returns for it rather
                    // than as null.
                    int isTiming = cursor.getInt(7);
                    int minutesForSalePrice = cursor.getInt(8);
                    int atLeastMinutes = cursor.getInt(9);
                    Integer enableBatch = null;
                    if (!cursor.isNull(10)) {
                        enableBatch = cursor.getInt(10);
                    }
                    BigDecimal rewardPointType = null;
                    if (!cursor.isNull(12)) {
                        rewardPointType = NumberUtil2.parseDecimal(cursor.getString(12));
                    }
                    long brandUid = cursor.getLong(13);
                    String pluCode = cursor.getString(14);
                    Integer enableSN = null;
                    if (!cursor.isNull(15)) {
                        enableSN = cursor.getInt(15);
                    }
                    Integer isBarcodeScale = null;
                    if (!cursor.isNull(16)) {
                        isBarcodeScale = cursor.getInt(16);
                    }
                    String stockPosition = null;
                    if (!cursor.isNull(17)) {
                        stockPosition = cursor.getString(17);
                    }
                    BigDecimal atLeastAmount = null;
                    // A parsed value equal to BigDecimal.ZERO counts as not set, which lets the
                    // timing fallback below derive a value for it.
                    if (!cursor.isNull(18)) {
                        atLeastAmount = NumberUtil2.parseDecimal(cursor.getString(18));
                        if (atLeastAmount.equals(BigDecimal.ZERO)) {
                            atLeastAmount = null;
                        }
                    }
                    // 计时商品且未设置atLeastAmount时, 计算商品最低消费金额
                    if (atLeastAmount == null && isTiming == 1) {
                        // Derived minimum spend is atLeastMinutes × (sellPrice ÷
                        // minutesForSalePrice), with the division kept to 9 decimal places using
                        // rounding mode 6 (ROUND_HALF_EVEN). For example, sellPrice 30,
                        // minutesForSalePrice 60 and atLeastMinutes 90 give 30 ÷ 60 = 0.500000000,
                        // then × 90 = 45.000000000. Nothing is derived when findEnabledProduct
                        // returns null or minutesForSalePrice is 0, which also avoids dividing by
                        // zero; atLeastAmount then stays null.
                        SdkProduct product = ProductDao.getInstance().findEnabledProduct(productUid);
                        if (product != null) {
                            if (minutesForSalePrice != 0) {
                                BigDecimal amount = new BigDecimal(atLeastMinutes)
                                        .multiply(product.getSellPrice().divide(new BigDecimal(minutesForSalePrice), 9, 6));
                                atLeastAmount = amount;
                            }
                        }
                    }
                    // A NULL minutesForFree or discardPriceType becomes 0, while a NULL weight or
                    // weightUnit below stays null.
                    int minutesForFree = 0;
                    if (!cursor.isNull(19)) {
                        minutesForFree = cursor.getInt(19);
                    }
                    short discardPriceType = 0;
                    if (!cursor.isNull(20)) {
                        discardPriceType = cursor.getShort(20);
                    }

                    BigDecimal weight = null;
                    if (!cursor.isNull(21)) {
                        weight = NumberUtil2.parseDecimal(cursor.getString(21));
                    }
                    Integer weightUnit = null;
                    if (!cursor.isNull(22)) {
                        weightUnit = cursor.getInt(22);
                    }

                    SyncProductCommonAttribute commonAttribute = new SyncProductCommonAttribute();
                    commonAttribute.setUserId(userId);
                    commonAttribute.setProductUid(productUid);
                    commonAttribute.setRewardPoint(rewardPoint);
                    commonAttribute.setIsTiming(isTiming);
                    commonAttribute.setMinutesForSalePrice(minutesForSalePrice);
                    commonAttribute.setAtLeastMinutes(atLeastMinutes);
                    commonAttribute.setEnableBatch(enableBatch);
                    commonAttribute.setRewardPointType(rewardPointType);
                    commonAttribute.setBrandUid(brandUid);
                    commonAttribute.setPluCode(pluCode);
                    commonAttribute.setEnableSN(enableSN);
                    commonAttribute.setStockPosition(stockPosition);
                    commonAttribute.setAtLeastAmount(atLeastAmount);
                    commonAttribute.setMinutesForFree(minutesForFree);
                    commonAttribute.setDiscardPriceType(discardPriceType);
                    commonAttribute.setIsBarcodeScale(isBarcodeScale);
                    commonAttribute.setWeight(weight);
                    commonAttribute.setWeightUnit(weightUnit);
                    // isNewly and enableTraceabilityCode are read without an isNull check.
                    // isPacking, ifNeedMake and isWeighRefund, by contrast, are set only when
                    // their column holds a value.
                    commonAttribute.setIsNewly(cursor.getInt(23));
                    commonAttribute.setEnableTraceabilityCode(cursor.getInt(24));
                    if (!cursor.isNull(25)) {
                        commonAttribute.setIsPacking(cursor.getInt(25));
                    }
                    if (!cursor.isNull(26)) {
                        commonAttribute.setIfNeedMake(cursor.getInt(26));
                    }
                    if (!cursor.isNull(27)) {
                        commonAttribute.setIsWeighRefund(cursor.getInt(27));
                    }
                    commonAttributes.add(commonAttribute);
                    // Advancing here is what ends the loop, once the cursor moves past the last
                    // row.
                    cursor.moveToNext();
                }
            }
            // The cursor is closed only after every row has been copied into an entity.
            cursor.close();
        }

        return commonAttributes;
    }

    /**
     * 保存普通属性, 已经存在则更新, 不存在则新增.
     *
     * @param commonAttribute 商品普通属性实体
     */
    public void save(SyncProductCommonAttribute commonAttribute) {
        // This existence check is repeated inside update and insert, so save costs one more lookup
        // than calling either of them directly.
        if (query("productUid=?",
                new String[]{commonAttribute.getProductUid() + ""}).size() > 0) {
            update(commonAttribute);
        } else {
            insert(commonAttribute);
        }
    }

    /**
     * 商品是否开启批次管理
     *
     * @param productUid 商品手机端编号
     */
    public boolean isBatchEnabled(long productUid) {
        // Reads only the enableBatch column, from at most one row (limit "1"). Returns true only
        // for a stored 1; a missing row, a NULL value or any other number gives false.
        Cursor c = database.query("productcommonattribute", new String[]{"enableBatch"}, "productUid=?", new String[]{productUid + ""}, null, null, null, "1");
        Integer isEnabled = null;
        if (c != null) {
            if (c.moveToFirst()) {
                if (!c.isNull(0)) {
                    isEnabled = c.getInt(0);
                }
            }
            c.close();
        }

        return isEnabled != null && isEnabled == 1;
    }

    /**
     * 商品是否开启溯源码录入
     *
     * @param productUid 商品手机端编号
     */
    public boolean isTraceabilityCodeEnabled(long productUid) {
        // Uses the same lookup as isBatchEnabled but on enableTraceabilityCode, so only a stored 1
        // gives true.
        Cursor c = database.query("productcommonattribute", new String[]{"enableTraceabilityCode"}, "productUid=?", new String[]{productUid + ""}, null, null, null, "1");
        Integer isEnabled = null;
        if (c != null) {
            if (c.moveToFirst()) {
                if (!c.isNull(0)) {
                    isEnabled = c.getInt(0);
                }
            }
            c.close();
        }

        return isEnabled != null && isEnabled == 1;
    }
}
