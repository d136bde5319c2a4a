/*
 * Stores recommendation rules with userId, uid and name, and reads them back as
 * SdkRecommenDationRule objects through a lazily built singleton whose createTable refetches the
 * database handle.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkRecommenDationRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class RecommendationRuleTable {
    private static RecommendationRuleTable instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private RecommendationRuleTable() {
    }

    public synchronized static RecommendationRuleTable getInstance() {
        if (instance == null) {
            instance = new RecommendationRuleTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Here userId is declared before uid, unlike the criteria and product tables, and
        // queryRules depends on this order when it reads by index.
        String createTable = "CREATE TABLE IF NOT EXISTS recommendationrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "userId INTEGER," +   //用户id
                "uid LONG," +   //uid
                "name TEXT," +   //名称
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTable);
        return true;
    }

    /**
     * 通过条件查询推荐规则
     *
     * @param selection     条件
     * @param selectionArgs 条件参数
     * @return 查询结果
     */
    public ArrayList<SdkRecommenDationRule> queryRules(String selection, String[] selectionArgs) {
        ArrayList<SdkRecommenDationRule> rules = new ArrayList<>();
        Cursor cursor = database.query("recommendationrule", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 1 is userId and index 2 is uid, but the constructor takes uid first.
                    // So a row with userId 7 and uid 42 becomes new SdkRecommenDationRule(42, 7,
                    // name).
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    SdkRecommenDationRule rule = new SdkRecommenDationRule(uid, userId, name);
                    cursor.moveToNext();

                    rules.add(rule);
                }
            }
            cursor.close();
        }
        return rules;
    }
}
