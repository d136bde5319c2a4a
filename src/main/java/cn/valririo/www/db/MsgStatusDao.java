/*
 * Creates the msgStatus table, which records a read status per message uid, with status defaulting
 * to 0 when none is given. Only the single instance and createTable are defined here.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 消息阅读状态
 */
public class MsgStatusDao {

    private static MsgStatusDao instance;
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private MsgStatusDao() {
    }

    public synchronized static MsgStatusDao getInstance() {
        if (instance == null)
            instance = new MsgStatusDao();
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        StringBuilder sql = new StringBuilder();
        // 消息阅读状态表
        sql.append("CREATE TABLE IF NOT EXISTS msgStatus (");
        // 消息ID
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        // 消息UID
        sql.append("msgUid INTEGER,");
        // 消息已读状态
        sql.append("status INT(2) DEFAULT 0,");
        // A unique msgUid allows at most one status row per message.
        sql.append("UNIQUE(msgUid));");
        database.execSQL(sql.toString());
        return true;
    }

}
