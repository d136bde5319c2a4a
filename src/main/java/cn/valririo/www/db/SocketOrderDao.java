/*
 * Defines the socketorder table for orders, with customer details, totals, discount, state,
 * payment method, delivery type and reservation time. The class offers only createTable, which
 * reads the shared handle first.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 预点菜
 */
public class SocketOrderDao {

    private static SocketOrderDao instance;

    private SQLiteDatabase database;

    private SocketOrderDao(){
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static SocketOrderDao getInstance(){
        if(instance == null){
            instance = new SocketOrderDao();
        }

        return instance;
    }

    /**createTable 创建表
     *
     */
    public boolean createTable(){
        String tablename = "socketorder";
        database = ValririoDatabase.getDatabase();
        // discount defaults to 100, deliveryType to 0 and reservationTime to an empty string;
        // UNIQUE(id) repeats the primary key constraint.
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + tablename + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"uid INTEGER,"
                +"datetime TEXT,"
                +"customerNumber TEXT,"
                +"customerName TEXT,"
                +"customerTel TEXT,"
                +"customerAddress TEXT,"
                +"discount decimal(10,5) DEFAULT 100,"
                +"totalAmount decimal(10,5),"
                +"totalProfit decimal(10,5),"
                +"totalQuantity decimal(10,5),"
                +"orderNo TEXT,"
                +"savedSn TEXT,"
                +"state INTEGER,"
                +"paymentMethod TEXT,"
                +"comment TEXT,"
                +"deliveryType INTEGER DEFAULT 0,"
                +"reservationTime CHAR(19) DEFAULT '',"
                +"UNIQUE(id));";
        // IF NOT EXISTS leaves an existing table as it is, so columns added to this statement
        // never reach a table that already exists.
        database.execSQL(createTableSql);
        return true;
    }
}
