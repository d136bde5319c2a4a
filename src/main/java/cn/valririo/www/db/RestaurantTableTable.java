/*
 * Persists restaurantTable rows with their seating fees and reads them back sorted by tableOrder.
 * save chooses insert or update by looking up the uid through queryTables. insert and update write
 * the same eleven columns, with both fee amounts converted to strings by NumberUtil2 and parsed
 * back on read. RestaurantAreaTable calls these methods when an area is inserted, updated, deleted
 * or queried.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RestaurantTableTable {

    private static RestaurantTableTable instance;
    /**
     * Captured at construction; createTable replaces it with the handle ValririoDatabase returns
     * at that call.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private RestaurantTableTable() {
    }

    public synchronized static RestaurantTableTable getInstance() {
        if (instance == null) {
            instance = new RestaurantTableTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // enable defaults to 1 and tableOrder to 0 only when an insert omits them, and insert here
        // always names both columns. seatingFee and seatingMinFeeLimit are DECIMAL(10,5), which
        // SQLite treats as NUMERIC affinity, and the code writes and reads them as strings.
        String createTable = "CREATE TABLE IF NOT EXISTS restaurantTable (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "uid INTEGER," +   //uid
                "restaurantAreaUid INTEGER," +   //区域分组
                "number TEXT," +   //台位编号
                "name TEXT," +   //名称
                "enable INTEGER default 1," +   //启用状态
                "createdDatetime TEXT," +   //云端创建时间
                "updatedDatetime TEXT," +   //最后一次修改时间
                "tableOrder INTEGER DEFAULT 0," +   //排序
                "seatingFee DECIMAL(10,5)," +
                "seatingQuantity SMALLINT," +
                "seatingMinFeeLimit DECIMAL(10,5)," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTable);
        return true;
    }

    //新增台位
    public synchronized void insert(SdkRestaurantTable table) {
        // If the uid already exists, insert returns without writing; callers that may hold an
        // existing table use save.
        List<SdkRestaurantTable> tables = queryTables("uid=?", new String[]{table.getUid() + ""});
        if (tables.size() > 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", table.getUid());
        values.put("restaurantAreaUid", table.getRestaurantAreaUid());
        values.put("number", table.getNumber());
        values.put("name", table.getName());
        values.put("enable", table.getEnable());
        values.put("createdDatetime", table.getCreatedDatetime());
        values.put("updatedDatetime", table.getUpdatedDatetime());
        values.put("tableOrder", table.getTableOrder());
        // Fees pass through NumberUtil2.toDecimalString here and NumberUtil2.parseDecimal in
        // queryTables, so callers deal in BigDecimal on both sides.
        values.put("seatingFee", NumberUtil2.toDecimalString(table.getSeatingFee()));
        values.put("seatingQuantity", table.getSeatingQuantity());
        values.put("seatingMinFeeLimit", NumberUtil2.toDecimalString(table.getSeatingMinFeeLimit()));

        database.insert("restaurantTable", null, values);
    }

    //删除台位
    public synchronized void delete(SdkRestaurantTable table) {
        // Deletes by uid with no prior lookup; an unknown uid deletes nothing and raises no error.
        database.delete("restaurantTable", "uid=?", new String[]{table.getUid() + ""});
    }

    //更新台位
    public synchronized void update(SdkRestaurantTable table) {
        // update changes only an existing row: an unknown uid returns here without inserting. The
        // uid column is rewritten with the same value it is matched on.
        List<SdkRestaurantTable> tables = queryTables("uid=?", new String[]{table.getUid() + ""});
        if (tables.size() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", table.getUid());
        values.put("restaurantAreaUid", table.getRestaurantAreaUid());
        values.put("number", table.getNumber());
        values.put("name", table.getName());
        values.put("enable", table.getEnable());
        values.put("createdDatetime", table.getCreatedDatetime());
        values.put("updatedDatetime", table.getUpdatedDatetime());
        values.put("tableOrder", table.getTableOrder());
        values.put("seatingFee", NumberUtil2.toDecimalString(table.getSeatingFee()));
        values.put("seatingQuantity", table.getSeatingQuantity());
        values.put("seatingMinFeeLimit", NumberUtil2.toDecimalString(table.getSeatingMinFeeLimit()));

        database.update("restaurantTable", values, "uid=?", new String[]{table.getUid() + ""});
    }

    /**
     * 根据条件查询台位信息
     *
     * @param selection     条件
     * @param selectionArgs 条件参数
     * @return 查询结果
     */
    public ArrayList<SdkRestaurantTable> queryTables(String selection, String[] selectionArgs) {
        ArrayList<SdkRestaurantTable> tables = new ArrayList<>();

        // Rows are sorted by tableOrder ascending, and ties have no defined order. Columns are
        // read by position in declaration order, from 0 for id through 11 for seatingMinFeeLimit.
        Cursor cursor = database.query("restaurantTable", null, selection, selectionArgs, null, null, "tableOrder ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    long restaurantAreaUid = cursor.getLong(2);
                    String number = cursor.getString(3);
                    String name = cursor.getString(4);
                    int enable = cursor.getInt(5);
                    String createdDatetime = cursor.getString(6);
                    String updatedDatetime = cursor.getString(7);
                    Integer tableOrder = cursor.getInt(8);
                    BigDecimal seatingFee = NumberUtil2.parseDecimal(cursor.getString(9));
                    Integer seatingQuantity = cursor.getInt(10);
                    BigDecimal seatingMinFeeLimit = NumberUtil2.parseDecimal(cursor.getString(11));

                    // The constructor takes the first seven fields; tableOrder, seatingQuantity
                    // and both fees are set afterwards through setters.
                    SdkRestaurantTable sdkRestaurantTable = new SdkRestaurantTable(uid, restaurantAreaUid, number, name, enable, createdDatetime, updatedDatetime);
                    sdkRestaurantTable.setTableOrder(tableOrder);
                    sdkRestaurantTable.setSeatingFee(seatingFee);
                    sdkRestaurantTable.setSeatingQuantity(seatingQuantity);
                    sdkRestaurantTable.setSeatingMinFeeLimit(seatingMinFeeLimit);

                    cursor.moveToNext();
                    tables.add(sdkRestaurantTable);
                }
            }
            cursor.close();
        }
        return tables;
    }

    /**
     * 保存台位信息
     *
     * @param table 台位
     */
    public void save(SdkRestaurantTable table) {
        // The uid existence check decides the branch, and insert and update each check again under
        // their own lock before writing.
        List<SdkRestaurantTable> tables = queryTables("uid=?", new String[]{table.getUid() + ""});
        if (tables.size() == 0) {
            //插入台位
            insert(table);
        } else {
            //更新台位
            update(table);
        }
    }


}
