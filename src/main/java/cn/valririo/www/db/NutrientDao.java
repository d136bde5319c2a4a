package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 营养成分Dao
 *
 */
public class NutrientDao {

    private static NutrientDao instance;
    private SQLiteDatabase database;

    private NutrientDao() {
        this.database = ValririoDatabase.getDatabase();
    }

    public static NutrientDao getInstance() {
        if (instance == null) {
            instance = new NutrientDao();
        }
        return instance;
    }

    /**
     * The database is read again from ValririoDatabase. UNIQUE(uid) keeps one row per nutrient uid,
     * and standardQuantity is stored with numeric affinity.
     */
    public boolean createTable() {
        this.database = ValririoDatabase.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS nutrient ("
                +  "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +  "uid INTEGER,"
                +  "userId INTEGER,"
                +  "name TEXT,"
                +  "unitName TEXT,"
                +  "standardQuantity decimal(10,5),"
                +  "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }
}
