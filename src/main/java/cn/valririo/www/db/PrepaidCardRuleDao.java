/*
 * Creates the prepaidcardrule table and reads its rows into SdkPrepaidCardRule objects. A lazily
 * created singleton keeps the database handle, which createTable replaces with the current one
 * from ValririoDatabase before running the schema. query accepts any WHERE clause with bound
 * values, walks the cursor from the first row to the last and builds one rule per row by column
 * position.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.mo.SdkPrepaidCardRule;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PrepaidCardRuleDao {

    private static PrepaidCardRuleDao instance = null;
    private SQLiteDatabase database;

    private PrepaidCardRuleDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PrepaidCardRuleDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS prepaidcardrule");
        sql.append(" ");
        sql.append("(");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("userId INTEGER,");
        // UNIQUE(uid) makes uid the rule's key; the autoincrement id is only the row number and
        // query never reads it.
        sql.append("uid INTEGER,");
        sql.append("name TEXT,");
        sql.append("cardAmount decimal(10,5),");
        sql.append("depositAmount decimal(10,5),");
        sql.append("sellPrice decimal(10,5),");
        // The begin time, end time and datetime are TEXT columns and are returned as raw strings
        // without parsing.
        sql.append("beginDateTime TEXT,");
        sql.append("endDateTime TEXT,");
        // Rows inserted without an enable value get 1.
        sql.append("enable INTEGER DEFAULT 1,");
        sql.append("datetime TEXT,");
        sql.append("UNIQUE(uid)");
        sql.append(");");
        database.execSQL(sql.toString());
        return true;
    }

    /**
     * 查询预付卡规则
     */
    public ArrayList<SdkPrepaidCardRule> query(String searchKeywords, String[] values) {
        ArrayList<SdkPrepaidCardRule> rules = new ArrayList<>();
        Cursor c = database.query("prepaidcardrule", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Indices start at 1 because column 0 is id. Each index must match the
                    // position declared in createTable, so adding a column anywhere but the end
                    // shifts every later read.
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    String name = c.getString(3);
                    // The three amount columns are read as strings and converted with
                    // NumberUtil2.parseDecimal, in declared order.
                    BigDecimal cardAmount = NumberUtil2.parseDecimal(c.getString(4));
                    BigDecimal depositAmount = NumberUtil2.parseDecimal(c.getString(5));
                    BigDecimal sellPrice = NumberUtil2.parseDecimal(c.getString(6));
                    String beginDateTime = c.getString(7);
                    String endDateTime = c.getString(8);
                    int enable = c.getInt(9);
                    String datetime = c.getString(10);

                    SdkPrepaidCardRule rule = new SdkPrepaidCardRule();
                    rule.setUserId(userId);
                    rule.setUid(uid);
                    rule.setName(name);
                    rule.setCardAmount(cardAmount);
                    rule.setDepositAmount(depositAmount);
                    rule.setSellPrice(sellPrice);
                    rule.setBeginDateTime(beginDateTime);
                    rule.setEndDateTime(endDateTime);
                    rule.setEnable(enable);
                    rule.setDatetime(datetime);
                    rules.add(rule);
                    c.moveToNext();
                }
            }

            // The cursor is closed once all rows are copied; a query with no matches returns an
            // empty list.
            c.close();
        }

        return rules;
    }
}
