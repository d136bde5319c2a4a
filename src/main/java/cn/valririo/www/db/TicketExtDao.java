/*
 * Stores at most one extension record per ticket in the ticketExt table and maps rows to and from
 * TicketExt objects. createTable defines the schema. add writes a record only when none exists yet
 * for its ticketUid. queryList, readCursor and readRow read rows back in that order of calls,
 * while findByTicketUid repeats readRow's mapping for a single ticket. Most fields are read by
 * column position rather than by name, so every reader depends on the column order fixed in
 * createTable.
 */
package cn.valririo.www.db;

import android.content.ContentValues;

import cn.valririo.www.mo.TicketExt;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class TicketExtDao {

    /**
     * Single shared instance, created by getInstance on its first call and returned on every later
     * call.
     */
    private static TicketExtDao instance;
    /**
     * Handle taken from ValririoDatabase when the instance is built and taken again in
     * createTable; every query and insert in this class goes through it.
     */
    private SQLiteDatabase database;

    private TicketExtDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static TicketExtDao getInstance() {
        if (instance == null) {
            instance = new TicketExtDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle, so the table is created on whatever database ValririoDatabase
        // returns now, and later calls use that handle rather than the one captured when the
        // singleton was built.
        database = ValririoDatabase.getDatabase();
        // Column positions follow this order: id 0, ticketUid 1, fjInvoiceNo 2, on through
        // twVehicleCode 15, then reserve1 16, reserve2 17 and state 18. UNIQUE(ticketUid) allows
        // at most one row per ticket.
        String sql = "CREATE TABLE IF NOT EXISTS " + "ticketExt" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ticketUid INTEGER," +
                "fjInvoiceNo VARCHAR(50)," +
                "twInvoiceNo VARCHAR(50)," +
                "twInvoiceSequenceNumber INT," +
                "twInvoicePeriod VARCHAR(50)," +
                "twInvoiceDatetime VARCHAR(50)," +
                "twInvoiceRandomNumber VARCHAR," +
                "twInvoiceEncryptData VARCHAR," +
                "twInvoiceBuyer VARCHAR," +
                "isTwInvoiceUploadSuccess INT," +
                "containWanYouPay INT," +
                "wanYouPayType VARCHAR," +
                "wanYouCustCardNo VARCHAR," +
                "miRleInvoiceNo VARCHAR(50)," +
                "twVehicleCode VARCHAR," +
                "reserve1 TEXT DEFAULT ''," +
                "reserve2 TEXT DEFAULT ''," +
                "state TINYINT(4) DEFAULT 0," +
                "UNIQUE(ticketUid)" +
                ");";
        database.execSQL(sql);

        // The result is always true.
        return true;
    }


    /**
     * Insert-only: when a row with the same ticketUid already exists, the call returns without
     * touching it, so later changes to a TicketExt are not written by this method. synchronized
     * keeps two threads on this instance from both passing the existence check for the same
     * ticket.
     */
    public synchronized void add(TicketExt ticketExt) {
        // The uid is bound as a string argument, for example 1024 becomes "1024".
        String[] args = {ticketExt.getTicketUid() + ""};
        ArrayList<TicketExt> list = this.queryList("ticketUid=?", args);
        if (list.size() > 0) {
            return;
        }

        // state is not put, so a new row takes its column default of 0, and AUTOINCREMENT assigns
        // id.
        ContentValues values = new ContentValues();
        values.put("ticketUid", ticketExt.getTicketUid());
        values.put("fjInvoiceNo", ticketExt.getFjInvoiceNo());
        values.put("twInvoiceNo", ticketExt.getTwInvoiceNo());
        values.put("twInvoiceSequenceNumber", ticketExt.getTwInvoiceSequenceNumber());
        values.put("twInvoicePeriod", ticketExt.getTwInvoicePeriod());
        values.put("twInvoiceDatetime", ticketExt.getTwInvoiceDatetime());
        values.put("twInvoiceRandomNumber", ticketExt.getTwInvoiceRandomNumber());
        values.put("twInvoiceEncryptData", ticketExt.getTwInvoiceEncryptData());
        values.put("twInvoiceBuyer", ticketExt.getTwInvoiceBuyer());
        values.put("isTwInvoiceUploadSuccess", ticketExt.getIsTwInvoiceUploadSuccess());
        values.put("containWanYouPay", ticketExt.getContainWanYouPay());
        values.put("wanYouPayType", ticketExt.getWanYouPayType());
        values.put("wanYouCustCardNo", ticketExt.getWanYouCustCardNo());
        values.put("miRleInvoiceNo", ticketExt.getMiRleInvoiceNo());
        values.put("twVehicleCode", ticketExt.getTwVehicleCode());
        values.put("reserve1", ticketExt.getReserve1());
        values.put("reserve2", ticketExt.getReserve2());

        database.insert("ticketExt", null, values);
    }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders are filled from values in order. The
     * null column list returns every column in table order, which readRow's positional reads need.
     */
    public ArrayList<TicketExt> queryList(String searchKeywords, String[] values) {
        ArrayList<TicketExt> list = new ArrayList<>();
        Cursor cursor = database.query("ticketExt", null, searchKeywords, values, null, null, null);
        readCursor(list, cursor);
        return list;
    }

    /**
     * Appends one TicketExt per row in cursor order, then closes a non-null cursor, so the caller
     * must not use it afterwards. A null cursor leaves the list unchanged, and an empty cursor
     * adds nothing.
     */
    public void readCursor(ArrayList<TicketExt> list, Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    TicketExt ticketExt = readRow(cursor);
                    list.add(ticketExt);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
    }


    private TicketExt readRow(Cursor cursor) {
        // Starts at 1 to skip id. Each count++ reads one column and moves on: ticketUid comes from
        // 1, fjInvoiceNo from 2, twInvoiceSequenceNumber from 4 and twVehicleCode from 15. A
        // column added to the schema before twVehicleCode would shift every later read.
        int count = 1;
        long ticketUid = cursor.getLong(count++);
        String fjInvoiceNo = cursor.getString(count++);
        String twInvoiceNo = cursor.getString(count++);
        int twInvoiceSequenceNumber = cursor.getInt(count++);
        String twInvoicePeriod = cursor.getString(count++);
        String twInvoiceDatetime = cursor.getString(count++);
        String twInvoiceRandomNumber = cursor.getString(count++);
        String twInvoiceEncryptData = cursor.getString(count++);
        String twInvoiceBuyer = cursor.getString(count++);
        int isTwInvoiceUploadSuccess = cursor.getInt(count++);
        int containWanYouPay = cursor.getInt(count++);
        String wanYouPayType = cursor.getString(count++);
        String wanYouCustCardNo = cursor.getString(count++);
        String miRleInvoiceNo = cursor.getString(count++);
        String twVehicleCode = cursor.getString(count++);
        // The reserve columns are found by name, so they still resolve if their position changes.
        // state is never read into the object.
        String reserve1 = cursor.getString(cursor.getColumnIndex("reserve1"));
        String reserve2 = cursor.getString(cursor.getColumnIndex("reserve2"));

        TicketExt ticketExt = new TicketExt();
        ticketExt.setTicketUid(ticketUid);
        ticketExt.setFjInvoiceNo(fjInvoiceNo);
        ticketExt.setTwInvoiceNo(twInvoiceNo);
        ticketExt.setTwInvoiceSequenceNumber(twInvoiceSequenceNumber);
        ticketExt.setTwInvoicePeriod(twInvoicePeriod);
        ticketExt.setTwInvoiceDatetime(twInvoiceDatetime);
        ticketExt.setTwInvoiceRandomNumber(twInvoiceRandomNumber);
        ticketExt.setTwInvoiceEncryptData(twInvoiceEncryptData);
        ticketExt.setTwInvoiceBuyer(twInvoiceBuyer);
        ticketExt.setIsTwInvoiceUploadSuccess(isTwInvoiceUploadSuccess);
        ticketExt.setContainWanYouPay(containWanYouPay);
        ticketExt.setWanYouPayType(wanYouPayType);
        ticketExt.setWanYouCustCardNo(wanYouCustCardNo);
        ticketExt.setMiRleInvoiceNo(miRleInvoiceNo);
        ticketExt.setTwVehicleCode(twVehicleCode);
        ticketExt.setReserve1(reserve1);
        ticketExt.setReserve2(reserve2);

        return ticketExt;
    }


    /**
     * Returns the record for one ticket, or null when no row matches or the cursor is null. It
     * starts at column 2 and takes ticketUid from the argument instead of reading it, so
     * fjInvoiceNo still comes from 2 and twVehicleCode from 15.
     */
    public TicketExt findByTicketUid(long ticketUid) {
        String searchKeywords = "ticketUid=?";
        String[] values = {ticketUid + ""};
        Cursor cursor = database.query("ticketExt", null, searchKeywords, values, null, null, null);
        TicketExt ticketExt = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each pass replaces ticketExt, so with several matches the last row would be
                // returned; UNIQUE(ticketUid) keeps the number of matches at zero or one.
                while (!cursor.isAfterLast()) {

                    int count = 2;
                    String fjInvoiceNo = cursor.getString(count++);
                    String twInvoiceNo = cursor.getString(count++);
                    int twInvoiceSequenceNumber = cursor.getInt(count++);
                    String twInvoicePeriod = cursor.getString(count++);
                    String twInvoiceDatetime = cursor.getString(count++);
                    String twInvoiceRandomNumber = cursor.getString(count++);
                    String twInvoiceEncryptData = cursor.getString(count++);
                    String twInvoiceBuyer = cursor.getString(count++);
                    int isTwInvoiceUploadSuccess = cursor.getInt(count++);
                    int containWanYouPay = cursor.getInt(count++);
                    String wanYouPayType = cursor.getString(count++);
                    String wanYouCustCardNo = cursor.getString(count++);
                    String miRleInvoiceNo = cursor.getString(count++);
                    String twVehicleCode = cursor.getString(count++);
                    String reserve1 = cursor.getString(cursor.getColumnIndex("reserve1"));
                    String reserve2 = cursor.getString(cursor.getColumnIndex("reserve2"));

                    ticketExt = new TicketExt();
                    ticketExt.setTicketUid(ticketUid);
                    ticketExt.setFjInvoiceNo(fjInvoiceNo);
                    ticketExt.setTwInvoiceNo(twInvoiceNo);
                    ticketExt.setTwInvoiceSequenceNumber(twInvoiceSequenceNumber);
                    ticketExt.setTwInvoicePeriod(twInvoicePeriod);
                    ticketExt.setTwInvoiceDatetime(twInvoiceDatetime);
                    ticketExt.setTwInvoiceRandomNumber(twInvoiceRandomNumber);
                    ticketExt.setTwInvoiceEncryptData(twInvoiceEncryptData);
                    ticketExt.setTwInvoiceBuyer(twInvoiceBuyer);
                    ticketExt.setIsTwInvoiceUploadSuccess(isTwInvoiceUploadSuccess);
                    ticketExt.setContainWanYouPay(containWanYouPay);
                    ticketExt.setWanYouPayType(wanYouPayType);
                    ticketExt.setWanYouCustCardNo(wanYouCustCardNo);
                    ticketExt.setMiRleInvoiceNo(miRleInvoiceNo);
                    ticketExt.setTwVehicleCode(twVehicleCode);
                    ticketExt.setReserve1(reserve1);
                    ticketExt.setReserve2(reserve2);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return ticketExt;

    }
}
