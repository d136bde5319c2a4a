/*
 * Manages the productpriceschedule table of preset price-change rules. Each row holds a productNum
 * count and a status that starts at 0; markAllExecuted sets status to 1 on every row, and
 * sumProductNum adds productNum over the rows matching a filter.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductPriceScheduleDao {
    private static ProductPriceScheduleDao instance;
    private SQLiteDatabase database;

    private ProductPriceScheduleDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static ProductPriceScheduleDao getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productpriceschedule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "cashierUid INTEGER," +
                "executionTime TEXT," +
                "productNum INTEGER," +
                "storeNum INTEGER," +
                "state INTEGER," +
                "createdDatetime TEXT," +
                "remark TEXT," +
                "status INTEGER default 0," +
                "UNIQUE(uid));");

        return true;
    }

    // 将所有预设调价规则的 status 置为 1
    public void markAllExecuted() {
        // No WHERE clause: rows whose execution time has not yet come are marked as well.
        database.execSQL("update productpriceschedule set status=1");
    }

    // 统计调价列表中各条预设调价规则中预设调价商品的数量
    public int sumProductNum(String selection, String[] selectionArgs) {
        // A null selection sums over every rule in the table.
        Cursor cursor = database.query("productpriceschedule", null, selection, selectionArgs, null, null, null);
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // The column is looked up by name, so changes to column order do not affect
                    // it. Example: matching rows with productNum 3 and 5 give 8, and no match
                    // gives 0.
                    count += cursor.getInt(cursor.getColumnIndex("productNum"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return count;
    }
}
