// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteConstraintException.
package com.tencent.wcdb.database;

public class SQLiteConstraintException extends android.database.sqlite.SQLiteConstraintException {

    public SQLiteConstraintException(String message) {
        super(message);
    }
}
