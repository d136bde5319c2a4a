/*
 * Keeps per-product usage counts for customer pass products in the customerPassProductItem table,
 * one row per uid. saveAll writes lists in bulk with INSERT OR REPLACE, so a list that repeats
 * stored uids overwrites those rows. queryItems reads rows back through fromCursor, and
 * decrementAvailableTimes lowers a count in place with a single UPDATE. recreate empties the table
 * by dropping and rebuilding it.
 */
package cn.valririo.www.db;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CustomerPassProductItemDao {

    private static cn.valririo.www.db.CustomerPassProductItemDao singleton;

    public static synchronized cn.valririo.www.db.CustomerPassProductItemDao getInstance() {
        if (singleton == null) {
            singleton = new cn.valririo.www.db.CustomerPassProductItemDao();
        }
        return singleton;
    }

    private SQLiteDatabase database;

    private CustomerPassProductItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        // Refreshes the handle from ValririoDatabase so the table lands in the database it holds
        // now.
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS customerPassProductItem ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10) NOT NULL,"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`passProductUid` BIGINT(19) NOT NULL,"
                + "`customerPassProductUid` BIGINT(19) NOT NULL,"
                + "`productUid` BIGINT(19) NOT NULL,"
                + "`buyAvailableTimes` INT(10) DEFAULT NULL,"
                + "`availableTimes` INT(10) DEFAULT NULL,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Maps the cursor's current row by position, following the CREATE order from userId at 1 to
     * availableTimes at 7. Both counts stay null when their column is NULL. The cursor is not
     * moved, so the caller advances it.
     */
    public SyncCustomerPassProductItem fromCursor(Cursor cursor) {
        SyncCustomerPassProductItem item = new SyncCustomerPassProductItem();
        item.setUserId(cursor.getInt(1));
        item.setUid(cursor.getLong(2));
        item.setPassProductUid(cursor.getLong(3));
        item.setCustomerPassProductUid(cursor.getLong(4));
        item.setProductUid(cursor.getLong(5));
        item.setBuyAvailableTimes(cursor.isNull(6) ? null : cursor.getInt(6));
        item.setAvailableTimes(cursor.isNull(7) ? null : cursor.getInt(7));
        return item;
    }


    public List<SyncCustomerPassProductItem> queryItems(String where, String[] values) {
        List<SyncCustomerPassProductItem> items = new ArrayList<>(10);
        // This cursor is the WCDB type that fromCursor accepts. A null where returns every row.
        Cursor cursor = database.query("customerPassProductItem", null, where, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    items.add(fromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Subtracts times from availableTimes on every row whose customerPassProductUid equals
     * customerUid and whose productUid matches; e.g. 5 with times 2 leaves 3. A NULL count stays
     * NULL, no lower bound is applied, and a negative times raises the count.
     */
    public void decrementAvailableTimes(long customerUid, long productUid, int times) {
        database.execSQL(
                "UPDATE customerPassProductItem SET availableTimes = "
                        + "availableTimes - " + times
                        + " WHERE customerPassProductUid=" + customerUid
                        + " AND productUid=" + productUid
        );
    }

    public synchronized void saveAll(List<SyncCustomerPassProductItem> items) {
        // An empty list writes nothing.
        if (ListUtils.isEmpty(items)) {
            return;
        }

        // The prefix names the columns, so id is left to AUTOINCREMENT. Under UNIQUE(uid), REPLACE
        // deletes any conflicting row and inserts the new one.
        StringBuilder sb = new StringBuilder(256);
        sb.append("INSERT OR REPLACE INTO ");
        sb.append("customerPassProductItem");
        sb.append("(userId, uid, passProductUid, customerPassProductUid, productUid, buyAvailableTimes, availableTimes)");
        sb.append(" VALUES ");
        String sharedPrefix = sb.toString();

        // rows are written in batches of SHARE_MAX per statement
        int SHARE_MAX = 200;
        StringBuilder sb2 = new StringBuilder(1024);
        for (int i = 0; i < items.size(); i++) {
            SyncCustomerPassProductItem item = items.get(i);

            sb2.append('(');
            sb2.append(item.getUserId());
            sb2.append(',');
            sb2.append(item.getUid());
            sb2.append(',');
            sb2.append(item.getPassProductUid());
            sb2.append(',');
            sb2.append(item.getCustomerPassProductUid());
            sb2.append(',');
            sb2.append(item.getProductUid());
            sb2.append(',');
            // A null count is appended as the word null, which SQL reads as NULL, so nullable
            // counts round-trip.
            sb2.append(item.getBuyAvailableTimes());
            sb2.append(',');
            sb2.append(item.getAvailableTimes());
            sb2.append(')');
            sb2.append(',');

            // Flushes after every 200th row: the trailing comma is dropped, the batch runs, and
            // the buffer is cleared. For 450 items this gives statements of 200 and 200, with the
            // last 50 written below.
            if ((i + 1) % SHARE_MAX == 0) {
                sb2.deleteCharAt(sb2.length() - 1);
                String value = sb2.toString();
                database.execSQL(sharedPrefix + value);
                sb2.delete(0, sb2.length());
            }
        }
        // Runs the final partial batch. After exactly 400 items the buffer is already empty, so
        // nothing more runs.
        if (sb2.length() > 0) {
            sb2.deleteCharAt(sb2.length() - 1);
            String value = sb2.toString();
            database.execSQL(sharedPrefix + value);
        }
    }

    /**
     * 删除表重建
     */
    public void recreate() {
        // Dropping removes every item row; createTable then rebuilds the table on a refreshed
        // handle.
        database.execSQL("DROP TABLE IF EXISTS customerPassProductItem");
        createTable();
    }
}
