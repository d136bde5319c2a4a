/*
 * Creates the prepaidcardproductselectionruleitem table with an index on ruleUid, and reads its
 * rows into SyncPrepaidCardProductSelectionRuleItem objects. createTable refreshes the singleton's
 * database handle and then calls createIndex, which runs on that same handle. query takes a
 * caller-supplied WHERE clause with its bound values and maps columns by position.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncPrepaidCardProductSelectionRuleItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class PrepaidCardProductSelectionRuleItemDao {
    private static PrepaidCardProductSelectionRuleItemDao instance = null;
    private SQLiteDatabase database;

    private PrepaidCardProductSelectionRuleItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PrepaidCardProductSelectionRuleItemDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardProductSelectionRuleItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS prepaidcardproductselectionruleitem"
                + " "
                + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid BIGINT(19) NOT NULL,"
                + "ruleUserId INT(10) NOT NULL,"
                + "ruleUid BIGINT(19) NOT NULL,"
                + "entityType VARCHAR(32) NOT NULL,"
                + "entityKey BIGINT(19) NOT NULL,"
                + "includeType INT(2) NOT NULL,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(sql);


        // Runs after the table statement because the index needs the table to exist; IF NOT EXISTS
        // on both statements lets them run repeatedly without error.
        createIndex();


        return true;
    }

    /**
     * Uses the current database field without refreshing it, so calling it on its own before
     * createTable targets the handle captured when the singleton was built.
     */
    public void createIndex() {
        String sql = "CREATE INDEX IF NOT EXISTS prepaidcardproductselectionruleitem_ruleUid ON prepaidcardproductselectionruleitem (ruleUid);";
        database.execSQL(sql);
    }



    /**
     * 查询品项选择规则
     */
    public ArrayList<SyncPrepaidCardProductSelectionRuleItem> query(String searchKeywords, String[] values) {
        ArrayList<SyncPrepaidCardProductSelectionRuleItem> items = new ArrayList<>();
        // A null searchKeywords selects every row of the table.
        Cursor c = database.query("prepaidcardproductselectionruleitem", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Reads all seven columns, including the autoincrement id, in the order
                    // createTable declares them.
                    int id = c.getInt(0);
                    long uid = c.getLong(1);
                    int ruleUserId = c.getInt(2);
                    long ruleUid = c.getLong(3);
                    String entityType = c.getString(4);
                    long entityKey = c.getLong(5);
                    int includeType = c.getInt(6);

                    SyncPrepaidCardProductSelectionRuleItem item = new SyncPrepaidCardProductSelectionRuleItem();
                    item.setId(id);
                    item.setUid(uid);
                    item.setRuleUserId(ruleUserId);
                    item.setRuleUid(ruleUid);
                    item.setEntityType(entityType);
                    item.setEntityKey(entityKey);
                    item.setIncludeType(includeType);
                    items.add(item);
                    c.moveToNext();
                }
            }

            // The cursor is closed only when it is non-null; an empty result yields an empty list,
            // never null.
            c.close();
        }

        return items;
    }
}
