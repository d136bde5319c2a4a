/*
 * Reads shopping card rules from shoppingcardrule into SyncShoppingCardRule objects. createTable
 * defines the columns, and query maps each row by position. query turns stored NULLs into
 * defaults: a NULL payLimit leaves the limit unset on the object, and a NULL allowDiffStoreUse
 * counts as allowed.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 会员购物卡规则表
 */

public class ShoppingCardRuleDao2 {

    private static ShoppingCardRuleDao2 instance;

    private SQLiteDatabase database;

    private ShoppingCardRuleDao2() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static ShoppingCardRuleDao2 getInstance() {
        if (instance == null) {
            instance = new ShoppingCardRuleDao2();
        }

        return instance;
    }

    /**
     * createTable 创建表
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String tableName = "shoppingcardrule";

        StringBuilder createTableSql = new StringBuilder();
        createTableSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT,");
        createTableSql.append("userId INTEGER,");
        createTableSql.append("uid INTEGER,");
        createTableSql.append("name CHAR(64),");//规则名称
        createTableSql.append("durationInDays INTEGER,");//购物卡持续天数
        // enable defaults to 1 when an insert leaves it out.
        createTableSql.append("enable INT(2) DEFAULT '1',");//是否允许使用
        createTableSql.append("payLimit DECIMAL(10,2),");//NULL代表不限制
        createTableSql.append("allowDiffStoreUse SMALLINT(4) DEFAULT NULL,");//是否支持总部会员跨门店使用
        // One row per uid, whatever its userId.
        createTableSql.append("UNIQUE(uid));");
        database.execSQL(createTableSql.toString());
        return true;
    }

    /**
     * The where clause and arguments are passed through unchanged; an empty list comes back when
     * nothing matches.
     */
    public ArrayList<SyncShoppingCardRule> query(String searchKeywords, String[] values) {
        ArrayList<SyncShoppingCardRule> result = new ArrayList<>();
        String tbname = "shoppingcardrule";

        AppLog.printLong("GGG database = " + database + ", tbname = " + tbname + ", searchKeywords = " + searchKeywords
                + ", values = " + values);

        Cursor cursor = database.query(tbname, null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }
                    // The column order differs from the other card tables: userId is column 1 and
                    // uid is column 2.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);


                    int durationInDays = cursor.getInt(4);
                    int enable = cursor.getInt(5);


                    SyncShoppingCardRule syncShoppingCardRule = new SyncShoppingCardRule();
                    syncShoppingCardRule.setUserId(userId);
                    syncShoppingCardRule.setUid(uid);
                    syncShoppingCardRule.setName(name);
                    syncShoppingCardRule.setDurationInDays(durationInDays);
                    syncShoppingCardRule.setEnable(enable);
                    // payLimit is read as text and parsed by NumberUtil2.parseDecimal; the parse
                    // is skipped when the value is NULL, so the object keeps its own default.
                    if (!cursor.isNull(6)) {
                        syncShoppingCardRule.setPayLimit(NumberUtil2.parseDecimal(cursor.getString(6)));
                    }
                    // Only a stored 1 means true; 0 or any other number gives false, so 2 becomes
                    // false.
                    if (!cursor.isNull(7)) {
                        syncShoppingCardRule.setAllowDiffStoreUse(cursor.getInt(7) == 1);
                    } else {
                        // NULL, which is the column default, is treated as allowed.
                        syncShoppingCardRule.setAllowDiffStoreUse(true);
                    }

                    result.add(syncShoppingCardRule);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return result;
    }
}
