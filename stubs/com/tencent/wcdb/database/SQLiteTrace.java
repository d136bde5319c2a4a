// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteTrace: the callbacks WCDB calls while it runs SQL.
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {

    void onSQLExecuted(SQLiteDatabase db, String sql, int connectionFlags, long executionTimeMicros);

    void onConnectionObtained(SQLiteDatabase db, String databaseFilePath, long waitTimeMicros, boolean succeeded);

    void onDatabaseCorrupted(SQLiteDatabase db);

    void onConnectionPoolBusy(SQLiteDatabase db, String databaseFilePath, List<String> openHandlesStackTraces, String firstStackTrace);
}
