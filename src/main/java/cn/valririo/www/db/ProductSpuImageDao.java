/*
 * Defines productspuimage, which holds image paths per spu with a cover flag and an order index.
 * uid is unique, so saving an image under an existing uid conflicts with the stored row.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSpuImageDao {
    private SQLiteDatabase database;
    private static ProductSpuImageDao instance;

    private ProductSpuImageDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductSpuImageDao getInstance() {
        if (instance == null) {
            instance = new ProductSpuImageDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // No column besides id is declared NOT NULL, so every field may be left null on insert.
        String sql = "CREATE TABLE IF NOT EXISTS productspuimage" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "spu TEXT," +
                "isCover INTEGER," +
                "path TEXT," +
                "orderIndex INTEGER," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }
}
