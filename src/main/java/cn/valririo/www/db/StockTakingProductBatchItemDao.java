/*
 * Keeps stock-taking batch rows (old and new stock, an optional counted quantity and unit, and an
 * operateType) in the table StockTakingProductBatchItem, which StockTakingPlanBatchStockItemDao
 * joins against. A single lazily created instance writes rows through insert, and the bulk methods
 * loop over it one row at a time. queryItems maps stored rows back to entities by column position.
 * queryStockItems groups rows per product and batch into plan stock items. queryBatchSummary hands
 * back an open cursor for listing a product's batches, and the caller must close it.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem;
import cn.valririo.www.util.NumberUtil2;

import java.util.ArrayList;
import java.util.List;

public class StockTakingProductBatchItemDao extends BaseTable {
    private static StockTakingProductBatchItemDao instance;

    private StockTakingProductBatchItemDao() {
        tableName = "StockTakingProductBatchItem";
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static StockTakingProductBatchItemDao getInstance() {
        if (instance == null) {
            instance = new StockTakingProductBatchItemDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        StringBuilder sb = new StringBuilder();
        // A batch may appear once per operateType. SQLite treats NULLs as distinct in UNIQUE, so
        // rows whose operateType is NULL never clash with each other. The column order fixes the
        // positions read in queryItems and queryStockItems: id 0, userId 1, stockTakingId 2 and on
        // to operateType 10.
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append(tableName)
                .append(" (")
                .append("`id`").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("`userId`").append(" INTEGER,")
                .append("`stockTakingId`").append(" BIGINT(19) NOT NULL,")
                .append("`stockTakingItemId`").append(" BIGINT(19) NOT NULL,")
                .append("`productUid`").append(" BIGINT(19) NOT NULL,")
                .append("`productBatchNo`").append(" varchar(32) NOT NULL,")
                .append("`oldStock`").append(" decimal(11,3) NOT NULL,")
                .append("`newStock`").append(" decimal(11,3) NOT NULL,")
                .append("`takingStock`").append(" decimal(11,3) DEFAULT NULL,")
                .append("`takingStockUnitUid`").append(" BIGINT(19) DEFAULT NULL,")
                .append("`operateType`").append(" int(5) DEFAULT NULL,")
                .append("UNIQUE(productUid, productBatchNo, operateType));");

        database.execSQL(sb.toString());
        return true;
    }

    /**
     * oldStock and newStock are formatted whatever their value, while a null takingStock is stored
     * as NULL. A duplicate of product, batch and operateType is rejected by the UNIQUE constraint.
     */
    public synchronized void insert(SyncStockTakingProductBatchItem item) {
        ContentValues cv = new ContentValues();
        cv.put("stockTakingId", item.getStockTakingId());
        cv.put("stockTakingItemId", item.getStockTakingItemId());
        cv.put("productUid", item.getProductUid());
        cv.put("productBatchNo", item.getProductBatchNo());
        cv.put("oldStock", NumberUtil2.formatDecimal(item.getOldStock()));
        cv.put("newStock", NumberUtil2.formatDecimal(item.getNewStock()));
        cv.put("takingStock", item.getTakingStock() != null ? NumberUtil2.formatDecimal(item.getTakingStock()) : null);
        cv.put("takingStockUnitUid", item.getTakingStockUnitUid());
        cv.put("operateType", item.getOperateType());
        database.insert(tableName, null, cv);
    }

    /**
     * Each item is a separate insert, so a rejected duplicate does not stop the rest of the list.
     */
    public synchronized void insertAll(List<SyncStockTakingProductBatchItem> productCartonItems) {
        for (SyncStockTakingProductBatchItem productCartonItem : productCartonItems) {
            insert(productCartonItem);
        }
    }

    /**
     * Writes operateType into each caller's object before storing it, so the passed items keep the
     * new value afterwards.
     */
    public synchronized void insertAllWithOperateType(List<SyncStockTakingProductBatchItem> productCartonItems, int operateType) {
        for (SyncStockTakingProductBatchItem productCartonItem : productCartonItems) {
            productCartonItem.setOperateType(operateType);
            insert(productCartonItem);
        }
    }

    /**
     * Either branch leaves the table present and empty: existing rows are deleted, or a missing
     * table is created.
     */
    @Override
    public synchronized void clear() {
        if (ValririoDatabase.tableExists(tableName)) {
            database.delete(tableName, null, null);
        } else {
            createTable();
        }
    }

    /**
     * Maps columns 2 to 10 by position. id and userId are not carried into the entity, and an
     * empty result gives an empty list.
     */
    public ArrayList<SyncStockTakingProductBatchItem> queryItems(String where, String[] whereArgs) {
        ArrayList<SyncStockTakingProductBatchItem> items = new ArrayList<>();

        Cursor cursor = database.query(tableName, null, where, whereArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() == true) {
                while (!cursor.isAfterLast()) {
                    SyncStockTakingProductBatchItem item = new SyncStockTakingProductBatchItem();
                    item.setStockTakingId(cursor.getLong(2));
                    item.setStockTakingItemId(cursor.getLong(3));
                    item.setProductUid(cursor.getLong(4));
                    item.setProductBatchNo(cursor.getString(5));
                    item.setOldStock(NumberUtil2.parseDecimal(cursor.getString(6)));
                    item.setNewStock(NumberUtil2.parseDecimal(cursor.getString(7)));
                    item.setTakingStock(cursor.isNull(8) ? null : NumberUtil2.parseDecimal(cursor.getString(8)));
                    item.setTakingStockUnitUid(cursor.isNull(9) ? null : cursor.getLong(9));
                    item.setOperateType(cursor.isNull(10) ? null : cursor.getInt(10));
                    items.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return items;
    }

    /**
     * The caller's where clause filters rows before grouping by product and batch. totalNewStock
     * is the sum of newStock across a batch's rows, for example operateType rows of 2 and 3 give
     * 5. SQLite takes the bare pbi.* values from one row of each group. The stockTakingId at
     * position 2 becomes the plan uid, and the stockTakingItemId at position 3 becomes the item
     * id.
     */
    public ArrayList<SyncStockTakingPlanProductBatchStockItem> queryStockItems(String where, String[] whereArgs) {
        ArrayList<SyncStockTakingPlanProductBatchStockItem> items = new ArrayList<>();

        StringBuilder builder = new StringBuilder();
        builder.append(tableName)
                .append(" pbi")
                .append(" LEFT JOIN productBatch pb ON (pbi.productUid=pb.productUid AND pbi.productBatchNo=pb.batchNo)")
                .append(" LEFT JOIN productUnitExchange ex ON (pbi.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1)")
                .append(" LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid");
        Cursor cursor = database.query(builder.toString(),
                new String[]{
                        "pbi.*",
                        "SUM(newStock) AS totalNewStock",
                        "pu.uid AS productUnitUid",
                        "currentStock"},
                where, whereArgs, "pbi.productUid, productBatchNo", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() == true) {
                while (!cursor.isAfterLast()) {
                    SyncStockTakingPlanProductBatchStockItem item = new SyncStockTakingPlanProductBatchStockItem();
                    item.setStockTakingPlanUid(cursor.getLong(2));
                    item.setId(cursor.getLong(3));
                    item.setProductUid(cursor.getLong(4));
                    item.setProductBatchNo(cursor.getString(5));
                    // These three values are found by alias name, because they come after the
                    // eleven pbi.* columns and are not at fixed positions.
                    item.setOldStock(NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("currentStock"))));
                    item.setNewStock(NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("totalNewStock"))));
                    item.setTakingStock(NumberUtil2.parseDecimal(cursor.getString(7)));
                    item.setTakingStockUnitUid(cursor.getLong(cursor.getColumnIndex("productUnitUid")));
                    items.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Aliases productUid as _id because Android's CursorAdapter needs a column of that name. If
     * showEachBatchInfo is true, each stored row is returned in id order. Otherwise rows are
     * grouped per batch with summed newStock, so batch rows of 2 and 3 appear as one row of 5. In
     * the grouped form operateType comes from one row of the group.
     */
    public Cursor queryBatchSummary(long productUid, boolean showEachBatchInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append(tableName)
                .append(" pbi")
                .append(" LEFT JOIN productUnitExchange ex ON (pbi.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1)")
                .append(" LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid");
        if (showEachBatchInfo == true) {
            return database.query(builder.toString(),
                    new String[]{
                            "productBatchNo",
                            "newStock AS takingStock",
                            "pu.name AS productUnitName",
                            "pbi.productUid AS _id",
                            "operateType"},
                    "pbi.productUid=?", new String[]{productUid + ""},
                    null, null, "pbi.id");
        } else {
            return database.query(builder.toString(),
                    new String[]{
                            "productBatchNo",
                            "SUM(newStock) AS takingStock",
                            "pu.name AS productUnitName",
                            "pbi.productUid AS _id",
                            "operateType"},
                    "pbi.productUid=?", new String[]{productUid + ""},
                    "pbi.productUid, productBatchNo", null, null);
        }
    }
}
