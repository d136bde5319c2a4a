/*
 * Declares the wholesaleTemplateInfo table on BaseTable: the constructor sets tableName,
 * getInstance shares one instance, and createTable refreshes the inherited handle and creates the
 * table if absent.
 */
package cn.valririo.www.db;

/**
 * The items of the wholesale print templates in wholesaleTemplate.
 */
public class WholesaleTemplateTable2 extends BaseTable {
    private static WholesaleTemplateTable2 instance;

    private WholesaleTemplateTable2() {
        tableName = "wholesaleTemplateInfo";
    }

    public synchronized static WholesaleTemplateTable2 getInstance() {
        if (instance == null) {
            instance = new WholesaleTemplateTable2();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) keeps one row per uid, while many rows may share a templateUid; the
        // datetimes are plain VARCHAR text.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,uid BIGINT(19),userId INT(10),templateUid BIGINT(19),item VARCHAR(255),flag SMALLINT(5),attribute VARCHAR(255),width DECIMAL(10,0),createdDatetime VARCHAR(50),updatedDatetime VARCHAR(50),UNIQUE(uid));");
        return true;
    }
}
