/*
 * Stores point-to-amount exchange settings in the local CustomerPointExchangeAmount table and
 * reads them back as SyncCustomerPointExchangeAmount objects. A lazily built singleton holds the
 * database handle. createTable must run before queryAmounts so that the table exists. queryAmounts
 * passes the caller's selection text and arguments straight to the query and maps each row by
 * column position.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerPointExchangeAmountTable {

    /**
     * Set in the constructor and set again by createTable, so queries use whichever handle
     * ValririoDatabase returned most recently on those two paths.
     */
    private SQLiteDatabase database;
    private static CustomerPointExchangeAmountTable instance;

    private CustomerPointExchangeAmountTable() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized CustomerPointExchangeAmountTable getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeAmountTable();
        }
        return instance;
    }

    /**
     * 创建会员积分兑付金额表
     *
     * @return true
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String id = "id INTEGER PRIMARY KEY AUTOINCREMENT,";                        //本地自增长主键
        String userId = "userId INT(10),";
        String uid = "uid INTEGER,";
        String pointExchangeAmount = "pointExchangeAmount DECIMAL(10,2) NOT NULL,"; //兑换积分数量
        String amountToExchange = "amountToExchange DECIMAL(10,2) NOT NULL,";       //兑换积分金额
        String amountExchangeMode = "amountExchangeMode TINYINT(2) DEFAULT 0,";     //金额兑换积分模式
        String maxPercentage = "maxPercentage DECIMAL(10,2) DEFAULT NULL,";         //最大使用比例
        String unique = "UNIQUE(uid)";
        // IF NOT EXISTS makes repeated calls harmless, but a column added here never reaches a
        // table that already exists on the device. Under UNIQUE(uid), SQLite rejects a second
        // plain insert with the same uid.
        String sql = "CREATE TABLE IF NOT EXISTS CustomerPointExchangeAmount ("
                + id
                + userId
                + uid
                + pointExchangeAmount
                + amountToExchange
                + amountExchangeMode
                + maxPercentage
                + unique + ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * 查询兑付金额列表
     *
     * @param searchKeywords 查询条件
     * @param values         查询条件对应的值
     * @return 查询结果
     */
    public List<SyncCustomerPointExchangeAmount> queryAmounts(final String searchKeywords, final String[] values) {
        List<SyncCustomerPointExchangeAmount> amountList = new ArrayList<SyncCustomerPointExchangeAmount>();
        AppLog.printLong("GGG database = " + database + ", tbname = CustomerPointExchangeAmount, searchKeywords = " + searchKeywords + ", values = " + values);
        // A null column list selects every column in declaration order, and the fixed indexes
        // below rely on that order: 1 userId, 2 uid, 3 pointExchangeAmount, 4 amountToExchange, 5
        // amountExchangeMode, 6 maxPercentage. Reordering the columns in createTable shifts every
        // index.
        Cursor cursor = database.query("CustomerPointExchangeAmount", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    // Decimal columns are read as text and handed to NumberUtil2.parseDecimal to
                    // become BigDecimal values.
                    BigDecimal pointExchangeAmount = NumberUtil2.parseDecimal(cursor.getString(3));
                    BigDecimal amountToExchange = NumberUtil2.parseDecimal(cursor.getString(4));
                    // isNull is checked first so that a stored NULL reaches the object as null
                    // rather than as a number. The column's DEFAULT 0 applies only when an insert
                    // leaves the column out.
                    Integer amountExchangeMode = cursor.isNull(5) ? null : cursor.getInt(5);
                    String maxPercentage = cursor.isNull(6) ? null : cursor.getString(6);
                    SyncCustomerPointExchangeAmount amount = new SyncCustomerPointExchangeAmount();
                    amount.setUserId(userId);
                    amount.setUid(uid);
                    amount.setPointExchangeAmount(pointExchangeAmount);
                    amount.setAmountToExchange(amountToExchange);
                    amount.setAmountExchangeMode(amountExchangeMode);
                    amount.setMaxPercentage(NumberUtil2.parseDecimal(maxPercentage));
                    amountList.add(amount);
                    cursor.moveToNext();
                }
            }
            // If the result is empty, moveToFirst fails, the loop is skipped and an empty list is
            // returned, never null.
            cursor.close();
        }
        return amountList;
    }
}
