/*
 * Creates the petType table, which has its own _id key and a separate unique id, plus a parentId,
 * a type name and its pinyin.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 宠物类型数据访问类
 */
public class PetTypeDao {
    private static PetTypeDao instance;

    public static PetTypeDao getInstance() {
        if (instance == null) {
            instance = new PetTypeDao();
        }

        return instance;
    }

    private SQLiteDatabase database;

    /**
     * No handle is taken here, so database stays null until createTable sets it.
     */
    private PetTypeDao() {
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // _id is the local key and id must be unique. Because id defaults to 0, at most one row
        // can keep that default.
        String string = "CREATE TABLE IF NOT EXISTS petType (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER DEFAULT 0,parentId INTEGER DEFAULT 0,typeName TEXT,pinyin TEXT,UNIQUE(id));";
        database.execSQL(string);

        return true;
    }
}
