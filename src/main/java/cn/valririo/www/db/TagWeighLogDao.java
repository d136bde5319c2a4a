/*
 * Persists weighing records in the tagweighlog table, one per unique uid, with product, cashier,
 * unit, amount and upload-status columns. incrementUploadCount and updateSentState each change a
 * single column for one uid. queryTagWeighLogs reads matching rows and turns each one into a
 * TagWeighLog through buildFromCursor. The two updates and the query are synchronized on the
 * singleton, so they run one at a time with respect to each other.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.TagWeighLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 小票贴称重记录
 */
public class TagWeighLogDao {

    private static TagWeighLogDao instance;
    private SQLiteDatabase database;

    private TagWeighLogDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized TagWeighLogDao getInstance() {
        if (instance == null) {
            instance = new TagWeighLogDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS tagweighlog (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "operateType INT(2)," +
                "deviceName VARCHAR(255)," +
                "cashierUid BIGINT(19)," +
                "cashierName VARCHAR(128)," +
                "productUid BIGINT(19)," +
                "productName VARCHAR(255)," +
                "productBarcode VARCHAR(32)," +
                "categoryUid BIGINT(19)," +
                "categoryName VARCHAR(255)," +
                "unitUid BIGINT(19)," +
                "unitName VARCHAR(32)," +
                "quantity decimal(15,6)," +
                "totalAmount decimal(10,2)," +
                "remark VARCHAR(255)," +
                "operateDateTime datetime," +
                "updateDateTime datetime," +
                "sentState INT(2)," +
                "uploadCount INT DEFAULT 0," +
                "weightSn VARCHAR(32) NULL DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
        return true;
    }

    /**
     * Stores the caller's count plus one instead of incrementing in SQL, so the caller must pass
     * the value it last read: passing 2 stores 3.
     */
    public synchronized void incrementUploadCount(long uid, int uploadCount) {
        ContentValues values = new ContentValues();
        values.put("uploadCount", uploadCount + 1);

        database.update("tagweighlog", values, "uid=?", new String[]{"" + uid});
    }

    /**
     * Overwrites sentState on the row with this uid; an unknown uid changes nothing.
     */
    public synchronized void updateSentState(long uid, int sentState) {
        ContentValues values = new ContentValues();
        values.put("sentState", sentState);

        database.update("tagweighlog", values, "uid=?", new String[]{"" + uid});
    }

    /**
     * Returns null, not an empty list, when nothing matches or the cursor is null, so callers must
     * check for null. limit is passed as SQL LIMIT text, such as "50" for at most fifty rows; with
     * no orderBy, which rows come back is not fixed.
     */
    public synchronized ArrayList<TagWeighLog> queryTagWeighLogs(String selection, String[] selectionArgs, String limit) {
        ArrayList<TagWeighLog> tagWeighLogs;
        // columns为null表示查询所有列,limit为null表示不设置记录数限制,orderBy为null表示不指定排序规则
        Cursor cursor = database.query("tagweighlog", null, selection, selectionArgs, null, null, null, limit);
        if (cursor != null) {
            // 游标中至少有一条记录,遍历记录
            if (cursor.moveToFirst()) {
                // The list is created only once a first row is known to exist, which is why the
                // no-row case falls through to null.
                tagWeighLogs = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    tagWeighLogs.add(buildFromCursor(cursor));

                    cursor.moveToNext();
                }

                //获取并返回查询结果
                cursor.close();
                return tagWeighLogs;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Public and static, so any cursor over all tagweighlog columns in table order can be turned
     * into a TagWeighLog. It reads only the current row and does not move the cursor.
     */
    public static TagWeighLog buildFromCursor(Cursor cursor) {
        // 获取每一列的值
        TagWeighLog tagWeighLog = new TagWeighLog();

        // Indexes follow createTable, from 1 for uid through 20 for weightSn. Index 0, the id, is
        // not copied.
        long uid = cursor.getLong(1);
        int operateType = cursor.getInt(2);
        String deviceName = cursor.getString(3);
        long cashierUid = cursor.getLong(4);
        String cashierName = cursor.getString(5);
        long productUid = cursor.getLong(6);
        String productName = cursor.getString(7);
        String productBarcode = cursor.getString(8);
        long categoryUid = cursor.getLong(9);
        String categoryName = cursor.getString(10);
        long unitUid = cursor.getLong(11);
        String unitName = cursor.getString(12);
        // quantity and totalAmount are read as text and handed to NumberUtil2.parseDecimal to get
        // BigDecimal values.
        BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(13));
        BigDecimal totalAmount = NumberUtil2.parseDecimal(cursor.getString(14));
        String remark = cursor.getString(15);
        String operateDateTime = cursor.getString(16);
        // updateDateTime is not read from stored column 17. It is set to the current time from
        // DateUtil.getDateTimeStr, so each built object carries the time it was read.
        String updateDateTime = DateUtil.getDateTimeStr();
        int sentState = cursor.getInt(18);
        int uploadCount = cursor.getInt(19);

        String weightSn = cursor.getString(20);

        // 生成实体类
        tagWeighLog.setUid(uid);
        tagWeighLog.setOperateType(operateType);
        tagWeighLog.setDeviceName(deviceName);
        tagWeighLog.setCashierUid(cashierUid);
        tagWeighLog.setCashierName(cashierName);
        tagWeighLog.setProductUid(productUid);
        tagWeighLog.setProductName(productName);
        tagWeighLog.setProductBarcode(productBarcode);
        tagWeighLog.setCategoryUid(categoryUid);
        tagWeighLog.setCategoryName(categoryName);
        tagWeighLog.setUnitUid(unitUid);
        tagWeighLog.setUnitName(unitName);
        tagWeighLog.setQuantity(quantity);
        tagWeighLog.setTotalAmount(totalAmount);
        tagWeighLog.setRemark(remark);
        tagWeighLog.setOperateDateTime(operateDateTime);
        tagWeighLog.setUpdateDateTime(updateDateTime);
        tagWeighLog.setSentState(sentState);
        tagWeighLog.setUploadCount(uploadCount);
        tagWeighLog.setWeightSn(weightSn);

        return tagWeighLog;
    }
}
