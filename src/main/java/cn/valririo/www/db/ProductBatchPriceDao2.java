/*
 * Creates the productBatchPrice table and its composite (productUid, batchNO) index in the
 * database ValririoDatabase supplies, through a lazily built shared instance; it defines no read
 * or write methods.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * @Description 商品批次价格
 */
public class ProductBatchPriceDao2 {

    private static ProductBatchPriceDao2 instance;

    /**
     * Set in the constructor and replaced each time createTable runs.
     */
    private SQLiteDatabase database;

    public static synchronized ProductBatchPriceDao2 getInstance() {
        if (instance == null) {
            instance = new ProductBatchPriceDao2();
        }

        return instance;
    }

    private ProductBatchPriceDao2() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Takes the database ValririoDatabase holds now, then builds the index. Both statements use IF
     * NOT EXISTS, so calling this again changes nothing.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS productBatchPrice ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT," // 自增长
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "productUid INTEGER,"
                + "batchNO VARCHAR(32),"
                + "batchPrice DECIMAL(10,5) DEFAULT NULL,"
                + "expiryDate CHAR(19) DEFAULT NULL,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(sql);

        // The index must come after the table exists, so it is built here rather than on its own.
        createIndex();

        return true;
    }

    public void createIndex() {
        // Speeds lookups that filter by product and then by batch number; IF NOT EXISTS lets it
        // run again safely.
        database.execSQL("CREATE INDEX IF NOT EXISTS productUid_batchNo_Idx ON productBatchPrice (productUid, batchNO);");
    }
}
