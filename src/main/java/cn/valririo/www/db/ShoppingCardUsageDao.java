/*
 * Records shopping card spending in shoppingcardusage. Each row ties an amount and the remaining
 * balance to a card uid, ticket, customer and category, along with a validity window and a rule
 * name. insert writes one ShoppingCardCost, and query reads rows back into ShoppingCardCost
 * objects by column position. Decimal values are stored as strings and converted through
 * NumberUtil2 in both directions.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ShoppingCardCost;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 购物卡消费记录表
 */

public class ShoppingCardUsageDao {
    private static ShoppingCardUsageDao instance;

    private SQLiteDatabase database;

    private ShoppingCardUsageDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static ShoppingCardUsageDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardUsageDao();
        }

        return instance;
    }


    public boolean createTable() {
        // Refreshes the shared handle; insert and query use whatever handle this call last stored.
        database = ValririoDatabase.getDatabase();
        String tableName = "shoppingcardusage";

        StringBuilder createTableSql = new StringBuilder();
        createTableSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT,");
        createTableSql.append("uid INTEGER,");
        createTableSql.append("amount DECIMAL(10,2),");
        createTableSql.append("ticketUid INTEGER,");
        createTableSql.append("customerUid INTEGER,");
        // Rows written without a category get 0, and that 0 is part of the unique key.
        createTableSql.append("categoryUid INTEGER DEFAULT 0,");
        createTableSql.append("balance DECIMAL(10,2),");
        createTableSql.append("startUseDateTime CHAR(19),");
        createTableSql.append("expireDateTime CHAR(19),");
        createTableSql.append("name VARCHAR(200) DEFAULT '',");// 规则名称

        //表约束
        createTableSql.append("UNIQUE(uid, ticketUid, categoryUid));");
        database.execSQL(createTableSql.toString());
        return true;
    }

    /**
     * Amount and balance are written as strings through NumberUtil2.formatDecimal and read back
     * with parseDecimal, so those two conversions must stay symmetric.
     */
    public synchronized void insert(ShoppingCardCost shoppingCardCost) {

        ContentValues values = new ContentValues();
        values.put("uid", shoppingCardCost.getUid());
        values.put("amount", NumberUtil2.formatDecimal(shoppingCardCost.getAmount()));
        values.put("ticketUid", shoppingCardCost.getTicketUid());
        values.put("customerUid", shoppingCardCost.getCustomerUid());
        values.put("categoryUid", shoppingCardCost.getCategoryUid());
        values.put("balance", NumberUtil2.formatDecimal(shoppingCardCost.getBalance()));
        values.put("startUseDateTime", shoppingCardCost.getStartUseDateTime());
        values.put("expireDateTime", shoppingCardCost.getExpireDateTime());
        values.put("name", shoppingCardCost.getName());

        String tbname = "shoppingcardusage";
        // Uses the default conflict handling, so a row that repeats uid, ticketUid and categoryUid
        // breaks the unique key and is not added, rather than replacing the earlier row.
        database.insert(tbname, null, values);
    }


    public ArrayList<ShoppingCardCost> query(String searchKeywords, String[] values) {
        ArrayList<ShoppingCardCost> result = new ArrayList<>();
        String tbname = "shoppingcardusage";

        AppLog.printLong("GGG database = " + database + ", tbname = " + tbname + ", searchKeywords = " + searchKeywords
                + ", values = " + values);

        // All columns are read, with id at index 0; data columns start at 1 in createTable order.
        Cursor cursor = database.query(tbname, null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }
                    long uid = cursor.getLong(1);
                    // Both decimals come back as text parsed by NumberUtil2.parseDecimal; only
                    // balance is checked for NULL, and it stays null when missing.
                    BigDecimal amount = NumberUtil2.parseDecimal(cursor.getString(2));
                    long ticketUid = cursor.getLong(3);
                    long customerUid = cursor.getLong(4);
                    long categoryUid = cursor.getLong(5);
                    BigDecimal balance = !cursor.isNull(6)? NumberUtil2.parseDecimal(cursor.getString(6)):null;
                    String startUseDateTime = cursor.getString(7);
                    String expireDateTime = cursor.getString(8);
                    // name defaults to '' in the table, so rows written without a name read back
                    // as an empty string.
                    String name = cursor.getString(9);
                    ShoppingCardCost shoppingCardCost = new ShoppingCardCost();
                    shoppingCardCost.setUid(uid);
                    shoppingCardCost.setAmount(amount);
                    shoppingCardCost.setTicketUid(ticketUid);
                    shoppingCardCost.setCustomerUid(customerUid);
                    shoppingCardCost.setCategoryUid(categoryUid);
                    shoppingCardCost.setBalance(balance);
                    shoppingCardCost.setStartUseDateTime(startUseDateTime);
                    shoppingCardCost.setExpireDateTime(expireDateTime);
                    shoppingCardCost.setName(name);
                    // Each row's category is logged as it is read.
                    AppLog.printLong("categoryUid = " + categoryUid);
                    result.add(shoppingCardCost);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        // Empty when no row matches or the cursor is null.
        return result;
    }

}
