// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteDatabase: WCDB's native library cannot load here, so
// this wraps an android.database.sqlite.SQLiteDatabase (no encryption: the key is not used).
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;
import android.util.Printer;

import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SQLiteDatabase {

    public static final int CONFLICT_ROLLBACK = android.database.sqlite.SQLiteDatabase.CONFLICT_ROLLBACK;
    public static final int CONFLICT_ABORT = android.database.sqlite.SQLiteDatabase.CONFLICT_ABORT;
    public static final int CONFLICT_FAIL = android.database.sqlite.SQLiteDatabase.CONFLICT_FAIL;
    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;
    public static final int CONFLICT_NONE = android.database.sqlite.SQLiteDatabase.CONFLICT_NONE;

    private static final List<SQLiteDatabase> openDatabases = new ArrayList<>();

    private final android.database.sqlite.SQLiteDatabase db;
    private SQLiteTrace trace;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
        synchronized (openDatabases) {
            openDatabases.add(this);
        }
    }

    /**
     * The cipher argument is ignored as well, so no cipher settings reach the opened file.
     */
    public static SQLiteDatabase openOrCreateDatabaseInWalMode(String path, byte[] password, Object cipher,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory);
        db.enableWriteAheadLogging();
        return new SQLiteDatabase(db);
    }

    /** Prints the path and state of every database opened through this class. */
    public static void dumpAll(Printer printer, boolean verbose) {
        synchronized (openDatabases) {
            for (SQLiteDatabase d : openDatabases) {
                printer.println("Database " + d.getPath() + (d.isOpen() ? " open" : " closed")
                        + (verbose ? ", version " + d.db.getVersion() : ""));
            }
        }
    }

    public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return db;
    }

    public void setTraceCallback(SQLiteTrace callback) {
        this.trace = callback;
    }

    /**
     * Only execSQL and rawQuery report to the trace, always with connection flags 0; query,
     * insert, update, delete and transactions are not reported, and the other SQLiteTrace
     * callbacks are never called, whereas WCDB reports each statement it runs. For rawQuery the
     * time covers only creating Android's cursor, which runs the query lazily on first access.
     */
    private void traced(String sql, long start) {
        if (trace != null) {
            trace.onSQLExecuted(this, sql, 0, (System.nanoTime() - start) / 1000);
        }
    }

    /**
     * Only constraint failures become the WCDB type; other SQLite errors reach callers as
     * Android's exceptions, not WCDB's own.
     */
    private static RuntimeException convert(android.database.sqlite.SQLiteConstraintException e) {
        SQLiteConstraintException c = new SQLiteConstraintException(e.getMessage());
        c.initCause(e);
        return c;
    }

    public void execSQL(String sql) {
        long start = System.nanoTime();
        try {
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            throw convert(e);
        }
        traced(sql, start);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        long start = System.nanoTime();
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            throw convert(e);
        }
        traced(sql, start);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        long start = System.nanoTime();
        Cursor cursor = new WrappedCursor(db.rawQuery(sql, selectionArgs));
        traced(sql, start);
        return cursor;
    }

    public Cursor rawQuery(String sql, Object[] selectionArgs, android.os.CancellationSignal cancellationSignal) {
        String[] args = null;
        if (selectionArgs != null) {
            args = new String[selectionArgs.length];
            for (int i = 0; i < selectionArgs.length; i++) {
                args[i] = selectionArgs[i] == null ? null : String.valueOf(selectionArgs[i]);
            }
        }
        long start = System.nanoTime();
        Cursor cursor = new WrappedCursor(db.rawQuery(sql, args, cancellationSignal));
        traced(sql, start);
        return cursor;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return new WrappedCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return new WrappedCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        try {
            return db.insertOrThrow(table, nullColumnHack, values);
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            throw convert(e);
        }
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
        synchronized (openDatabases) {
            openDatabases.remove(this);
        }
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public void setLocale(Locale locale) {
        db.setLocale(locale);
    }

    public String getPath() {
        return db.getPath();
    }

    @Override
    public String toString() {
        return "SQLiteDatabase: " + getPath();
    }

    private static class WrappedCursor extends CursorWrapper implements Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
