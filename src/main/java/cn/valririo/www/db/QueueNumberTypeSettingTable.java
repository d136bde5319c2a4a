/*
 * Creates the queuenumbertypesetting table, which holds minPeopleNumber and maxPeopleNumber
 * bounds, table limits, prefix and duration per uid. A lazily built singleton does this, and its
 * createTable refetches the database handle first.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 等位排号人数类型配置
 */
public class QueueNumberTypeSettingTable {
    private static QueueNumberTypeSettingTable instance;
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private QueueNumberTypeSettingTable() {
    }

    public synchronized static QueueNumberTypeSettingTable getInstance() {
        if (instance == null) {
            instance = new QueueNumberTypeSettingTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // SQLite gives INT(1) integer affinity and ignores the width, so type is not limited to
        // one digit. UNIQUE(uid) allows one row per uid.
        String createTable = "CREATE TABLE IF NOT EXISTS queuenumbertypesetting (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "userId INT," +   //用户id
                "uid INT," +   //uid
                "minPeopleNumber INTEGER," +   //最少人数
                "maxPeopleNumber INTEGER," +   //最多人数
                "maxTableCount INTEGER," +   //最多桌数
                "tablePrefix TEXT," +   //台位前缀
                "projectName TEXT," +   //排队类别
                "projectTime INT," +   //用时
                "type INT(1)," +   //类型
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTable);
        return true;
    }
}
