/*
 * Stores third-party payment records in thirdPartyPayment, each with sn, payUid, two reserve
 * fields, a status, and print details kept as Gson JSON. A lazily created singleton caches a
 * ValririoDatabase handle that createTable refreshes. insertIfAbsent and update both look rows up
 * through queryPayments before they write. queryPayments rebuilds objects from the stored columns
 * and decodes the JSON back into ExtPrintInfo.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.util.JsonUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ThirdPartyPaymentDao {
    private static ThirdPartyPaymentDao thirdPartyPaymentDao;

    private SQLiteDatabase database;

    private ThirdPartyPaymentDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static ThirdPartyPaymentDao getInstance() {
        if (thirdPartyPaymentDao == null) {
            thirdPartyPaymentDao = new ThirdPartyPaymentDao();
        }
        return thirdPartyPaymentDao;
    }

    public boolean createTable() {

        database = ValririoDatabase.getDatabase();
        // Column defaults apply only to columns an insert leaves out, and both write paths set
        // every column. UNIQUE spans sn, payUid and both reserve fields together.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "thirdPartyPayment" + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sn TEXT," +
                "payUid TEXT," +
                "reserve1 TEXT DEFAULT ''," +
                "reserve2 TEXT DEFAULT ''," +
                "status INTEGER DEFAULT '0'," +
                "extPrintInfo TEXT DEFAULT ''," +
                "UNIQUE(sn, payUid, reserve1, reserve2)" +
                ");");
        return true;
    }

    /**
     * Skips the insert when any row has the same sn and payUid, even if the reserve fields differ.
     * The arguments are built with + "", so a null sn or payUid is looked up as the text "null".
     */
    public synchronized void insertIfAbsent(SdkThirdPartyPayment thirdPartyPayment) {
        ArrayList<SdkThirdPartyPayment> thirdParyPayments = queryPayments(
                "sn=? AND payUid=?",
                new String[]{thirdPartyPayment.getSn() + "", thirdPartyPayment.getPayUid() + ""});
        if (thirdParyPayments.size() > 0) {
            return;
        }

        ContentValues updatevalues = new ContentValues();
        updatevalues.put("sn", thirdPartyPayment.getSn());
        updatevalues.put("payUid", thirdPartyPayment.getPayUid());
        updatevalues.put("reserve1", thirdPartyPayment.getReserve1());
        updatevalues.put("reserve2", thirdPartyPayment.getReserve2());
        updatevalues.put("status", thirdPartyPayment.getStatus());
        // Gson writes a null ExtPrintInfo as the text "null", and queryPayments decodes that back
        // to null.
        updatevalues.put("extPrintInfo", JsonUtil.getGson().toJson(thirdPartyPayment.getExtPrintInfo()));
        database.insert("thirdPartyPayment", null, updatevalues);
    }

    /**
     * Does nothing when no row has this sn. Otherwise every row with that sn has all its columns
     * overwritten, including payUid.
     */
    public synchronized void update(SdkThirdPartyPayment thirdPartyPayment) {
        ArrayList<SdkThirdPartyPayment> thirdParyPayments = queryPayments(
                "sn=?",
                new String[]{thirdPartyPayment.getSn()});
        if (thirdParyPayments.size() == 0) {
            return;
        }

        ContentValues updatevalues = new ContentValues();
        updatevalues.put("sn", thirdPartyPayment.getSn());
        updatevalues.put("payUid", thirdPartyPayment.getPayUid());
        updatevalues.put("reserve1", thirdPartyPayment.getReserve1());
        updatevalues.put("reserve2", thirdPartyPayment.getReserve2());
        updatevalues.put("status", thirdPartyPayment.getStatus());
        updatevalues.put("extPrintInfo", JsonUtil.getGson().toJson(thirdPartyPayment.getExtPrintInfo()));
        database.update("thirdPartyPayment", updatevalues, "sn" + "=?", new String[]{thirdPartyPayment.getSn()});
    }

    public ArrayList<SdkThirdPartyPayment> queryPayments(String searchKeywords, String[] values) {
        ArrayList<SdkThirdPartyPayment> payments = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = " + "thirdPartyPayment" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // A null column list returns all columns in table order. Position 0 is id and is not read,
        // and positions 1 to 6 follow createTable.
        Cursor c = database.query("thirdPartyPayment", null, searchKeywords, values, null, null, null);
        if (c == null) {
            return payments;
        }
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String sn = c.getString(1);
                String payUid = c.getString(2);
                String reserve1 = c.getString(3);
                String reserve2 = c.getString(4);
                int status = c.getInt(5);

                String printInfoJson = c.getString(6);
                SdkThirdPartyPayment thirdPartyPayment = new SdkThirdPartyPayment();
                thirdPartyPayment.setSn(sn);
                thirdPartyPayment.setPayUid(payUid);
                thirdPartyPayment.setReserve1(reserve1);
                thirdPartyPayment.setReserve2(reserve2);
                thirdPartyPayment.setStatus(status);
                // An empty or NULL column leaves extPrintInfo unset on the returned object.
                if (!TextUtils.isEmpty(printInfoJson)) {
                    SdkThirdPartyPayment.ExtPrintInfo extPrintInfo = JsonUtil.getGson().fromJson(printInfoJson, SdkThirdPartyPayment.ExtPrintInfo.class);
                    thirdPartyPayment.setExtPrintInfo(extPrintInfo);
                }
                payments.add(thirdPartyPayment);
                c.moveToNext();
            }
        }
        c.close();
        return payments;
    }
}
