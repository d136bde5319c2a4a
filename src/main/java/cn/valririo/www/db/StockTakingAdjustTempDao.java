/*
 * Keeps a temporary per-product table of stock-taking adjustments, tempSummaryStockTakingAdjust,
 * and reads it joined with the product tables. One lazily created instance caches a database
 * handle from ValririoDatabase, and createTable re-fetches that handle before it creates the
 * table. insertAdjusts writes adjustments and their product batch items inside one transaction.
 * countByCategory and queryByCategories filter the stored rows by the category of the joined
 * product.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncStockTakingItemAdjust;
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public class StockTakingAdjustTempDao {

    /**
     * Single shared instance, built on the first getInstance call; getInstance is synchronized, so
     * two threads cannot each build one.
     */
    private static StockTakingAdjustTempDao stockTakingAdjustTempDao;

    private SQLiteDatabase database;

    private StockTakingAdjustTempDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static StockTakingAdjustTempDao getInstance() {
        if (stockTakingAdjustTempDao == null) {
            stockTakingAdjustTempDao = new StockTakingAdjustTempDao();
        }
        return stockTakingAdjustTempDao;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // IF NOT EXISTS lets this run on every start without touching stored rows, and
        // UNIQUE(productUid) allows at most one adjustment row per product.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "tempSummaryStockTakingAdjust" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER," +
                "userId INTEGER," +
                "stockTakingId INTEGER," +
                "productUid BIGINT(19)," +
                "oldStock decimal(10,5)," +
                "newStock decimal(10,5)," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "losePrice decimal(10,5)," +
                "takingStock decimal(10,5)," +
                "takingStockUnitUid BIGINT(19)," +
                "adjustType TINYINT(8)," +
                "baseUnitStockSummary decimal(10,5)," +
                "UNIQUE(productUid)" +
                ");");
        return true;
    }

    /**
     * Because productUid is unique in this table, an adjustment for a product that is already
     * stored is not added, and the existing row stays as it was.
     */
    public synchronized void insertAdjust(SyncStockTakingItemAdjust adjust) {
        ContentValues updatevalues = new ContentValues();
        updatevalues.put("id", adjust.getId());
        updatevalues.put("userId", adjust.getUserId());
        updatevalues.put("stockTakingId", adjust.getStockTakingId());
        updatevalues.put("productUid", adjust.getProductUid());
        updatevalues.put("oldStock", NumberUtil2.formatDecimal(adjust.getOldStock()));
        updatevalues.put("newStock", NumberUtil2.formatDecimal(adjust.getNewStock()));
        updatevalues.put("buyPrice", NumberUtil2.formatDecimal(adjust.getBuyPrice()));
        updatevalues.put("sellPrice", NumberUtil2.formatDecimal(adjust.getSellPrice()));
        updatevalues.put("losePrice", NumberUtil2.formatDecimal(adjust.getLosePrice()));
        updatevalues.put("takingStock", NumberUtil2.formatDecimal(adjust.getTakingStock()));
        updatevalues.put("takingStockUnitUid", adjust.getTakingStockUnitUid());
        updatevalues.put("adjustType", adjust.getAdjustType());
        updatevalues.put("baseUnitStockSummary", NumberUtil2.toDecimalString(adjust.getBaseUnitStockSummary()));

        database.insert("tempSummaryStockTakingAdjust", null, updatevalues);
    }

    /**
     * Each adjustment row and its batch items are written inside the transaction opened here.
     * Batch items go through StockTakingProductBatchItemDao with operate type -22, and an
     * adjustment with a null or empty batch list skips that step.
     */
    public synchronized void insertAdjusts(SyncStockTakingItemAdjust[] adjusts) {
        database.beginTransaction();
        for (SyncStockTakingItemAdjust adjust : adjusts) {
            insertAdjust(adjust);

            List<SyncStockTakingProductBatchItem> productBatchItems = adjust.getProductBatchStockTakings();
            if (ListUtils.isNotEmpty(productBatchItems)) {
                StockTakingProductBatchItemDao.getInstance().insertAllWithOperateType(productBatchItems, -22);
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns the number of joined rows. The value -999 matches every stored product whose
     * categoryUid is not 0, and any other value matches that one category. Both values are passed
     * as bound arguments. Stored rows with no matching product row are not counted because the
     * join is inner.
     */
    public int countByCategory(long categoryUid) {
        Cursor cursor;
        if (categoryUid == -999L) {
            cursor = database.query("tempSummaryStockTakingAdjust" + " ssta JOIN product p ON ssta.productUid=p.uid",
                    new String[]{"p.uid _id"}, " p.categoryUid<>? ", new String[]{"0"}, null, null, null, null);
        } else {
            cursor = database.query("tempSummaryStockTakingAdjust" + " ssta JOIN product p ON ssta.productUid=p.uid",
                    new String[]{"p.uid _id"}, " p.categoryUid=? ", new String[]{categoryUid + ""}, null, null, null, null);
        }

        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Builds a quoted IN list and removes the trailing comma, so [12, 15] becomes "'12','15'". The
     * returned cursor is left open for the caller to close.
     */
    public Cursor queryByCategories(List<Long> categoryUids) {
        StringBuilder categories = new StringBuilder(64);
        for (long categoryUid : categoryUids) {
            categories.append("'");
            categories.append(categoryUid);
            categories.append("',");
        }
        if (categories.length() > 0) {
            categories.deleteCharAt(categories.length() - 1);
        }

        // The LEFT JOINs add the enabled base unit and any batch rows. GROUP BY ssta.productUid
        // folds the extra rows from a product with several batches, so each product appears once,
        // in ssta.id order. oldStock is NULL when adjustType is 1 and baseUnitStockSummary
        // otherwise, so adjustType 2 with a summary of 40 gives oldStock 40.
        Cursor cursor = database.query("tempSummaryStockTakingAdjust" + " ssta JOIN product p ON ssta.productUid=p.uid " +
                        "LEFT JOIN productUnitExchange ex ON (ssta.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                        "LEFT JOIN " + "productUnit" + " pu ON pu.uid=ex.productUnitUid " +
                        "LEFT JOIN " + "StockTakingProductBatchItem" + " pbi ON ssta.productUid=pbi.productUid ",
                new String[]{"NULL AS planUid", "NULL AS participantUid", "p.uid uid", "barcode",
                        "p.name name", "ssta.newStock updateStock", "NULL AS remarks",
                        "ssta.takingStockUnitUid productUnitUid", "pu.name productUnitName", "p.uid _id", "CASE adjustType WHEN 1 THEN NULL " +
                        "ELSE baseUnitStockSummary END AS oldStock",
                        "attribute1", "attribute2", "ssta.newStock AS realStock", "pu.name AS baseUnitName",
                        "productBatchNo AS batchNo", "attribute1", "attribute2", "attribute4"},
                " p.categoryUid IN ( " + categories + " )", null,
                "ssta.productUid", null, "ssta.id" + " ASC", null);

        return cursor;
    }
}
