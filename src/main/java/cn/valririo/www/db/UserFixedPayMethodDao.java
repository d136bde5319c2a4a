/*
 * Creates the userFixedPayMethod table and reads it back as SdkCustomerPayMethod objects, one per
 * payment code, sorted by orderNum. Rows are mapped by column position, so queryList depends on
 * the column order fixed in createTable. Surcharge sits in a DECIMAL column and is read as a
 * string, then turned into a BigDecimal through NumberUtil2.parseDecimal.
 */
package cn.valririo.www.db;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UserFixedPayMethodDao {
    private static UserFixedPayMethodDao instance;
    private SQLiteDatabase database;

    private UserFixedPayMethodDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static UserFixedPayMethodDao getInstance() {
        if (instance == null) {
            instance = new UserFixedPayMethodDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Column positions: id 0, userId 1, uid 2, code 3, name 4, showInClient 5, useForRecharge
        // 6, surcharge 7, orderNum 8, enable 9, datetime 10. UNIQUE(code) allows one row per
        // payment code, and orderNum defaults to 100 when not given.
        String sql = "CREATE TABLE IF NOT EXISTS "+"userFixedPayMethod" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(19)," +
                "uid INT(19)," +
                "code INTEGER NOT NULL," +
                "name TEXT NOT NULL," +
                "showInClient INTEGER," +
                " useForRecharge INT DEFAULT '0',"+
                "surcharge DECIMAL(10,5),"+
                "orderNum INTEGER DEFAULT '100',"+
                "enable INTEGER," +
                "datetime TEXT," +
                "UNIQUE(code)" +
                ");";
        database.execSQL(sql);

        return true;
    }

    public ArrayList<SdkCustomerPayMethod> queryList(String searchKeywords, String[] values) {
        ArrayList<SdkCustomerPayMethod> payMethodList = new ArrayList<SdkCustomerPayMethod>();
        // Groups by code and sorts by orderNum ascending; since code is unique, each group holds
        // one row. A method with orderNum 5 is listed before one left at the default 100.
        Cursor cursor = database.query("userFixedPayMethod", null, searchKeywords, values,"code", null, "orderNum ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId=cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    int code = cursor.getInt(3);
                    String name = cursor.getString(4);
                    int showInClient = cursor.getInt(5);
                    int useForRecharge = cursor.getInt(6);
                    BigDecimal surcharge=NumberUtil2.parseDecimal(cursor.getString(7));
                    int orderNum = cursor.getInt(8);
                    int enable = cursor.getInt(9);
                    String datetime = cursor.getString(10);
                    SdkCustomerPayMethod sdkCustomerPayMethod = new SdkCustomerPayMethod();
                    sdkCustomerPayMethod.setUid(uid);
                    sdkCustomerPayMethod.setCode(code);
                    sdkCustomerPayMethod.setName(name);
                    sdkCustomerPayMethod.setEnable(enable);
                    sdkCustomerPayMethod.setDatetime(datetime);
                    // name fills both name and apiName, so for methods loaded here the two are
                    // always equal.
                    sdkCustomerPayMethod.setApiName(name);
                    sdkCustomerPayMethod.setUseForRecharge(useForRecharge);
                    sdkCustomerPayMethod.setSurcharge(surcharge);
                    sdkCustomerPayMethod.setShowInClient(showInClient);
                    sdkCustomerPayMethod.setOrderNum(orderNum);
                    payMethodList.add(sdkCustomerPayMethod);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return payMethodList;
    }
}
