/*
 * Reads the shoppingcardbasis table, which links a uid to a shopping card rule (through the rule's
 * user id and uid) and to a category. getInstance hands out one shared DAO. createTable must run
 * once the database is open, and query then turns each matching row into a SyncShoppingCardBasis.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncShoppingCardBasis;

import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 会员购物卡购买规则
 */

public class ShoppingCardBasisDao {

    /**
     * Created lazily by getInstance while holding the class lock.
     */
    private static ShoppingCardBasisDao instance;

    private SQLiteDatabase database;

    /**
     * The handle is taken once here; createTable re-reads it, so later queries use whatever
     * ValririoDatabase held at that call.
     */
    private ShoppingCardBasisDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static ShoppingCardBasisDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardBasisDao();
        }

        return instance;
    }

    /**
     * createTable 创建表
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String tableName = "shoppingcardbasis";

        StringBuilder createTableSql = new StringBuilder();
        // id is the first column, so data columns start at index 1 when query reads them.
        createTableSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT,");
        createTableSql.append("uid INTEGER,");
        createTableSql.append("shoppingCardRuleUserId INTEGER,");
        createTableSql.append("shoppingCardRuleUid INTEGER,");
        createTableSql.append("categoryUid INTEGER,");
        // UNIQUE(uid) keeps one row per uid.
        createTableSql.append("UNIQUE(uid));");
        database.execSQL(createTableSql.toString());
        return true;
    }


    /**
     * query 查询
     */
    public ArrayList<SyncShoppingCardBasis> query(String searchKeywords, String[] values) {
        // This list is always returned; it is empty when no row matches or the cursor is null.
        ArrayList<SyncShoppingCardBasis> result = new ArrayList<>();
        String tbname = "shoppingcardbasis";

        AppLog.printLong("GGG database = " + database + ", tbname = " + tbname + ", searchKeywords = " + searchKeywords
                + ", values = " + values);

        // searchKeywords is a where clause whose ? marks are bound in order from values; null for
        // both returns every row. All columns are selected, so index 0 is id.
        Cursor cursor = database.query(tbname, null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }
                    // Indexes follow the CREATE TABLE order: 1 uid, 2 shoppingCardRuleUserId, 3
                    // shoppingCardRuleUid, 4 categoryUid. Reordering the schema changes what each
                    // read returns.
                    long uid = cursor.getLong(1);
                    int shoppingCardRuleUserId = cursor.getInt(2);
                    long shoppingCardRuleUid = cursor.getLong(3);
                    long categoryUid = cursor.getLong(4);

                    SyncShoppingCardBasis shoppingCard = new SyncShoppingCardBasis();
                    shoppingCard.setUid(uid);
                    shoppingCard.setShoppingCardRuleUserId(shoppingCardRuleUserId);
                    shoppingCard.setShoppingCardRuleUid(shoppingCardRuleUid);
                    shoppingCard.setCategoryUid(categoryUid);

                    result.add(shoppingCard);

                } while (cursor.moveToNext());
            }

            // Closed once the loop finishes, after every row has been copied into the list.
            cursor.close();
        }

        return result;
    }
}
