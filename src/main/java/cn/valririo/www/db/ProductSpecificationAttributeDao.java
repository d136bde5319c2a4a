/*
 * Defines productSpecificationAttribute, which holds named attribute rows under a specification
 * uid. The triple of specificationUid, uid and name is unique, so the same name may recur under
 * different specifications or uids.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSpecificationAttributeDao {
    private SQLiteDatabase database;
    private static ProductSpecificationAttributeDao instance;

    private ProductSpecificationAttributeDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductSpecificationAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductSpecificationAttributeDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // Every column except id is NOT NULL, so an insert that omits any of them, createdDateTime
        // included, fails.
        String sql = "CREATE TABLE IF NOT EXISTS productSpecificationAttribute (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER unsigned NOT NULL,"
                + "specificationUid bigint(19) NOT NULL,"
                + "uid bigint(19) NOT NULL,"
                + "name varchar(50) not null,"
                + "createdDateTime datetime not null,"
                + "UNIQUE(specificationUid,uid,name));";
        database.execSQL(sql);

        return true;
    }
}
