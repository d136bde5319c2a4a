package cn.garravan.valririo.checkout.data;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Holds the database the promotion DAOs read; the app hands in its own at start-up.
 */
public class DBHelper {

    private static SQLiteDatabase database;

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void setDatabase(SQLiteDatabase db) {
        database = db;
    }
}
