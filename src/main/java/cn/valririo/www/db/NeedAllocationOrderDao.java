/*
 * Creates the SQLite table that holds pending allocation orders, one row per order, through a
 * single shared instance. The constructor takes the connection from ValririoDatabase, and
 * createTable takes it again before running its DDL; no reads or writes are defined here.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 待调拨单Dao
 *
 */
public class NeedAllocationOrderDao {

    private static NeedAllocationOrderDao instance;
    private SQLiteDatabase database;

    private NeedAllocationOrderDao() {
        this.database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized NeedAllocationOrderDao getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderDao();
        }

        return instance;
    }

    /**
     * The database is read again from ValririoDatabase so the table is created on the current
     * connection. IF NOT EXISTS makes repeated calls harmless.
     */
    public boolean createTable() {
        this.database = ValririoDatabase.getDatabase();

        // UNIQUE(orderSourceKey) allows one row per source key, so a second row with the same key
        // conflicts instead of adding a duplicate; the two specified times are kept as text.
        String sql = "CREATE TABLE IF NOT EXISTS needAllocationOrder ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderSourceType TEXT,"
                + "orderSourceKey TEXT,"
                + "orderNumber TEXT,"
                + "createdDatetime TEXT,"
                + "customerName TEXT,"
                + "customerNumber TEXT,"
                + "customerTel TEXT,"
                + "remark TEXT,"
                + "deliveryRouteId INTEGER,"
                + "deliveryRouteStoreSortNumber INTEGER,"
                + "status INTEGER,"
                + "originalAllocationPlanUid INTEGER,"
                + "targetStoreId INTEGER,"
                + "allocationPlanOrderSourceType INTEGER,"
                + "specifiedArriveTime VARCHAR,"
                + "specifiedDeliveryTime VARCHAR,"
                + "UNIQUE(orderSourceKey));";
        database.execSQL(sql);

        return true;
    }
}
