package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.mo.SdkHandover;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per cashier sign-in and per handover; a shift is open while its row has no end time.
 * status 0 is a row the server does not have yet (made offline), 1 one it has (see
 * CashierData.saveCashierData); logout waits for the 0s. The shift's CashierData is kept as JSON.
 */
public class HandoverDao {
    private static HandoverDao instance;

    private SQLiteDatabase database;

    private HandoverDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static HandoverDao getInstance() {
        if (instance == null) {
            instance = new HandoverDao();
        }

        return instance;
    }

    /**
     * The columns after cashierData are the ones DatabaseUpgrader adds to older tables.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS handover (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "cashierUid INTEGER," +
                "jobNumber TEXT," +
                "loginDatetime TEXT," +
                "endDatetime TEXT," +
                "status INTEGER DEFAULT 0," +
                "cashierData TEXT," +
                "rechargePayments VARCHAR(1024) DEFAULT '[]'," +
                "buyPassProductPayments VARCHAR(1024) DEFAULT '[]'," +
                "taxAmount DECIMAL(10,4) DEFAULT '0'," +
                "serviceAmount DECIMAL(10,4) DEFAULT '0'," +
                "takeOutOrderAmount DECIMAL(10,4) DEFAULT '0.00'," +
                "realAmount decimal(10,5) DEFAULT '0'," +
                "isBlindHandover INTEGER DEFAULT '0'," +
                "incomeExpenseAmount TEXT DEFAULT 0," +
                "promotionPassProductData TEXT DEFAULT NULL," +
                "prepayPayments VARCHAR(1024) DEFAULT '[]'," +
                "prepayTotalAmount TEXT DEFAULT 0," +
                "customerReturnAmount DECIMAL(10,4) DEFAULT '0.00'," +
                "prepaidCardPayments VARCHAR(1024) DEFAULT '[]'," +
                "buyGiftPackagePayments VARCHAR(1024) DEFAULT '[]'," +
                "delOddNum INTEGER DEFAULT '0'," +
                "delSaleAmount DECIMAL(10,4) DEFAULT '0'," +
                "customerUpgradePayments VARCHAR(1024) DEFAULT '[]'," +
                "customerUpdateAmount DECIMAL(10,4) DEFAULT '0'," +
                "buyCouponPayments VARCHAR(1024) DEFAULT '[]'," +
                "receivableAmount DECIMAL(10,4) DEFAULT 0" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Stores a shift of the logged-in cashier. With status 0 the datetime is the sign-in time; with
     * status 1 it is the handover time, and the cashier's shifts still open are closed with it.
     * Returns the new row id, or -1.
     */
    public synchronized long insertHandover(int status, String datetime) {
        return insert(status, datetime, AppGlobals.cashierData.getLoginCashier());
    }

    /**
     * Same as insertHandover, for a handover made without the server: the cashier is given.
     */
    public synchronized long insertOfflineHandover(int status, String logoutDatetime, SdkCashier cashier) {
        return insert(status, logoutDatetime, cashier);
    }

    private long insert(int status, String datetime, SdkCashier cashier) {
        CashierData cashierData = AppGlobals.cashierData;
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("cashierUid", cashier.getUid());
        values.put("jobNumber", cashier.getJobNumber());
        values.put("status", status);
        values.put("cashierData", JsonUtil.getGson().toJson(cashierData));

        if (status == 0) {
            values.put("loginDatetime", datetime);
        } else {
            values.put("loginDatetime", cashierData.getLoginDatetime());
            values.put("endDatetime", datetime);

            ContentValues close = new ContentValues();
            close.put("status", status);
            close.put("endDatetime", datetime);
            database.update("handover", close, "cashierUid=? AND endDatetime IS NULL", new String[]{cashier.getUid() + ""});
        }

        return database.insert("handover", null, values);
    }

    public List<SdkHandover> query(String selection, String[] selectionArgs) {
        List<SdkHandover> handovers = new ArrayList<>();
        Cursor cursor = database.query("handover", new String[]{"id", "cashierUid", "loginDatetime", "endDatetime", "status", "cashierData"},
                selection, selectionArgs, null, null, "id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkHandover handover = new SdkHandover();
                handover.setId(cursor.getLong(0));
                handover.setCashierUid(cursor.getLong(1));
                handover.setStartDatetime(cursor.getString(2));
                handover.setEndDatetime(cursor.getString(3));
                handover.setStatus(cursor.getInt(4));
                String json = cursor.getString(5);
                if (json != null) {
                    handover.setCashierData(JsonUtil.getGson().fromJson(json, CashierData.class));
                }
                handovers.add(handover);
            }
            cursor.close();
        }

        return handovers;
    }

    /**
     * The cashier's latest shift, or null when the cashier has none.
     */
    public SdkHandover queryByCashierUid(long cashierUid) {
        List<SdkHandover> handovers = query("id=(SELECT MAX(id) FROM handover WHERE cashierUid=?)", new String[]{cashierUid + ""});
        return handovers.isEmpty() ? null : handovers.get(0);
    }

    /**
     * The time of the latest finished handover, or null when there has been none.
     */
    public String getLastHandoverTime() {
        String time = null;
        Cursor cursor = database.rawQuery("SELECT MAX(endDatetime) FROM handover", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                time = cursor.getString(0);
            }
            cursor.close();
        }

        return time;
    }
}
