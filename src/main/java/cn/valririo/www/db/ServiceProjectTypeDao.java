/*
 * Creates the serviceProjectType table for project categories through a lazily built single
 * instance; createTable first refreshes that instance's handle from ValririoDatabase.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 项目分类操作
 */
public class ServiceProjectTypeDao {
    private static ServiceProjectTypeDao instance;
    private SQLiteDatabase database;

    private ServiceProjectTypeDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static ServiceProjectTypeDao getInstance() {
        if (null == instance) {
            instance = new ServiceProjectTypeDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // order is bracketed because it is an SQL keyword; id has no AUTOINCREMENT, and uid is
        // unique.
        database.execSQL("CREATE TABLE IF NOT EXISTS serviceProjectType (id INTEGER PRIMARY KEY,userId INTEGER,uid INTEGER,enable INT(1),typeName TEXT,[order] INTEGER,UNIQUE(uid));");
        return true;
    }

}
