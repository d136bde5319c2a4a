/*
 * Singleton that owns the schema of employeeRoleCashAuth, a link table between role uids and auth
 * uids with an enable flag.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class EmployeeRoleCashAuthDao {
    private SQLiteDatabase database;
    private static EmployeeRoleCashAuthDao Instance = null;

    private EmployeeRoleCashAuthDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static EmployeeRoleCashAuthDao getInstance() {
        if (Instance == null) {
            Instance = new EmployeeRoleCashAuthDao();
        }

        return Instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // unique(roleUid, authUid) allows one row per role and auth pair, and IF NOT EXISTS keeps
        // repeat calls from failing. The database field is read again from ValririoDatabase just
        // before this statement.
        database.execSQL("CREATE TABLE IF NOT EXISTS employeeRoleCashAuth (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "roleUid INTEGER," +
                "authUid INTEGER," +
                "enable INTEGER," +
                "unique(roleUid, authUid)" +
                ");"

        );

        return true;
    }
}
