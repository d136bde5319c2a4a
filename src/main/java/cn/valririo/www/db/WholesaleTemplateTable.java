/*
 * Creates the wholesaleTemplate table through a lazily built singleton whose createTable first
 * refetches the database handle from ValririoDatabase.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class WholesaleTemplateTable {

    private static WholesaleTemplateTable instance;
    /**
     * Set when the singleton is built and replaced by createTable.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private WholesaleTemplateTable() {
    }

    public synchronized static WholesaleTemplateTable getInstance() {
        if (instance == null) {
            instance = new WholesaleTemplateTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // SQLite ignores width arguments such as BIGINT(19), SMALLINT(5) and VARCHAR(255), so no
        // length or range is enforced. DECIMAL(10,0) gets NUMERIC affinity. UNIQUE(uid) allows one
        // row per uid.
        String createTable = "CREATE TABLE IF NOT EXISTS wholesaleTemplate (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "uid BIGINT(19),userId INT(10)," +   //uid，用户id
                "item VARCHAR(255)," +   //item
                "flag SMALLINT(5)," +   //flag
                "attribute VARCHAR(255)," +   //attribute
                "width DECIMAL(10,0)," +   //width
                "tableType SMALLINT(5)," +   //tableType
                "templateType SMALLINT(5)," +   //templateType，模版类型
                "createdDatetime VARCHAR(50)," +   //创建时间
                "updatedDatetime VARCHAR(50)," +   //最后修改时间
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTable);
        return true;
    }


}
