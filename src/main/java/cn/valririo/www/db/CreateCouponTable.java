/*
 * Keeps a local SQLite table of coupon codes linked to a customer, a ticket and a promotion
 * coupon, and submits new codes to the server. insert skips codes already stored and writes the
 * row. When the row's sendState is 0, insert also posts it through VolleyRequests, and the
 * callback passes the resulting state to CashierSyncService. update rewrites an existing row
 * matched by code. Every read goes through queryWithLimit into cursorToList, which maps columns by
 * position. The single instance keeps one database handle, and createTable refreshes it from
 * ValririoDatabase.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.service.logging.CashierSyncService;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.ClickGuard;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 订单优惠劵表
 * <p/>
 */
public class CreateCouponTable {
    /**
     * Created on first use by getInstance; the synchronized getter stops two threads from each
     * building their own instance.
     */
    private static CreateCouponTable instance;

    public static synchronized CreateCouponTable getInstance() {
        if (instance == null) {
            instance = new CreateCouponTable();
        }
        return instance;
    }

    /**
     * Handle used by every query and write below; it is set in the constructor and replaced on
     * each createTable call.
     */
    private SQLiteDatabase database;

    private CreateCouponTable() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless. The database handle is fetched again here, so
     * the instance uses whatever ValririoDatabase currently holds.
     */
    public boolean createTable() {
        // sendState and sendCnt both default to 0. insert never writes sendCnt, so every new row
        // starts with sendCnt 0 until update sets it.
        String sql1 = "CREATE TABLE IF NOT EXISTS createCoupon" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "code TEXT not null," +
                "customerUid INTEGER," +
                "ticketUid INTEGER," +
                "promotionCouponUid INTEGER," +
                "sendState INTEGER default 0," +
                "sendCnt TINYINT default 0" +
                ");";

        database = ValririoDatabase.getDatabase();
        database.execSQL(sql1);
        return false;
    }

    /**
     * 插入单条SdkCreateCoupon
     */
    public void insert(final SdkCreateCoupon createCoupon) {
        // Duplicate check by code: if any row already has this code, the whole insert returns,
        // including the server submit.
        List<SdkCreateCoupon> createCoupons = queryWhere("code=?", new String[]{createCoupon.getCode() + ""});
        if (createCoupons.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("code", createCoupon.getCode());
        cv.put("customerUid", createCoupon.getCustomerUid());
        cv.put("ticketUid", createCoupon.getTicketUid());
        cv.put("promotionCouponUid", createCoupon.getPromotionCouponUid());
        cv.put("sendState", createCoupon.getSendState());

        database.insert("createCoupon", null, cv);

        // Only a coupon with sendState 0 is submitted; any other value is stored and left alone.
        // The row keeps the state passed in until a callback below sets a new one.
        if (createCoupon.getSendState() == 0) {
            final String url = ApiConfig.buildUrl("auth/promotioncouponcode/add/");
            ServiceLogger.getInstance().log("优惠券提交:" + url);

            Map<String, Object> params = new HashMap<>();
            // The request body is the coupon's fields from ClickGuard.toMap followed by
            // ApiConfig.baseParams. Because the base parameters are added second, they overwrite
            // any coupon field that has the same key.
            params.putAll(ClickGuard.toMap(createCoupon));
            params.putAll(ApiConfig.baseParams);
            ServiceLogger.getInstance().log("优惠券提交:" + params);

            VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, null, null, new ApiCallback() {
                @Override
                public void success(ApiRespondData data) {
                    int sendSatae;
                    // A reply flagged successful maps to state 1. An unsuccessful reply gets
                    // whatever getFailedSendState derives from the URL and the combined error
                    // text.
                    if (data.isSuccess()) {
                        sendSatae = 1;
                    } else {
                        sendSatae = CashierSyncService.getFailedSendState(url, data.getAllErrorMessage());
                    }
                    CashierSyncService.updateSendState(createCoupon, sendSatae);
                }

                @Override
                public void error(ApiRespondData data) {
                    // The error callback uses the same failure mapping as an unsuccessful reply in
                    // success.
                    int sendSatae = CashierSyncService.getFailedSendState(url, data.getAllErrorMessage());
                    CashierSyncService.updateSendState(createCoupon, sendSatae);
                }
            });
        }
    }

    /**
     * Overwrites every stored column except id, including sendCnt, for the row with this code. If
     * no row has the code it does nothing, so update never creates a row.
     */
    public void update(final SdkCreateCoupon createCoupon) {
        List<SdkCreateCoupon> createCoupons = queryWhere("code=?", new String[]{createCoupon.getCode() + ""});
        if (createCoupons.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("code", createCoupon.getCode());
        cv.put("customerUid", createCoupon.getCustomerUid());
        cv.put("ticketUid", createCoupon.getTicketUid());
        cv.put("promotionCouponUid", createCoupon.getPromotionCouponUid());
        cv.put("sendState", createCoupon.getSendState());
        cv.put("sendCnt", createCoupon.getSendCnt());

        database.update("createCoupon", cv, "code=?", new String[]{createCoupon.getCode() + ""});
    }

    /**
     * 游标转换为优惠券列表
     */
    public List<SdkCreateCoupon> cursorToList(Cursor cursor) {
        List<SdkCreateCoupon> products = new LinkedList<>();

        // A null cursor yields an empty list. A non-null cursor is always closed here, so callers
        // must not use it afterwards.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by position. Index 0 is the id and is skipped; indexes 1 to
                    // 6 follow the CREATE TABLE order, so the cursor must contain all columns in
                    // that order.
                    String code = cursor.getString(1);
                    long customerUid = cursor.getLong(2);
                    long ticketUid = cursor.getLong(3);
                    long promotionCouponUid = cursor.getLong(4);
                    int sendState = cursor.getInt(5);
                    short sendCnt = cursor.getShort(6);

                    SdkCreateCoupon createCoupon = new SdkCreateCoupon();
                    createCoupon.setCode(code);
                    createCoupon.setCustomerUid(customerUid);
                    createCoupon.setTicketUid(ticketUid);
                    createCoupon.setPromotionCouponUid(promotionCouponUid);
                    createCoupon.setSendState(sendState);
                    createCoupon.setSendCnt(sendCnt);

                    products.add(createCoupon);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return products;
    }

    /**
     * 根据条件查询优惠券表
     */
    public List<SdkCreateCoupon> queryWithLimit(String selection, String[] selectionArgs, String limit) {
        // A null column list selects every column, which the positional reads in cursorToList
        // depend on. A null limit returns all matching rows.
        Cursor cursor = database.query("createCoupon", null, selection, selectionArgs, null, null, null, limit);
        return cursorToList(cursor);
    }

    /**
     * Unlimited variant that insert and update use for their lookups by code.
     */
    public List<SdkCreateCoupon> queryWhere(String selection, String[] selectionArgs) {
        return queryWithLimit(selection, selectionArgs, null);
    }
}
