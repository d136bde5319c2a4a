/*
 * Lazily created singleton that owns the broadcastvoice table schema, with voiceId kept unique.
 * createTable creates the table only if it is missing and returns true once the statement has run.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class BroadcastVoiceTable {
    private SQLiteDatabase database;
    private static BroadcastVoiceTable instance;

    public static synchronized BroadcastVoiceTable getInstance() {
        if (instance == null) {
            instance = new BroadcastVoiceTable();
        }
        return instance;
    }

    private BroadcastVoiceTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // Re-reads the handle so the statement runs on whatever ValririoDatabase returns now,
        // rather than on the handle captured in the constructor.
        database = ValririoDatabase.getDatabase();

        String sqlString = "CREATE TABLE IF NOT EXISTS broadcastvoice "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "voiceId INTEGER,"
                + "addTime TEXT,"
                + "content TEXT,"
                + "isSelect INTEGER,"
                + "type INT(1),"
                + "UNIQUE(voiceId)"
                + ");";

        database.execSQL(sqlString);

        return true;
    }
}
