/*
 * Keeps the payment records of pending orders in a local SQLite table through one lazily created
 * instance that holds a single database handle. Rows are written from PendingOrderPayment fields
 * by column name and read back by column position, so both rely on the column order in
 * createTable. Saving tries an update keyed on the (uid, userId) pair, which the table declares
 * unique, and inserts only when no row matched.
 */
package cn.valririo.www.f.lock;

import android.content.ContentValues;

import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PendingOrderPaymentDao {
    private static PendingOrderPaymentDao instance;
    /**
     * Captured when the instance is built; createTable swaps in a fresh handle that every later
     * call uses.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private PendingOrderPaymentDao() {
    }

    public static synchronized PendingOrderPaymentDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderPaymentDao();
        }
        return instance;
    }

    public boolean createTable() {
        this.database = ValririoDatabase.getDatabase();
        this.database.execSQL("CREATE TABLE IF NOT EXISTS pendingorderpayment (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(11),uid INTEGER,pendingOrderUid bigint(20),payMethodCode int(11),payMethod varchar(50),payMethodCaption varchar(50),localOrderNo varchar(50) DEFAULT NULL,paymentId varchar(50) DEFAULT NULL,extenalOrderNo varchar(50) DEFAULT NULL,code varchar(50) DEFAULT NULL,otherDatas varchar(50) DEFAULT NULL,amount decimal(10,4) NOT NULL,changeAmount decimal(10,4) DEFAULT NULL,createdDateTime TEXT,UNIQUE(uid, userId));");
        return true;
    }

    /**
     * Reads columns by position in createTable order, from index 0 (id) through 14
     * (createdDateTime), and returns one PendingOrderPayment per row. The list is empty, never
     * null, when nothing matches.
     */
    public ArrayList<PendingOrderPayment> queryPayments(String where, String[] selectionArgs) {
        ArrayList<PendingOrderPayment> pendingOrderPayments = new ArrayList<>();
        Cursor cursor = this.database.query("pendingorderpayment", null, where, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long pendingOrderUid = cursor.getLong(3);
                    int payMethodCode = cursor.getInt(4);
                    String payMethod = cursor.getString(5);
                    String payMethodCaption = cursor.getString(6);
                    String localOrderNo = cursor.getString(7);
                    String paymentId = cursor.getString(8);
                    String extenalOrderNo = cursor.getString(9);
                    String code = cursor.getString(10);
                    String otherDatas = cursor.getString(11);
                    BigDecimal amount = NumberUtil2.parseDecimal(cursor.getString(12));
                    BigDecimal changeAmount = NumberUtil2.parseDecimal(cursor.getString(13));
                    String createdDateTime = cursor.getString(14);
                    PendingOrderPayment payment = new PendingOrderPayment();
                    payment.setId(id);
                    payment.setUserId(userId);
                    payment.setUid(uid);
                    payment.setPendingOrderUid(pendingOrderUid);
                    payment.setPayMethodCode(payMethodCode);
                    payment.setPayMethod(payMethod);
                    payment.setPayMethodCaption(payMethodCaption);
                    payment.setLocalOrderNo(localOrderNo);
                    payment.setPaymentId(paymentId);
                    payment.setExtenalOrderNo(extenalOrderNo);
                    payment.setCode(code);
                    payment.setOtherDatas(otherDatas);
                    payment.setAmount(amount);
                    payment.setChangeAmount(changeAmount);
                    payment.setCreatedDateTime(createdDateTime);
                    pendingOrderPayments.add(payment);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return pendingOrderPayments;
    }

    // updates the row with the same uid and userId, inserts when none matched
    public boolean savePayment(PendingOrderPayment payment) {
        // The update matches on uid and userId together; the insert runs only when no row had
        // that pair.
        return updatePayment(payment) > 0 || insertPayment(payment) > -1;
    }

    /**
     * Returns the new row id, or -1 when the insert fails, such as for a duplicate (uid, userId)
     * pair.
     */
    public long insertPayment(PendingOrderPayment payment) {
        return this.database.insert("pendingorderpayment", null, toContentValues(payment));
    }

    /**
     * Returns how many rows changed. Because it matches on both uid and userId, the table's unique
     * pair limits this to at most one row.
     */
    public int updatePayment(PendingOrderPayment payment) {
        return this.database.update("pendingorderpayment", toContentValues(payment), "uid=? AND userId=?", new String[]{payment.getUid() + "", payment.getUserId() + ""});
    }

    /**
     * Every column except id is put, including null strings, so an update overwrites all stored
     * values. The id is assigned by autoincrement on insert and left alone on update.
     */
    private ContentValues toContentValues(PendingOrderPayment payment) {
        ContentValues values = new ContentValues();
        values.put("userId", Integer.valueOf(payment.getUserId()));
        values.put("uid", Long.valueOf(payment.getUid()));
        values.put("pendingOrderUid", Long.valueOf(payment.getPendingOrderUid()));
        values.put("payMethodCode", Integer.valueOf(payment.getPayMethodCode()));
        values.put("payMethod", payment.getPayMethod());
        values.put("payMethodCaption", payment.getPayMethodCaption());
        values.put("localOrderNo", payment.getLocalOrderNo());
        values.put("paymentId", payment.getPaymentId());
        values.put("extenalOrderNo", payment.getExtenalOrderNo());
        values.put("code", payment.getCode());
        values.put("otherDatas", payment.getOtherDatas());
        values.put("amount", NumberUtil2.formatDecimal(payment.getAmount()));
        values.put("changeAmount", NumberUtil2.formatDecimal(payment.getChangeAmount()));
        values.put("createdDateTime", payment.getCreatedDateTime());
        return values;
    }

    /**
     * Returns false at the first failed save; payments saved earlier stay saved. An empty list
     * returns true.
     */
    public boolean savePayments(List<PendingOrderPayment> payments) {
        for (PendingOrderPayment pendingOrderPayment : payments) {
            if (!savePayment(pendingOrderPayment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null where clause deletes every payment row.
     */
    public void deletePayments(String where, String[] whereArgs) {
        this.database.delete("pendingorderpayment", where, whereArgs);
    }

    public void deleteAllData() {
        this.database.delete("pendingorderpayment", null, null);
    }
}
