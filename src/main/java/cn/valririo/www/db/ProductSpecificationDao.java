/*
 * Defines productSpecification, where a uid may carry several names but each pair of uid and name
 * appears only once.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSpecificationDao {
    private SQLiteDatabase database;
    private static ProductSpecificationDao instance;

    private ProductSpecificationDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductSpecificationDao getInstance() {
        if (instance == null) {
            instance = new ProductSpecificationDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // name is NOT NULL but has a default, so an insert that omits name stores the default
        // label instead of failing. createdDateTime has no default and must be supplied.
        String sql = "CREATE TABLE IF NOT EXISTS productSpecification (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER unsigned NOT NULL,"
                + "uid bigint(19) NOT NULL,"
                + "name varchar(50) not null default '默认规格',"
                + "createdDateTime datetime not null,"
                + "UNIQUE(uid,name));";
        database.execSQL(sql);

        return true;
    }
}
