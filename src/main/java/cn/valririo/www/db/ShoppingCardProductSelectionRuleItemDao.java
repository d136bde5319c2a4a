/*
 * Stores and reads the items of shopping card product-selection rules. Each item row names its
 * owning rule through productSelectionRuleUid, and also holds an entity type and key and an
 * include type. query turns matching rows into SdkShoppingCardProductSelectionRuleItem objects.
 * ShoppingCardProductSelectionRuleDao calls it once per rule, filtering on productSelectionRuleUid
 * and userId.
 */
package cn.valririo.www.db;

import cn.valririo.www.vo.SdkShoppingCardProductSelectionRuleItem;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ShoppingCardProductSelectionRuleItemDao {

    private static ShoppingCardProductSelectionRuleItemDao instance;

    private SQLiteDatabase database;

    private ShoppingCardProductSelectionRuleItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static ShoppingCardProductSelectionRuleItemDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardProductSelectionRuleItemDao();
        }

        return instance;
    }

    /**
     * createTable 创建表
     */
    public boolean createTable() {
        // Refreshes the handle from ValririoDatabase before building the table; query then uses
        // this stored handle.
        database = ValririoDatabase.getDatabase();
        String tableName = "shoppingcardproductselectionruleitem";

        StringBuilder createTableSql = new StringBuilder();
        createTableSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT,");
        createTableSql.append("uid INTEGER,");
        createTableSql.append("userId INTEGER,");
        createTableSql.append("productSelectionRuleUid INTEGER,");//产品选择规则UID.
        // NOT NULL means an insert without entityType fails.
        createTableSql.append("entityType varchar(32) NOT NULL,");//限定的类型
        createTableSql.append("entityKey INTEGER,");//限定的类型的Key
        createTableSql.append("includeType SMALLINT(2),");//包含或者排除指定的产品
        // As with rules, items are unique per (uid, userId) pair.
        createTableSql.append("UNIQUE(uid, userId));");
        database.execSQL(createTableSql.toString());
        return true;
    }

    public ArrayList<SdkShoppingCardProductSelectionRuleItem> query(String searchKeywords, String[] values) {
        ArrayList<SdkShoppingCardProductSelectionRuleItem> result = new ArrayList<>();
        String tbname = "shoppingcardproductselectionruleitem";

        // Null searchKeywords and values return every item; otherwise the ? marks are bound in
        // order.
        Cursor cursor = database.query(tbname, null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    // Index 0 is id, so data starts at 1, and indexes 1 to 6 follow createTable's
                    // column order.
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productSelectionRuleUid = cursor.getLong(3);
                    // entityType is the only column read as text; includeType stays a plain int.
                    String entityType = cursor.getString(4);
                    long entityKey = cursor.getLong(5);
                    int includeType = cursor.getInt(6);

                    SdkShoppingCardProductSelectionRuleItem selectionRuleItem = new SdkShoppingCardProductSelectionRuleItem();
                    selectionRuleItem.setUid(uid);
                    selectionRuleItem.setUserId(userId);
                    selectionRuleItem.setProductSelectionRuleUid(productSelectionRuleUid);
                    selectionRuleItem.setEntityType(entityType);
                    selectionRuleItem.setEntityKey(entityKey);
                    selectionRuleItem.setIncludeType(includeType);

                    result.add(selectionRuleItem);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // Empty, never null, when nothing matches or the cursor is null.
        return result;
    }
}
