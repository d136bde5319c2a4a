/*
 * Creates the flow_request_item table, where UNIQUE(requestUid, productUid) allows each request at
 * most one line per product.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class FlowRequestItemDao {
    private SQLiteDatabase database;
    private static FlowRequestItemDao instance;

    private FlowRequestItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized FlowRequestItemDao getInstance() {
        if (instance == null) {
            instance = new FlowRequestItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Re-reads the shared handle so the statement runs on the database ValririoDatabase
        // currently returns.
        database = ValririoDatabase.getDatabase();

        // The decimal(10,5) columns get NUMERIC affinity in SQLite, so numeric text is stored as a
        // number. productUnitPrice is NULL unless it is set.
        String sql = "CREATE TABLE IF NOT EXISTS flow_request_item (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "requestUid INTEGER,"
                + "productUid INTEGER,"
                + "quantity decimal(10,5),"
                + "supplierUid INTEGER,"
                + "productName TEXT,"
                + "productAttr1 TEXT,"
                + "productAttr2 TEXT,"
                + "productBuyPrice decimal(10,5),"
                + "productSellPrice decimal(10,5),"
                + "productUnitUid INTEGER,"
                + "productUnitName TEXT,"
                + "productRequestId INTEGER,"
                + "productRequestItemId INTEGER,"
                + "sortingQty decimal(10,5),"
                + "sortingProductUnitUid INTEGER,"
                + "userId INTEGER,"
                + "productUnitPrice decimal(10,5) DEFAULT NULL,"
                + "UNIQUE(requestUid, productUid)"
                + ");";
        database.execSQL(sql);

        return true;
    }
}
