// Stand-in for WCDB's com.tencent.wcdb.DatabaseUtils: hands on to android.database.DatabaseUtils.
package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

public class DatabaseUtils {

    public static void dumpCursor(android.database.Cursor cursor) {
        android.database.DatabaseUtils.dumpCursor(cursor);
    }

    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }

    public static String stringForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        return android.database.DatabaseUtils.stringForQuery(db.getAndroidDatabase(), query, selectionArgs);
    }

    public static long queryNumEntries(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
        return android.database.DatabaseUtils.queryNumEntries(db.getAndroidDatabase(), table, selection, selectionArgs);
    }
}
