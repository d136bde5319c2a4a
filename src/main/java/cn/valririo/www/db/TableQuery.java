/*
 * Collects the arguments of a SQLiteDatabase query call so a query can be set up in steps and run
 * later against whichever database is passed in.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Arrays;

public class TableQuery {

    private String table;
    private String[] columns;
    private String selection;
    private String[] selectionArgs;
    /**
     * groupBy, having, orderBy and limit have no setters, so they stay null and the query runs
     * without grouping, ordering or a limit.
     */
    private String groupBy;
    private String having;
    private String orderBy;
    private String limit;

    public TableQuery() {
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public Cursor query(SQLiteDatabase database) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public String toString()
    {
        // Labels are joined without separators, e.g. table:xcolumns:null.
        return "table:" + table + "columns:" + Arrays.toString(columns) + "selection:" + selection + "selectionArgs:" + Arrays.toString(selectionArgs) + "groupBy:" + groupBy + "having:" + having + "orderBy:" + orderBy + "limit:" + limit;
    }
}
