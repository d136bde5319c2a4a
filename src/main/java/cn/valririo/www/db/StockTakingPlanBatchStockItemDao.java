/*
 * Stores and reads per-batch stock-taking entries in the local table
 * StockTakingProductBatchStockItem, one row per plan, participant, product and batch number. A
 * single lazily created instance holds the database taken from ValririoDatabase, and createTable
 * takes it again. Writes go through insert, which turns decimals into text and stamps
 * updatedDatetime; replaceItem first deletes the row with the same four-part key. Reads return
 * rows through fromCursor, which reads columns by position, so every query must list its columns
 * in the table's order. queryByProductUid joins StockTakingProductBatchItem and unit exchange rows
 * to report the difference between the counted stock and the batch's recorded new stock.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StockTakingPlanBatchStockItemDao extends BaseTable {
    /**
     * Set once by getInstance and reused for the life of the process.
     */
    private static StockTakingPlanBatchStockItemDao instance;

    private StockTakingPlanBatchStockItemDao() {
        tableName = "StockTakingPlanProductBatchStockItem";
        database = ValririoDatabase.getDatabase();
    }

    /**
     * The method is synchronized, so two threads calling it at the same time still get the same
     * single instance.
     */
    public synchronized static StockTakingPlanBatchStockItemDao getInstance() {
        if (instance == null) {
            instance = new StockTakingPlanBatchStockItemDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // The database is read again here, so the table is created on whatever ValririoDatabase
        // holds now, not only on the database captured by the constructor.
        database = ValririoDatabase.getDatabase();
        StringBuilder sb = new StringBuilder();
        // The column order here fixes the positions that fromCursor reads: id 0, userId 1,
        // stockTakingPlanUid 2 and on to preNewStock 13. The UNIQUE key rejects a second row for
        // the same plan, participant, product and batch, which is why replaceItem deletes before
        // it inserts. CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so schema
        // edits here do not reach databases that already have the table.
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append(tableName)
                .append(" (")
                .append("`id`").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("`userId`").append(" INTEGER,")
                .append("`stockTakingPlanUid`").append(" BIGINT(19) NOT NULL,")
                .append("`participantUid`").append(" BIGINT(19) NOT NULL,")
                .append("`productUid`").append(" BIGINT(19) NOT NULL,")
                .append("`productBatchNo`").append(" varchar(32) NOT NULL,")
                .append("`baseUnitStock`").append(" decimal(11,3) NOT NULL,")
                .append("`takingStock`").append(" decimal(11,3) DEFAULT NULL,")
                .append("`takingStockUnitUid`").append(" BIGINT(19) DEFAULT NULL,")
                .append("`submitTime`").append(" DATETIME DEFAULT NULL,")
                .append("`adjustType`").append(" INT(10) DEFAULT NULL,")
                .append("`oldStock`").append(" decimal(11,3) DEFAULT NULL,")
                .append("`newStock`").append(" decimal(11,3) DEFAULT NULL,")
                .append("`preNewStock`").append(" decimal(11,3) DEFAULT NULL,")
                .append("`updatedDatetime`").append(" CHAR(19) DEFAULT NULL,")
                .append("UNIQUE(stockTakingPlanUid, participantUid, productUid, productBatchNo));");

        database.execSQL(sb.toString());
        return true;
    }

    /**
     * id is autoincremented and userId is not set, so userId stays NULL. A row whose four-part key
     * already exists is rejected by the UNIQUE constraint.
     */
    public synchronized void insert(SyncStockTakingPlanProductBatchStockItem item) {
        ContentValues cv = new ContentValues();
        cv.put("stockTakingPlanUid", item.getStockTakingPlanUid());
        cv.put("participantUid", item.getParticipantUid());
        cv.put("productUid", item.getProductUid());
        cv.put("productBatchNo", item.getProductBatchNo());
        cv.put("baseUnitStock", NumberUtil2.formatDecimal(item.getBaseUnitStock()));
        cv.put("takingStock", NumberUtil2.formatDecimal(item.getTakingStock()));
        cv.put("takingStockUnitUid", item.getTakingStockUnitUid());
        cv.put("submitTime", item.getSubmitTime() == null ? null : DateUtil.formatDateDefault(item.getSubmitTime()));
        cv.put("adjustType", item.getAdjustType());
        cv.put("oldStock", item.getOldStock() == null ? null : NumberUtil2.formatDecimal(item.getOldStock()));
        cv.put("newStock", item.getNewStock() == null ? null : NumberUtil2.formatDecimal(item.getNewStock()));
        cv.put("preNewStock", item.getPreNewStock() == null ? null : NumberUtil2.formatDecimal(item.getPreNewStock()));
        // updatedDatetime always comes from the current time and never from the item, so each
        // insert, including the one in replaceItem, refreshes it.
        cv.put("updatedDatetime", DateUtil.getDateTimeStr());
        database.insert(tableName, null, cv);
    }

    /**
     * Matches all four UNIQUE key columns, so at most one row is removed. The numeric keys are
     * turned into strings for the bound arguments.
     */
    public synchronized void deleteItem(SyncStockTakingPlanProductBatchStockItem item) {
        database.delete(tableName,
                "stockTakingPlanUid=? AND participantUid=? AND productUid=? AND productBatchNo=?",
                new String[]{"" + item.getStockTakingPlanUid(), "" + item.getParticipantUid(), "" + item.getProductUid(), item.getProductBatchNo()});
    }

    /**
     * The caller supplies both the clause and its arguments. A null where deletes every row in the
     * table.
     */
    public synchronized void deleteWhere(String where, String[] whereArgs) {

        database.delete(tableName, where, whereArgs);
    }

    /**
     * Selecting null columns returns every column in table order, which is the order fromCursor
     * expects. No matching rows give an empty list, not null.
     */
    public ArrayList<SyncStockTakingPlanProductBatchStockItem> queryItems(String where, String[] whereArgs) {
        ArrayList<SyncStockTakingPlanProductBatchStockItem> items = new ArrayList<>();

        Cursor cursor = database.query(tableName, null, where, whereArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() == true) {
                while (!cursor.isAfterLast()) {
                    SyncStockTakingPlanProductBatchStockItem item = fromCursor(cursor);
                    items.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Reads every entry for one product and returns each entry's counted stock minus the batch's
     * recorded newStock. The batch row is matched on product and batch number only. If
     * StockTakingProductBatchItem has several rows for a batch, one for each operateType, the
     * entry appears once for each of them.
     */
    public ArrayList<SyncStockTakingPlanProductBatchStockItem> queryByProductUid(long productUid) {
        ArrayList<SyncStockTakingPlanProductBatchStockItem> items = new ArrayList<>();

        String conditions = "bsi.productUid=?";
        StringBuilder builder = new StringBuilder();
        builder.append(tableName)
                .append(" bsi")
                .append(" LEFT JOIN StockTakingProductBatchItem pbi ON bsi.productUid = pbi.productUid AND bsi.productBatchNo = pbi.productBatchNo")
                .append(" LEFT JOIN productUnitExchange ex ON (bsi.productUid=ex.productUid AND bsi.takingStockUnitUid=ex.productUnitUid)")
                .append(" LEFT JOIN productUnitExchange ex2 ON (pbi.productUid=ex2.productUid AND pbi.takingStockUnitUid=ex2.productUnitUid)")
                .append(" LEFT JOIN productUnitExchange ex3 ON (bsi.productUid=ex3.productUid AND ex3.isBase=1 AND ex3.enable=1)");

        // These fourteen expressions must keep the table's column order, because fromCursor reads
        // position 7 as takingStock and position 8 as takingStockUnitUid. Here position 7 is the
        // difference and position 8 is the unit it is expressed in.
        String[] columns = new String[]{
                "bsi.id",
                "bsi.userId",
                "bsi.stockTakingPlanUid",
                "bsi.participantUid",
                "bsi.productUid",
                "bsi.productBatchNo",
                "bsi.baseUnitStock",
                "CASE " +
                        "WHEN bsi.takingStockUnitUid=pbi.takingStockUnitUid THEN (bsi.takingStock - (CASE WHEN pbi.newStock IS NULL THEN 0 ELSE pbi.newStock END)) " +
                        "ELSE (bsi.takingStock * (CASE WHEN ex.exchangeQuantity ISNULL THEN 1 ELSE ex.exchangeQuantity END) - (CASE WHEN pbi.newStock IS NULL THEN 0 ELSE pbi.newStock END) * (CASE WHEN ex2.exchangeQuantity ISNULL THEN 1 ELSE ex2.exchangeQuantity END)) " +
                        "END",
                "CASE " +
                        "WHEN (bsi.takingStockUnitUid IS NOT NULL AND bsi.takingStockUnitUid=pbi.takingStockUnitUid) THEN bsi.takingStockUnitUid " +
                        "ELSE ex3.productUnitUid " +
                        "END",
                "bsi.submitTime",
                "bsi.adjustType",
                "bsi.oldStock",
                "bsi.newStock",
                "bsi.preNewStock"};

        Cursor cursor = database.query(builder.toString(), columns, conditions, new String[]{productUid + ""}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst() == true) {
                while (!cursor.isAfterLast()) {
                    SyncStockTakingPlanProductBatchStockItem item = fromCursor(cursor);
                    items.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Reads columns by position, so it works both for a full-row cursor and for the column list of
     * queryByProductUid. Positions 0 and 1, id and userId, are skipped.
     */
    public SyncStockTakingPlanProductBatchStockItem fromCursor(Cursor cursor) {
        SyncStockTakingPlanProductBatchStockItem item = new SyncStockTakingPlanProductBatchStockItem();
        item.setStockTakingPlanUid(cursor.getLong(2));
        item.setParticipantUid(cursor.getLong(3));
        item.setProductUid(cursor.getLong(4));
        item.setProductBatchNo(cursor.getString(5));
        item.setBaseUnitStock(NumberUtil2.parseDecimal(cursor.getString(6)));
        item.setTakingStock(cursor.isNull(7) ? null : NumberUtil2.parseDecimal(cursor.getString(7)));
        item.setTakingStockUnitUid(cursor.isNull(8) ? null : cursor.getLong(8));
        item.setSubmitTime(cursor.isNull(9) ? null : DateUtil.parseDateTime(cursor.getString(9)));
        item.setAdjustType(cursor.isNull(10) ? null : cursor.getInt(10));
        item.setOldStock(cursor.isNull(11) ? null : NumberUtil2.parseDecimal(cursor.getString(11)));
        // A NULL newStock falls back to baseUnitStock, so an entry with no new stock reports its
        // base-unit stock as the new value.
        item.setNewStock(cursor.isNull(12) ? item.getBaseUnitStock() : NumberUtil2.parseDecimal(cursor.getString(12)));
        item.setPreNewStock(cursor.isNull(13) ? null : NumberUtil2.parseDecimal(cursor.getString(13)));
        return item;
    }

    /**
     * SUM with no GROUP BY always returns one row. That row is NULL when no entries match, so the
     * method then returns null instead of zero.
     */
    public BigDecimal sumBaseUnitStock(long stockTakingPlanUid, long participantUid, long productUid) {
        String conditions = "stockTakingPlanUid=? AND participantUid=? AND productUid=?";
        String[] selectionArgs = new String[]{stockTakingPlanUid + "", participantUid + "", productUid + ""};
        String sql = "sum(baseUnitStock)";
        BigDecimal result = null;
        Cursor cursor = database.query(tableName, new String[]{sql}, conditions, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst() == true) {
                while (!cursor.isAfterLast()) {
                    result = cursor.isNull(0) ? null : NumberUtil2.parseDecimal(cursor.getString(0));
                    break;
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Adds two sums: the baseUnitStock of this plan's entries for the product, and the newStock of
     * that product's StockTakingProductBatchItem rows whose batch has no entry. For example,
     * entries A=3 and B=4 give 7, and batch rows A=2 and C=5 add only C, giving 12. Every row of
     * an unlisted batch is summed, whatever its operateType.
     */
    public BigDecimal sumStockWithUnlistedBatches(long stockTakingPlanUid, long participantUid, long productUid) {
        String conditions = "bsi.stockTakingPlanUid=? AND bsi.participantUid=? AND bsi.productUid=?";
        String[] selectionArgs = new String[]{stockTakingPlanUid + "", participantUid + "", productUid + ""};
        String sql = "SUM(bsi.baseUnitStock)";
        BigDecimal result = null;
        Cursor cursor = database.query(tableName + " bsi ", new String[]{sql}, conditions, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() == true) {
                while (!cursor.isAfterLast()) {
                    result = cursor.isNull(0) ? null : NumberUtil2.parseDecimal(cursor.getString(0));
                    break;
                }
            }
            cursor.close();
        }

        // baseUnitStock is NOT NULL, so a non-null first sum means at least one entry exists. With
        // no entries the method returns null and skips the second query.
        if (result != null) {
            // add the stock of the product's batches that have no entry in this table
            conditions = "pbi.productUid = ? AND productBatchNo NOT IN (SELECT productBatchNo FROM " + tableName + " bsi WHERE bsi.stockTakingPlanUid=? AND bsi.participantUid=? AND bsi.productUid=?)";
            // The product uid comes first because the outer placeholder comes before the three in
            // the subquery.
            selectionArgs = new String[]{productUid + "", stockTakingPlanUid + "", participantUid + "", productUid + ""};
            sql = "SUM(pbi.newStock)";
            cursor = database.query("StockTakingProductBatchItem pbi ", new String[]{sql}, conditions, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() == true) {
                    while (!cursor.isAfterLast()) {
                        BigDecimal sumOfUnListNewStock = cursor.isNull(0) ? null : NumberUtil2.parseDecimal(cursor.getString(0));
                        if (sumOfUnListNewStock != null) {
                            result = result.add(sumOfUnListNewStock);
                        }
                        break;
                    }
                }
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Deleting by the unique key first lets the insert succeed where the UNIQUE constraint would
     * reject it. The new row gets a fresh id and updatedDatetime. Both calls are synchronized on
     * this same instance, so the nested locking does not block.
     */
    public synchronized void replaceItem(SyncStockTakingPlanProductBatchStockItem item) {
        deleteItem(item);
        insert(item);
    }
}
