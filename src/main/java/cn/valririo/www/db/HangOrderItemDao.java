/*
 * Stores the line items of parked orders in hangOrderItemRecord, one row per item, keyed by a
 * unique uid and linked to its order through hangOrderUid. insertAll wraps a batch of
 * insertIfAbsent calls in one transaction, and insertIfAbsent skips any item whose uid already
 * exists. query reads rows back by column position and loads each item's attribute rows from
 * HangOrderItemAttributeDao by hangOrderItemUid. HangOrderDao calls insertAll when saving a
 * receipt and query when rebuilding orders.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.HangOrderItemAttributeRecord;
import cn.valririo.www.vo.HangOrderItemRecord;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HangOrderItemDao {

    /**
     * This handle is taken when the instance is built. createTable takes it again from
     * ValririoDatabase.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();
    private static HangOrderItemDao instance;

    private HangOrderItemDao() {
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object.
     */
    public synchronized static HangOrderItemDao getInstance() {
        if (instance == null) {
            instance = new HangOrderItemDao();
        }
        return instance;
    }

    /**
     * The column order here fixes the indexes query reads from, starting at 1 after id.
     * manualDiscount keeps 3 decimal places where the other amounts declare 5. UNIQUE(uid) backs
     * the duplicate check in insertIfAbsent.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS hangOrderItemRecord (")
                .append("`id` INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("`uid` BIGINT(19) NOT NULL,")
                .append("`originItemUid` BIGINT(19) DEFAULT NULL,")
                .append("`userId` INT(10) NOT NULL DEFAULT '0',")
                .append("`hangOrderUid` BIGINT(19) NOT NULL,")
                .append("`manualDiscount` DECIMAL(13,3) NOT NULL,")
                .append("`productUid` BIGINT(19) DEFAULT NULL,")
                .append("`barcode` VARCHAR(32) DEFAULT NULL,")
                .append("`currPrice` DECIMAL(13,5) NOT NULL,")
                .append("`quantity` DECIMAL(13,5) NOT NULL,")
                .append("`sort` INT(3) DEFAULT NULL,")
                .append("`remarks` VARCHAR(256) DEFAULT NULL,")
                .append("`totalAmount` DECIMAL(13,5) NOT NULL,")
                .append("`guiderUidList` VARCHAR(100) DEFAULT NULL,")
                .append("`groupUid` BIGINT(19) DEFAULT NULL,")
                .append("`flag` INT(2) NOT NULL DEFAULT '0',")
                .append("`servingTime` DATETIME DEFAULT NULL,")
                .append("`datetime` DATETIME NOT NULL,")
                .append("`lastOperate` INT(2) NOT NULL DEFAULT '0',")
                .append("`updateDateTime` DATETIME DEFAULT NULL,")
                .append("`updateCashierUid` BIGINT(19) DEFAULT NULL,")
                .append("`operateRemark` VARCHAR(256) DEFAULT NULL,")
                .append("UNIQUE(uid)")
                .append(");");
        database.execSQL(sql.toString());
        return true;
    }

    /**
     * The duplicate check runs a full query, which also loads the stored item's attributes. Only a
     * matching uid stops the insert; other differences are not compared.
     */
    public synchronized void insertIfAbsent(HangOrderItemRecord itemRecord) {
        if (query("uid=?", new String[]{itemRecord.getUid() + ""}).size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", itemRecord.getUid());
        values.put("originItemUid", itemRecord.getOriginItemUid());
        // userId is always written as 0 for items.
        values.put("userId", 0);
        values.put("hangOrderUid", itemRecord.getHangOrderUid());
        // Decimal fields are stored as formatted strings, and query parses them back with
        // parseDecimal.
        values.put("manualDiscount", NumberUtil2.formatDecimal(itemRecord.getManualDiscount()));
        values.put("productUid", itemRecord.getProductUid());
        values.put("barcode", itemRecord.getBarcode());
        values.put("currPrice", NumberUtil2.formatDecimal(itemRecord.getCurrPrice()));
        values.put("quantity", NumberUtil2.formatDecimal(itemRecord.getQuantity()));
        values.put("sort", itemRecord.getSort());
        values.put("remarks", itemRecord.getRemarks());
        values.put("totalAmount", NumberUtil2.formatDecimal(itemRecord.getTotalAmount()));
        values.put("guiderUidList", itemRecord.getGuiderUidList());
        values.put("groupUid", itemRecord.getGroupUid());
        values.put("flag", itemRecord.getFlag());
        values.put("servingTime", itemRecord.getServingTime());
        values.put("datetime", itemRecord.getDatetime());
        values.put("lastOperate", itemRecord.getLastOperate());
        values.put("updateDateTime", itemRecord.getUpdateDateTime());
        values.put("updateCashierUid", itemRecord.getUpdateCashierUid());
        values.put("operateRemark", itemRecord.getOperateRemark());
        database.insert("hangOrderItemRecord", null, values);
    }

    public ArrayList<HangOrderItemRecord> query(String searchKeywords, String[] values) {
        ArrayList<HangOrderItemRecord> result = new ArrayList<>();

        AppLog.printLong("GGG database = " + database + ", tbname = hangOrderItemRecord" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // A null column list yields the columns in table order, matching the index sequence below.
        Cursor cursor = database.query("hangOrderItemRecord", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // column 0 is the autoincrement id
                    int n = 1;
                    long uid = cursor.getLong(n++);
                    long originItemUid = cursor.getLong(n++);
                    int userId = cursor.getInt(n++);
                    long hangOrderUid = cursor.getLong(n++);
                    String manualDiscount = cursor.getString(n++);
                    long productUid = cursor.getLong(n++);
                    String barcode = cursor.getString(n++);
                    String currPrice = cursor.getString(n++);
                    String quantity = cursor.getString(n++);
                    int sort = cursor.getInt(n++);
                    String remarks = cursor.getString(n++);
                    String totalAmount = cursor.getString(n++);
                    String guiderUidList = cursor.getString(n++);
                    long groupUid = cursor.getLong(n++);
                    int flag = cursor.getInt(n++);
                    String servingTime = cursor.getString(n++);
                    String datetime = cursor.getString(n++);
                    int lastOperate = cursor.getInt(n++);
                    String updateDateTime = cursor.getString(n++);
                    long updateCashierUid = cursor.getLong(n++);
                    String operateRemark = cursor.getString(n++);

                    HangOrderItemRecord entity = new HangOrderItemRecord();
                    entity.setUid(uid);
                    entity.setOriginItemUid(originItemUid);
                    entity.setHangOrderUid(hangOrderUid);
                    entity.setManualDiscount(NumberUtil2.parseDecimal(manualDiscount));
                    entity.setProductUid(productUid);
                    entity.setBarcode(barcode);
                    entity.setCurrPrice(NumberUtil2.parseDecimal(currPrice));
                    entity.setQuantity(NumberUtil2.parseDecimal(quantity));
                    entity.setSort(sort);
                    entity.setRemarks(remarks);
                    entity.setTotalAmount(NumberUtil2.parseDecimal(totalAmount));
                    entity.setGuiderUidList(guiderUidList);
                    entity.setGroupUid(groupUid);
                    entity.setFlag(flag);
                    entity.setServingTime(servingTime);
                    entity.setDatetime(datetime);
                    entity.setLastOperate(lastOperate);
                    entity.setUpdateDateTime(updateDateTime);
                    entity.setUpdateCashierUid(updateCashierUid);
                    entity.setOperateRemark(operateRemark);
                    // Each item row triggers its own attribute query keyed by the item's uid, so
                    // reading N items issues N attribute queries.
                    ArrayList<HangOrderItemAttributeRecord> itemAttributeRecords = HangOrderItemAttributeDao.getInstance().query("hangOrderItemUid=?", new String[]{uid + ""});
                    entity.setAttrs(itemAttributeRecords);
                    result.add(entity);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * All inserts commit together when endTransaction follows setTransactionSuccessful. Each
     * insertIfAbsent check runs inside the same transaction, so it sees rows added earlier in the
     * batch, and a uid repeated within one list is stored once. An empty list opens and commits an
     * empty transaction.
     */
    public void insertAll(List<HangOrderItemRecord> recordList) {
        database.beginTransaction();
        for (HangOrderItemRecord record : recordList) {
            insertIfAbsent(record);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
