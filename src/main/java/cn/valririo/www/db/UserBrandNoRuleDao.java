/*
 * Creates the userBrandNoRule table and reads its rows back as SyncUserBrandNoRule objects; no
 * method here writes rows. queryList maps every matching row. findRuleType1 and findRuleType2
 * narrow that to the first row with status 1 and a given ruleType. Fields are read by column
 * position, so queryList depends on the column order fixed in createTable.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class UserBrandNoRuleDao {
    private static UserBrandNoRuleDao instance;
    private SQLiteDatabase database;

    private UserBrandNoRuleDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static UserBrandNoRuleDao getInstance() {
        if (instance == null) {
            instance = new UserBrandNoRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Column positions: id 0, userId 1, uid 2, ruleType 3, prefixStatus 4, prefix 5,
        // meituanPrefix 6, elemePrefix 7, startBrandNo 8, endBrandNo 9, status 10, douyinPrefix
        // 11. UNIQUE(uid) allows one row per rule uid.
        String sql = "CREATE TABLE IF NOT EXISTS userBrandNoRule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "ruleType INTEGER," +
                "prefixStatus INTEGER," +
                "prefix VARCHAR(50)," +
                "meituanPrefix VARCHAR(50)," +
                "elemePrefix VARCHAR(50)," +
                "startBrandNo VARCHAR(50)," +
                "endBrandNo VARCHAR(50)," +
                "status INTEGER," +
                "douyinPrefix  VARCHAR(50)," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public ArrayList<SyncUserBrandNoRule> queryList(String searchKeywords, String[] values) {
        ArrayList<SyncUserBrandNoRule> info = new ArrayList<>();
        Cursor cursor = database.query("userBrandNoRule", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Starts at 2, skipping id and userId, so userId is not carried into the rule.
                    // uid is read from 2, status from 10 and douyinPrefix from 11, the last
                    // without advancing.
                    int count = 2;
                    long uid = cursor.getLong(count++);
                    int ruleType = cursor.getInt(count++);
                    int prefixStatus = cursor.getInt(count++);
                    String prefix = cursor.getString(count++);
                    String meituanPrefix = cursor.getString(count++);
                    String elemePrefix = cursor.getString(count++);
                    String startBrandNo = cursor.getString(count++);
                    String endBrandNo = cursor.getString(count++);
                    int status = cursor.getInt(count++);
                    String douyinPrefix = cursor.getString(count);
                    SyncUserBrandNoRule rule = new SyncUserBrandNoRule();
                    rule.setUid(uid);
                    rule.setRuleType(ruleType);
                    rule.setPrefixStatus(prefixStatus);
                    rule.setPrefix(prefix);
                    rule.setMeituanPrefix(meituanPrefix);
                    rule.setElemePrefix(elemePrefix);
                    rule.setStartBrandNo(startBrandNo);
                    rule.setEndBrandNo(endBrandNo);
                    rule.setStatus(status);
                    rule.setDouyinPrefix(douyinPrefix);
                    info.add(rule);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return info;
    }

    /**
     * Returns the first row with ruleType 1 and status 1, or null when there is none. The query
     * has no ORDER BY, so with several matches SQLite decides which row comes first.
     */
    public SyncUserBrandNoRule findRuleType1() {
        // The bound "1" is a string, but the INTEGER affinity of ruleType makes SQLite compare it
        // as the number 1.
        ArrayList<SyncUserBrandNoRule> info = queryList("ruleType = ? and status = 1", new String[]{"1"});
        if (cn.valririo.www.util.ListUtils.isNotEmpty(info)) {
            return info.get(0);
        }
        return null;
    }


    /**
     * Same lookup for ruleType 2. Only the bound argument changes, since status = 1 is written
     * into the clause itself.
     */
    public SyncUserBrandNoRule findRuleType2() {
        ArrayList<SyncUserBrandNoRule> info = queryList("ruleType = ? and status = 1", new String[]{"2"});
        if (cn.valririo.www.util.ListUtils.isNotEmpty(info)) {
            return info.get(0);
        }
        return null;
    }


}
