/*
 * Sets up the product_flow table through BaseTable, whose tableName and database fields this
 * singleton fills in its constructor. createTable re-reads the database and creates a table of
 * per-product flow rows holding supplier, quantity, buy price and unit. Each row is keyed uniquely
 * by flowItemUid.
 */
package cn.valririo.www.db;

/**
 * 商品流水 数据库操作类
 * <p>
 * 用法：ProductFlowDao.getInstance()
 */

public class ProductFlowDao extends BaseTable {
    private static ProductFlowDao instance;

    private ProductFlowDao() {
        // 设置表名
        tableName = "product_flow";
        // 初始化数据库实例
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductFlowDao getInstance() {
        if (instance == null) {
            instance = new ProductFlowDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // tableName must be set before this runs; the constructor sets it, so the statement
        // targets product_flow. UNIQUE(flowItemUid) allows one row per flow item.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "supplierUid INTEGER," +
                "qty decimal(10,5)," +
                "buyPrice decimal(10,5)," +
                "flowItemUid INTEGER," +
                "productUnitName TEXT," +
                "productUnitUid INTEGER," +
                "UNIQUE(flowItemUid));";
        database.execSQL(sql);
        return false;
    }
}
