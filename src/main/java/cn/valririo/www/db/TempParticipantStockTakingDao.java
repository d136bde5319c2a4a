/*
 * Keeps a temporary table of participant stock-taking records, one row per plan, participant and
 * product, and queries it by product category. insertAll writes each record and its batch items
 * inside one transaction on this DAO's handle. The batch items go to
 * TempParticipantBatchStockItemDao. countByCategory and queryByCategoryUids join the records to
 * the product table. queryUnstockedProducts lists the products in the given categories that have
 * no record yet. createTable must run before the other calls, because it creates the table and the
 * productUid index that they use.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanStockItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

/**
 * 临时盘点参与记录操作
 */

public class TempParticipantStockTakingDao {

    private static TempParticipantStockTakingDao INSTANCE = null;
    /**
     * The handle is taken in the constructor and replaced whenever createTable runs.
     */
    private SQLiteDatabase database;

    private TempParticipantStockTakingDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized TempParticipantStockTakingDao getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TempParticipantStockTakingDao();
        }

        return INSTANCE;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tempParticipantStockTaking (id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("userId INTEGER,");
        sb.append("stockTakingPlanUid BIGINT(19),");
        sb.append("participantUid BIGINT(19),");
        sb.append("baseUnitStock decimal(10,5),");
        // submitTime is stored as fixed-width text; insert fills it from
        // DateUtil.formatDateDefault.
        sb.append("submitTime CHAR(19),");
        sb.append("productUid BIGINT(19),");
        sb.append("takingStock decimal(10,5),");
        sb.append("takingStockUnitUid BIGINT(19),");
        // Only one row may exist for each combination of plan, participant and product.
        sb.append("UNIQUE(stockTakingPlanUid,participantUid,productUid)");

        sb.append(");");
        database.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("CREATE INDEX IF NOT EXISTS ");
        // Indexing productUid supports the joins on productUid and the NOT IN subquery in
        // queryUnstockedProducts.
        sb.append("`tpsProductUidIdx` ON `tempParticipantStockTaking` (`productUid`);");
        database.execSQL(sb.toString());
        return true;
    }

    public synchronized void insert(SyncStockTakingPlanStockItem stockTakingPlanStockItem) {
        ContentValues cv = new ContentValues();
        cv.put("userId", stockTakingPlanStockItem.getUserId());
        cv.put("stockTakingPlanUid", stockTakingPlanStockItem.getStockTakingPlanUid());
        cv.put("participantUid", stockTakingPlanStockItem.getParticipantUid());
        cv.put("baseUnitStock", NumberUtil2.toDecimalString(stockTakingPlanStockItem.getBaseUnitStock()));
        // Unlike the batch table's insert, submitTime is formatted here without a null check.
        cv.put("submitTime", DateUtil.formatDateDefault(stockTakingPlanStockItem.getSubmitTime()));
        cv.put("productUid", stockTakingPlanStockItem.getProductUid());
        cv.put("takingStock", NumberUtil2.toDecimalString(stockTakingPlanStockItem.getTakingStock()));
        cv.put("takingStockUnitUid", stockTakingPlanStockItem.getTakingStockUnitUid());

        database.insert("tempParticipantStockTaking", null, cv);
    }

    /**
     * All records and their batch items commit together. endTransaction sits in finally, so a
     * thrown exception ends the transaction without setTransactionSuccessful and the writes are
     * rolled back. Batch items are inserted only when ListUtils reports the list as non-empty.
     */
    public synchronized void insertAll(SyncStockTakingPlanStockItem[] syncStockTakingPlanStockItems) {
        database.beginTransaction();
        try {

        for (SyncStockTakingPlanStockItem syncStockTakingPlanStockItem : syncStockTakingPlanStockItems) {
            insert(syncStockTakingPlanStockItem);

            // 参与者批次商品库存
            List<SyncStockTakingPlanProductBatchStockItem> syncStockTakingPlanProductBatchStockItems = syncStockTakingPlanStockItem.getBatchStockTakingItems();
            if (ListUtils.isNotEmpty(syncStockTakingPlanProductBatchStockItems)) {
                TempParticipantBatchStockItemDao.getInstance().insertAll(syncStockTakingPlanProductBatchStockItems);
            }
        }

        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The result is the number of joined rows. It counts one row per record whose product is in
     * the category, so two participants counting the same product give 2.
     */
    public int countByCategory(long categoryUid) {
        String[] columns = new String[]{"p.uid _id"};
        Cursor cursor;
        if (categoryUid == -999) {
            // -999 counts products of every category except -1
            cursor = database.query("tempParticipantStockTaking pst JOIN product p ON pst.productUid=p.uid", columns, " p.categoryUid<>? ", new String[]{"-1"}, null, null, null, null);
        } else {
            cursor = database.query("tempParticipantStockTaking pst JOIN product p ON pst.productUid=p.uid", columns, " p.categoryUid=? ", new String[]{categoryUid + ""}, null, null, null, null);
        }

        int result = cursor.getCount();

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * The uids are joined as quoted literals; for example, [3, 7] gives "'3','7'". The trailing
     * comma is removed only when something was appended, so an empty list leaves the IN list
     * empty.
     */
    public Cursor queryByCategoryUids(List<Long> categoryUids) {
        StringBuilder categoryUidStrings = new StringBuilder(64);
        for (long categoryUid : categoryUids) {
            categoryUidStrings.append("'");
            categoryUidStrings.append(categoryUid);
            categoryUidStrings.append("',");
        }
        if (categoryUidStrings.length() > 0) {
            categoryUidStrings.deleteCharAt(categoryUidStrings.length() - 1);
        }

        // JOIN product drops records whose product is missing. The batch-table join can yield
        // several rows per record, and these are collapsed by the GROUP BY below.
        String table = "tempParticipantStockTaking pst"
                + " JOIN product p ON pst.productUid=p.uid"
                + " LEFT JOIN productUnit pu ON pst.takingStockUnitUid=pu.uid"
                + " LEFT JOIN tempParticipantBatchStockItem bsi ON pst.productUid=bsi.productUid "
                + " LEFT JOIN productUnitExchange ex ON (pst.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1)"
                + " LEFT JOIN productUnit pu2 ON pu2.uid=ex.productUnitUid";

        // The NULL placeholder columns give this cursor the same column names as
        // queryUnstockedProducts. updateStock is the counted amount, oldStock is the product's
        // stock, and realStock is the recorded base-unit stock.
        String[] columns = new String[]{"NULL AS planUid", "NULL AS participantUid", "p.uid uid",
                "barcode", "p.name name", "pst.takingStock AS updateStock",
                "NULL AS remarks", "pst.takingStockUnitUid AS productUnitUid",
                "pu.name AS productUnitName", "p.uid _id", "p.stock AS oldStock",
                "attribute1", "attribute2", "productBatchNo AS batchNo", "pu2.name AS baseUnitName",
                "pst.baseUnitStock AS realStock", "attribute4"};

        String selection = " p.categoryUid IN (" + categoryUidStrings + ")";

        // Grouping on productUid returns one row per product. SQLite then takes bare columns such
        // as batchNo from one of the grouped rows.
        String groupBy = "pst.productUid";

        // Rows come back in the order the records were inserted.
        String orderBy = "pst.id ASC";

        return database.query(table, columns, selection, null,
                groupBy, null, orderBy, null);
    }

    /**
     * Selects enabled products in the given categories that are not marked noStock and that have
     * no row in tempParticipantStockTaking. The IN list is built the same way as in
     * queryByCategoryUids.
     */
    public Cursor queryUnstockedProducts(List<Long> categoryUids) {
        StringBuilder categoryUidStrings = new StringBuilder(64);
        for (long categoryUid : categoryUids) {
            categoryUidStrings.append("'");
            categoryUidStrings.append(categoryUid);
            categoryUidStrings.append("',");
        }
        if (categoryUidStrings.length() > 0) {
            categoryUidStrings.deleteCharAt(categoryUidStrings.length() - 1);
        }

        String table = "product";

        String[] columns = new String[]{"NULL AS planUid", "NULL AS participantUid", "product.uid uid",
                "barcode", "name", "NULL AS updateStock",
                "NULL AS remarks", "NULL AS productUnitUid",
                "NULL AS productUnitName", "product.uid _id",
                "attribute1", "attribute2", "attribute4"};

        String selection = "product.enable=1 AND product.categoryUid IN (" + categoryUidStrings + ")" +
                " AND (product.noStock IS NULL OR product.noStock == 0) " +
                "  AND product.uid NOT IN (SELECT productUid FROM tempParticipantStockTaking)";

        return database.query(table, columns, selection, null,
                null, null, null, null);
    }
}
