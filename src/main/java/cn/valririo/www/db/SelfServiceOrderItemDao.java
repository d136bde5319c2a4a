/*
 * Stores the lines of self-service orders in selfServiceOrderItem, each tied to its order by
 * orderNo. SelfServiceOrderDao queries this table by orderNo to cascade a delete, and it calls
 * deleteItem for each row once that row's attributes are gone. query maps each row by column
 * position into a SyncSelfServiceOrderItem and parses the decimal columns from text. createTable
 * refreshes the shared handle and creates the table if absent.
 */
package cn.valririo.www.db;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.valririo.www.util.NumberUtil2;

public class SelfServiceOrderItemDao {
    private static SelfServiceOrderItemDao instance;
    /**
     * Replaced by createTable with whatever handle ValririoDatabase returns at that time.
     */
    private SQLiteDatabase database;

    private SelfServiceOrderItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static SelfServiceOrderItemDao getInstance() {
        if (null == instance) {
            instance = new SelfServiceOrderItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // orderNo is not unique here, so one order can hold many item rows; quantities, package
        // counts and discount prices are decimal(10,5).
        String totPrintQuantity = "CREATE TABLE IF NOT EXISTS selfServiceOrderItem("
                + "id INTEGER PRIMARY KEY,"
                + "orderNo TEXT,"
                + "productUid INTEGER,"
                + "productName TEXT,"
                + "productQuantity decimal(10,5),"
                + "comment TEXT,"
                + "unit VARCHAR(32),"
                + "packageNo INTEGER,"
                + "packageUid INTEGER,"
                + "packageCount decimal(10,5),"
                + "packageGroupUid INTEGER,"
                + "discountTypes TEXT,"
                + "discountPrice decimal(10,5)"
                + ");";
        database.execSQL(totPrintQuantity);

        return true;
    }

    public synchronized int deleteItem(SyncSelfServiceOrderItem item) {
        // Deletes by the item's id, which is the primary key, so at most one row is removed; the
        // method returns that count.
        return database.delete("selfServiceOrderItem", "id=?", new String[]{item.getId() + ""});
    }

    public ArrayList<SyncSelfServiceOrderItem> query(String selection, String[] values) {
        ArrayList<SyncSelfServiceOrderItem> items = new ArrayList<>();
        // No ordering is given, so rows come back in whatever order SQLite produces.
        Cursor cursor = database.query("selfServiceOrderItem", null, selection, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // All 13 columns are read by position, starting with id, so this sequence must
                    // match createTable.
                    int index = 0;
                    int id = cursor.getInt(index++);
                    String orderNo = cursor.getString(index++);
                    long productUid = cursor.getLong(index++);
                    String productName = cursor.getString(index++);
                    // The decimal columns are read as strings and converted by
                    // NumberUtil2.parseDecimal.
                    BigDecimal productQuantity = NumberUtil2.parseDecimal(cursor.getString(index++));
                    String comment = cursor.getString(index++);
                    String unit = cursor.getString(index++);
                    long packageNo = cursor.getLong(index++);
                    long packageUid = cursor.getLong(index++);
                    BigDecimal packageCount = NumberUtil2.parseDecimal(cursor.getString(index++));
                    long packageGroupUid = cursor.getLong(index++);
                    String discountTypes = cursor.getString(index++);
                    BigDecimal discountPrice = NumberUtil2.parseDecimal(cursor.getString(index++));

                    SyncSelfServiceOrderItem item = new SyncSelfServiceOrderItem();
                    item.setId(id);
                    item.setOrderNo(orderNo);
                    item.setProductUid(productUid);
                    item.setProductName(productName);
                    item.setProductQuantity(productQuantity);
                    item.setComment(comment);
                    item.setUnit(unit);
                    item.setPackeageNo(packageNo);
                    item.setPackageUid(packageUid);
                    item.setPackeageCount(packageCount);
                    item.setPackeageGroupUid(packageGroupUid);
                    item.setDiscountTypes(discountTypes);
                    item.setDiscountPrice(discountPrice);

                    items.add(item);
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }

        return items;
    }

}
