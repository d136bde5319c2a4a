/*
 * Creates the logisticsorderdistributioninfo table, where each row holds a linked logistics order
 * uid, driver name and phone, a status, content and an update time. The class defines only a
 * lazily built single instance and createTable; no reads or writes are defined here.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class LogisticsOrderDistributionDao {

    private static LogisticsOrderDistributionDao instance;
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private LogisticsOrderDistributionDao() {
    }

    public synchronized static LogisticsOrderDistributionDao getInstance() {
        if (instance == null)
            instance = new LogisticsOrderDistributionDao();
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        StringBuilder sql = new StringBuilder();
        // There is no unique key besides id, so several rows may point at the same
        // logisticsOrderUid.
        sql.append("CREATE TABLE IF NOT EXISTS logisticsorderdistributioninfo( ");
        //主键id
        sql.append("id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
        //用户id
        sql.append("userId INTEGER,");
        //所属物流订单
        sql.append("logisticsOrderUid INTEGER,");
        //更新时间
        sql.append("updateTime TEXT,");
        //司机名称
        sql.append("deliverName TEXT,");
        //司机电话
        sql.append("deliverTel TEXT,");
        //订单状态
        sql.append("currentStatus INTEGER,");
        //内容
        sql.append("content TEXT);");
        database.execSQL(sql.toString());
        return true;
    }

}
