/*
 * Keeps semi-finished product records in the semifinishedproduct table, one row per uid, and reads
 * them back as SdkSemiFinishedProduct objects. One instance from getInstance holds the database
 * handle, which createTable refreshes from ValririoDatabase before creating the table if absent.
 * query maps columns strictly by position after the id. It parses the two decimal quantities from
 * text and keeps a NULL minimum production quantity as null.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkSemiFinishedProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.NumberUtil2;

/**
 * 半成品数据表
 */
public class SemiFinishedProductDao {

    /**
     * Built by the synchronized getInstance on first use and shared afterwards.
     */
    private static SemiFinishedProductDao instance;

    public synchronized static SemiFinishedProductDao getInstance() {
        if (null == instance) {
            instance = new SemiFinishedProductDao();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private SemiFinishedProductDao() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // bakeHour and bakeMinute default to 0, so rows inserted without them read back as 0;
        // UNIQUE(uid) keeps one row per uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS semifinishedproduct ("
                + " id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "semiFinishedProductUid INTEGER,"
                + "hasFinishedProduct INTEGER,"
                + "finishedProductUid INTEGER,"
                + "finishedProductUnitUid INTEGER,"
                + "finishedProductQuantity decimal(10,5),"
                + "minProduceQuantity decimal(10,5),"
                + "shelfLife INTEGER,"
                + "shelfLifeMinute INTEGER,"
                + "expiredRemindTime INTEGER,"
                + "bakeHour INT(10) DEFAULT 0,"
                + "bakeMinute INT(10) DEFAULT 0,"
                + "UNIQUE(uid));");
        return true;
    }

    public List<SdkSemiFinishedProduct> query(String searchKeywords, String[] values) {
        List<SdkSemiFinishedProduct> items = new ArrayList<>();

        // searchKeywords is the WHERE clause, with ? placeholders filled from values; null for
        // both returns every row.
        Cursor cursor = database.query("semifinishedproduct", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Starts at 1 to skip id; the 13 reads that follow run from userId at position
                    // 1 to bakeMinute at position 13 and must follow createTable's column order.
                    int index = 1;
                    int userId = cursor.getInt(index++);
                    long uid = cursor.getLong(index++);
                    long semiFinishedProductUid = cursor.getLong(index++);
                    int hasFinishedProduct = cursor.getInt(index++);
                    long finishedProductUid = cursor.getLong(index++);
                    long finishedProductUnitUid = cursor.getLong(index++);
                    BigDecimal finishedProductQuantity = NumberUtil2.parseDecimal(cursor.getString(index++));

                    BigDecimal minProduceQuantity = null;
                    // A NULL minProduceQuantity stays null rather than being parsed, so callers
                    // can tell an unset minimum from a stored one.
                    if (!cursor.isNull(index)) {
                        minProduceQuantity = NumberUtil2.parseDecimal(cursor.getString(index));
                    }
                    // Advanced outside the if, so the next read lands on shelfLife whether or not
                    // the column was NULL.
                    index++;

                    int shelfLife = cursor.getInt(index++);
                    int shelfLifeMinute = cursor.getInt(index++);
                    int expiredRemindTime = cursor.getInt(index++);

                    int bakeHour = cursor.getInt(index++);
                    int bakeMinute = cursor.getInt(index++);

                    SdkSemiFinishedProduct product = new SdkSemiFinishedProduct();
                    product.setUserId(userId);
                    product.setUid(uid);
                    product.setSemiFinishedProductUid(semiFinishedProductUid);
                    product.setHasFinishedProduct(hasFinishedProduct);
                    product.setFinishedProductUid(finishedProductUid);
                    product.setFinishedProductUnitUid(finishedProductUnitUid);
                    product.setFinishedProductQuantity(finishedProductQuantity);
                    product.setMinProduceQuantity(minProduceQuantity);

                    product.setShelfLife(shelfLife);
                    product.setShelfLifeMinute(shelfLifeMinute);
                    product.setExpiredRemindTime(expiredRemindTime);

                    product.setBakeHour(bakeHour);
                    product.setBakeMinute(bakeMinute);

                    items.add(product);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return items;
    }


}
