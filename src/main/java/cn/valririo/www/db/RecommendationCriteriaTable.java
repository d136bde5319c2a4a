/*
 * Stores recommendation criteria rows and reads them back as SdkRecommenDationCriteria objects. A
 * lazily built singleton holds the database handle. createTable refetches it and creates the table
 * if absent, and queryCriteria runs a filtered SELECT on the stored handle, mapping each row by
 * column position.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkRecommenDationCriteria;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class RecommendationCriteriaTable {

    private static RecommendationCriteriaTable instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private RecommendationCriteriaTable() {
    }

    public synchronized static RecommendationCriteriaTable getInstance() {
        if (instance == null) {
            instance = new RecommendationCriteriaTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // LONG is not a SQLite type name, so these columns get NUMERIC affinity, and integer
        // values still come back through getLong. UNIQUE(uid) permits one row per uid.
        String createTable = "CREATE TABLE IF NOT EXISTS recommendationcriteria " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "uid LONG," +
                "userId INTEGER," +
                "ruleUid LONG," +
                "entityType TEXT," +
                "entityKey LONG," +
                "includeType INTEGER," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTable);
        return true;
    }

    /**
     * 通过条件查询推荐条件
     *
     * @param selection     条件
     * @param selectionArgs 条件参数
     * @return 查询结果
     */
    public ArrayList<SdkRecommenDationCriteria> queryCriteria(String selection, String[] selectionArgs) {
        ArrayList<SdkRecommenDationCriteria> SdkRecommenDationCriterias = new ArrayList<>();
        // Passing null columns selects every column in declaration order, so indexes 1 to 6 are
        // uid, userId, ruleUid, entityType, entityKey and includeType, and index 0, the id, is not
        // read. A null selection returns all rows, and an empty table yields an empty list.
        Cursor cursor = database.query("recommendationcriteria", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long ruleUid = cursor.getLong(3);
                    String entityType = cursor.getString(4);
                    long entityKey = cursor.getLong(5);
                    int includeType = cursor.getInt(6);

                    SdkRecommenDationCriteria SdkRecommenDationCriteria = new SdkRecommenDationCriteria(uid, userId, ruleUid, entityType, entityKey, includeType);
                    SdkRecommenDationCriterias.add(SdkRecommenDationCriteria);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return SdkRecommenDationCriterias;
    }
}
