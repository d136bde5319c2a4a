/*
 * Manages self-service orders in the selfServiceOrder table, keyed by a unique orderNo, and
 * removes whole orders together with their dependent rows. deleteByOrderNos builds one quoted IN
 * list and uses it to find matching rows in selfServiceOrderItem. For each item it deletes the
 * attribute rows and then the item through the other two DAOs, and it deletes the orders last.
 * query and queryWithLimit return rows newest first by createTime, and both map columns by
 * position through parseOrders.
 */
package cn.valririo.www.db;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

public class SelfServiceOrderDao {
    /**
     * Built on the first getInstance call and reused afterwards.
     */
    private static SelfServiceOrderDao instance;
    /**
     * Taken from ValririoDatabase in the constructor and replaced each time createTable runs.
     */
    private SQLiteDatabase database;

    private SelfServiceOrderDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static SelfServiceOrderDao getInstance() {
        if (null == instance) {
            instance = new SelfServiceOrderDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // Besides the autoincrement id there is a separate _id column, which parseOrders reads
        // back as the order's id; the fees are decimal(10,5) and are read back as text.
        String totPrintQuantity = "CREATE TABLE IF NOT EXISTS selfServiceOrder ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderNo TEXT,"
                + "customerNumber TEXT,"
                + "customerTel TEXT,"
                + "customerName TEXT,"
                + "peopleNum INTEGER,"
                + "restaurantAreaName TEXT,"
                + "restaurantTableName TEXT,"
                + "comment TEXT,"
                + "createTime TEXT,"
                + "guiderUid INTEGER,"
                + "status INT(2),"
                + "seatingFee decimal(10,5),"
                + "serviceFee decimal(10,5),"
                + "_id INTEGER DEFAULT NULL,"
                + "mainOrderNo VARCHAR(32) DEFAULT NULL,"
                + "UNIQUE(orderNo)"
                + ");";

        database.execSQL(totPrintQuantity);

        return true;
    }

    public synchronized int deleteOrder(SyncSelfServiceOrder order) {
        // Works on this table only and returns the number of rows removed (0 or 1, given
        // UNIQUE(orderNo)); item and attribute rows are removed only by deleteByOrderNos.
        return database.delete("selfServiceOrder", "orderNo=?", new String[]{order.getOrderNo()});
    }

    public void deleteByOrderNos(List<String> orderNos) {
        // Builds a comma-separated list of quoted literals; for example, the list [A1, B'2]
        // becomes 'A1','B''2'.
        StringBuilder order = new StringBuilder();
        for (String orderNo : orderNos) {
            order.append("'");
            // quotes are doubled so an order number cannot end the SQL literal
            order.append(String.valueOf(orderNo).replace("'", "''"));
            order.append("',");
        }

        // Drops the trailing comma; the length check keeps an empty input list from calling
        // deleteCharAt(-1), which throws.
        if (order.length() > 0) {
            order.deleteCharAt(order.length() - 1);
        }

        // Items are read before anything is deleted, because their ids are the key for the
        // attribute rows; each item's attributes go first, then the item.
        List<SyncSelfServiceOrderItem> syncSelfServiceOrderItems = SelfServiceOrderItemDao.getInstance().query("orderNo IN (" + order + ")", null);
        for (SyncSelfServiceOrderItem item : syncSelfServiceOrderItems) {
            SelfServiceOrderItemAttributeDao.getInstance().deleteByOrderItemId(item.getId());

            SelfServiceOrderItemDao.getInstance().deleteItem(item);
        }

        // The orders go last, after their child rows, using the same IN list; res counts deleted
        // order rows only.
        int res = database.delete("selfServiceOrder", "orderNo IN (" + order + ")", null);
        AppLog.printAll("HostClient deleteByOrderNo res =", res);
    }


    public ArrayList<SyncSelfServiceOrder> query(String selection, String[] values) {
        // selection is a WHERE clause with ? placeholders bound from values; rows come back
        // ordered by createTime descending, compared as text.
        Cursor cursor = database.query("selfServiceOrder", null, selection, values, null, null, "createTime desc");
        return parseOrders(cursor);
    }

    public ArrayList<SyncSelfServiceOrder> queryWithLimit(String selection, String[] values, int limit) {
        // The limit is passed as text (20 becomes "20") and caps the row count after sorting.
        Cursor cursor = database.query("selfServiceOrder", null, selection, values, null, null, "createTime desc", "" + limit);
        return parseOrders(cursor);
    }

    private ArrayList<SyncSelfServiceOrder> parseOrders(Cursor cursor) {
        ArrayList<SyncSelfServiceOrder> orders = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Starts at 1, past the autoincrement id, so every read depends on
                    // createTable's column order; adding or moving a column there shifts all later
                    // positions.
                    int index = 1;
                    String orderNo = cursor.getString(index++);
                    String customerNumber = cursor.getString(index++);
                    String customerTel = cursor.getString(index++);
                    String customerName = cursor.getString(index++);
                    int peopleNum = cursor.getInt(index++);
                    String restaurantAreaName = cursor.getString(index++);
                    String restaurantTableName = cursor.getString(index++);
                    String comment = cursor.getString(index++);
                    String createTime = cursor.getString(index++);
                    long guiderUid = cursor.getLong(index++);
                    int status = cursor.getInt(index++);
                    // The fee columns are read as strings and converted by
                    // NumberUtil2.parseDecimal.
                    BigDecimal seatingFee = NumberUtil2.parseDecimal(cursor.getString(index++));
                    BigDecimal serviceFee = NumberUtil2.parseDecimal(cursor.getString(index++));

                    // Position 14 is the _id column, not the autoincrement id, and becomes the
                    // order's id.
                    long id = cursor.getLong(index++);
                    String mainOrderNo = cursor.getString(index++);

                    SyncSelfServiceOrder order = new SyncSelfServiceOrder();
                    order.setOrderNo(orderNo);
                    order.setCustomerNumber(customerNumber);
                    order.setCustomerTel(customerTel);
                    order.setCustomerName(customerName);
                    order.setPeopleNum(peopleNum);
                    order.setRestaurantAreaName(restaurantAreaName);
                    order.setRestaurantTableName(restaurantTableName);
                    order.setComment(comment);
                    order.setCreateTime(createTime);
                    order.setGuiderUid(guiderUid);
                    order.setStatus(status);
                    order.setSeatingFee(seatingFee);
                    order.setServiceFee(serviceFee);

                    order.setId(id);
                    order.setMainOrderNo(mainOrderNo);

                    orders.add(order);
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }

        return orders;
    }

}
