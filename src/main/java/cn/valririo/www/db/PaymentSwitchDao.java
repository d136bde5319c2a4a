/*
 * Reads payment method switches from the paymentswitch table and turns each row into an
 * SdkCustomerPayMethod with a name to display. query groups rows by payMethodCode and orders them
 * by id descending, then reverses the list, so callers get the rows in ascending id order. Codes
 * 11, 13 and 12 get a string resource id, and that resource's text fills showName when the row has
 * none.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.res.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 支付方式开关数据访问类
 */
public class PaymentSwitchDao {
    private static PaymentSwitchDao instance;

    public static synchronized PaymentSwitchDao getInstance() {
        if (instance == null) {
            instance = new PaymentSwitchDao();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private PaymentSwitchDao() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(payMethodCode) keeps one row per code. showName and payChannel may be NULL.
        String string = "CREATE TABLE IF NOT EXISTS paymentswitch (id INTEGER PRIMARY KEY AUTOINCREMENT,payMethod TEXT,payMethodCode INTEGER DEFAULT 0,enable INTEGER DEFAULT 1,showName VARCHAR(256) DEFAULT NULL,payChannel VARCHAR(64) DEFAULT NULL,UNIQUE(payMethodCode));";
        database.execSQL(string);

        return true;
    }

    public ArrayList<SdkCustomerPayMethod> query(String searchKeywords, String[] values) {
        ArrayList<SdkCustomerPayMethod> data = new ArrayList<>();

        // Grouping by payMethodCode merges rows that share a code. With the unique constraint,
        // each group holds one row.
        Cursor cursor = database.query("paymentswitch", null, searchKeywords, values, "payMethodCode", null, "id DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(1);
                    int code = cursor.getInt(2);
                    int enable = cursor.getInt(3);
                    String showName = null;
                    // The column is looked up by name and read only when it exists (an index above
                    // -1). If it is absent, showName stays null.
                    int showNameColumnIndex = cursor.getColumnIndex("showName");
                    if (showNameColumnIndex > -1) {
                        showName = cursor.getString(showNameColumnIndex);
                    }
                    String payChannel = null;
                    int payChannelColumnIndex = cursor.getColumnIndex("payChannel");
                    if (payChannelColumnIndex > -1) {
                        payChannel = cursor.getString(payChannelColumnIndex);
                    }

                    SdkCustomerPayMethod sdkCustomerPayMethod = new SdkCustomerPayMethod();
                    sdkCustomerPayMethod.setName(name);
                    sdkCustomerPayMethod.setCode(code);
                    sdkCustomerPayMethod.setEnable(enable);
                    // Only these three codes get a built-in name resource. Other codes leave the
                    // display name id unset, and the != 0 check below relies on that.
                    if (code == 11) {
                        sdkCustomerPayMethod.setDisplayNameId(R.string.alipay);
                    } else if (code == 13) {
                        sdkCustomerPayMethod.setDisplayNameId(R.string.wxpay);
                    } else if (code == 12) {
                        sdkCustomerPayMethod.setDisplayNameId(R.string.jdpay);
                    }
                    // A stored showName takes priority. The resource text is used only when the
                    // column was NULL; for example, code 11 with no showName gets the
                    // R.string.alipay text.
                    if ((code == 11 || code == 13 || code == 12) && showName == null && sdkCustomerPayMethod.getDisplayNameId() != 0) {
                        showName = ManagerApp.getInstance().getString(sdkCustomerPayMethod.getDisplayNameId());
                    }
                    sdkCustomerPayMethod.setShowName(showName);
                    sdkCustomerPayMethod.setPayChannel(payChannel);
                    data.add(sdkCustomerPayMethod);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Reversing the id DESC result gives ascending id order.
        Collections.reverse(data);

        return data;
    }
}
