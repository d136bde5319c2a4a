/*
 * Stores and reads product batch rows in the productBatch table of the database ValririoDatabase
 * supplies, through one lazily built shared instance. createTable builds the table, and
 * queryBatches and querySdkBatches map each matched row through readBatch, which reads columns by
 * position in the order the CREATE TABLE lists them. Two cursor queries join batches with
 * stock-taking, sell-adjust and unit tables for display and leave closing the cursor to the
 * caller. applyStockChange writes a new currentStock for a list of batches inside one transaction.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 商品批次相关
 */
public class ProductBatchDao extends BaseTable {

    /**
     * Built on first use by getInstance; the method is synchronized so two threads cannot each
     * create an instance.
     */
    private static ProductBatchDao instance;

    public static synchronized ProductBatchDao getInstance() {
        if (instance == null) {
            instance = new ProductBatchDao();
        }

        return instance;
    }

    /**
     * The database captured here may be replaced later by createTable.
     */
    private ProductBatchDao() {
        tableName = "productBatch";
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Re-reads the database from ValririoDatabase so the table is created in whatever database it
     * holds now, not the one captured by the constructor. IF NOT EXISTS makes repeated calls
     * harmless.
     */
    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // readBatch reads by index from this column order: id is 0, uid 1, and so on through
        // defectiveQuantity at 15, so a new column must go at the end or those indexes shift.
        // UNIQUE(uid) rejects a second row with the same uid.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`userId` INT(10)," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`stockFlowItemId` INT(10) NULL DEFAULT '0'," +
                "`supplierUid` BIGINT(19) NULL DEFAULT NULL," +
                "`stock` DECIMAL(10,3)," +
                "`batchNo` VARCHAR(32) NOT NULL," +
                "`productionDate` CHAR(19) NULL DEFAULT NULL," +
                "`expiryDate` CHAR(19) NULL DEFAULT NULL," +
                "`remarks` TEXT NULL DEFAULT NULL," +
                "`datetime` CHAR(19) NOT NULL," +
                "`currentStock` DECIMAL(10,3) NULL DEFAULT NULL," +
                "`addType` INT(2) NOT NULL DEFAULT '1'," +
                "`enabled` INT(2) NOT NULL DEFAULT '1'," +
                "`defectiveQuantity` DECIMAL(10,3) NULL DEFAULT NULL," +
                "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    /**
     * Returns every row matching the caller's WHERE clause and ? arguments, in no set order; a
     * null selection returns the whole table, and no match gives an empty list rather than null.
     */
    public List<SyncProductBatch> queryBatches(String selection, String[] selectionArgs) {
        List<SyncProductBatch> result = new ArrayList<>();
        // A null column list selects all columns in table order, which is what readBatch's
        // positional reads need.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncProductBatch batch = readBatch(cursor);
                    result.add(batch);
                    cursor.moveToNext();
                }
            }

            // The cursor is closed here once the rows are copied, so callers never hold it.
            cursor.close();
        }

        return result;
    }

    /**
     * Same filtering as queryBatches but oldest first; datetime is CHAR(19) text, so ASC sorts
     * lexically and matches time order only when every value has the same fixed-width format. Each
     * batch is wrapped with BigDecimal.ZERO as the second constructor argument.
     */
    public List<SdkProductBatch> querySdkBatches(String selection, String[] selectionArgs) {
        List<SdkProductBatch> result = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, "datetime ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncProductBatch batch = readBatch(cursor);
                    result.add(new SdkProductBatch(batch, BigDecimal.ZERO));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Reads the row at the cursor's current position without moving it, skipping index 0 (id).
     * Decimal and date columns arrive as strings and are parsed; a null or empty date string
     * becomes null instead of being passed to DateUtil.
     */
    private static SyncProductBatch readBatch(Cursor cursor) {
        long uid = cursor.getLong(1);
        int userId = cursor.getInt(2);
        long productUid = cursor.getLong(3);
        int stockFlowItemId = cursor.getInt(4);
        long supplierUid = cursor.getLong(5);
        String stockStr = cursor.getString(6);
        String batchNo = cursor.getString(7);
        String productionDateStr = cursor.getString(8);
        String expiryDateStr = cursor.getString(9);
        String remarks = cursor.getString(10);
        String datetimeStr = cursor.getString(11);
        String currentStockStr = cursor.getString(12);
        int addType = cursor.getInt(13);
        int enabled = cursor.getInt(14);
        String defectiveQuantityStr = cursor.getString(15);

        SyncProductBatch batch = new SyncProductBatch();
        batch.setUid(uid);
        batch.setUserId(userId);
        batch.setProductUid(productUid);
        batch.setStockFlowItemId(stockFlowItemId);
        batch.setSupplierUid(supplierUid);
        batch.setStock(NumberUtil2.parseDecimal(stockStr));
        batch.setBatchNo(batchNo);
        batch.setProductionDate(StringUtil2.isNullOrEmpty(productionDateStr) ? null : DateUtil.parseDateTime(productionDateStr));
        batch.setExpiryDate(StringUtil2.isNullOrEmpty(expiryDateStr) ? null : DateUtil.parseDateTime(expiryDateStr));
        batch.setRemarks(remarks);
        batch.setDatetime(StringUtil2.isNullOrEmpty(datetimeStr) ? null : DateUtil.parseDateTime(datetimeStr));
        batch.setCurrentStock(NumberUtil2.parseDecimal(currentStockStr));
        batch.setAddType(addType);
        batch.setEnabled(enabled);
        batch.setDefectiveQuantity(NumberUtil2.parseDecimal(defectiveQuantityStr));

        return batch;
    }

    /**
     * 盘点
     */
    public Cursor queryStockTakingCursor(long productUid, long participantUid, int takingType, boolean showStockNotZero) {
        // Returns a cursor over a product's enabled batches for stock taking; the caller must
        // close it. The filter fragment starts with AND so it can be appended straight onto the
        // WHERE clause.
        String showStockNotZeroSql = "";
        if (showStockNotZero) {
            // With takingType 1 a zero-stock batch still shows if either joined item table has a
            // row for it; otherwise only the participant's plan item keeps it.
            if (takingType == 1) {
                // 只保留有盘点数据或者库存不为0的数据
                showStockNotZeroSql = "AND (batch.currentStock > 0 OR item2.productBatchNo IS NOT NULL OR item.productBatchNo IS NOT NULL)";
            } else {
                showStockNotZeroSql = "AND (batch.currentStock > 0 OR item.productBatchNo IS NOT NULL)";
            }
        }
        // Both branches return the same 11 columns in the same order, so code reading the cursor
        // works whichever branch ran.
        if (takingType == 1) {
            String joinTable = tableName + " batch"
                    + " LEFT JOIN StockTakingProductBatchItem item "
                    + " ON (batch.productUid=item.productUid AND batch.batchNo=item.productBatchNo)"
                    + " LEFT JOIN StockTakingPlanProductBatchStockItem item2 "
                    + " ON (batch.productUid=item2.productUid AND batch.batchNo=item2.productBatchNo)"
                    + " LEFT JOIN productUnitExchange ex "
                    + "ON (batch.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1)"
                    + " LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid";

            // batch.uid is aliased _id, the name Android cursor adapters expect. The CASE column
            // has no alias, so it is read by position, index 8; e.g. newStock 5 and currentStock
            // 12 yields 5, and newStock NULL yields 12.
            String[] columns = new String[]{
                    "batch.uid AS _id",
                    "batch.batchNo",
                    "productionDate",
                    "expiryDate",
                    "item.newStock AS takingStock", // 用newStock作为takingStock
                    "item.takingStockUnitUid AS takingStockUnitUid",
                    "item2.takingStock AS newStock",
                    "item2.takingStockUnitUid AS newStockUnitUid",
                    // 有newStock时使用newStock，没有则使用当前库存
                    "CASE WHEN item.newStock IS NOT NULL THEN item.newStock ELSE batch.currentStock END",
                    "pu.name AS baseUnitName",
                    "adjustType"
            };

            // Only productUid is bound as an argument; the enabled=1 check drops disabled batches.
            return database.query(joinTable, columns, "batch.productUid=? AND enabled=1 " + showStockNotZeroSql,
                    new String[]{productUid + ""}, null, null, null);
        } else {
            // The participant condition sits in the ON clause rather than the WHERE clause, so
            // batches with no item for that participant still appear, with null taking columns.
            String joinTable = tableName + " batch"
                    + " LEFT JOIN StockTakingPlanProductBatchStockItem item "
                    + " ON (batch.productUid=item.productUid AND batch.batchNo=item.productBatchNo"
                    + " AND item.participantUid=" + participantUid + ")"
                    + " LEFT JOIN productUnitExchange ex "
                    + "ON (batch.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1)"
                    + " LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid";

            // NULL placeholders keep this branch's layout identical to the takingType 1 list;
            // index 8 here is plain currentStock.
            String[] columns = new String[]{
                    "batch.uid AS _id",
                    "batch.batchNo",
                    "productionDate",
                    "expiryDate",
                    "takingStock",
                    "takingStockUnitUid",
                    "NULL AS newStock",
                    "NULL AS newStockUnitUid",
                    "batch.currentStock",
                    "pu.name AS baseUnitName",
                    "NULL AS adjustType"
            };

            return database.query(joinTable, columns, "batch.productUid=? AND enabled=1 " + showStockNotZeroSql,
                    new String[]{productUid + ""}, null, null, null);
        }
    }

    /**
     * Returns a cursor, closed by the caller, over batches that have a plan stock item; the INNER
     * JOIN drops batches without one, and any matching productSellAdjust row supplies the newStock
     * quantity and unit.
     */
    public Cursor queryAdjustCursor(long productUid, long participantUid, int adjustType, boolean showStockNotZero) {
        String showStockNotZeroSql = "";
        if (showStockNotZero) {
            // Only currentStock is checked here, since the inner join already requires a plan item
            // for every row.
            showStockNotZeroSql = "AND batch.currentStock > 0";
        }
        String joinTable = tableName + " batch"
                + " INNER JOIN StockTakingPlanProductBatchStockItem item "
                + " ON (batch.productUid=item.productUid AND batch.batchNo=item.productBatchNo)"
                + " LEFT JOIN productSellAdjust adjust"
                + " ON adjust.productUid=item.productUid"
                + " AND adjust.batchNo==item.productBatchNo"
                + " LEFT JOIN productUnitExchange ex "
                + "ON (batch.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1)"
                + " LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid";
        // Same 11-column order as queryStockTakingCursor, with the unaliased CASE value again at
        // index 8.
        String[] columns = new String[]{
                "batch.uid AS _id",
                "batch.batchNo",
                "productionDate",
                "expiryDate",
                "item.takingStock AS takingStock",
                "item.takingStockUnitUid AS takingStockUnitUid",
                "adjust.adjustQty AS newStock",
                "adjust.productUnitUid AS newStockUnitUid",
                "CASE WHEN item.newStock IS NOT NULL THEN item.newStock ELSE batch.currentStock END",
                "pu.name AS baseUnitName",
                "NULL AS adjustType"
        };

        // Only productUid is bound; the stock filter is appended as literal SQL.
        return database.query(joinTable, columns, "batch.productUid=? AND enabled=1 " + showStockNotZeroSql,
                new String[]{productUid + ""}, null, null, null);
    }

    /**
     * 更新库存
     *
     * @param dec true为减少库存，false为增加
     */
    public void applyStockChange(List<SdkProductBatch> productBatches, boolean dec) {
        // A null or empty list returns before any transaction is opened.
        if (!ListUtils.isNotEmpty(productBatches)) {
            return;
        }

        try {
            // All updates share one transaction; if any step throws, endTransaction runs in
            // finally without setTransactionSuccessful, so none of the updates are kept.
            database.beginTransaction();

            for (SdkProductBatch productBatch : productBatches) {
                // The new value comes from the currentStock held in the in-memory batch, not
                // re-read from the table; e.g. currentStock 10 with qty 3 stores 7 when dec is
                // true and 13 when false, and a negative result is stored as is.
                BigDecimal currentStock = productBatch.getProductBatch().getCurrentStock();
                BigDecimal newStock = dec ? currentStock.subtract(productBatch.getQty())
                        : currentStock.add(productBatch.getQty());

                ContentValues values = new ContentValues();

                values.put("currentStock", NumberUtil2.formatDecimal(newStock));

                // Matches on uid, which UNIQUE(uid) limits to at most one row; a batch with no row
                // changes nothing.
                database.update(tableName, values, "uid=?",
                        new String[]{productBatch.getProductBatch().getUid() + ""});
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
