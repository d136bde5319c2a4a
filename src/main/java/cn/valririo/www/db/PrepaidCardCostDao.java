/*
 * Stores prepaid card consumption records in the prepaidcardcost table and reads them back as
 * PrepaidCardCost objects. A lazily created singleton holds the database handle; createTable
 * refreshes it, so it should run before insert or query use the table. insert first calls query
 * with the record's sn and uid and writes only when nothing matches, which together with
 * UNIQUE(sn, uid) keeps one row per pair. query maps each cursor row by column position, so the
 * column order in createTable and the index reads must change together.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.PrepaidCardCost;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PrepaidCardCostDao {

    private static PrepaidCardCostDao instance = null;
    private SQLiteDatabase database;

    private PrepaidCardCostDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PrepaidCardCostDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardCostDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS prepaidcardcost");
        sql.append(" ");
        sql.append("(");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("uid INTEGER,");
        // amount and balance are written as plain decimal strings and parsed back with
        // NumberUtil2.parseDecimal.
        sql.append("amount DECIMAL(10,9),");
        sql.append("sn TEXT,");
        sql.append("cardNumber TEXT,");
        sql.append("balance DECIMAL(10,9),");
        // A second row with the same sn and uid would violate this constraint; the lookup in
        // insert keeps writes from reaching it.
        sql.append("UNIQUE(sn, uid)");
        sql.append(");");
        database.execSQL(sql.toString());
        return true;
    }

    /**
     * 插入预付卡消费记录，已存在相同 sn 和 uid 的记录时跳过
     */
    public synchronized void insert(PrepaidCardCost prepaidCardCost) {

        // The check and the write both happen inside this synchronized method, so two insert calls
        // on the singleton cannot both see an empty result and both write the same pair. uid is
        // bound as text by appending an empty string.
        ArrayList<PrepaidCardCost> prepaidCardCosts = query("sn=? AND uid=?", new String[]{prepaidCardCost.getSn(), prepaidCardCost.getUid() + ""});

        if (prepaidCardCosts.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("uid", prepaidCardCost.getUid());
        cv.put("amount", prepaidCardCost.getAmount().toPlainString());
        cv.put("sn", prepaidCardCost.getSn());
        cv.put("cardNumber", prepaidCardCost.getCardNumber());
        cv.put("balance", prepaidCardCost.getBalance().toPlainString());

        database.insert("prepaidcardcost", null, cv);
    }

    /**
     * 查询预付卡消费记录
     */
    public ArrayList<PrepaidCardCost> query(String searchKeywords, String[] values) {
        ArrayList<PrepaidCardCost> prepaidCardCosts = new ArrayList<>();

        AppLog.printLong("GGG database = " + database + ", tbname = prepaidcardcost" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor c = database.query("prepaidcardcost", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Column 0 is the autoincrement id and is skipped, so reading starts at uid in
                    // column 1.
                    long uid = c.getLong(1);
                    BigDecimal amount = NumberUtil2.parseDecimal(c.getString(2));
                    String sn = c.getString(3);
                    String cardNumber = c.getString(4);
                    BigDecimal balance = NumberUtil2.parseDecimal(c.getString(5));

                    PrepaidCardCost prepaidCardCost = new PrepaidCardCost();
                    prepaidCardCost.setUid(uid);
                    prepaidCardCost.setAmount(amount);
                    prepaidCardCost.setSn(sn);
                    prepaidCardCost.setCardNumber(cardNumber);
                    prepaidCardCost.setBalance(balance);
                    prepaidCardCosts.add(prepaidCardCost);
                    c.moveToNext();
                }
            }

            // The cursor is closed after the loop even when it had no rows; in that case an empty
            // list is returned.
            c.close();
        }

        return prepaidCardCosts;
    }
}
