/*
 * Stores pending orders in a local WCDB SQLite table and works with their items, payments and
 * table status through the sibling DAO singletons. Lookups and updates key on uid rather than on
 * the autoincrement id. queryOrders maps each row back to a PendingOrder by column position, so
 * the CREATE TABLE column order and the read order must stay in step. Saving is an upsert: an
 * update by uid is tried first, and an insert follows only when no row matched. Multi-table
 * changes run inside a transaction, and returning or throwing before setTransactionSuccessful
 * leaves it uncommitted. fullRowVersion, set from rowVersion in saveOrderExtends, lets
 * queryUnfinishedUids find orders whose full data lags their latest row version.
 */
package cn.valririo.www.f.lock;

import android.content.ContentValues;

import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingOrderDao {

    private static PendingOrderDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private PendingOrderDao() {
    }

    /**
     * Lazy singleton. The database handle is taken from ValririoDatabase when the instance is built,
     * and createTables fetches it again.
     */
    public static synchronized PendingOrderDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderDao();
        }

        return instance;
    }

    /**
     * Calling this again on an existing table changes nothing because of IF NOT EXISTS, so a
     * column added here is not added to a table that already exists. It always returns true; a SQL
     * failure surfaces as an exception from execSQL.
     */
    public boolean createTables() {
        // 创建PendingOrder表
        database = ValririoDatabase.getDatabase();
        // The numbered column comments are the positions queryOrders reads with cursor.getX(n).
        // Inserting or reordering a column shifts every later index there.
        database.execSQL("CREATE TABLE IF NOT EXISTS pendingOrder (" +
                /* 0 */    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                /* 1 */    "userId INT NOT NULL," +
                /* 2 */    "uid INTEGER NOT NULL," +
                /* 3 */    "wipeZero DECIMAL(10,4)," +
                /* 4 */    "discount DECIMAL(10,4)," +
                /* 5 */    "promotionDiscount DECIMAL(10,4)," +
                /* 6 */    "manualDiscount DECIMAL(10,4)," +
                /* 7 */    "serviceFee DECIMAL(10,4)," +
                /* 8 */    "totalProfit DECIMAL(10,4)," +
                /* 9 */    "totalAmount DECIMAL(10,4)," +
                /* 10 */   "unpaidAmount DECIMAL(10,4)," +
                /* 11 */   "taxAmount DECIMAL(10,4)," +
                /* 12 */   "originalTotalAmount DECIMAL(10,4)," +
                /* 13 */   "receivedAmount DECIMAL(10,4)," +
                /* 14 */   "peopleCount INT," +
                /* 15 */   "remark VARCHAR(250) DEFAULT NULL," +
                /* 16 */   "guiders TEXT," +
                /* 17 */   "customerUid INTEGER DEFAULT NULL," +
                /* 18 */   "cashierUid INTEGER," +
                /* 19 */   "tableUid INTEGER DEFAULT NULL," +
                /* 20 */   "regionUid INTEGER DEFAULT NULL," +
                /* 21 */   "orderTagUids TEXT," +
                /* 22 */   "sourceType SMALLINT(6)," +
                /* 23 */   "sourceUid INTEGER," +
                /* 24 */   "sourceNumber VARCHAR(50)," +
                /* 25 */   "state SMALLINT(6)," +
                /* 26 */   "createdDateTime DATETIME," +
                /* 27 */   "updatedDateTime DATETIME," +
                /* 28 */   "lock TINYINT(1)," +
                /* 29 */   "tableStatusUid INTEGER," +
                /* 30 */   "quantity INTEGER," +
                /* 31 */   "rowVersion INTEGER," +
                /* 32 */   "deposit DECIMAL(10,4)," +
                /* 33 */   "fullRowVersion INTEGER," +
                /* 34 */   "groupUid INTEGER DEFAULT 0);");

        // Single-order lookups all filter on uid, which leads this index; the second index covers
        // the state and lock columns together.
        database.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrder_userId_uid` ON `pendingOrder` (`uid`, `userId`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrder_state_lock` ON `pendingOrder` (`state`, `lock`);");

        return true;
    }

    /**
     * Returns every matching row as a PendingOrder, or an empty list when nothing matches or the
     * cursor is null. selection and selectionArgs go straight to the query, so a null selection
     * reads the whole table. The null projection selects all columns in table order, which the
     * positional reads below depend on.
     */
    public ArrayList<PendingOrder> queryOrders(String selection, String[] selectionArgs) {
        ArrayList<PendingOrder> pendingOrders = new ArrayList<>();
        Cursor cursor = database.query("pendingOrder", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PendingOrder order = new PendingOrder();
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    // Decimal columns are read as text and parsed with NumberUtil2, mirroring
                    // toContentValues, which writes them through NumberUtil2.formatDecimal.
                    BigDecimal wipeZero = NumberUtil2.parseDecimal(cursor.getString(3));
                    BigDecimal discount = NumberUtil2.parseDecimal(cursor.getString(4));
                    BigDecimal promotionDiscount = NumberUtil2.parseDecimal(cursor.getString(5));
                    BigDecimal manualDiscount = NumberUtil2.parseDecimal(cursor.getString(6));
                    BigDecimal serviceFee = NumberUtil2.parseDecimal(cursor.getString(7));
                    BigDecimal totalProfit = NumberUtil2.parseDecimal(cursor.getString(8));
                    BigDecimal totalAmount = NumberUtil2.parseDecimal(cursor.getString(9));
                    BigDecimal unpaidAmount = NumberUtil2.parseDecimal(cursor.getString(10));
                    BigDecimal taxAmount = NumberUtil2.parseDecimal(cursor.getString(11));
                    BigDecimal originalTotalAmount = NumberUtil2.parseDecimal(cursor.getString(12));
                    BigDecimal receivedAmount = NumberUtil2.parseDecimal(cursor.getString(13));
                    int peopleCount = cursor.getInt(14);
                    String remark = cursor.getString(15);
                    String guiders = cursor.getString(16);
                    long customerUid = cursor.getLong(17);
                    long cashierUid = cursor.getLong(18);
                    long tableUid = cursor.getLong(19);
                    long regionUid = cursor.getLong(20);
                    String orderTagUidsStr = cursor.getString(21);
                    int sourceType = cursor.getInt(22);
                    long sourceUid = cursor.getLong(23);
                    String sourceNumber = cursor.getString(24);
                    int state = cursor.getInt(25);
                    String createdDateTime = cursor.getString(26);
                    String updatedDateTime = cursor.getString(27);
                    // the lock column is read but not used
                    cursor.getInt(28);
                    long tableStatusUid = cursor.getLong(29);
                    BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(30));
                    long rowVersion = cursor.getLong(31);
                    // deposit stays null when the column is NULL instead of going through
                    // parseDecimal, so a missing deposit is kept distinct. toContentValues
                    // likewise skips the column when getDeposit() is null.
                    BigDecimal deposit = null;
                    if (!cursor.isNull(32)) {
                        deposit = NumberUtil2.parseDecimal(cursor.getString(32));
                    }
                    long fullRowVersion = cursor.getLong(33);
                    long groupUid = cursor.getLong(34);

                    order.setId(id);
                    order.setUid(uid);
                    order.setUserId(userId);
                    order.setWipeZero(wipeZero);
                    order.setDiscount(discount);
                    order.setPromotionDiscount(promotionDiscount);
                    order.setManualDiscount(manualDiscount);
                    order.setServiceFee(serviceFee);
                    order.setTotalProfit(totalProfit);
                    order.setTotalAmount(totalAmount);
                    order.setUnpaidAmount(unpaidAmount);
                    order.setTaxAmount(taxAmount);
                    order.setOriginalTotalAmount(originalTotalAmount);
                    order.setReceivedAmount(receivedAmount);
                    order.setPeopleCount(peopleCount);
                    order.setRemark(remark);
                    order.setGuiders(guiders);
                    order.setCustomerUid(customerUid);
                    order.setCashierUid(cashierUid);
                    order.setTableUid(tableUid);
                    order.setRegionUid(regionUid);
                    // Tags are stored as comma-joined uids, so "3,7" splits into [3, 7]; a NULL
                    // column leaves the order's tag list unset. Each piece goes through
                    // Long.parseLong, so a non-numeric piece throws NumberFormatException out of
                    // this method.
                    if (orderTagUidsStr != null) {
                        String[] orderTagUidsStrArray = orderTagUidsStr.split(",");
                        List<Long> orderTagUids = new ArrayList<>(orderTagUidsStrArray.length);
                        for (String t : orderTagUidsStrArray) {
                            orderTagUids.add(Long.parseLong(t));
                        }
                        order.setOrderTagUids(orderTagUids);
                    }
                    // The stored small integers are mapped back to enums through their lookup
                    // methods, the inverse of getType() and getState() in toContentValues.
                    order.setSourceType(PendingOrderSourceType.getPendingOrderSourceType(sourceType));
                    order.setSourceUid(sourceUid);
                    order.setSourceNumber(sourceNumber);
                    order.setState(PendingOrderState.getPendingOrderState(state));
                    order.setCreatedDateTime(createdDateTime);
                    order.setUpdatedDateTime(updatedDateTime);
                    order.setTableStatusUid(tableStatusUid);
                    order.setQuantity(quantity);
                    order.setRowVersion(rowVersion);
                    order.setDeposit(deposit);
                    order.setFullRowVersion(fullRowVersion);
                    order.setGroupUid(groupUid);
                    pendingOrders.add(order);

                    // Advancing at the end of the loop body is what eventually makes isAfterLast
                    // true and ends the loop.
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return pendingOrders;
    }

    /**
     * This upsert leaves an existing row's fullRowVersion untouched, because the update runs with
     * flag false.
     */
    public boolean saveOrder(PendingOrder order) {
        return saveOrderWithFlag(order, false);
    }

    /**
     * Tries an update by uid first and inserts only when no row changed. The flag only decides
     * whether fullRowVersion is written on the update; the insert path always writes it. Returns
     * true when at least one row was updated or the insert did not return -1.
     */
    public boolean saveOrderWithFlag(PendingOrder order, boolean flag) {
        int rich = updateOrder(order, flag);
        if (rich > 0) {
            return true;
        }

        return insertOrder(order) > -1;
    }

    /**
     * Builds the values with flag true, so fullRowVersion is always written. id is never put, so
     * SQLite assigns it. Returns the new row id, or -1 when the insert fails.
     */
    public long insertOrder(PendingOrder order) {
        ContentValues cv = toContentValues(order, true);
        long insertRes = database.insert("pendingOrder", null, cv);
        AppLog.printAll("chllll pendingOrder insert res: ", insertRes);
        return insertRes;
    }

    /**
     * Matches on uid, not id, and returns the number of rows changed, so 0 means no stored order
     * had that uid. Columns absent from the values keep their stored values: an empty tag list, a
     * null sourceType, a null deposit, and fullRowVersion when flag is false.
     */
    public int updateOrder(PendingOrder order, boolean flag) {
        ContentValues cv = toContentValues(order, flag);
        return database.update("pendingOrder", cv, "uid=?", new String[]{order.getUid() + ""});
    }

    public int updateOrderDefault(PendingOrder order) {
        return updateOrder(order, false);
    }

    /**
     * Saves each order with its items and payments in one transaction. Returning false from inside
     * the loop skips setTransactionSuccessful, so endTransaction in finally rolls back every order
     * already saved in the batch.
     */
    public boolean saveOrderExtends(List<PendingOrderExtend> extendList) {
        try {
            database.beginTransaction();
            for (PendingOrderExtend e : extendList) {
                // Copying rowVersion into fullRowVersion marks the order as complete for
                // queryUnfinishedUids; for example, rowVersion 12 gives fullRowVersion 12, so the
                // row no longer matches that query.
                e.getOrder().setFullRowVersion(e.getOrder().getRowVersion());
                if (!saveExtend(e)) {
                    return false;
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are logged and turned into false; the finally block still ends the
            // transaction, uncommitted.
            ServiceLogger.getInstance().error("保存PendingOrder列表失败!", e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Applies a batch of order changes in one transaction. With isAll, the three tables are
     * emptied and every given order is inserted with its items. Otherwise the deletions are
     * applied first, and then each order and its items are upserted. Payments are not written in
     * either mode. Any failing step returns false before setTransactionSuccessful, so the whole
     * batch rolls back.
     */
    public boolean replaceOrders(boolean isAll,
                                 List<PendingOrder> orders,
                                 List<Long> deletedOrders,
                                 List<PendingOrderItem> orderItems,
                                 List<Long> deletedOrderItems) {
        // Items are grouped before the transaction opens. An item whose pendingOrderUid matches no
        // order in orders is never written.
        Map<Long, List<PendingOrderItem>> mapOrderToItems = groupItemsByOrderUid(orderItems);
        try {
            database.beginTransaction();
            if (isAll) {
                // Full replace: all orders, items and payments are removed before inserting, so
                // any order absent from orders is gone afterwards.
                PendingOrderDao.getInstance().deleteAllData();
                PendingOrderItemDao.getInstance().deleteAllData();
                PendingOrderPaymentDao.getInstance().deleteAllData();
                if (ListUtils.isNotEmpty(orders)) {
                    for (PendingOrder o : orders) {
                        // insertOrder returns -1 on failure, which is the case this check catches.
                        long orderInsertRes = PendingOrderDao.getInstance().insertOrder(o);
                        if (orderInsertRes <= -1) {
                            return false;
                        }
                        List<PendingOrderItem> itemList = mapOrderToItems.get(o.getUid());
                        if (itemList != null && !PendingOrderItemDao.getInstance().insertItems(itemList)) {
                            return false;
                        }
                    }
                }
            } else {
                // Deletions run before the upserts, so an order that is both deleted and listed in
                // orders ends up saved again. deleteOrdersByUids also removes that order's items
                // and payments.
                if (ListUtils.isNotEmpty(deletedOrders)) {
                    PendingOrderDao.getInstance().deleteOrdersByUids(deletedOrders);
                }

                if (ListUtils.isNotEmpty(deletedOrderItems)) {
                    // Deleted items are matched on their own uid here, unlike deleteOrdersByUids,
                    // which matches items by pendingOrderUid.
                    String ids = ValririoDatabase.joinQuotedIds(deletedOrderItems);
                    PendingOrderItemDao.getInstance().deleteItems("uid IN (" + ids + ")", null);
                }

                if (ListUtils.isNotEmpty(orders)) {
                    for (PendingOrder o : orders) {
                        // saveOrder upserts with flag false, so an updated row keeps its old
                        // fullRowVersion while rowVersion moves on, and queryUnfinishedUids then
                        // reports it.
                        if (!PendingOrderDao.getInstance().saveOrder(o)) {
                            return false;
                        }
                        List<PendingOrderItem> itemList = mapOrderToItems.get(o.getUid());
                        if (itemList != null && !PendingOrderItemDao.getInstance().saveItems(itemList)) {
                            return false;
                        }
                    }
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceLogger.getInstance().error("更新PendingOrder失败!", e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Buckets items by pendingOrderUid and keeps input order within each bucket. For example,
     * items for orders 5, 9, 5 give {5: [first, third], 9: [second]}. A null or empty list gives
     * an empty map.
     */
    public Map<Long, List<PendingOrderItem>> groupItemsByOrderUid(List<PendingOrderItem> orderItems) {
        Map<Long, List<PendingOrderItem>> map = new HashMap<>();
        if (orderItems == null || orderItems.isEmpty()) {
            return map;
        }

        for (PendingOrderItem i : orderItems) {
            long orderUid = i.getPendingOrderUid();
            List<PendingOrderItem> itemList = map.get(orderUid);
            if (itemList == null) {
                itemList = new ArrayList<>();
                map.put(orderUid, itemList);
            }
            itemList.add(i);
        }

        return map;
    }

    /**
     * Upserts the order with flag true, so fullRowVersion is written even on update. Items are
     * replaced for the order's uid only when the extend carries a non-empty item list, so an empty
     * or null list leaves stored items as they were. Payments are likewise saved only when
     * present, and their result becomes the return value.
     */
    public boolean saveExtend(PendingOrderExtend orderExtend) {
        if (PendingOrderDao.getInstance().saveOrderWithFlag(orderExtend.getOrder(), true)) {
            if (ListUtils.isNotEmpty(orderExtend.getOrderItems())) {
                if (!PendingOrderItemDao.getInstance().replaceItems(orderExtend.getOrder().getUid(), orderExtend.getOrderItems())) {
                    return false;
                }
            }
            if (ListUtils.isNotEmpty(orderExtend.getPayments())) {
                return PendingOrderPaymentDao.getInstance().savePayments(orderExtend.getPayments());
            }
            return true;
        }
        return false;
    }

    /**
     * Maps an order to column values for insert and update; id is never put. Columns are skipped
     * rather than set to NULL when the tag list is empty, sourceType is null or deposit is null,
     * and fullRowVersion is put only when flag is true. On an update a skipped column keeps its
     * stored value; on an insert it takes its default.
     */
    private ContentValues toContentValues(PendingOrder order, boolean flag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", order.getUserId());
        contentValues.put("uid", order.getUid());
        contentValues.put("wipeZero", NumberUtil2.formatDecimal(order.getWipeZero()));
        contentValues.put("discount", NumberUtil2.formatDecimal(order.getDiscount()));
        contentValues.put("promotionDiscount", NumberUtil2.formatDecimal(order.getPromotionDiscount()));
        contentValues.put("manualDiscount", NumberUtil2.formatDecimal(order.getManualDiscount()));
        contentValues.put("serviceFee", NumberUtil2.formatDecimal(order.getServiceFee()));
        contentValues.put("totalProfit", NumberUtil2.formatDecimal(order.getTotalProfit()));
        contentValues.put("totalAmount", NumberUtil2.formatDecimal(order.getTotalAmount()));
        contentValues.put("unpaidAmount", NumberUtil2.formatDecimal(order.getUnpaidAmount()));
        contentValues.put("taxAmount", NumberUtil2.formatDecimal(order.getTaxAmount()));
        contentValues.put("originalTotalAmount", NumberUtil2.formatDecimal(order.getOriginalTotalAmount()));
        contentValues.put("receivedAmount", NumberUtil2.formatDecimal(order.getReceivedAmount()));
        contentValues.put("peopleCount", order.getPeopleCount());
        contentValues.put("remark", order.getRemark());
        contentValues.put("customerUid", order.getCustomerUid());
        contentValues.put("cashierUid", order.getCashierUid());
        contentValues.put("tableUid", order.getTableUid());
        contentValues.put("regionUid", order.getRegionUid());
        contentValues.put("guiders", order.getGuiders());
        // Tag uids are joined with commas and the trailing comma is cut off: [3, 7] builds "3,7,"
        // and stores "3,7", which queryOrders splits back.
        if (ListUtils.isNotEmpty(order.getOrderTagUids())) {
            StringBuilder tagBuilder = new StringBuilder();
            for (Long u : order.getOrderTagUids()) {
                tagBuilder.append(u).append(",");
            }
            String tagStr = tagBuilder.substring(0, tagBuilder.length() - 1);
            contentValues.put("orderTagUids", tagStr);
        }
        if (order.getSourceType() != null) {
            contentValues.put("sourceType", order.getSourceType().getType());
        }
        contentValues.put("sourceUid", order.getSourceUid());
        contentValues.put("sourceNumber", order.getSourceNumber());
        // getState() is dereferenced without a null check, so every order saved must carry a
        // state.
        contentValues.put("state", order.getState().getState());
        contentValues.put("createdDateTime", order.getCreatedDateTime());
        contentValues.put("updatedDateTime", order.getUpdatedDateTime());
        contentValues.put("tableStatusUid", order.getTableStatusUid());
        contentValues.put("quantity", NumberUtil2.formatDecimal(order.getQuantity()));
        contentValues.put("rowVersion", order.getRowVersion());
        if (order.getDeposit() != null) {
            contentValues.put("deposit", NumberUtil2.formatDecimal(order.getDeposit()));
        }
        if (flag) {
            contentValues.put("fullRowVersion", order.getFullRowVersion());
        }
        contentValues.put("groupUid", order.getGroupUid());
        return contentValues;
    }

    /**
     * Removes every order row but no items or payments; replaceOrders clears those through their
     * own DAOs.
     */
    public void deleteAllData() {
        database.delete("pendingOrder", null, null);
    }

    /**
     * Returns the number of rows removed; a null whereClause removes all rows.
     */
    public int deleteOrders(String whereClause, String[] whereArgs) {
        return database.delete("pendingOrder", whereClause, whereArgs);
    }

    /**
     * Returns an extend holding the order and its items, or an empty extend with no order set when
     * no row has this uid. Payments are not loaded here, unlike in getExtendByTableStatusUid.
     */
    public PendingOrderExtend getExtendByUid(long uid) {
        PendingOrderExtend extend = new PendingOrderExtend();
        List<PendingOrder> orderList = PendingOrderDao.getInstance().queryOrders("uid=?", new String[]{uid + ""});
        if (orderList.size() > 0) {
            PendingOrder order = orderList.get(0);
            ArrayList<PendingOrderItem> orderItemList = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{order.getUid() + ""});
            extend.setOrder(order);
            extend.setOrderItems(orderItemList);
        }
        return extend;
    }

    /**
     * Reads only the state column and falls back to PendingOrderState.Unpaid when no row has this
     * uid, so callers cannot tell a missing order from an unpaid one.
     */
    public PendingOrderState getOrderStateByUid(long uid) {
        Cursor cursor = database.query("pendingOrder", new String[]{"uid", "state"}, "uid=?", new String[]{uid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int state = cursor.getInt(1);
                cursor.close();
                return PendingOrderState.getPendingOrderState(state);
            }
            cursor.close();
        }
        return PendingOrderState.Unpaid;
    }

    /**
     * Returns the first order with this uid, or null when none exists.
     */
    public PendingOrder getOrderByUid(long uid) {
        List<PendingOrder> orderList = queryOrders("uid=?", new String[]{uid + ""});
        if (orderList.size() > 0) {
            return orderList.get(0);
        }

        return null;
    }

    /**
     * Returns null both when no row has this uid and when the cursor is null; otherwise it returns
     * the stored text parsed by NumberUtil2.
     */
    public BigDecimal getTotalAmountByUid(long uid) {
        Cursor cursor = database.query("pendingOrder", new String[]{"totalAmount"}, "uid=?", new String[]{uid + ""}, null, null, null);
        if (cursor != null) {
            BigDecimal res = null;
            if (cursor.moveToFirst()) {
                res = NumberUtil2.parseDecimal(cursor.getString(0));
            }
            cursor.close();
            return res;
        }
        return null;
    }

    /**
     * Loads the first order on this table status whose state is not 4, together with its items and
     * payments; with no such order the returned extend is empty. The query has no ordering, so if
     * several rows qualify, this code does not fix which one comes first.
     */
    public PendingOrderExtend getExtendByTableStatusUid(long tableStatusUid) {
        PendingOrderExtend extend = new PendingOrderExtend();
        List<PendingOrder> orderList = PendingOrderDao.getInstance().queryOrders("tableStatusUid=? AND state!=4",
                new String[]{tableStatusUid + ""});
        if (orderList.size() > 0) {
            PendingOrder order = orderList.get(0);
            ArrayList<PendingOrderItem> orderItemList = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?",
                    new String[]{order.getUid() + ""});
            ArrayList<PendingOrderPayment> paymentList = PendingOrderPaymentDao.getInstance().queryPayments("pendingOrderUid=?",
                    new String[]{order.getUid() + ""});
            extend.setOrder(order);
            extend.setOrderItems(orderItemList);
            extend.setPayments(paymentList);
        }
        return extend;
    }

    /**
     * Deletes the items and payments of the listed orders, then the orders, all using one IN list
     * built by ValririoDatabase.joinQuotedIds. Returns true when at least one order row was
     * removed; the child deletes happen regardless. It opens no transaction of its own.
     */
    public boolean deleteOrdersByUids(List<Long> uids) {
        String ids = ValririoDatabase.joinQuotedIds(uids);
        PendingOrderItemDao.getInstance().deleteItems("pendingOrderUid IN (" + ids + ")", null);
        PendingOrderPaymentDao.getInstance().deletePayments("pendingOrderUid IN (" + ids + ")", null);
        int row = PendingOrderDao.getInstance().deleteOrders("uid IN (" + ids + ")", null);
        return row > 0;
    }

    /**
     * Deletes the order with its items and payments, then sets the table status to BookedUp, all
     * in one transaction that is marked successful only if both steps report success. Nothing is
     * returned, so a failure or exception is visible only in the log.
     */
    public void deleteOrderAndTable(long orderUid, long tableStatusUid, long tableUid) {
        try {
            boolean success = false;
            database.beginTransaction();
            // success starts false and is set only by these calls, so an exception before either
            // of them leaves the transaction uncommitted.
            success = PendingOrderDao.getInstance().deleteOrderByUid(orderUid);
            if (success) {
                success = TableStatusDao.getInstance().updateStatusRowVersionAndPendingOrder(
                        tableStatusUid, TableInStatus.BookedUp, tableUid, 0L);
            }
            if (success) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceLogger.getInstance().error("删除PendingOrder失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Children are deleted only when the order row existed, so a uid with no order returns false
     * and touches nothing else.
     */
    private boolean deleteOrderByUid(long orderUid) {
        int row = PendingOrderDao.getInstance().deleteOrders("uid=?", new String[]{orderUid + ""});
        if (row > 0) {
            PendingOrderItemDao.getInstance().deleteItems("pendingOrderUid=?", new String[]{orderUid + ""});
            PendingOrderPaymentDao.getInstance().deletePayments("pendingOrderUid=?", new String[]{orderUid + ""});
            return true;
        }
        return false;
    }

    /**
     * Removes everything tied to one table. Items and payments go first, because their subqueries
     * find order uids through pendingOrder rows that the third statement deletes; then the orders
     * go, then the table's tablestatus rows. tableUid is a long, so concatenating it into the SQL
     * yields a plain number. The method returns true in every case; an exception is logged and the
     * transaction rolled back.
     */
    public boolean deleteOrdersByTable(long tableUid) {
        try {
            database.beginTransaction();
            database.execSQL("DELETE FROM pendingOrderItem WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
            database.execSQL("DELETE FROM pendingorderpayment WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
            database.execSQL("DELETE FROM pendingOrder WHERE tableUid=" + tableUid);
            database.execSQL("DELETE FROM tablestatus WHERE tableUid=" + tableUid);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            ServiceLogger.getInstance().error("删除PendingOrder失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /**
     * Appends to pendingOrderUids the uid of each order on the given table statuses whose
     * fullRowVersion is NULL or differs from rowVersion; for example, rowVersion 8 with
     * fullRowVersion 7 is included. Returns true when the list is non-empty after the call, which
     * also counts uids the caller put in before.
     */
    public boolean queryUnfinishedUids(List<Long> tableStatusUids, List<Long> pendingOrderUids) {
        String ids = ValririoDatabase.joinQuotedIds(tableStatusUids);
        String rawQuery = "SELECT p.uid FROM pendingOrder p WHERE (p.fullRowVersion IS NULL OR p.rowVersion != p.fullRowVersion)" +
                " AND p.tableStatusUid in (" + ids + ")";
        Cursor cursor = database.rawQuery(rawQuery, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    pendingOrderUids.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return pendingOrderUids.size() > 0;
    }

    /**
     * Reads at most one row and returns 0 when no order has this uid.
     */
    public long getRowVersionByUid(long uid) {
        Cursor cursor = database.query("pendingOrder", new String[]{"rowVersion"}, "uid=?",
                new String[]{uid + ""}, null, null, null, "1");
        long version = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                version = cursor.getLong(0);
            }
            cursor.close();
        }
        return version;
    }
}
