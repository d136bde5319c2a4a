/*
 * Stores subsidy amounts granted per ticket and rule in the subsidyticket table, and reads them
 * back as SubsidyAmount objects. A single lazily created instance holds the database. insert
 * writes one row with the amount as plain text. queryAmounts filters with a caller-supplied clause
 * and maps the columns by their position in the table.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SubsidyAmount;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SubsidyTicketDao {
    private static SubsidyTicketDao instance;
    private SQLiteDatabase database;

    private SubsidyTicketDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static SubsidyTicketDao getInstance() {
        if (instance == null) {
            instance = new SubsidyTicketDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        StringBuilder sb = new StringBuilder();

        // UNIQUE(ticketUid, subsidyRuleUid) allows one amount per ticket and rule. The column
        // order fixes the positions that queryAmounts reads, starting at 1 after id.
        sb.append("CREATE TABLE IF NOT EXISTS subsidyticket (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("ticketUid TEXT,")
                .append("subsidyRuleUid BIGINT(19),")
                .append("subsidyRuleUserId INTEGER,")
                .append("subsidyAmount DECIMAL(10,2),")
                .append("subsidyRuleType INT,")
                .append("subsidyDateTime TEXT,")
                .append("UNIQUE(ticketUid,subsidyRuleUid));");

        database.execSQL(sb.toString());
        return true;
    }

    /**
     * A second row for the same ticket and rule is rejected by the UNIQUE constraint. A null
     * amount throws NullPointerException before anything is written.
     */
    public synchronized void insert(SubsidyAmount subsidyAmount) {
        ContentValues cv = new ContentValues();

        cv.put("ticketUid", subsidyAmount.getTicketUid());
        cv.put("subsidyRuleUid", subsidyAmount.getSubsidyRuleUid());
        cv.put("subsidyRuleUserId", subsidyAmount.getSubsidyRuleUserId());
        // toPlainString keeps exponent notation out of the stored text, so 1E+1 is stored as "10".
        cv.put("subsidyAmount", subsidyAmount.getSubsidyAmount().toPlainString());
        cv.put("subsidyRuleType", subsidyAmount.getSubsidyRuleType());
        cv.put("subsidyDateTime", subsidyAmount.getSubsidyDateTime());

        database.insert("subsidyticket", null, cv);
    }

    /**
     * A null where returns every row. No matches give an empty list, not null.
     */
    public ArrayList<SubsidyAmount> queryAmounts(String where, String[] whereArgs) {
        ArrayList<SubsidyAmount> subsidyAmounts = new ArrayList<>();

        Cursor cursor = database.query("subsidyticket", null, where, whereArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst() == true) {
                while (cursor.isAfterLast() == false) {
                    // Starts at 1 to skip id, then advances once per read. This depends on a
                    // full-row query returning columns in table order, so new columns must go
                    // after subsidyDateTime.
                    int column = 1;
                    // ticketUid is declared TEXT in the table but is read back here as a long.
                    long ticketUid = cursor.getLong(column++);
                    long subsidyRuleUid = cursor.getLong(column++);
                    int subsidyRuleUserId = cursor.getInt(column++);
                    BigDecimal subsidyAmount = NumberUtil2.parseDecimal(cursor.getString(column++));
                    short subsidyRuleType = cursor.getShort(column++);
                    String subsidyDateTime = cursor.getString(column++);

                    SubsidyAmount entity = new SubsidyAmount();
                    entity.setTicketUid(ticketUid);
                    entity.setSubsidyRuleUid(subsidyRuleUid);
                    entity.setSubsidyRuleUserId(subsidyRuleUserId);
                    entity.setSubsidyAmount(subsidyAmount);
                    entity.setSubsidyRuleType(subsidyRuleType);
                    entity.setSubsidyDateTime(subsidyDateTime);

                    subsidyAmounts.add(entity);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return subsidyAmounts;
    }
}
