/*
 * Base for tables that share the app database handle and use a table name set by subclasses; it
 * offers clearing and a schema migration. migrate renames the existing table to a backup and lets
 * the subclass recreate it through createTable. It then copies every column the backup had into
 * the new table and drops the backup.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public abstract class BaseTable {

    protected String tableName;
    /**
     * Taken from ValririoDatabase once, when the subclass instance is created.
     */
    protected SQLiteDatabase database = ValririoDatabase.getDatabase();

    /**
     * 数据库升级 用来重新建表 如果有新增字段 则增加之后再重新创建
     */
    public abstract boolean createTable();

    /**
     * 数据库升级
     */
    public void migrate() {
        // Migration does nothing if the table does not exist yet.
        if (ValririoDatabase.tableExists(tableName)) {
            ValririoDatabase.renameToBackup(tableName);
            createTable();

            // 把tableName_backup中的数据复制到原来的tableName中
            if (ValririoDatabase.tableExists(tableName + "_backup")) {
                // Columns come from the backup, so each one must still exist in the recreated
                // table or the INSERT fails.
                String[] colums = ValririoDatabase.getColumnNames(tableName + "_backup");
                StringBuilder sb = new StringBuilder(256);
                for (String col : colums) {
                    sb.append(col);
                    sb.append(',');
                }
                if (sb.length() > 0) {
                    // Drops the trailing comma, so "id,name," becomes "id,name", which serves as
                    // both the insert list and the select list.
                    sb.deleteCharAt(sb.length() - 1);
                    ValririoDatabase.getDatabase().execSQL("INSERT INTO " + tableName + "(" + sb + ") SELECT " + sb + " FROM " + tableName + "_backup");
                } else {
                    sb.delete(0, sb.length());
                }
            }

            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS " + tableName + "_backup");
        }
    }

    public void clear() {
        // A null where clause deletes every row but keeps the table.
        database.delete(tableName, null, null);
    }

    public String getTableName() {
        return tableName;
    }

    protected SQLiteDatabase getDb() {
        return database;
    }
}
