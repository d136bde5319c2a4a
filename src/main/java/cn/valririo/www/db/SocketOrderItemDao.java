/*
 * Defines the socketorderitem table: one row per ordered product, holding its name, barcode,
 * quantity, price, discounts, totals, promotion rule, attribute text and an orderId column. The
 * class offers only createTable.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 预点菜
 */
public class SocketOrderItemDao {

    private static SocketOrderItemDao instance;

    private SQLiteDatabase database;

    private SocketOrderItemDao(){
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static SocketOrderItemDao getInstance(){
        if(instance == null){
            instance = new SocketOrderItemDao();
        }

        return instance;
    }

    /**createTable 创建表
     *
     */
    public boolean createTable(){
        String tablename = "socketorderitem";
        database = ValririoDatabase.getDatabase();
        // There is no UNIQUE constraint besides the id key, so the same product may appear any
        // number of times under one orderId.
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + tablename + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"productName TEXT,"//产品名称
                +"productBarcode TEXT,"//产品条码
                +"productQuantity decimal(10,5),"//数量
                +"productPrice decimal(10,5),"
                +"productDiscount decimal(10,5),"//单品折扣
                +"productTotalAmount decimal(10,5),"//单品总额
                +"productTotalProfit decimal(10,5),"
                +"orderId INTEGER,"
                +"isCustomerDiscount INTEGER,"
                +"customerDiscount decimal(10,5),"
                +"customerPrice decimal(10,5),"
                +"promotionRuleUid INTEGER,"
                +"isCustomerPoint INTEGER,"
                +"comment TEXT,"
                +"orderItemAttributes TEXT);";
        // IF NOT EXISTS keeps an existing table unchanged, so schema edits here do not alter it.
        database.execSQL(createTableSql);
        return true;
    }
}
