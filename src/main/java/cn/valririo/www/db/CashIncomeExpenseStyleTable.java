/*
 * Holds income and expense types, unique by uid, each with an enable flag, a datetime and content
 * text, and lists them as SdkSyncIncomeExpenseStyle objects for any selection. The singleton takes
 * the database handle at construction, and createTable refreshes that handle before creating the
 * table.
 */
package cn.valririo.www.db;

import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class CashIncomeExpenseStyleTable {
    private SQLiteDatabase database;
    private static CashIncomeExpenseStyleTable instance;

    public static CashIncomeExpenseStyleTable getInstance() {
        if (instance == null) {
            instance = new CashIncomeExpenseStyleTable();
        }

        return instance;
    }

    private CashIncomeExpenseStyleTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sqlString = "CREATE TABLE IF NOT EXISTS cashIncomeExpenseStyle"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "enable INTEGER,"
                + "datetime TEXT,"
                + "content TEXT,"
                + "UNIQUE(uid)"
                + ");";

        database.execSQL(sqlString);

        return true;
    }

    /**
     * 根据条件查询出收支类型
     */
    public List<SdkSyncIncomeExpenseStyle> queryStyles(String selection, String[] selectionArgs) {
        List<SdkSyncIncomeExpenseStyle> cashIncomeExpenseStyles = new LinkedList<>();

        // A null projection returns columns in schema order, which the positional reads below rely
        // on.
        Cursor cursor = database.query("cashIncomeExpenseStyle", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 (id) is skipped; userId is read as int while uid is read as long.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    // enable is passed through exactly as stored, and no rows are filtered out on
                    // it here.
                    int enable = cursor.getInt(3);
                    String datetime = cursor.getString(4);
                    String content = cursor.getString(5);

                    cashIncomeExpenseStyles.add(new SdkSyncIncomeExpenseStyle(userId, uid, enable, datetime, content));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return cashIncomeExpenseStyles;
    }

}
