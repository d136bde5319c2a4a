package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 等位排号记录
 */
public class QueueNumberRecordTable {
    private static QueueNumberRecordTable instance;
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private QueueNumberRecordTable() {
    }

    public synchronized static QueueNumberRecordTable getInstance() {
        if (instance == null) {
            instance = new QueueNumberRecordTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        // The handle is fetched again here, so the table is created on whatever database
        // ValririoDatabase returns now, not on the one captured when this singleton was built.
        database = ValririoDatabase.getDatabase();
        // IF NOT EXISTS makes repeat calls a no-op. UNIQUE(uid) rejects a second row with the same
        // uid.
        String createTable = "CREATE TABLE IF NOT EXISTS queuenumberrecord (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "userId INT," +   //用户id
                "uid INT," +   //uid
                "queueNumber INT," +   //排队号
                "queueNumberPrefix TEXT," +   //排队号前缀
                "dateTime TEXT," +	//yyyy-MM-dd HH:mm:ss.SSS
                "numberStatus INT," +   //位置状态
                "currentPeopleNumber INT," +   //当前人数
                "tableNumber INT," +   //桌号
                "tablePrefix TEXT," +   //桌号前缀
                "tableId INT," +   //tableId
                "tel TEXT," +   //电话号码
                "waitingCount INT," +   //排在前面的组数
                "projectName TEXT," +   //排队类别名称
                "type INT," +   //类型
                "customerUid INT," +   //客户uid
                "customerName TEXT," +   //客户名
                "channel INT," +   //叫号途径
                "lastCallNumberTime TEXT," +   //最后一次叫号时间
                "callTimes INT," +   //叫号次数
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTable);
        return true;
    }
}
