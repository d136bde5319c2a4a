/*
 * Creates the SQLite table for the product lines of pending allocation orders through a lazily
 * built shared instance. Lines point to their order through orderSourceKey, the same column that
 * is unique in the order table; the connection is fetched in the constructor and again in
 * createTable.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 待调拨单商品项Dao
 *
 */
public class NeedAllocationOrderItemDao {

    private static NeedAllocationOrderItemDao instance;
    private SQLiteDatabase database;

    private NeedAllocationOrderItemDao() {
        this.database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized, so two threads racing on the first call still share one instance.
     */
    public static synchronized NeedAllocationOrderItemDao getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderItemDao();
        }

        return instance;
    }

    /**
     * The database is read again from ValririoDatabase so the table is created on the current
     * connection. IF NOT EXISTS makes repeated calls harmless.
     */
    public boolean createTable() {
        this.database = ValririoDatabase.getDatabase();

        // The composite UNIQUE(orderSourceKey, orderItemSourceKey) lets the same item key repeat
        // across orders but only once within an order. The decimal(10,5) columns get numeric
        // affinity in SQLite, so quantities are stored as numbers rather than text;
        // allocationItems is a plain TEXT column.
        String sql = "CREATE TABLE IF NOT EXISTS needAllocationOrderItem ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderSourceType TEXT,"
                + "orderSourceKey TEXT,"
                + "orderItemSourceKey TEXT,"
                + "productUid INTEGER,"
                + "supplierUid INTEGER,"
                + "quantity decimal(10,5),"
                + "productUnitUid INTEGER,"
                + "remark TEXT,"
                + "sortingQty decimal(10,5),"
                + "sortingProductUnitUid INTEGER,"
                + "productUnitName TEXT,"
                + "shortageQuantity decimal(10,5),"
                + "deliveryRouteId INTEGER,"
                + "deliveryRouteStoreSortNumber INTEGER,"
                + "originalRequestQuantity decimal(10,5),"
                + "originalRequestProductUnitUid INTEGER,"
                + "originalRequestProductUnitName TEXT,"
                + "sortingAssistQty decimal(10,5),"
                + "allocationItems TEXT,"
                + "status INTEGER,"
                + "UNIQUE(orderSourceKey, orderItemSourceKey));";
        database.execSQL(sql);

        return true;
    }
}
