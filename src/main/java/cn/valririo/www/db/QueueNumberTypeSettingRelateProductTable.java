/*
 * Creates the queuenumbertypesettingrelateproduct table through a lazily built singleton;
 * createTable refetches the handle from ValririoDatabase before executing the statement.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 排号类别关联商品
 */
public class QueueNumberTypeSettingRelateProductTable {
    private static QueueNumberTypeSettingRelateProductTable instance;
    /**
     * Set when the singleton is built and replaced each time createTable runs.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private QueueNumberTypeSettingRelateProductTable() {
    }

    public synchronized static QueueNumberTypeSettingRelateProductTable getInstance() {
        if (instance == null) {
            instance = new QueueNumberTypeSettingRelateProductTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Only id is keyed; with no UNIQUE clause, repeated pairs of queueNumberTypeSettingUid and
        // productUid are all kept as separate rows.
        String createTable = "CREATE TABLE IF NOT EXISTS queuenumbertypesettingrelateproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "userId INT," +   //用户id
                "queueNumberTypeSettingUid INT," +   //排号类别id
                "productUid INT," +   //productUid
                "projectTime INT)"  //该排号类别占用的时间
                ;
        database.execSQL(createTable);
        return true;
    }
}
