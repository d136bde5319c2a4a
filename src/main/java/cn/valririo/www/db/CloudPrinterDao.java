/*
 * Persists cloud printer settings in the cloudPrinter table, one row per uid, and rebuilds
 * SdkCloudPrinter objects from it. save is the upsert path: it queries by uid, then calls insert
 * when nothing matches and update otherwise. insert, update and delete are synchronized on the
 * shared instance, while query and save are not. The results of insert and update are written to
 * AppLog rather than returned.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkCloudPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class CloudPrinterDao {

    private static CloudPrinterDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private CloudPrinterDao() {
    }

    public static synchronized CloudPrinterDao getInstance() {
        if (instance == null) {
            instance = new CloudPrinterDao();
        }
        return instance;
    }


    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        //创建为数据表的sql
        String createTableSql = "CREATE TABLE IF NOT EXISTS " +
                "cloudPrinter (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "serverName VARCHAR(256)," +
                "serverId VARCHAR(256) NOT NULL," +
                "serverSecretKey VARCHAR(256) NOT NULL," +
                "model VARCHAR(256)," +
                "bindStatus TINYINT(2)," +
                "brand TINYINT(2)," +
                "cardNo VARCHAR(128)," +
                "printType TINYINT(2)," +
                "uid INTEGER," +
                "labelWidth INTEGER," +
                "labelHeight INTEGER," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTableSql);
        return true;
    }

    /**
     * serverId and serverSecretKey are declared NOT NULL, so a printer missing either is refused
     * by the database. A uid already present violates UNIQUE(uid), and in both cases the only
     * trace is the logged result.
     */
    public synchronized void insert(SdkCloudPrinter printer) {
        ContentValues cv = new ContentValues();
        cv.put("serverName", printer.getServerName());
        cv.put("serverId", printer.getServerId());
        cv.put("serverSecretKey", printer.getServerSecretKey());
        cv.put("model", printer.getModel());
        cv.put("bindStatus", printer.getBindStatus());
        cv.put("brand", printer.getBrand());
        cv.put("cardNo", printer.getCardNo());
        cv.put("printType", printer.getPrintType());
        cv.put("uid", printer.getUid());
        cv.put("labelWidth", printer.getLabelWidth());
        cv.put("labelHeight", printer.getLabelHeight());
        // Holds the new row id, or -1 when the row was not inserted, as with Android's insert; it
        // is only logged.
        long res = database.insert("cloudPrinter", null, cv);
        AppLog.printAll("chlll  cloud printer insertRes =", res);

    }

    /**
     * Matches on uid alone and ignores the printer's other fields. A uid with no row deletes
     * nothing and reports nothing.
     */
    public synchronized void delete(SdkCloudPrinter printer) {
        database.delete("cloudPrinter", "uid=?", new String[]{printer.getUid() + ""});
    }

    /**
     * Rewrites every column, uid included, on the row whose uid matches. The logged count is the
     * number of rows changed, so 0 means no printer with that uid was stored.
     */
    public synchronized void update(SdkCloudPrinter printer) {
        ContentValues cv = new ContentValues();
        cv.put("serverName", printer.getServerName());
        cv.put("serverId", printer.getServerId());
        cv.put("serverSecretKey", printer.getServerSecretKey());
        cv.put("model", printer.getModel());
        cv.put("bindStatus", printer.getBindStatus());
        cv.put("brand", printer.getBrand());
        cv.put("cardNo", printer.getCardNo());
        cv.put("printType", printer.getPrintType());
        cv.put("uid", printer.getUid());
        cv.put("labelWidth", printer.getLabelWidth());
        cv.put("labelHeight", printer.getLabelHeight());
        int res = database.update("cloudPrinter", cv, "uid=?", new String[]{printer.getUid() + ""});
        AppLog.printAll("chlll  cloud printer updateRes =", res);
    }

    /**
     * where and args pass straight to a select of all columns, and a null where lists every
     * printer. Values are read by position from index 1, skipping id, so the column order in
     * createTable must be kept.
     */
    public ArrayList<SdkCloudPrinter> query(String where, String[] args) {
        ArrayList<SdkCloudPrinter> result = new ArrayList<>();
        Cursor cursor = database.query(
                "cloudPrinter",
                null,
                where,
                args,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 1 is serverName, because id at index 0 is not carried on
                    // SdkCloudPrinter.
                    String serverName = cursor.getString(1);
                    String serverId = cursor.getString(2);
                    String serverSecretKey = cursor.getString(3);
                    String model = cursor.getString(4);
                    int bindStatus = cursor.getInt(5);
                    int brand = cursor.getInt(6);
                    String cardNo = cursor.getString(7);
                    int printType = cursor.getInt(8);
                    long uid = cursor.getLong(9);
                    int labelWidth = cursor.getInt(10);
                    int labelHeight = cursor.getInt(11);
                    SdkCloudPrinter printer = new SdkCloudPrinter();
                    printer.setServerName(serverName);
                    printer.setServerId(serverId);
                    printer.setServerSecretKey(serverSecretKey);
                    printer.setModel(model);
                    printer.setBindStatus(bindStatus);
                    printer.setBrand(brand);
                    printer.setCardNo(cardNo);
                    printer.setPrintType(printType);
                    printer.setUid(uid);
                    printer.setLabelWidth(labelWidth);
                    printer.setLabelHeight(labelHeight);
                    result.add(printer);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Keyed on uid: an empty query result leads to insert, and any match leads to update. For
     * example, saving a printer whose uid is already stored rewrites that row instead of adding a
     * second.
     */
    public void save(SdkCloudPrinter printer) {
        if (query("uid=?", new String[]{printer.getUid() + ""}).size() == 0) {
            insert(printer);
        } else {
            update(printer);
        }
    }
}
