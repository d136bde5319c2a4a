/*
 * Creates the vipuser table and reads its rows into SdkVipUser objects. Both methods run on the
 * singleton's handle, and queryVipUsers reads columns by the positions that createTable sets.
 */
package cn.valririo.www.db;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkVipUser;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 会员用户操作类
 */
public class VipUserDb {
    private SQLiteDatabase database;
    private static VipUserDb instance;

    private VipUserDb() {
        if (database == null) {
            database = ValririoDatabase.getDatabase();
        }
    }

    public synchronized static VipUserDb getInstance() {
        if (instance == null) {
            instance = new VipUserDb();
        }

        return instance;
    }

    /**
     * 创建vipuser表
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // Column positions are id 0, userId 1, vipTypeNumber 2, startDatetime 3, endDatetime 4,
        // sysUpdateTime 5. UNIQUE(vipTypeNumber) allows one row per type number, whatever the
        // userId.
        String query = "CREATE TABLE IF NOT EXISTS vipuser (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "vipTypeNumber INT(10)," +
                "startDatetime datetime," +
                "endDatetime datetime," +
                "sysUpdateTime datetime,UNIQUE(vipTypeNumber)" +
                ");";
        database.execSQL(query);
        return true;
    }

    /**
     * 查询用户
     */
    public ArrayList<SdkVipUser> queryVipUsers(String searchKeywords, String[] values) {
        // Returns an empty list when nothing matches. A null where clause returns every row.
        ArrayList<SdkVipUser> vipUsers = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = " + "vipuser" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // No order is given, so the row order is not fixed.
        Cursor c = database.query("vipuser", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // userId and vipTypeNumber are read as ints. The three times stay as strings.
                    int userId = c.getInt(1);
                    int vipTypeNumber = c.getInt(2);
                    String startDatetime = c.getString(3);
                    String endDatetime = c.getString(4);
                    String sysUpdateTime = c.getString(5);
                    SdkVipUser vipUser = new SdkVipUser();
                    vipUser.setUserId(userId);
                    vipUser.setVipTypeNumber(vipTypeNumber);
                    vipUser.setStartDatetime(startDatetime);
                    vipUser.setEndDatetime(endDatetime);
                    vipUser.setSysUpdateTime(sysUpdateTime);
                    vipUsers.add(vipUser);
                    c.moveToNext();
                }
            }
            c.close();
        }

        return vipUsers;
    }

}
