/*
 * A singleton that sets the table name to orderPayInfos and creates that table. Rows are tied to
 * an order only through orderNo, with no unique key, so one order can have several payment rows.
 */
package cn.valririo.www.db;

/**
 * The payments of web orders (OrderPayInfo), with the columns DatabaseUpgrader adds to older tables.
 */
public class OrderPayInfoDao extends BaseTable {
    private static OrderPayInfoDao instance;

    private OrderPayInfoDao() {
        // tableName is set in the constructor because createTable builds its SQL from it.
        tableName = "orderPayInfos";
    }

    public synchronized static OrderPayInfoDao getInstance() {
        if (instance == null) {
            instance = new OrderPayInfoDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Every column after datetime has a DEFAULT, so a row that sets only the first columns
        // still gets 0, the text '0', or '[]' for subsidys instead of null. Amounts keep five
        // decimals, while usedGiftMoney and afterUsedGiftMoney keep two.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,orderNo TEXT,payMethodCode INTEGER,payMethodName TEXT,payAmount DECIMAL(10,5),afterPayBalance DECIMAL(10,5),datetime TEXT,couponFee DECIMAL(10,5) DEFAULT '0',shoppingCardUserId INT(19) DEFAULT '0',shoppingCardUid INTEGER DEFAULT '0',customerPassProductUserId INT(19) DEFAULT '0',customerPassProductUid INTEGER DEFAULT '0',useCustomerPassProductTimes INT(19) DEFAULT '0',prePayCardUserId INT(19) DEFAULT '0',prePayCardUid INTEGER DEFAULT '0',extendOrderNo VARCHAR(128) DEFAULT '0',comment VARCHAR(200) DEFAULT '0',cashCouponCodeTotalCashAmount DECIMAL(13,5) DEFAULT '0',paymentNo VARCHAR(50) DEFAULT '0',usedGiftMoney DECIMAL(10,2) DEFAULT '0',afterUsedGiftMoney DECIMAL(10,2) DEFAULT '0',subsidys TEXT DEFAULT '[]');");
        return true;
    }
}
