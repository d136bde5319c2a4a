/*
 * A singleton that sets the table name to aiFreshMapping and creates that table. Each row pairs a
 * detected result with a result chosen by click, and carries a count, a score and an update time.
 * deleteAllData only passes the call on to the inherited clear().
 */
package cn.valririo.www.db;

/**
 * The older AI fresh-food mapping table (aiFreshMapping); AiFreshMappingDao keeps the current one,
 * aiFreshMappingNew.
 */
public class AiFreshMappingTable extends BaseTable {
    public static final AiFreshMappingTable INSTANCE = new AiFreshMappingTable();

    private AiFreshMappingTable() {
        // tableName is set in the private constructor, before INSTANCE is used, because
        // createTable builds its SQL from this field.
        tableName = "aiFreshMapping";
    }

    public static AiFreshMappingTable getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean createTable() {
        // The database is fetched again at creation time rather than kept from earlier, so the
        // table is made in whatever ValririoDatabase returns at that moment.
        database = ValririoDatabase.getDatabase();
        // UNIQUE(detectResult,clickResult) allows at most one row for each pair of detected and
        // clicked result.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,detectResult TEXT,clickResultName TEXT,clickResult TEXT,count INT(11),updateTime TEXT,score DECIMAL(10,5),UNIQUE(detectResult,clickResult));");
        return true;
    }

    public synchronized void deleteAllData() {
        clear();
    }
}
