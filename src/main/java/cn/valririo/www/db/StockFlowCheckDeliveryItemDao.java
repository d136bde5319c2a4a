/*
 * Defines the stockFlowCheckDeliveryItem table: checked quantities per product and unit within a
 * delivery, with an image path and an allocation plan uid. The class offers only createTable.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class StockFlowCheckDeliveryItemDao {
    private static StockFlowCheckDeliveryItemDao instance;

    private SQLiteDatabase database;
    private String tableName = "stockFlowCheckDeliveryItem";

    private StockFlowCheckDeliveryItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static StockFlowCheckDeliveryItemDao getInstance() {
        if (instance == null) {
            instance = new StockFlowCheckDeliveryItemDao();
        }

        return instance;
    }

    public boolean createTable() {

        // Refreshes the handle before the statement runs.
        database = ValririoDatabase.getDatabase();
        // UNIQUE(deliveryUid, productUid) allows one row per product within a delivery, whatever
        // its unit; checkQuantity keeps up to 5 decimal places.
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "deliveryUid INTEGER,"
                + "productUid INTEGER,"
                + "productName TEXT,"
                + "productUnitUid INTEGER,"
                + "productUnitName TEXT,"
                + "checkQuantity decimal(10,5),"
                + "imagePath TEXT,"
                + "allocationPlanUid INTEGER,"
                + "UNIQUE(deliveryUid,productUid));";
        database.execSQL(createTableSql);
        return true;
    }

}
