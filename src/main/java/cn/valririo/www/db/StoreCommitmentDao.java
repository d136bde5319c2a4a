/*
 * Creates the storeCommitment table on the database that ValririoDatabase currently holds, through
 * a single lazily created instance.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class StoreCommitmentDao {
    private static StoreCommitmentDao instance;
    /**
     * Captured at construction and replaced each time createTable runs.
     */
    private SQLiteDatabase database;

    private StoreCommitmentDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static StoreCommitmentDao getInstance() {
        if (instance == null) {
            instance = new StoreCommitmentDao();
        }

        return instance;
    }

    /**
     * The database is re-read from ValririoDatabase. UNIQUE(uid) allows one commitment per uid, and
     * status defaults to 1.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        StringBuilder sb = new StringBuilder();
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so column changes here
        // only reach newly created databases. Inserts must supply uid, title, content, signature
        // and datetime, because these are NOT NULL with no default.
        sb.append("CREATE TABLE IF NOT EXISTS storeCommitment (")
                .append("`id`").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("`userId`").append(" INT(10),")
                .append("`uid`").append(" BIGINT(20) NOT NULL,")
                .append("`title`").append(" VARCHAR(255) NOT NULL,")
                .append("`content`").append(" VARCHAR(255) NOT NULL,")
                .append("`signature`").append(" VARCHAR(255) NOT NULL,")
                .append("`commitmentTime`").append(" CHAR(21) DEFAULT NULL,")
                .append("`datetime`").append(" CHAR(21) NOT NULL,")
                .append("`status`").append(" INT(11) NOT NULL DEFAULT '1',")
                .append("UNIQUE(uid));");

        database.execSQL(sb.toString());
        return true;
    }
}
