/*
 * Stores custom payment methods in the custompaymethod table of the database handle taken from
 * ValririoDatabase, and maps rows back to SdkCustomerPayMethod objects. createTable must run
 * before the other methods can find the table. save chooses between insert and update by first
 * looking the code up through queryMethods, and update repeats that lookup itself, so rows are
 * matched by payment code, not by id or uid. One instance is shared, and insert and update lock on
 * it.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CustomPayMethodDao {
    private static cn.valririo.www.db.CustomPayMethodDao singleton;

    /**
     * Lazily creates the one shared instance; the method lock stops two first callers from each
     * building their own.
     */
    public static synchronized cn.valririo.www.db.CustomPayMethodDao getInstance() {
        if (singleton == null) {

            singleton = new cn.valririo.www.db.CustomPayMethodDao();
        }
        return singleton;
    }

    /**
     * Set by the constructor and replaced on each createTable call; every query and write here
     * goes through whichever handle it holds at that moment.
     */
    private SQLiteDatabase database;

    private CustomPayMethodDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * 创建自定义支付方式信息表
     */
    public boolean createTable() {
        // Takes the current handle again before creating, so a database that ValririoDatabase
        // opened after this instance was built also gets the table.
        database = ValririoDatabase.getDatabase();
        // Column order matters: queryMethods reads by position, so uid is column 2, code 3 and so
        // on up to isOem at 10. A new column must go at the end or those indexes shift.
        // UNIQUE(code) allows one row per payment code.
        String customerPayMethodCreateSql = "CREATE TABLE IF NOT EXISTS custompaymethod ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(19),"
                + "uid INT(19),"
                + "code INTEGER NOT NULL,"
                + "name VARCHAR NOT NULL,"
                + "enable INT,"
                + "datetime DATETIME,"
                + "useForRecharge INT DEFAULT '0',"
                + "surcharge DECIMAL(10,5),"
                + "orderNum INT DEFAULT '100',"
                + "isOem INT DEFAULT '0', "
                + "UNIQUE(code)"
                + ");";
        database.execSQL(customerPayMethodCreateSql);
        return true;
    }

    /**
     * 存入自定义支付方式信息
     */
    public synchronized void insert(SdkCustomerPayMethod customPayMethod) {
        // Only these nine columns are written; id comes from AUTOINCREMENT and userId is left to
        // its default.
        ContentValues values = new ContentValues();
        values.put("uid", customPayMethod.getUid());
        values.put("code", customPayMethod.getCode());
        values.put("name", customPayMethod.getName());
        values.put("enable", customPayMethod.getEnable());
        values.put("datetime", customPayMethod.getDatetime());
        values.put("useForRecharge", customPayMethod.getUseForRecharge());
        // Surcharge is stored as the text NumberUtil2.formatDecimal produces and read back with
        // NumberUtil2.parseDecimal in queryMethods, so the two must agree on the format.
        values.put("surcharge", NumberUtil2.formatDecimal(customPayMethod.getSurcharge()));
        values.put("orderNum", customPayMethod.getOrderNum());
        values.put("isOem", customPayMethod.getIsOem());
        database.insert("custompaymethod", null, values);
    }

    /**
     * 更新自定义支付方式信息
     */
    public synchronized void update(SdkCustomerPayMethod customPayMethod) {
        // Returns without writing when no row has this code. The code is bound as its decimal
        // text, e.g. code 7 as "7", and SQLite converts it before comparing against the INTEGER
        // column.
        if (queryMethods("code=?", new String[]{"" + customPayMethod.getCode()}).size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", customPayMethod.getUid());
        values.put("code", customPayMethod.getCode());
        values.put("name", customPayMethod.getName());
        values.put("enable", customPayMethod.getEnable());
        values.put("datetime", customPayMethod.getDatetime());
        values.put("useForRecharge", customPayMethod.getUseForRecharge());
        values.put("surcharge", NumberUtil2.formatDecimal(customPayMethod.getSurcharge()));
        values.put("orderNum", customPayMethod.getOrderNum());
        values.put("isOem", customPayMethod.getIsOem());
        // Overwrites every mapped column, code included, on the row found by that code.
        database.update("custompaymethod", values, "code=?", new String[]{"" + customPayMethod.getCode()});
    }

    /**
     * 根据条件查询自定义支付方式信息的所有内容
     */
    public ArrayList<SdkCustomerPayMethod> queryMethods(String where, String[] values) {
        ArrayList<SdkCustomerPayMethod> sdkCustomerPayMethodList = new ArrayList<>();
        // Logs on each call; the values array prints as an object reference, not its contents.
        AppLog.printLong("GGG database = " + database + ", tbname = " + "custompaymethod" + ", searchKeywords = " + where + ", values = " + values);
        // Null columns select every column of matching rows, and a null where returns the whole
        // table.
        Cursor customerPayMethodCursor = database.query("custompaymethod", null, where, values, null, null, null);
        if (customerPayMethodCursor != null) {
            // moveToFirst is false on an empty result, leaving the list empty while the cursor is
            // still closed below.
            if (customerPayMethodCursor.moveToFirst()) {
                while (!customerPayMethodCursor.isAfterLast()) {
                    long uid = customerPayMethodCursor.getLong(2);
                    int code = customerPayMethodCursor.getInt(3);
                    String name = customerPayMethodCursor.getString(4);
                    int enable = customerPayMethodCursor.getInt(5);
                    String dateTime = customerPayMethodCursor.getString(6);
                    int useForRecharge = customerPayMethodCursor.getInt(7);
                    BigDecimal surcharge = NumberUtil2.parseDecimal(customerPayMethodCursor.getString(8));
                    // an empty orderNum falls back to 100
                    int orderNum = 100;
                    if (!StringUtil2.isNullOrEmpty(customerPayMethodCursor.getString(9)))
                        orderNum = customerPayMethodCursor.getInt(9);
                    int isOem = customerPayMethodCursor.getInt(10);

                    SdkCustomerPayMethod sdkCustomerPayMethod = new SdkCustomerPayMethod();
                    sdkCustomerPayMethod.setUid(uid);
                    sdkCustomerPayMethod.setCode(code);
                    sdkCustomerPayMethod.setName(name);
                    sdkCustomerPayMethod.setEnable(enable);
                    sdkCustomerPayMethod.setDatetime(dateTime);
                    // apiName is filled from the same name column, since the table has no separate
                    // field for it.
                    sdkCustomerPayMethod.setApiName(name);
                    sdkCustomerPayMethod.setUseForRecharge(useForRecharge);
                    sdkCustomerPayMethod.setSurcharge(surcharge);
                    sdkCustomerPayMethod.setOrderNum(orderNum);
                    sdkCustomerPayMethod.setIsOem(isOem);

                    sdkCustomerPayMethodList.add(sdkCustomerPayMethod);
                    customerPayMethodCursor.moveToNext();
                }
            }
            customerPayMethodCursor.close();
        }
        return sdkCustomerPayMethodList;
    }

    /**
     * 存入自定义支付方式信息
     */
    public void save(SdkCustomerPayMethod customPayMethod) {
        // No matching code means insert; otherwise update, which checks for the row a second time
        // before writing.
        if (queryMethods("code=?", new String[]{"" + customPayMethod.getCode()}).size() == 0) {
            insert(customPayMethod);
        } else {
            update(customPayMethod);
        }
    }
}
