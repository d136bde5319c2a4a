/*
 * Keeps one shared handle to a table that maps detection results to clicked results, with a count,
 * update time and score, and an in-memory cache beside it. createTable builds the table, and
 * deleteAllData empties both the table and the cache.
 */
package cn.valririo.www.db;

import cn.valririo.www.vo.ai.AiFreshScore;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AiFreshMappingDao {

    private static AiFreshMappingDao instance;

    private SQLiteDatabase database;

    private AiFreshMappingDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static AiFreshMappingDao getInstance() {
        if (instance == null) {
            instance = new AiFreshMappingDao();
        }

        return instance;
    }

    /**
     * 缓存是否加载过
     */
    public boolean loaded = false;

    /**
     * 内存缓存
     */
    public ConcurrentHashMap<String, Map<String, AiFreshScore>> cache;

    /**
     * createTable 创建表
     */
    public boolean createTable() {
        String tablename = "aiFreshMappingNew";
        // Re-reads the shared handle, so deleteAllData works on whatever database ValririoDatabase
        // held at this call.
        database = ValririoDatabase.getDatabase();
        // UNIQUE(detectResult, clickResult) allows only one row per detection-to-click pair.
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + tablename + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "detectResult TEXT,"
                + "clickResultName TEXT,"
                + "clickResult TEXT,"
                + "count INT(11),"
                + "updateTime TEXT,"
                + "score decimal(10,5),"
                + "UNIQUE(detectResult,clickResult));";
        database.execSQL(createTableSql);
        return true;
    }

    /**
     * deleteAllData 删除所有数据
     */
    public synchronized void deleteAllData() {
        String tablename = "aiFreshMappingNew";
        // A null where clause and null arguments delete every row in the table.
        database.delete(tablename, null, null);
        // cache is never assigned in this class, so it can still be null when nothing has filled
        // it.
        if (cache != null) {
            cache.clear();
        }
    }



}
