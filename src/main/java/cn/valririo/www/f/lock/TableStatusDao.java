/*
 * Stores local table-status rows in a SQLite table through one shared instance, mapping
 * TableStatus objects to and from columns. createTable must run before the other methods touch the
 * table, and queryByWhere reads columns by the position that createTable defines. Full saves try
 * an update keyed on uid first and fall back to an insert. saveAllTableStatus runs a batch of
 * these saves inside one transaction, either after wiping the table for a full sync or after
 * deleting the given uids. Other methods change only the status, row version or pending-order
 * columns, or return uids chosen by mark number or by elapsed time.
 */
package cn.valririo.www.f.lock;

import android.content.ContentValues;

import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableStatusDao {

    /**
     * Handle shared by every query here; set in the constructor and set again by createTable.
     */
    private SQLiteDatabase database;
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static TableStatusDao db;


    private TableStatusDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls return the same
     * object.
     */
    public static synchronized TableStatusDao getInstance() {
        if (db == null) {
            db = new TableStatusDao();
        }
        return db;
    }

    /**
     * 建表
     */
    public boolean createTable() {
        // Fetches the handle again, so this instance uses the database that is current when the
        // table is created, not only the one seen by the constructor.
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS tablestatus " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(11)," +
                "uid INTEGER," +
                "regionUid INTEGER," +
                "tableUid INTEGER," +
                "peopleCount INT(11)," +
                "childrenCount INT(11)," +
                "status SMALLINT(6)," +
                "pendingOrderUid INTEGER DEFAULT NULL," +
                "cashierUid INTEGER," +
                "guiders TEXT," +
                "markNo VARCHAR(50) DEFAULT NULL," +
                "updatedDateTime TEXT," +
                "createdDateTime TEXT," +
                "pendingOrderSourceType SMALLINT," +
                "customerUid INTEGER," +
                "remark TEXT," +
                "isPrepare TINYINT(1) DEFAULT 0," +
                "rowVersion INTEGER, " +
                "deposit DECIMAL(10,4), " +
                "sourceUid INTEGER," +
                "sourceNumber VARCHAR(50)," +
                "groupUid INTEGER DEFAULT 0," +
                "dishesStatus TINYINT(1) DEFAULT 0," +
                "UNIQUE(uid, userId)" +
                ");";
        // IF NOT EXISTS makes repeated calls harmless, but an existing table keeps its old
        // columns, so a changed column list here is not applied to it.
        database.execSQL(sql);
        return true;
    }


    /**
     * 只传where条件，拿到TableStatus列表
     */
    public ArrayList<TableStatus> queryByWhere(String selection, String[] paris) {
        ArrayList<TableStatus> tableStatuses = new ArrayList<>();
        // A null column list selects every column, which is what lets the loop below read by
        // position; rows come back oldest createdDateTime first. selection and paris go straight
        // to the query, so paris must supply one value for each ? in selection.
        Cursor cursor = database.query("tablestatus", null, selection, paris, null, null, "createdDateTime ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Index 0 is the autoincrement id, which is never read, so fields start at index
                // 1; adding or reordering columns in createTable shifts every index here.
                while (!cursor.isAfterLast()) {
                    // 按建表时的列顺序取值
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long regionUid = cursor.getLong(3);
                    long tableUid = cursor.getLong(4);
                    int peopleCount = cursor.getInt(5);
                    int childrenCount = cursor.getInt(6);
                    int status = cursor.getInt(7);
                    long pendingOrderUid = cursor.getLong(8);
                    long cashierUid = cursor.getLong(9);
                    String guiders = cursor.getString(10);
                    String markNo = cursor.getString(11);
                    String updatedDateTime = cursor.getString(12);
                    String createdDateTime = cursor.getString(13);
                    int sourceType = cursor.getInt(14);
                    long customerUid = cursor.getLong(15);
                    String remark = cursor.getString(16);
                    int isPrepare = cursor.getInt(17);
                    long rowVersion = cursor.getLong(18);
                    BigDecimal deposit = null;
                    // Deposit stays null when the column is NULL instead of becoming a parsed
                    // value; non-null deposits are stored as text by toContentValues and parsed
                    // back here.
                    if (!cursor.isNull(19)) {
                        deposit = NumberUtil2.parseDecimal(cursor.getString(19));
                    }
                    long sourceUid = cursor.getLong(20);
                    String sourceNumber = cursor.getString(21);
                    long groupUid = cursor.getLong(22);
                    int dishesStatus = cursor.getInt(23);


                    TableStatus tableStatus = new TableStatus();
                    tableStatus.setUid(uid);
                    tableStatus.setUserId(userId);
                    tableStatus.setRegionUid(regionUid);
                    tableStatus.setTableUid(tableUid);
                    tableStatus.setPeopleCount(peopleCount);
                    tableStatus.setChildrenCount(childrenCount);
                    // status, sourceType and dishesStatus are stored as integer codes and turned
                    // back into their types by these lookups, which decide what an unknown code
                    // maps to.
                    tableStatus.setStatus(TableInStatus.getTableInStatus(status));
                    tableStatus.setPendingOrderUid(pendingOrderUid);
                    tableStatus.setCashierUid(cashierUid);
                    tableStatus.setGuiders(guiders);
                    tableStatus.setMarkNo(markNo);
                    tableStatus.setUpdatedDateTime(updatedDateTime);
                    tableStatus.setCreatedDateTime(createdDateTime);
                    tableStatus.setSourceType(PendingOrderSourceType.getPendingOrderSourceType(sourceType));
                    tableStatus.setCustomerUid(customerUid);
                    tableStatus.setRemark(remark);
                    // toContentValues stores the boolean, which SQLite keeps as 1 or 0, so only 1
                    // counts as prepared.
                    tableStatus.setPrepare(isPrepare == 1);
                    tableStatus.setRowVersion(rowVersion);
                    tableStatus.setDeposit(deposit);
                    tableStatus.setSourceUid(sourceUid);
                    tableStatus.setSourceNumber(sourceNumber);
                    tableStatus.setDishesStatus(DishesStatus.TableDishesStatus.getTableDishesStatus(dishesStatus));
                    tableStatus.setGroupUid(groupUid);

                    tableStatuses.add(tableStatus);
                    cursor.moveToNext();
                }
            }
            // Reached for empty and non-empty results alike, so an empty query yields an empty
            // list, never null.
            cursor.close();
        }

        return tableStatuses;
    }

    /**
     * Overwrites the row with the same uid if one exists, otherwise inserts a new row. Returns
     * true when the update changed at least one row or the insert did not return -1, which
     * SQLiteDatabase.insert returns on failure.
     */
    public boolean saveTableStatus(TableStatus tableStatus) {
        int result = updateTableStatus(tableStatus);
        if (result > 0) {
            return true;
        }
        // update失败，改为insert操作
        long insetResult = insertTableStatus(tableStatus);
        return insetResult > -1;
    }

    /**
     * 插入tablestatus信息
     */
    public long insertTableStatus(TableStatus tableStatus) {
        ContentValues values = toContentValues(tableStatus);
        return database.insert("tablestatus", null, values);
    }

    /**
     * 更新tablestatus信息
     */
    public int updateTableStatus(TableStatus tableStatus) {
        ContentValues values = toContentValues(tableStatus);
        // Matches on uid alone, although the table's unique key is (uid, userId), so every row
        // with that uid gets these values. Returns the count of changed rows; 0 means no row has
        // that uid.
        return database.update("tablestatus", values, "uid=?", new String[]{tableStatus.getUid() + ""});
    }

    /**
     * If the existing row already has that status, it is left as it is and this returns true;
     * inserting it again would conflict with UNIQUE(uid, userId).
     */
    public boolean saveIfStatusNotEqual(TableStatus tableStatus, int status) {
        // Example with status LocalPaid: a uid 7 row holding another status is overwritten and
        // result is 1; a uid 7 row already LocalPaid matches nothing, so result is 0 and the
        // lookup below finds it; with no uid 7 row the lookup is empty and a new row is inserted.
        int result = updateIfStatusNotEqual(tableStatus, status);
        if (result > 0) {
            return true;
        }
        if (!queryByWhere("uid=? and status=?", new String[]{tableStatus.getUid() + "", status + ""}).isEmpty()) {
            return true;
        }
        // update失败，改为insert操作
        long insetResult = insertTableStatus(tableStatus);
        return insetResult > -1;
    }

    public int updateIfStatusNotEqual(TableStatus tableStatus, int status) {
        ContentValues values = toContentValues(tableStatus);
        // status!=? leaves rows that already hold the given status untouched, so none of their
        // other columns are replaced either.
        return database.update("tablestatus", values, "uid=? and status!=?", new String[]{tableStatus.getUid() + "", status + ""});
    }


    /**
     * Builds the column map for both insert and update. sourceType, deposit and dishesStatus are
     * left out when null: an insert then gets the column default (NULL, or 0 for dishesStatus),
     * and an update keeps the stored value. id is never put, so each insert gets a new
     * autoincrement id.
     */
    private ContentValues toContentValues(TableStatus tableStatus) {
        ContentValues values = new ContentValues();
        values.put("userId", tableStatus.getUserId());
        values.put("uid", tableStatus.getUid());
        values.put("regionUid", tableStatus.getRegionUid());
        values.put("tableUid", tableStatus.getTableUid());
        values.put("peopleCount", tableStatus.getPeopleCount());
        values.put("childrenCount", tableStatus.getChildrenCount());
        values.put("status", tableStatus.getStatus().getStatus());
        values.put("pendingOrderUid", tableStatus.getPendingOrderUid());
        values.put("cashierUid", tableStatus.getCashierUid());
        values.put("guiders", tableStatus.getGuiders());
        values.put("markNo", tableStatus.getMarkNo());
        values.put("updatedDateTime", tableStatus.getUpdatedDateTime());
        values.put("createdDateTime", tableStatus.getCreatedDateTime());
        if (tableStatus.getSourceType() != null) {
            values.put("pendingOrderSourceType", tableStatus.getSourceType().getType());
        }
        values.put("customerUid", tableStatus.getCustomerUid());
        values.put("remark", tableStatus.getRemark());
        values.put("isPrepare", tableStatus.isPrepare());
        values.put("rowVersion", tableStatus.getRowVersion());
        if (tableStatus.getDeposit() != null) {
            // Written as formatted text and read back with NumberUtil2.parseDecimal in
            // queryByWhere.
            values.put("deposit", NumberUtil2.formatDecimal(tableStatus.getDeposit()));
        }
        values.put("sourceUid", tableStatus.getSourceUid());
        values.put("sourceNumber", tableStatus.getSourceNumber());
        if (tableStatus.getDishesStatus() != null) {
            values.put("dishesStatus", tableStatus.getDishesStatus().getStatus());
        }
        values.put("groupUid", tableStatus.getGroupUid());
        return values;
    }

    /**
     * 删除tablestatus表的所有数据
     */
    public void deleteAllData() {
        // A null where clause deletes every row; the table itself stays.
        database.delete("tablestatus", null, null);
    }

    public boolean deleteByUids(List<Long> uids) {
        // The uid list is joined into the SQL text rather than bound as arguments, so no selection
        // arguments are passed.
        String deleteStatusQuery = "uid IN (" + ValririoDatabase.joinQuotedIds(uids) + ")";
        // 删除tablestatus表中对应的记录
        int statusResult = database.delete("tablestatus", deleteStatusQuery, null);
        // True only if at least one row was deleted; uids with no row are ignored.
        return statusResult > 0;
    }

    public boolean updateStatusAndPendingOrder(long uid, TableInStatus tableStatus, long pendingOrderuid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("status", tableStatus.getStatus());
        values.put("pendingOrderUid", pendingOrderuid);
        // Only status, pendingOrderUid and the unchanged uid are written, and every other column
        // keeps its value. False when no row has this uid.
        int result = database.update("tablestatus", values, "uid=?", new String[]{uid + ""});
        return result > 0;
    }

    /**
     * Same as updateStatusAndPendingOrder, but also replaces rowVersion.
     */
    public boolean updateStatusRowVersionAndPendingOrder(long uid, TableInStatus tableStatus, long rowVersion, long pendingOrderuid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("status", tableStatus.getStatus());
        values.put("rowVersion", rowVersion);
        values.put("pendingOrderUid", pendingOrderuid);
        int result = database.update("tablestatus", values, "uid=?", new String[]{uid + ""});
        return result > 0;
    }

    public void markPendingOrdersPaid(List<PendingOrder> pendingOrders) {
        // A null or empty list does nothing. Each order's table-status row is set to LocalPaid in
        // its own update, and results are not checked, so an order whose tableStatusUid has no row
        // is passed over silently.
        if (ListUtils.isNotEmpty(pendingOrders)) {
            for (PendingOrder pendingOrder : pendingOrders) {
                ContentValues values = new ContentValues();
                values.put("uid", pendingOrder.getTableStatusUid());
                values.put("status", TableInStatus.LocalPaid.getStatus());
                database.update("tablestatus", values, "uid=?", new String[]{pendingOrder.getTableStatusUid() + ""});
            }
        }
    }

    public List<Long> queryTimeoutTableUids(int releaseTime) {
        List<Long> uids = new ArrayList<>();

        // A uid is returned when a joined item row meets two conditions: the status was created
        // more than releaseTime minutes ago or the item's dishesStatus is 2, and the item's
        // dishesStatus is not 4 and its productUid differs from the listed value. DISTINCT
        // collapses the joins' one-row-per-item output to one uid each. Both times become epoch
        // seconds through strftime, so createdDateTime must be in a format SQLite's date functions
        // read, and now is taken as local time. Example: releaseTime 30 gives a limit of 1800
        // seconds.
        String query = "SELECT DISTINCT t.uid FROM tablestatus t  " +
                "  LEFT JOIN pendingOrder p ON t.uid = p.tableStatusUid  " +
                "  LEFT JOIN pendingOrderItem i ON p.uid = i.pendingOrderUid  " +
                "  WHERE (strftime('%s', datetime('now', 'localtime')) - strftime('%s', t.createdDateTime) > " + (long) (releaseTime * 60) + "  " +
                "  OR i.dishesStatus = 2) AND i.dishesStatus <> 4 AND i.productUid <> 999912388869479999";

        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    AppLog.printAll("HostClient", " 超时的桌台Uid: ", uid);
                    uids.add(uid);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return uids;
    }

    /**
     * Writes a sync batch in one transaction. A failed save or an exception returns false before
     * setTransactionSuccessful, so endTransaction in finally rolls back every delete and save in
     * the batch.
     */
    public boolean saveAllTableStatus(boolean fullSync, List<TableStatus> tableStatuses, List<Long> deleteTableStatusUids) {
        try {
            database.beginTransaction();
            if (fullSync) {
                // Full sync clears the table first, so the saves below normally find no row and
                // insert; only a uid repeated in the list meets an existing row.
                TableStatusDao.getInstance().deleteAllData();
                if (ListUtils.isNotEmpty(tableStatuses)) {
                    Iterator<TableStatus> iterator = tableStatuses.iterator();
                    while (iterator.hasNext()) {
                        // Passing LocalPaid keeps any existing row already marked LocalPaid
                        // instead of overwriting it with the incoming status.
                        boolean updated = saveIfStatusNotEqual(iterator.next(), TableInStatus.LocalPaid.getStatus());
                        if (!updated) {
                            return false;
                        }
                    }
                }
            } else {
                if (ListUtils.isNotEmpty(deleteTableStatusUids)) {
                    // Deletes run before saves, so a uid that is both deleted and sent in
                    // tableStatuses ends up present. The delete result is ignored, so finding no
                    // rows to delete does not fail the batch.
                    deleteByUids(deleteTableStatusUids);
                }

                if (ListUtils.isNotEmpty(tableStatuses)) {
                    Iterator<TableStatus> iterator = tableStatuses.iterator();
                    while (iterator.hasNext()) {
                        boolean updated = saveIfStatusNotEqual(iterator.next(), TableInStatus.LocalPaid.getStatus());
                        if (!updated) {
                            return false;
                        }
                    }
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            ServiceLogger.getInstance().error("保存TableStatus列表失败!", ex.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public List<Long> queryUidsByMarkNo(String markNo) {
        List<Long> uids = new ArrayList<>();
        // Returns the uids of all rows with this mark number, in no set order, or an empty list
        // when none match.
        Cursor cursor = database.query("tablestatus", new String[]{"uid"}, "markNo=?", new String[]{markNo}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    uids.add(uid);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return uids;
    }

    /**
     * Builds partial TableStatus objects that hold only uid and rowVersion; every other field
     * keeps the default a new TableStatus has.
     */
    public List<TableStatus> queryTableStatusByMarkNo(String markNo) {
        List<TableStatus> uids = new ArrayList<>();
        Cursor cursor = database.query("tablestatus", new String[]{"uid", "rowVersion"}, "markNo=?", new String[]{markNo}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    long rowVersion = cursor.getLong(1);
                    TableStatus tableStatus = new TableStatus();
                    tableStatus.setUid(uid);
                    tableStatus.setRowVersion(rowVersion);
                    uids.add(tableStatus);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return uids;
    }
}
