/*
 * Loads product-selection rules for shopping cards and attaches each rule's items. query reads
 * rule rows from shoppingcardproductselectionrule and, for each one, asks
 * ShoppingCardProductSelectionRuleItemDao for the items whose productSelectionRuleUid and userId
 * match. Both tables must therefore exist before query runs. Both DAOs are lazily created
 * singletons that hold a database handle.
 */
package cn.valririo.www.db;

import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRuleItem;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 购物卡（产品选择标准表)
 */

public class ShoppingCardProductSelectionRuleDao {

    private static ShoppingCardProductSelectionRuleDao instance;

    private SQLiteDatabase database;

    private ShoppingCardProductSelectionRuleDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static ShoppingCardProductSelectionRuleDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardProductSelectionRuleDao();
        }

        return instance;
    }

    /**
     * createTable 创建表
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String tableName = "shoppingcardproductselectionrule";

        StringBuilder createTableSql = new StringBuilder();
        createTableSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT,");
        createTableSql.append("uid INTEGER,");
        createTableSql.append("userId INTEGER,");
        createTableSql.append("shoppingCardRuleUid INTEGER,");
        createTableSql.append("isIncludeAll SMALLINT(2),");
        // A rule is unique per uid within a userId, so two users may share the same uid.
        createTableSql.append("UNIQUE(uid, userId));");
        database.execSQL(createTableSql.toString());
        return true;
    }


    /**
     * Returns the rules with their item lists filled in; the list is empty, not null, when nothing
     * matches.
     */
    public ArrayList<SdkShoppingCardProductSelectionRule> query(String searchKeywords, String[] values) {
        ArrayList<SdkShoppingCardProductSelectionRule> result = new ArrayList<>();
        String tbname = "shoppingcardproductselectionrule";

        // The where clause and its arguments are passed straight to the database, and all columns
        // are read, with id at index 0.
        Cursor cursor = database.query(tbname, null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    // Reads by position: 1 uid, 2 userId, 3 shoppingCardRuleUid, 4 isIncludeAll,
                    // matching the column order in createTable.
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long shoppingCardRuleUid = cursor.getLong(3);
                    // isIncludeAll is stored as SMALLINT and passed on as a plain int.
                    int isIncludeAll = cursor.getInt(4);


                    SdkShoppingCardProductSelectionRule shoppingCardRule = new SdkShoppingCardProductSelectionRule();
                    shoppingCardRule.setUid(uid);
                    shoppingCardRule.setUserId(userId);
                    shoppingCardRule.setShoppingCardRuleUid(shoppingCardRuleUid);
                    shoppingCardRule.setIsIncludeAll(isIncludeAll);

                    // One item query runs per rule while this cursor is still open, so N rules
                    // cost N+1 queries. Items are matched on this rule's uid through their
                    // productSelectionRuleUid column, and on this rule's userId.
                    ArrayList<SdkShoppingCardProductSelectionRuleItem> sdkShoppingCardProductSelectionRuleItems =
                            ShoppingCardProductSelectionRuleItemDao.getInstance().query("productSelectionRuleUid=? AND userId=?",
                                    new String[]{uid + "", userId + ""});
                    shoppingCardRule.setItems(sdkShoppingCardProductSelectionRuleItems);

                    result.add(shoppingCardRule);

                } while (cursor.moveToNext());
            }

            // Closed only after every rule and its nested item query have finished.
            cursor.close();
        }

        return result;
    }
}
