/*
 * Singleton holder of the database handle whose only job is creating the cashierproductauth table,
 * which links cashier uids to category uids. UNIQUE(cashierUid,categoryUid) keeps one row per
 * cashier-category pair, and CategoryDao reads this table to narrow the categories a cashier sees.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CashierProductAuthDao {
    private static CashierProductAuthDao instance;

    private SQLiteDatabase database;

    private CashierProductAuthDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static CashierProductAuthDao getInstance() {
        if (instance == null) {
            instance = new CashierProductAuthDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS cashierproductauth (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "cashierUid INTEGER," +
                "categoryUid INTEGER," +
                "UNIQUE(cashierUid,categoryUid)" +
                ");";

        database.execSQL(sql);
        return true;
    }
}
