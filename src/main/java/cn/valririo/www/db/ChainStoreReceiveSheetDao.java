/*
 * Creates the chainstorereceivesheet table and counts matching rows through one lazily built
 * shared instance. count uses the database field, and only createTable refreshes that field; a
 * count made before createTable uses the handle current when the singleton was first built. Each
 * receive sheet row is unique by uid, and its status and datetime columns are plain INTEGER and
 * TEXT values.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ChainStoreReceiveSheetDao {
    private static ChainStoreReceiveSheetDao instance;
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private ChainStoreReceiveSheetDao() {
    }

    public static synchronized ChainStoreReceiveSheetDao getInstance() {
        if (instance == null) {
            instance = new ChainStoreReceiveSheetDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Refreshing here also changes the handle that later count calls use.
        database = ValririoDatabase.getDatabase();
        //创建为数据表的sql
        String createTableSql = "CREATE TABLE IF NOT EXISTS " +
                "chainstorereceivesheet (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "supplierUserId INTEGER," +
                "orderNumber VARCHAR(64)," +
                "supplierProductOrderNO VARCHAR(64)," +
                "supplierProductRequestId INTEGER," +
                "supplierStockFlowId INTEGER," +
                "supplierRemarks VARCHAR(64)," +
                "productRequestSplitUserId INTEGER," +
                "productRequestSplitUid INTEGER," +
                "productRequestOrderNO VARCHAR(64)," +
                "receiveUserId INTEGER," +
                "inStockFlowId INTEGER," +
                "outStockFlowId INTEGER," +
                "status INTEGER," +
                "confirmDatetime TEXT," +
                "createDatetime TEXT," +
                "sysUpdatedDatetime TEXT," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTableSql);
        return true;
    }

    /**
     * Counts by selecting only the id column and reading the cursor size, with where and whereArgs
     * passed straight to the query. A null where counts the whole table, and a null cursor yields
     * 0.
     */
    public int count(String where, String[] whereArgs) {
        Cursor cursor = database.query("chainstorereceivesheet", new String[]{"id"}, where, whereArgs, null, null, null);
        int result = 0;
        if (cursor != null) {
            result = cursor.getCount();
            // Closed once the size is read, since only the number leaves this method.
            cursor.close();
        }
        return result;
    }
}
