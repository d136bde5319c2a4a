/*
 * Defines the stockFlowCheckDelivery table for delivery notes, each with a display name, a number,
 * and commit and print flags for a target user. The class offers only createTable; the table name
 * is held in a field.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class StockFlowCheckDeliveryDao {
    private static StockFlowCheckDeliveryDao instance;

    private SQLiteDatabase database;
    private String tableName = "stockFlowCheckDelivery";

    private StockFlowCheckDeliveryDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static StockFlowCheckDeliveryDao getInstance() {
        if (instance == null) {
            instance = new StockFlowCheckDeliveryDao();
        }

        return instance;
    }

    public boolean createTable() {

        // Refreshes the handle before the statement runs.
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid, targetUserId) allows one row per delivery uid and target user.
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "targetUserId INTEGER,"
                + "showName TEXT,"//出货单显示名称
                + "deliveryNo TEXT," //出货单编号
                + "isCommit INTEGER,"//是否提交
                + "isPrint INTEGER,"//是否打印
                + "UNIQUE(uid,targetUserId));";
        database.execSQL(createTableSql);
        return true;
    }

}
