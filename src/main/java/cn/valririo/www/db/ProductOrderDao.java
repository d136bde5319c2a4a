/*
 * Keeps web orders in the takeoutorder table through one lazily created instance that shares
 * ValririoDatabase's handle. Every full write goes through toValues, which copies the filterable
 * fields into columns and the whole order into a Gson JSON string. Every read goes through
 * readOrders, which parses that JSON and then overwrites id, state and comment from their columns.
 * createTable must have created the table before the other methods run. Methods that write are
 * synchronized on the instance; the query methods are not.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoRefundLog;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoWeightRefundLogList;
import cn.valririo.www.vo.web_order.ProductOrderWeightRefundRequestItemList;
import cn.valririo.www.vo.web_order.WeightRefundRequest;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Web and takeout orders kept on this device (table takeoutorder). The whole order with its items
 * is kept as JSON in data; the columns beside it are the ones the callers filter and sort on, and
 * those DatabaseUpgrader adds to older tables. id is the server's order id. state and comment are
 * changed in their columns and win over the JSON.
 */
public class ProductOrderDao {
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static ProductOrderDao instance;

    /**
     * Taken in the constructor and taken again in createTable, so after createTable this DAO uses
     * whatever handle ValririoDatabase returns at that moment.
     */
    private SQLiteDatabase database;

    private ProductOrderDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized on the class, so two threads calling at once still end up with one shared
     * instance.
     */
    public synchronized static ProductOrderDao getInstance() {
        if (instance == null) {
            instance = new ProductOrderDao();
        }

        return instance;
    }

    /**
     * IF NOT EXISTS makes a second call harmless and leaves an existing table as it is. Columns
     * that toValues never writes, such as cancelReason, businessType and the refund log lists, get
     * their DEFAULT or NULL on insert and keep their stored value on every later update.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS takeoutorder (" +
                "id INTEGER PRIMARY KEY," +
                "orderNo TEXT," +
                "daySeq TEXT," +
                "state INTEGER," +
                "orderSource TEXT," +
                "orderSourceKey TEXT," +
                "customerName TEXT," +
                "customerTel TEXT," +
                "deliveryType INTEGER," +
                "datetime INTEGER," +
                "deliveryTime INTEGER," +
                "reservationTime INTEGER," +
                "comment TEXT," +
                "cancelReason TEXT DEFAULT ''," +
                "refundReason TEXT DEFAULT ''," +
                "restaurantAreaName TEXT," +
                "restaurantTableName TEXT," +
                "webOrderNo TEXT," +
                "logisticsOrderUid INTEGER DEFAULT 0," +
                "logisticsPlatform TEXT," +
                "logisticsOrderType INTEGER DEFAULT '0'," +
                "subscribeHangReceipt INT DEFAULT 0," +
                "subscribeKdsPrint INT DEFAULT 0," +
                "taxpayerId VARCHAR(64)," +
                "payMethodCode INTEGER," +
                "rewardPoint DECIMAL(10,5)," +
                "businessType INT DEFAULT 0," +
                "sourceType INT DEFAULT 0," +
                "downgraded SMALLINT(2) DEFAULT '0'," +
                "isPickUpNotice INT(2) DEFAULT 0," +
                "orderRemindCount TINYINT(2) DEFAULT 0," +
                "shippingtemplateUid INTEGER DEFAULT 0," +
                "selfTakelocationUid BIGINT(19)," +
                "sendWord TEXT," +
                "discountInfo TEXT," +
                "activityFeePlatFormPart DECIMAL(10,2) DEFAULT '0'," +
                "activityFeeShopPart DECIMAL(10,2) DEFAULT '0'," +
                "productOrderPayInfoRefundLogList TEXT DEFAULT '[]'," +
                "productOrderPayInfoWeightRefundLogList TEXT DEFAULT '[]'," +
                "productOrderWeightRefundRequestItemList TEXT DEFAULT '[]'," +
                "weightRefundRequest TEXT," +
                "data TEXT" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Builds the row for both insert and update. Dates become epoch milliseconds, and a null date
     * becomes 0, so an order without a datetime sorts as the oldest in both query methods.
     */
    private ContentValues toValues(ProductOrderAndItems order) {
        ContentValues values = new ContentValues();
        values.put("id", order.getId());
        values.put("orderNo", order.getOrderNo());
        values.put("daySeq", order.getDaySeq());
        values.put("state", order.getState());
        values.put("orderSource", order.getOrderSource());
        values.put("orderSourceKey", order.getOrderSourceSn());
        values.put("customerName", order.getCustomerName());
        values.put("customerTel", order.getCustomerTel());
        values.put("deliveryType", order.getDeliveryType());
        values.put("datetime", order.getDatetime() == null ? 0 : order.getDatetime().getTime());
        values.put("deliveryTime", order.getDeliveryTime() == null ? 0 : order.getDeliveryTime().getTime());
        values.put("reservationTime", order.getReservationTime() == null ? 0 : order.getReservationTime().getTime());
        values.put("comment", order.getComment());
        values.put("restaurantAreaName", order.getRestaurantAreaName());
        values.put("restaurantTableName", order.getRestaurantTableName());
        values.put("webOrderNo", order.getWebOrderNo());
        values.put("logisticsOrderUid", order.getLogisticsOrderUid());
        values.put("logisticsPlatform", order.getLogisticsPlatform());
        values.put("logisticsOrderType", order.getLogisticsOrderType());
        values.put("taxpayerId", order.getTaxpayerId());
        // The JSON copy also holds id, state and comment, but readOrders replaces those three from
        // their columns, so callers see the column values.
        values.put("data", JsonUtil.getGson().toJson(order));
        return values;
    }

    /**
     * Inserts the order, or rewrites it when its id is stored already: 1 for a new order, 0 for a
     * stored one, -1 when the insert fails.
     */
    public synchronized int saveOrder(ProductOrderAndItems order) {
        // The id is passed as text, so 42 becomes "42"; the INTEGER column's affinity lets it
        // match the stored number. The count and the following update or insert run under the same
        // monitor, so no other synchronized write here can insert the same id in between.
        if (countWhere("id=?", new String[]{order.getId() + ""}) > 0) {
            // Rewrites every column that toValues fills, so a state or comment changed earlier
            // through updateState or updateComment is replaced by the values this order object
            // carries.
            updateOrder(order);
            return 0;
        }
        // insert returns the new row id, or -1 when it fails; only that -1 is passed on, and any
        // other id becomes 1.
        return database.insert("takeoutorder", null, toValues(order)) == -1 ? -1 : 1;
    }

    public synchronized void updateOrder(ProductOrderAndItems order) {
        // Matches by id only; when no row has that id, nothing is written and nothing is reported.
        database.update("takeoutorder", toValues(order), "id=?", new String[]{order.getId() + ""});
    }

    /**
     * Changes the column alone and leaves the old state in the JSON copy; readers still see the
     * new state because readOrders takes it from the column.
     */
    public synchronized void updateState(long id, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        database.update("takeoutorder", values, "id=?", new String[]{id + ""});
    }

    /**
     * orderNo has no UNIQUE constraint, so every row carrying this number gets the new state.
     */
    public synchronized void updateState(String orderNo, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        database.update("takeoutorder", values, "orderNo=?", new String[]{orderNo});
    }

    /**
     * As with updateState, only the column changes, and readOrders puts it on top of the comment
     * in the JSON.
     */
    public synchronized void updateComment(long id, String comment) {
        ContentValues values = new ContentValues();
        values.put("comment", comment);
        database.update("takeoutorder", values, "id=?", new String[]{id + ""});
    }

    /**
     * Stores the refunded state of an order's items and its refund logs.
     */
    public synchronized void updateRefundDetails(long id, List<Item> items, List<ProductOrderPayInfoRefundLog> refundLogs, BigDecimal packageFee,
                                                 WeightRefundRequest weightRefundRequest, List<ProductOrderWeightRefundRequestItemList> weightRefundRequestItems,
                                                 List<ProductOrderPayInfoWeightRefundLogList> weightRefundLogs) {
        // Reading through findOrder gives an order whose state and comment come from the columns,
        // so updateOrder writes them back unchanged; an unknown id leaves the table untouched.
        ProductOrderAndItems order = findOrder(id);
        if (order == null) {
            return;
        }

        order.setOrderItems(items);
        order.setProductOrderPayInfoRefundLogList(refundLogs);
        order.setPackageFee(packageFee);
        order.setWeightRefundRequest(weightRefundRequest);
        order.setProductOrderWeightRefundRequestItemList(weightRefundRequestItems);
        order.setProductOrderPayInfoWeightRefundLogList(weightRefundLogs);
        updateOrder(order);
    }

    /**
     * Newest orders first, at most limit of them. The where clause may name the columns of
     * productorderallocationtask, which is joined on the order id.
     */
    public List<ProductOrderAndItems> query(String selection, String[] selectionArgs, int limit, boolean ascending) {
        // selection is pasted into the SQL, and limit and the sort direction are appended as text;
        // only selectionArgs are bound. Columns present in both tables need the table prefix in
        // selection. Because of the LEFT JOIN, an order without an allocation task still comes
        // back, while an order with two matching tasks comes back twice, each copy counting toward
        // limit.
        String sql = "SELECT takeoutorder.data, takeoutorder.id, takeoutorder.state, takeoutorder.comment FROM takeoutorder" +
                " LEFT JOIN productorderallocationtask ON productorderallocationtask.productOrderId=takeoutorder.id" +
                (selection == null || selection.isEmpty() ? "" : " WHERE " + selection) +
                " ORDER BY takeoutorder.datetime " + (ascending ? "ASC" : "DESC") + " LIMIT " + limit;
        return readOrders(database.rawQuery(sql, selectionArgs));
    }

    /**
     * Reads takeoutorder alone, newest datetime first. It selects the same four columns in the
     * same order as the joined query, which readOrders relies on.
     */
    public List<ProductOrderAndItems> query(String selection, String[] selectionArgs, int limit) {
        return readOrders(database.query("takeoutorder", new String[]{"data", "id", "state", "comment"}, selection, selectionArgs,
                null, null, "datetime DESC", String.valueOf(limit)));
    }

    /**
     * Column 0 must be the JSON, 1 the id, 2 the state and 3 the comment. An empty result or a
     * null cursor gives an empty list, never null.
     */
    private List<ProductOrderAndItems> readOrders(Cursor cursor) {
        List<ProductOrderAndItems> orders = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ProductOrderAndItems order = JsonUtil.getGson().fromJson(cursor.getString(0), ProductOrderAndItems.class);
                order.setId(cursor.getLong(1));
                // isNull is checked first so that a NULL state stays null instead of being read as
                // a number.
                order.setState(cursor.isNull(2) ? null : cursor.getInt(2));
                order.setComment(cursor.getString(3));
                orders.add(order);
            }
            // The cursor is closed here, so callers hand it over and do not close it themselves.
            cursor.close();
        }

        return orders;
    }

    /**
     * Uses the plain query with limit 1, so when several rows match, the one with the latest
     * datetime is returned; no match gives null.
     */
    private ProductOrderAndItems first(String selection, String[] selectionArgs) {
        List<ProductOrderAndItems> orders = query(selection, selectionArgs, 1);
        return orders.isEmpty() ? null : orders.get(0);
    }

    public ProductOrderAndItems findOrder(long id) {
        return first("id=?", new String[]{id + ""});
    }

    /** Null for no number: a ticket not made from a web order has none. */
    public ProductOrderAndItems queryByOrderNo(String orderNo) {
        // Since orderNo is not unique, several rows with one number yield the one with the latest
        // datetime.
        return orderNo == null ? null : first("orderNo=?", new String[]{orderNo});
    }

    /**
     * The order's source and source key; both null when the order is not stored.
     */
    public String[] findOrderSourceInfo(String orderNo) {
        // Both slots start null and stay null when no row matches. The query has no ORDER BY, so
        // when several rows share one orderNo, the row read is whichever the cursor gives first.
        String[] info = new String[2];
        Cursor cursor = database.query("takeoutorder", new String[]{"orderSource", "orderSourceKey"}, "orderNo=?", new String[]{orderNo}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info[0] = cursor.getString(0);
                info[1] = cursor.getString(1);
            }
            cursor.close();
        }

        return info;
    }

    public int countWhere(String selection, String[] selectionArgs) {
        // The row count from ValririoDatabase.countRows is cast to int; saveOrder compares it with
        // 0.
        return (int) ValririoDatabase.countRows("takeoutorder", selection, selectionArgs);
    }

    /**
     * Empties the local order store; run when the cashier logs out.
     */
    public synchronized void clearData() {
        // A null where clause deletes every row while the table itself stays, so createTable is
        // not needed again afterwards.
        database.delete("takeoutorder", null, null);
    }
}
