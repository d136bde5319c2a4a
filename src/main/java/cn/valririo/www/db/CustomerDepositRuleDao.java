/*
 * Keeps deposit rules, one row per uid, in a table whose name and handle are held in fields
 * inherited from BaseTable, and reads them back as SyncCustomerDepositRule objects. createTable
 * makes the table. queryRules filters rows by any where clause and returns only the rules that
 * carry a deposit amount above zero.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerDepositRuleDao extends BaseTable {

    private static cn.valririo.www.db.CustomerDepositRuleDao singleton;

    public static synchronized cn.valririo.www.db.CustomerDepositRuleDao getInstance() {
        if (singleton == null) {

            singleton = new cn.valririo.www.db.CustomerDepositRuleDao();
        }
        return singleton;
    }

    private CustomerDepositRuleDao() {
        // tableName is set before any method runs, because createTable and queryRules both build
        // their SQL from it.
        this.tableName = "customerDepositRule";
        database = ValririoDatabase.getDatabase();
    }

    @Override
    public boolean createTable() {
        // Reads the handle again so the table is created in whatever database ValririoDatabase holds
        // now, not only the one seen by the constructor.
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) allows one rule per uid. depositAmount may be NULL, and such rows are stored
        // but never returned by queryRules.
        String depositTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`userId` INT(10) NOT NULL DEFAULT 0,"
                + "`depositAmount` DECIMAL(16,8) NULL DEFAULT NULL,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(depositTableSql);
        return true;
    }

    /**
     * 查询充值反余额方案
     */
    public List<SyncCustomerDepositRule> queryRules(String where, String[] values) {
        List<SyncCustomerDepositRule> syncCustomerDepositRuleList = new ArrayList<>();
        // Columns are read by position, matching the CREATE order: uid at 1, userId at 2,
        // depositAmount at 3.
        Cursor clientCursor = database.query(tableName, null, where, values, null, null, null);
        if (clientCursor != null) {
            if (clientCursor.moveToFirst()) {
                while (!clientCursor.isAfterLast()) {
                    // rules without a positive deposit amount are skipped
                    if (clientCursor.isNull(3)) {
                        clientCursor.moveToNext();
                        continue;
                    }

                    // The amount is read as text and parsed. For example, "50.00" is kept, while
                    // "0" or "-5" fails the comparison below and the row is passed over.
                    BigDecimal depositAmount = NumberUtil2.parseDecimal(clientCursor.getString(3));
                    if (depositAmount.compareTo(BigDecimal.ZERO) <= 0) {
                        clientCursor.moveToNext();
                        continue;
                    }

                    long uid = clientCursor.getLong(1);
                    long userId = clientCursor.getLong(2);

                    SyncCustomerDepositRule item = new SyncCustomerDepositRule();
                    item.setUid(uid);
                    item.setUserId(userId);
                    item.setDepositAmount(depositAmount);
                    syncCustomerDepositRuleList.add(item);
                    clientCursor.moveToNext();
                }
            }
            clientCursor.close();
        }
        return syncCustomerDepositRuleList;
    }
}
