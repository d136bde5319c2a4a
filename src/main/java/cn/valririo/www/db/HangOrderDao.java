/*
 * Stores parked ("hang") receipts in the hangOrderRecord table and reads them back as
 * HangOrderRecord objects with their items attached. insertReceipt splits a receipt into item rows
 * and attribute rows, passes them to HangOrderItemDao and HangOrderItemAttributeDao, and then
 * writes the order row. queryWithOrder rebuilds each order and then runs one item query per order
 * through HangOrderItemDao.query. The status and uploadCount columns track upload progress: the
 * update methods set them, deleteUploaded removes rows at status 1, and resetUploadCount zeroes
 * the counter on the other rows. The table has to exist, through createTable, before the other
 * methods use it.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.HangOrderItemAttributeRecord;
import cn.valririo.www.vo.HangOrderItemRecord;
import cn.valririo.www.vo.HangOrderRecord;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HangOrderDao {

    /**
     * The handle is captured when the single instance is built; createTable reads it again, and
     * every other method uses whichever handle was stored last.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();
    private static HangOrderDao instance;

    private HangOrderDao() {
    }

    /**
     * Lazily creates the single instance; the method is synchronized so that threads racing on the
     * first call still share one object.
     */
    public static synchronized HangOrderDao getInstance() {
        if (instance == null) {
            instance = new HangOrderDao();
        }
        return instance;
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless, and the method returns true whenever execSQL
     * does not throw. queryWithOrder reads columns by position, so any change to the column order
     * here has to be matched by its index sequence. UNIQUE(uid) lets the database reject a second
     * row with the same uid.
     */
    public boolean createTable() {
        // Re-reads the handle so that this call and later calls use the database ValririoDatabase
        // returns now, not the one captured at construction.
        database = ValririoDatabase.getDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS hangOrderRecord (")
                .append("`id` INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("`userId` INT(10) NOT NULL DEFAULT '0',")
                .append("`uid` BIGINT(19) NOT NULL,")
                .append("`cashierUid` BIGINT(19) DEFAULT NULL,")
                .append("`discount` DECIMAL(13,5) DEFAULT NULL,")
                .append("`datetime` DATETIME NOT NULL,")
                .append("`customerNumber` VARCHAR(32) DEFAULT NULL,")
                .append("`areaUid` BIGINT(19) DEFAULT NULL,")
                .append("`tableUid` BIGINT(19) DEFAULT NULL,")
                .append("`peopleQty` INT(5) DEFAULT NULL,")
                .append("`totalAmount` DECIMAL(13,5) NOT NULL,")
                .append("`remark` VARCHAR(256) DEFAULT NULL,")
                .append("`flag` INT(2) NOT NULL DEFAULT '0',")
                .append("`payFlag` INT(2) DEFAULT NULL,")
                .append("`lastOperate` INT(2) NOT NULL DEFAULT '0',")
                .append("`updateDateTime` DATETIME DEFAULT NULL,")
                .append("`updateCashierUid` BIGINT(19) DEFAULT NULL,")
                .append("`operateRemark` VARCHAR(256) DEFAULT NULL,")
                .append("`markNo` BIGINT(19) DEFAULT NULL,")
                .append("`status` INT(4),")
                .append("`uploadCount` INT DEFAULT 0,")
                .append("UNIQUE(uid)")
                .append(");");
        database.execSQL(sql.toString());
        return true;
    }

    /**
     * Writes the item and attribute rows first and the order row last. If item insertion throws,
     * no order row is left pointing at missing items. A receipt whose uid is already stored is
     * ignored completely, including its items.
     */
    public synchronized void insertReceipt(HangReceipt hangReceipt) {
        // This existence check runs a full query, so it also loads the stored order's items just
        // to count rows.
        if (query("uid=?", new String[]{hangReceipt.getUid() + ""}).size() > 0) {
            return;
        }

        List<Product> products = hangReceipt.getProducts();

        List<HangOrderItemRecord> itemRecordList = new ArrayList<>(products.size());
        List<HangOrderItemAttributeRecord> itemAttributeRecordList = new ArrayList<>(products.size());
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            // Passes the product's list position i and the receipt's datetime into the item
            // record, so items keep their receipt order.
            itemRecordList.add(new HangOrderItemRecord(product, i, hangReceipt.getDatetime()));

            List<SdkProductAttribute> attributes = product.getTags();
            if (ListUtils.isNotEmpty(attributes)) {
                for (SdkProductAttribute attribute : attributes) {
                    // Attribute rows are linked by the product's own hang receipt and item uids,
                    // not by hangReceipt.getUid().
                    itemAttributeRecordList.add(new HangOrderItemAttributeRecord(attribute, product.getHangReceiptUid(), product.getHangItemUid()));
                }
            }
        }

        HangOrderItemDao.getInstance().insertAll(itemRecordList);
        HangOrderItemAttributeDao.getInstance().insertAll(itemAttributeRecordList);

        ContentValues values = new ContentValues();
        values.put("uid", hangReceipt.getUid());
        values.put("cashierUid", hangReceipt.getCashierUid());
        // Discount is always written as the string "100", whatever the receipt holds, and it is
        // read back through parseDecimal.
        values.put("discount", "100");
        values.put("datetime", hangReceipt.getDatetime());
        // Stores a null customer number when the receipt has no customer.
        values.put("customerNumber", hangReceipt.getSdkCustomer() == null ? null : hangReceipt.getSdkCustomer().getNumber());

        List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
        // Only the first table is recorded. With no tables, areaUid and tableUid are left out and
        // take their NULL default.
        if (ListUtils.isNotEmpty(tables)) {
            SdkRestaurantTable table = tables.get(0);
            values.put("areaUid", table.getRestaurantAreaUid());
            values.put("tableUid", table.getUid());
        }

        values.put("peopleQty", hangReceipt.getCnt());
        // Amounts are stored as strings from formatDecimal, and queryWithOrder turns them back
        // with parseDecimal.
        values.put("totalAmount", NumberUtil2.formatDecimal(hangReceipt.getAmount()));
        values.put("remark", hangReceipt.getRemark());
        values.put("flag", 0);
        values.put("payFlag", 0);
        values.put("lastOperate", 0);
        // The update time and cashier start equal to the creation values.
        values.put("updateDateTime", hangReceipt.getDatetime());
        values.put("updateCashierUid", hangReceipt.getCashierUid());
        values.put("operateRemark", (String) null);
        values.put("markNo", hangReceipt.getSameId());
        // New rows start at status 0, so deleteUploaded will not remove them until their status is
        // set to 1.
        values.put("status", 0);

        database.insert("hangOrderRecord", null, values);
    }

    /**
     * Removes the order row and the item and attribute rows whose hangOrderUid matches.
     */
    public synchronized void deleteByUid(long uid) {
        database.delete("hangOrderRecord", "uid=?", new String[]{uid + ""});
        database.delete("hangOrderItemRecord", "hangOrderUid=?", new String[]{uid + ""});
        database.delete("hangOrderItemAttribute", "hangOrderUid=?", new String[]{uid + ""});
    }

    /**
     * The uploadCount given replaces the stored value rather than adding to it. Putting uid back
     * into the values writes the same key, so the row keeps its identity.
     */
    public synchronized void updateStatusAndUploadCount(long tagUid, int status, int uploadCount) {
        ContentValues values = new ContentValues();
        values.put("uid", tagUid);
        values.put("status", status);
        values.put("uploadCount", uploadCount);
        database.update("hangOrderRecord", values, "uid=?", new String[]{tagUid + ""});
    }

    /**
     * Changing only the status also resets uploadCount to 0.
     */
    public synchronized void updateStatus(long tagUid, int status) {
        updateStatusAndUploadCount(tagUid, status, 0);
    }

    /**
     * A null selection returns every row and a null orderBy leaves the order to the database. Each
     * order row triggers an item query, and each item triggers an attribute query, so loading N
     * orders costs N item queries.
     */
    public ArrayList<HangOrderRecord> queryWithOrder(String searchKeywords, String[] values, String orderBy) {
        ArrayList<HangOrderRecord> result = new ArrayList<>();

        AppLog.printLong("GGG database = " + database + ", tbname = hangOrderRecord" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // A null column list returns all columns in table order, which is what the positional
        // reads below depend on.
        Cursor cursor = database.query("hangOrderRecord", null, searchKeywords, values, null, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // column 0 is the autoincrement id
                    int n = 1;
                    int userId = cursor.getInt(n++);
                    long uid = cursor.getLong(n++);
                    long cashierUid = cursor.getLong(n++);
                    String discount = cursor.getString(n++);
                    String datetime = cursor.getString(n++);
                    String customerNumber = cursor.getString(n++);
                    long areaUid = cursor.getLong(n++);
                    long tableUid = cursor.getLong(n++);
                    int peopleQty = cursor.getInt(n++);
                    String totalAmount = cursor.getString(n++);
                    String remark = cursor.getString(n++);
                    int flag = cursor.getInt(n++);
                    int payFlag = cursor.getInt(n++);
                    int lastOperate = cursor.getInt(n++);
                    String updateDateTime = cursor.getString(n++);
                    long updateCashierUid = cursor.getLong(n++);
                    String operateRemark = cursor.getString(n++);
                    long markNo = cursor.getLong(n++);
                    // status column is not read
                    n++;
                    int uploadCount = cursor.getInt(n++);

                    HangOrderRecord entity = new HangOrderRecord();
                    entity.setUid(uid);
                    entity.setCashierUid(cashierUid);
                    // Discount and totalAmount were stored as decimal strings and are parsed back
                    // here.
                    entity.setDiscount(NumberUtil2.parseDecimal(discount));
                    entity.setDatetime(datetime);
                    entity.setCustomerNumber(customerNumber);
                    entity.setAreaUid(areaUid);
                    entity.setTableUid(tableUid);
                    entity.setPeopleQty(peopleQty);
                    entity.setTotalAmount(NumberUtil2.parseDecimal(totalAmount));
                    entity.setRemark(remark);
                    entity.setFlag(flag);
                    entity.setPayFlag(payFlag);
                    entity.setLastOperate(lastOperate);
                    entity.setUpdateDateTime(updateDateTime);
                    entity.setUpdateCashierUid(updateCashierUid);
                    entity.setOperateRemark(operateRemark);
                    entity.setMarkNo(markNo);

                    // Items are matched to this order by hangOrderUid equal to the order's uid.
                    ArrayList<HangOrderItemRecord> itemRecords = HangOrderItemDao.getInstance().query("hangOrderUid=?", new String[]{uid + ""});
                    entity.setItems(itemRecords);
                    entity.setUploadCount(uploadCount);

                    result.add(entity);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Same as queryWithOrder with no ordering.
     */
    public ArrayList<HangOrderRecord> query(String searchKeywords, String[] values) {
        return queryWithOrder(searchKeywords, values, null);
    }

    /**
     * Only order rows already at status 1 are deleted. For example, receipts with uids 11 and 12
     * give "status = ? AND uid IN (11,12)". Item and attribute rows are not touched here, unlike
     * deleteByUid.
     */
    public synchronized void deleteUploaded(List<HangReceipt> hangReceipts) {
        if (ListUtils.isEmpty(hangReceipts)) {
            return;
        }

        // uids are numeric, so they are written into the IN list directly
        StringBuilder sb = new StringBuilder(128);
        for (HangReceipt hr : hangReceipts) {
            sb.append(hr.getUid());
            sb.append(",");
        }
        if (sb.length() > 0) {
            // Drops the trailing comma left by the loop.
            sb.deleteCharAt(sb.length() - 1);
            database.delete("hangOrderRecord", "status = ? AND uid IN (" + sb + ")", new String[]{"1"});
        }
    }

    /**
     * Zeroes the counter only on rows whose status is not 1 and whose count is not already 0.
     */
    public void resetUploadCount() {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", 0);
        database.update("hangOrderRecord", cv, "status<>? AND uploadCount<>0", new String[]{"1"});
    }
}
