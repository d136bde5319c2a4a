/*
 * Stores the payments made against a ticket, identified by its sn, in the payment table, with at
 * most one row per pay method code per sn. insert writes an SdkTicketPayment along with its sn,
 * deleteByPayMethod and deleteBySn remove rows, and query rebuilds the payments in insertion
 * order. Decimal amounts are stored as text and turned back into numbers with NumberUtil2.
 * database and tableName are fields inherited from BaseTable, and this class sets both.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkTicketPayment;

import java.util.ArrayList;

/**
 * 支付数据访问类
 */
public class PaymentDao extends BaseTable {
    private static PaymentDao instance;

    public static synchronized PaymentDao getInstance() {
        if (instance == null) {
            instance = new PaymentDao();
        }

        return instance;
    }

    private PaymentDao() {
        database = ValririoDatabase.getDatabase();
        // Names the table this DAO writes, for the inherited BaseTable field.
        tableName = "payment";
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(sn, payMethodCode) allows one row per pay method code within a ticket, so
        // inserting the same pair twice is rejected.
        String string = "CREATE TABLE IF NOT EXISTS payment (id INTEGER PRIMARY KEY AUTOINCREMENT,payMethod TEXT,amount DECIMAL(10,9),sn TEXT,payMethodCode INT,payName TEXT,couponFee DECIMAL(10,5),localOrderNo VARCHAR(64),externalOrderNo VARCHAR(64),paySellingPrice DECIMAL(10,9),UNIQUE(sn, payMethodCode));";
        database.execSQL(string);

        return true;
    }

    public synchronized void insert(SdkTicketPayment sdkTicketPayment, String sn) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("payMethod", sdkTicketPayment.getPayMethod());
        // toPlainString writes no exponent, so 1E+2 is stored as "100". getAmount must not return
        // null here, because the call on it would throw.
        contentValues.put("amount", sdkTicketPayment.getAmount().toPlainString());
        contentValues.put("sn", sn);
        contentValues.put("payMethodCode", sdkTicketPayment.getPayMethodCode());
        contentValues.put("payName", sdkTicketPayment.getName());
        contentValues.put("couponFee", NumberUtil2.formatDecimal(sdkTicketPayment.getCouponFee()));
        contentValues.put("localOrderNo", sdkTicketPayment.getLocalOrderNo());
        contentValues.put("externalOrderNo", sdkTicketPayment.getExternalOrderNo());
        contentValues.put("paySellingPrice", NumberUtil2.formatDecimal(sdkTicketPayment.getPaySellingPrice()));
        database.insert("payment", null, contentValues);
    }

    /**
     * Matches on the payMethod text, not on payMethodCode, and only within the given sn.
     */
    public synchronized void deleteByPayMethod(SdkTicketPayment sdkTicketPayment, String sn) {
        database.delete("payment", "sn=? AND payMethod=?",
                new String[]{sn, sdkTicketPayment.getPayMethod()});
    }

    /**
     * Removes every payment row for the ticket sn.
     */
    public synchronized void deleteBySn(String sn) {
        database.delete("payment", "sn=?", new String[]{sn});
    }

    public ArrayList<SdkTicketPayment> query(String searchKeywords, String[] values) {
        ArrayList<SdkTicketPayment> data = new ArrayList<>();

        AppLog.printLong("GGG database = " + database + ", tbname = payment, searchKeywords = " + searchKeywords + ", values = " + values);
        // Because id autoincrements, "id asc" returns the payments in the order they were
        // inserted.
        Cursor cursor = database.query("payment", null, searchKeywords, values, null, null, "id asc");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String payMethod = cursor.getString(1);
                    // Position 3 (sn) is skipped, so the rebuilt payments do not carry their sn.
                    String amountString = cursor.getString(2);
                    int payMethodCode = cursor.getInt(4);
                    String payName = cursor.getString(5);
                    String couponFeeString = cursor.getString(6);
                    String localOrderNo = cursor.getString(7);
                    String externalOrderNo = cursor.getString(8);
                    String paySellingPrice = cursor.getString(9);

                    SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
                    sdkTicketPayment.setPayMethod(payMethod);
                    sdkTicketPayment.setAmount(NumberUtil2.parseDecimal(amountString));
                    sdkTicketPayment.setPayMethodCode(payMethodCode);
                    sdkTicketPayment.setName(payName);
                    sdkTicketPayment.setCouponFee(NumberUtil2.parseDecimal(couponFeeString));
                    sdkTicketPayment.setLocalOrderNo(localOrderNo);
                    sdkTicketPayment.setExternalOrderNo(externalOrderNo);
                    // If paySellingPrice is null or empty, the setter is skipped and the object
                    // keeps its default. amount and couponFee are parsed without this check.
                    if (StringUtil2.isNotEmpty(paySellingPrice)) {
                        sdkTicketPayment.setPaySellingPrice(NumberUtil2.parseDecimal(paySellingPrice));
                    }
                    data.add(sdkTicketPayment);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return data;
    }
}
