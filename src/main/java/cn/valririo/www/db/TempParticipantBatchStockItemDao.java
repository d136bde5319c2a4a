/*
 * Stores each stock-taking participant's per-batch stock counts in a local table and reads them
 * back for one product. A singleton created on first use keeps the table name and a database
 * handle from ValririoDatabase. createTable and clear set up or empty the table. insert turns one
 * sync entity into a row, and insertAll calls insert once per entity. queryByProductUid joins the
 * rows with the unit tables so that each batch comes back with a displayable unit name.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;

import java.util.List;

/**
 * 临时参与项
 */

public class TempParticipantBatchStockItemDao extends BaseTable {

    /**
     * The one shared instance, built by the first getInstance call and reused afterwards.
     */
    private static TempParticipantBatchStockItemDao INSTANCE = null;

    /**
     * Private, so getInstance is the only way to obtain the DAO; the database handle is read once
     * here and replaced only when createTable runs.
     */
    private TempParticipantBatchStockItemDao() {
        tableName = "tempParticipantBatchStockItem";
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized so that two threads calling this at the same moment cannot each build their own
     * instance.
     */
    public static synchronized TempParticipantBatchStockItemDao getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TempParticipantBatchStockItemDao();
        }

        return INSTANCE;
    }

    @Override
    public boolean createTable() {
        // Re-reads the handle from ValririoDatabase, so the table is created on the current database
        // and later calls use that same handle.
        database = ValririoDatabase.getDatabase();

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName);
        sb.append(" ");
        // The row id comes from AUTOINCREMENT; insert never supplies it.
        sb.append("(`id` INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("`userId` INTEGER,");
        sb.append("`stockTakingPlanUid` BIGINT(19) NOT NULL,");
        sb.append("`participantUid` BIGINT(19) NOT NULL,");
        sb.append("`productUid` BIGINT(19) NOT NULL,");
        sb.append("`productBatchNo` varchar(32) NOT NULL,");
        sb.append("`baseUnitStock` decimal(11,3) NOT NULL,");
        sb.append("`takingStock` decimal(11,3) DEFAULT NULL,");
        sb.append("`takingStockUnitUid` BIGINT(19) DEFAULT NULL,");
        sb.append("`submitTime` DATETIME DEFAULT NULL,");
        sb.append("`adjustType` INT(10) DEFAULT NULL,");
        sb.append("`oldStock` decimal(11,3) DEFAULT NULL,");
        sb.append("`newStock` decimal(11,3) DEFAULT NULL,");
        sb.append("`preNewStock` decimal(11,3) DEFAULT NULL,");

        // A row is identified by plan, participant, product and batch number together, so a second
        // insert with the same four values conflicts with the existing row instead of adding a
        // duplicate.
        sb.append("UNIQUE(stockTakingPlanUid, participantUid, productUid, productBatchNo));");

        database.execSQL(sb.toString());

        return true;
    }

    /**
     * userId is never put, so it stays NULL. baseUnitStock and takingStock are always converted
     * with NumberUtil2, while submitTime, oldStock, newStock and preNewStock are converted only
     * when present and are otherwise stored as NULL.
     */
    public synchronized void insert(SyncStockTakingPlanProductBatchStockItem syncStockTakingPlanProductBatchStockItem) {
        ContentValues cv = new ContentValues();
        cv.put("stockTakingPlanUid", syncStockTakingPlanProductBatchStockItem.getStockTakingPlanUid());
        cv.put("participantUid", syncStockTakingPlanProductBatchStockItem.getParticipantUid());
        cv.put("productUid", syncStockTakingPlanProductBatchStockItem.getProductUid());
        cv.put("productBatchNo", syncStockTakingPlanProductBatchStockItem.getProductBatchNo());
        cv.put("baseUnitStock", NumberUtil2.toDecimalString(syncStockTakingPlanProductBatchStockItem.getBaseUnitStock()));
        cv.put("takingStock", NumberUtil2.toDecimalString(syncStockTakingPlanProductBatchStockItem.getTakingStock()));
        cv.put("takingStockUnitUid", syncStockTakingPlanProductBatchStockItem.getTakingStockUnitUid());

        // The date is stored as text in DateUtil's default format, not as a number.
        String submitTime = syncStockTakingPlanProductBatchStockItem.getSubmitTime() == null ? null : DateUtil.formatDateDefault(syncStockTakingPlanProductBatchStockItem.getSubmitTime());
        cv.put("submitTime", submitTime);
        cv.put("adjustType", syncStockTakingPlanProductBatchStockItem.getAdjustType());
        cv.put("oldStock", syncStockTakingPlanProductBatchStockItem.getOldStock() == null ? null : NumberUtil2.toDecimalString(syncStockTakingPlanProductBatchStockItem.getOldStock()));
        cv.put("newStock", syncStockTakingPlanProductBatchStockItem.getNewStock() == null ? null : NumberUtil2.toDecimalString(syncStockTakingPlanProductBatchStockItem.getNewStock()));
        cv.put("preNewStock", syncStockTakingPlanProductBatchStockItem.getPreNewStock() == null ? null : NumberUtil2.toDecimalString(syncStockTakingPlanProductBatchStockItem.getPreNewStock()));

        database.insert(tableName, null, cv);
    }

    /**
     * This method opens no transaction of its own, and each element goes through insert one by
     * one; an empty list inserts nothing.
     */
    public synchronized void insertAll(List<SyncStockTakingPlanProductBatchStockItem> syncStockTakingPlanProductBatchStockItems) {
        for (SyncStockTakingPlanProductBatchStockItem syncStockTakingPlanProductBatchStockItem : syncStockTakingPlanProductBatchStockItems) {
            insert(syncStockTakingPlanProductBatchStockItem);
        }
    }

    /**
     * If the table exists, every row is deleted and the schema is kept. If it does not exist, it
     * is created. Either way, the table exists and is empty afterwards.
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
     * The LEFT JOINs keep every batch row, even when no unit matches. pu is the unit the count was
     * entered in, and pu2 is the product's enabled base unit found through productUnitExchange.
     * The caller owns the returned cursor and must close it.
     */
    public Cursor queryByProductUid(long productUid) {
        String table = tableName + " bsi"
                + " LEFT JOIN productUnit pu ON bsi.takingStockUnitUid=pu.uid"
                + " LEFT JOIN productUnitExchange ex ON (bsi.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1)"
                + " LEFT JOIN productUnit pu2 ON pu2.uid=ex.productUnitUid";


        // The CASE uses the counted unit's name and falls back to the base unit's name when the
        // first is NULL. The product uid is exposed as _id, and operateType is always NULL.
        String[] columns = new String[]{"productBatchNo", "takingStock", "(CASE WHEN pu.name IS NOT NULL THEN pu.name ELSE pu2.name END) AS productUnitName", "bsi.productUid AS _id", "NULL AS operateType"};
        String selection = "bsi.productUid=?";
        String[] selectionArgs = new String[]{productUid + ""};

        return database.query(table, columns, selection, selectionArgs, null, null, null);
    }
}
