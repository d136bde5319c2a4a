/*
 * Stores per-user API configuration entries in the apiconfig table and reads them back as
 * SyncApiConfig objects. A lazily built single instance holds the database handle, which
 * createTable refreshes, so createTable must run before queryApiConfigs. UNIQUE(userId,
 * typeNumber) keeps at most one custom JSON string per user and type number.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncApiConfig;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class ApiConfigTable {
    private SQLiteDatabase database;
    private static ApiConfigTable instance;

    private ApiConfigTable() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ApiConfigTable getInstance() {
        if (instance == null) {
            instance = new ApiConfigTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sqlCreate = "CREATE TABLE IF NOT EXISTS " + "apiconfig" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "typeNumber INT(10) NOT NULL,"
                + "customJson VARCHAR(1024) DEFAULT NULL,"
                + "UNIQUE(userId, typeNumber)"
                + ");";

        database.execSQL(sqlCreate);

        return true;
    }

    public List<SyncApiConfig> queryApiConfigs(String selection, String[] selectionArgs) {
        List<SyncApiConfig> configs = new LinkedList<>();
        // With null columns the cursor holds every column in table order. Index 0 is the id and is
        // skipped, and 1 to 3 match userId, typeNumber and customJson as declared in createTable.
        // A null selection returns all rows, with no grouping or ordering.
        Cursor cursor = database.query("apiconfig", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Integer uid = cursor.getInt(1);
                    int typeNumber = cursor.getInt(2);
                    String customJson = cursor.getString(3);

                    SyncApiConfig syncApiConfig = new SyncApiConfig();
                    syncApiConfig.setUserId(uid);
                    syncApiConfig.setTypeNumber(typeNumber);
                    syncApiConfig.setCustomJson(customJson);
                    configs.add(syncApiConfig);

                    cursor.moveToNext();
                }
            }

            // Closed once every row is read; when nothing matches, the returned list is empty.
            cursor.close();
        }

        return configs;
    }

}
