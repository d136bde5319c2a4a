/*
 * Records which restaurant tables and areas are assigned to a cashier and reads those assignments
 * back as RestaurantTableForCashier objects. replaceTablesForCashier takes the logged-in cashier
 * from AppGlobals and deletes all of that cashier's rows. It then inserts one row per given table,
 * each with a freshly generated uid. queryTableForCashier reads rows by a caller-supplied
 * condition, and createTable refetches the singleton's handle.
 */
package cn.valririo.www.db;

import android.content.ContentValues;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.RestaurantTableForCashier;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TableForCashierTable {

    private static TableForCashierTable instance;
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private TableForCashierTable() {
    }

    public static TableForCashierTable getInstance() {
        if (instance == null) {
            instance = new TableForCashierTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) applies to the generated row uid, not to tableUid, so the same table can be
        // assigned to several cashiers.
        String createTable = "CREATE TABLE IF NOT EXISTS tableForCashier (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "uid INTEGER," +   //uid
                "cashierUid INTEGER," +   //收银员uid
                "tableUid INTEGER," +   //台位uid
                "regionUid INTEGER," +   //区域uid
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTable);
        return true;
    }

    /**
     * 通过条件查询收银员的台位
     *
     * @param selection     条件
     * @param selectionArgs 条件参数
     * @return 查询结果
     */
    public List<RestaurantTableForCashier> queryTableForCashier(String selection, String[] selectionArgs) {
        List<RestaurantTableForCashier> dbBatchTickets = new ArrayList<>();
        // Columns are read by position: 1 uid, 2 cashierUid, 3 tableUid, 4 regionUid. A null
        // selection returns every cashier's rows.
        Cursor cursor = database.query("tableForCashier", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    long uid = cursor.getLong(1);
                    long cashierUid = cursor.getLong(2);
                    long tableUid = cursor.getLong(3);
                    long regionUid = cursor.getLong(4);

                    RestaurantTableForCashier restaurantTableForCashier = new RestaurantTableForCashier();
                    restaurantTableForCashier.setUid(uid);
                    restaurantTableForCashier.setCashierUid(cashierUid);
                    restaurantTableForCashier.setTableUid(tableUid);
                    restaurantTableForCashier.setRegionUid(regionUid);

                    cursor.moveToNext();

                    dbBatchTickets.add(restaurantTableForCashier);
                }
            }
            cursor.close();
        }
        return dbBatchTickets;
    }

    public void replaceTablesForCashier(List<SdkRestaurantTable> sdkRestaurantTables) {
        // Needs a logged-in cashier, since the uid comes from AppGlobals.cashierData, and only
        // rows with this cashierUid are replaced.
        long cashierUid = AppGlobals.cashierData.getLoginCashier().getUid();
        // The delete runs before the emptiness check, so a null or empty list clears the cashier's
        // assignments. Given tables A and B, the cashier ends with one new row for A and one for
        // B.
        database.delete("tableForCashier", "cashierUid=?", new String[]{cashierUid + ""});
        //保存收银员的台位
        if (ListUtils.isNotEmpty(sdkRestaurantTables)) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                ContentValues tableCv = new ContentValues();
                tableCv.put("uid", NumberUtil2.generateUid());
                tableCv.put("cashierUid", cashierUid);
                tableCv.put("tableUid", sdkRestaurantTable.getUid());
                // regionUid takes the table's restaurantAreaUid as it is at this call.
                tableCv.put("regionUid", sdkRestaurantTable.getRestaurantAreaUid());
                database.insert("tableForCashier", null, tableCv);
            }
        }
    }
}
