/*
 * Creates the customercategory table of customer categories, with name, discount, enable and point
 * flags, image path, upgrade setting and purchase amount. Only table creation is done here,
 * through a single instance created on first use.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 顾客类型数据表
 */
public class CustomerCategoryTable {
    private static CustomerCategoryTable instance;

    public static synchronized CustomerCategoryTable getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryTable();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private CustomerCategoryTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // discount is declared VARCHAR(16), which gives it text affinity, so it is kept as the
        // string that was written rather than as a number. No UNIQUE constraint is placed on uid.
        String sql1 = "CREATE TABLE IF NOT EXISTS customercategory" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "discount VARCHAR(16) DEFAULT NULL," +
                "uid BIGINT(19)," +
                "enable INT(2)," +
                "isPoint INT(2)," +
                "defaultImagePath VARCHAR(255)," +
                "payUpgrade SMALLINT(2) DEFAULT NULL," +
                "purchaseAmount DECIMAL(10,2)" +
                ");";

        database = ValririoDatabase.getDatabase();
        database.execSQL(sql1);
        return true;
    }
}
