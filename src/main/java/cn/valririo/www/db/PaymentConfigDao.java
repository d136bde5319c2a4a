/*
 * Keeps one row per payment method code in the paymentConfig table, recording whether the method
 * is enabled and its sort position. The single instance holds a handle from ValririoDatabase, and
 * createTable refreshes it. insertAll wraps many insert calls in one transaction, deleteAllData
 * empties the table, and query returns configs sorted by enable and then by reorder.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkPaymentConfig;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式配置数据访问类
 */
public class PaymentConfigDao {
    private static PaymentConfigDao instance;

    public static synchronized PaymentConfigDao getInstance() {
        if (instance == null) {
            instance = new PaymentConfigDao();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private PaymentConfigDao() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Because of UNIQUE(code), a second insert for a code already in the table is rejected
        // instead of adding a row. reorder defaults to 9999 when no value is given.
        String string = "CREATE TABLE IF NOT EXISTS paymentConfig (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "code INTEGER NOT NULL,"
                + "enable INT DEFAULT 1,"
                + "reorder INT DEFAULT 9999,"
                + "UNIQUE(code));";
        database.execSQL(string);

        return true;
    }


    /**
     * Synchronized on the singleton. insertAll holds the same lock and calls this method; Java
     * locks are re-entrant, so that does not block.
     */
    public synchronized void insert(SdkPaymentConfig config) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("code", config.getCode());
        contentValues.put("enable", config.getEnable());
        // The config's order is stored in the column named reorder.
        contentValues.put("reorder", config.getOrder());
        database.insert("paymentConfig", null, contentValues);
    }


    /**
     * Passing a null WHERE clause removes every row.
     */
    public synchronized void deleteAllData() {
        database.delete("paymentConfig", null, null);
    }


    /**
     * All inserts go into one transaction, so they are committed together instead of one commit
     * per row.
     */
    public synchronized void insertAll(List<SdkPaymentConfig> paymentConfigs) {
        database.beginTransaction();

        for (SdkPaymentConfig p : paymentConfigs) {
            insert(p);
        }

        // This must come before endTransaction; without it, endTransaction rolls the inserts back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }


    public ArrayList<SdkPaymentConfig> query(String searchKeywords, String[] values) {
        ArrayList<SdkPaymentConfig> data = new ArrayList<>();

        AppLog.printLong("GGG database = " + database + ", tbname = paymentConfig, searchKeywords = " + searchKeywords + ", values = " + values);
        // enable ASC puts a stored 0 before 1, and within each group a lower reorder comes first.
        // For example, a row with (enable 0, reorder 9999) comes before a row with (enable 1,
        // reorder 2).
        Cursor cursor = database.query("paymentConfig", null, searchKeywords, values, null, null, "enable ASC, reorder ASC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int code = cursor.getInt(1);
                    int enable = cursor.getInt(2);
                    int reorder = cursor.getInt(3);

                    SdkPaymentConfig config = new SdkPaymentConfig();
                    config.setCode(code);
                    config.setEnable(enable);
                    config.setOrder(reorder);

                    data.add(config);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return data;
    }
}
