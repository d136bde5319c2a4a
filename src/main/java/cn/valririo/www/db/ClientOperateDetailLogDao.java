/*
 * Stores and reads detail lines of client operation logs in the clientoperatedetaillog table, one
 * row per uid. Each row is tied to its parent log by clientOperateLogUid and also names a
 * customer, product and unit. insert converts decimal fields to text with
 * NumberUtil2.formatDecimal, and query reads them back with NumberUtil2.parseDecimal, so the two
 * must stay in step. insert and query are synchronized on the shared instance, so they never run
 * interleaved. The table must exist, through createTable, before either runs.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ClientOperateDetailLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ClientOperateDetailLogDao {

    private static ClientOperateDetailLogDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private ClientOperateDetailLogDao() {
    }

    public static synchronized ClientOperateDetailLogDao getInstance() {
        if (instance == null) {
            instance = new ClientOperateDetailLogDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        //创建为数据表的sql
        String createTableSql = "CREATE TABLE IF NOT EXISTS " +
                "clientoperatedetaillog (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid LONG," +
                "clientOperateLogUid LONG," +
                "customerUid LONG," +
                "productUid LONG," +
                "quantity decimal(10,5)," +
                "color TEXT," +
                "size TEXT," +
                "unitUid LONG," +
                "flavorName TEXT," +
                "flavorAmount decimal(10,5)," +
                "totalAmount decimal(10,5)," +
                "guiderName TEXT," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTableSql);
        return true;
    }

    /**
     * Inserts without a conflict clause, so a second row with an existing uid violates UNIQUE(uid)
     * and is not stored. The result of database.insert is not checked or returned, so the caller
     * cannot tell whether the row was written.
     */
    public synchronized void insert(ClientOperateDetailLog clientOperateDetailLog) {
        ContentValues cv = new ContentValues();
        cv.put("uid", clientOperateDetailLog.getUid());
        cv.put("clientOperateLogUid", clientOperateDetailLog.getClientOperateLogUid());
        cv.put("customerUid", clientOperateDetailLog.getCustomerUid());
        cv.put("productUid", clientOperateDetailLog.getProductUid());
        // Quantity and the two amounts are stored in their formatted form; query reads them with
        // getString and parseDecimal.
        cv.put("quantity", NumberUtil2.formatDecimal(clientOperateDetailLog.getQuantity()));
        cv.put("color", clientOperateDetailLog.getColor());
        cv.put("size", clientOperateDetailLog.getSize());
        cv.put("unitUid", clientOperateDetailLog.getUnitUid());
        cv.put("flavorName", clientOperateDetailLog.getFlavorName());
        cv.put("flavorAmount", NumberUtil2.formatDecimal(clientOperateDetailLog.getFlavorAmount()));
        cv.put("totalAmount", NumberUtil2.formatDecimal(clientOperateDetailLog.getTotalAmount()));
        cv.put("guiderName", clientOperateDetailLog.getGuiderName());
        database.insert("clientoperatedetaillog", null, cv);

    }

    /**
     * where and args go straight into the select; a null where returns every detail line. The list
     * keeps the cursor's order and is empty when the cursor is null or has no rows.
     */
    public synchronized ArrayList<ClientOperateDetailLog> query(String where, String[] args) {
        ArrayList<ClientOperateDetailLog> result = new ArrayList<ClientOperateDetailLog>();
        // In Android's query signature the eighth argument is the row limit, and null here means
        // no limit.
        Cursor cursor = database.query(
                "clientoperatedetaillog",
                null,
                where,
                args,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reads start at index 1 because index 0 is the autoincrement id, which the
                    // ClientOperateDetailLog does not receive. The indexes follow the column order
                    // in createTable.
                    long uid = cursor.getLong(1);
                    long clientOperateLogUid = cursor.getLong(2);
                    long customerUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(5));
                    String color = cursor.getString(6);
                    String size = cursor.getString(7);
                    long unitUid = cursor.getLong(8);
                    String flavorName = cursor.getString(9);
                    BigDecimal flavorAmount = NumberUtil2.parseDecimal(cursor.getString(10));
                    BigDecimal totalAmount = NumberUtil2.parseDecimal(cursor.getString(11));
                    String guiderName = cursor.getString(12);

                    ClientOperateDetailLog clientOperateDetailLog = new ClientOperateDetailLog();
                    clientOperateDetailLog.setUid(uid);
                    clientOperateDetailLog.setClientOperateLogUid(clientOperateLogUid);
                    clientOperateDetailLog.setCustomerUid(customerUid);
                    clientOperateDetailLog.setProductUid(productUid);
                    clientOperateDetailLog.setQuantity(quantity);
                    clientOperateDetailLog.setColor(color);
                    clientOperateDetailLog.setSize(size);
                    clientOperateDetailLog.setUnitUid(unitUid);
                    clientOperateDetailLog.setFlavorName(flavorName);
                    clientOperateDetailLog.setFlavorAmount(flavorAmount);
                    clientOperateDetailLog.setTotalAmount(totalAmount);
                    clientOperateDetailLog.setGuiderName(guiderName);
                    result.add(clientOperateDetailLog);
                    cursor.moveToNext();
                }
            }
            // Closed whether or not any rows were read, once the list is built.
            cursor.close();
        }
        return result;
    }
}
