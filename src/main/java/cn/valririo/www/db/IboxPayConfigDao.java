/*
 * Keeps payment configuration rows in the iboxPayConfig table, one row per userId, and maps them
 * to and from SyncIBoxPayConfig. A lazily created singleton holds the database handle; createTable
 * must run first and refreshes that handle. saveConfig is the upsert entry point. It looks up the
 * userId and hands off to insertConfig or updateConfig, and each of these repeats the lookup and
 * returns without writing if the row state does not suit it.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncIBoxPayConfig;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class IboxPayConfigDao {
    private static IboxPayConfigDao instance;
    private SQLiteDatabase database;

    private IboxPayConfigDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Creation is synchronized and lazy, so the instance and its captured handle are made only
     * once.
     */
    public static synchronized IboxPayConfigDao getInstance() {
        if (instance == null) {
            instance = new IboxPayConfigDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle so that later calls use the database the table was just created in.
        // UNIQUE(userId) backs the one-row-per-user rule that the writers check for.
        database = ValririoDatabase.getDatabase();
        String command = "CREATE TABLE IF NOT EXISTS iboxPayConfig ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "appCode VARCHAR(128),"
                + "tpfUrl VARCHAR(128),"
                + "apiKey VARCHAR(128),"
                + "md5key VARCHAR(128),"
                + "callbackUrl VARCHAR(128),"
                + "merchantNo VARCHAR(128),"
                + "md5 VARCHAR(128),"
                + "UNIQUE(userId)"
                + ");";
        database.execSQL(command);

        return true;
    }

    /**
     * Does nothing when a row for this userId already exists, so an existing config is never
     * overwritten here; updateConfig or saveConfig does that.
     */
    public synchronized void insertConfig(SyncIBoxPayConfig config) {
        List<SyncIBoxPayConfig> items = queryConfigs("userId=?", new String[]{config.getUserId() + ""});
        if (items.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", config.getUserId());
        values.put("appCode", config.getAppCode());
        values.put("tpfUrl", config.getTpfUrl());
        values.put("apiKey", config.getApiKey());
        values.put("md5key", config.getMd5key());
        values.put("callbackUrl", config.getCallbackUrl());
        values.put("merchantNo", config.getMerchantNo());
        values.put("md5", config.getMd5());

        database.insert("iboxPayConfig", null, values);
    }

    /**
     * Does nothing when no row has this userId; otherwise every column of that row, userId
     * included, is overwritten with the config's values.
     */
    public synchronized void updateConfig(SyncIBoxPayConfig config) {
        List<SyncIBoxPayConfig> items = queryConfigs("userId=?", new String[]{config.getUserId() + ""});
        if (items.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", config.getUserId());
        values.put("appCode", config.getAppCode());
        values.put("tpfUrl", config.getTpfUrl());
        values.put("apiKey", config.getApiKey());
        values.put("md5key", config.getMd5key());
        values.put("callbackUrl", config.getCallbackUrl());
        values.put("merchantNo", config.getMerchantNo());
        values.put("md5", config.getMd5());

        database.update("iboxPayConfig", values, "userId=?", new String[]{config.getUserId() + ""});
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders bound from values, and null returns all
     * rows. Columns are read by positions 1 to 8 in CREATE TABLE order, and the id at position 0
     * is not copied onto the result.
     */
    public ArrayList<SyncIBoxPayConfig> queryConfigs(String searchKeywords, String[] values) {
        ArrayList<SyncIBoxPayConfig> list = new ArrayList<>();

        AppLog.printLong("GGG database = " + database + ", tbname = iboxPayConfig, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("iboxPayConfig", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    String appCode = cursor.getString(2);
                    String tpfUrl = cursor.getString(3);
                    String apiKey = cursor.getString(4);
                    String md5key = cursor.getString(5);
                    String callbackUrl = cursor.getString(6);
                    String merchantNo = cursor.getString(7);
                    String md5 = cursor.getString(8);

                    SyncIBoxPayConfig config = new SyncIBoxPayConfig();
                    config.setUserId(userId);
                    config.setAppCode(appCode);
                    config.setTpfUrl(tpfUrl);
                    config.setApiKey(apiKey);
                    config.setMd5key(md5key);
                    config.setCallbackUrl(callbackUrl);
                    config.setMerchantNo(merchantNo);
                    config.setMd5(md5);

                    list.add(config);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }

    /**
     * This method is not synchronized. The lookup here only picks the branch, and the chosen
     * method checks again under the instance lock before it writes.
     */
    public void saveConfig(SyncIBoxPayConfig config) {
        List<SyncIBoxPayConfig> configs = queryConfigs("userId=?", new String[]{config.getUserId() + ""});
        if (configs.size() == 0) {
            insertConfig(config);
        } else {
            updateConfig(config);
        }
    }
}
