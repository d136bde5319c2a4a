/*
 * Keeps one shared access object for the flow_request table and creates that table on demand.
 * createTable fetches the database handle itself, because the constructor only sets the inherited
 * table name, so it must run before any other use of the handle.
 */
package cn.valririo.www.db;

public class FlowRequestDao extends BaseTable {
    private static FlowRequestDao instance;

    private FlowRequestDao() {
        tableName = "flow_request";
    }

    public static synchronized FlowRequestDao getInstance() {
        if (instance == null) {
            instance = new FlowRequestDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // IF NOT EXISTS makes repeated calls harmless, and UNIQUE(uid) rejects a second row
        // carrying the same uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "datetime TEXT," +
                "remarks TEXT," +
                "isSent INTEGER DEFAULT 1," +
                "userId INTEGER,"+
                "specifiedDeliveryTime TEXT,"+
                "specifiedArriveTime TEXT,"+
                "productRequestId INTEGER DEFAULT NULL,"+
                "UNIQUE(uid));");
        return true;
    }
}
