/*
 * Stores cash income and expense entries per cashier and reads them back as
 * CashIncomeExpenseRecord objects, with the amount kept as text. insertRecord adds a row on every
 * call because the table has no unique key besides its autoincrement id. deleteByCashier removes
 * all of a cashier's rows once it has found at least one. queryRecords maps rows by column
 * position.
 */
package cn.valririo.www.db;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CashIncomeExpenseRecord;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CashIncomeExpenseRecordTable {
    private SQLiteDatabase database;
    private static CashIncomeExpenseRecordTable instance;

    public static CashIncomeExpenseRecordTable getInstance() {
        if (instance == null) {
            instance = new CashIncomeExpenseRecordTable();
        }

        return instance;
    }

    private CashIncomeExpenseRecordTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // There is no UNIQUE constraint, so identical records are kept as separate rows.
        String sqlString = "CREATE TABLE IF NOT EXISTS cashIncomeExpenseRecord"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "cashierUid INTEGER,"
                + "amount TEXT,"
                + "payMethodCode INTEGER,"
                + "datetime TEXT,"
                + "remark TEXT,"
                + "typeUid INTEGER"
                + ");";

        database.execSQL(sqlString);

        return true;
    }

    /**
     * 插入一条记录
     */
    public synchronized void insertRecord(CashIncomeExpenseRecord record) {
        ContentValues sv = new ContentValues();
        sv.put("cashierUid", record.getCashierUid());
        AppLog.error("dev", ">>>>>" + NumberUtil2.formatDecimal(record.getAmount()));
        // The amount is stored as text from formatDecimal so queryRecords can rebuild it with new
        // BigDecimal.
        sv.put("amount", NumberUtil2.formatDecimal(record.getAmount()));
        sv.put("payMethodCode", record.getPayMethodCode());
        sv.put("datetime", record.getDatetime());
        sv.put("remark", record.getRemark());
        sv.put("typeUid", record.getTypeUid());
        database.insert("cashIncomeExpenseRecord", null, sv);
    }

    /**
     * 根据收银员Uid进行删除
     */
    public synchronized void deleteByCashier(long cashierUid) {
        // The query serves only as an existence check, yet it loads every matching record in full.
        List<CashIncomeExpenseRecord> records = queryRecords("cashierUid=?", new String[]{"" + cashierUid});
        if (records.size() == 0) {
            return;
        }

        database.delete("cashIncomeExpenseRecord", "cashierUid=?", new String[]{"" + cashierUid});
    }

    /**
     * 根据条件查找收支记录
     */
    public List<CashIncomeExpenseRecord> queryRecords(String selection, String[] selectionArgs) {
        List<CashIncomeExpenseRecord> records = new LinkedList<>();
        Cursor cursor = database.query("cashIncomeExpenseRecord", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 (id) is skipped; positions 1 to 6 follow the column order in
                    // createTable.
                    long cashierUid = cursor.getLong(1);
                    BigDecimal amount = new BigDecimal(cursor.getString(2));
                    int payMethodCode = cursor.getInt(3);
                    String datetime = cursor.getString(4);
                    String remark = cursor.getString(5);
                    long typeUid = cursor.getLong(6);

                    records.add(new CashIncomeExpenseRecord(cashierUid, amount, payMethodCode, datetime, remark, typeUid));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return records;
    }

}
