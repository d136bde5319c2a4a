/*
 * Reads per-user receipt-template settings from the UserOptionExt table in the database from
 * ValririoDatabase and returns them as SyncUserOptionExt objects. createTable makes the table,
 * refreshing the held database first, and query maps each row by column position, so the two must
 * agree on column order. The delivery, reserve and allocation templates each come in base, 80 and
 * 110 variants, and the pre-ticket template in base and 80 variants. Each column is copied to the
 * setter of the same name.
 */
package cn.valririo.www.db;

import cn.garravan.valririo.sync.entity.SyncUserOptionExt;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

/**
 * 用户存储对象的扩展表
 */
public class UserOptionExtDao {
    /**
     * Set in the constructor and replaced in createTable with the database ValririoDatabase gives at
     * that point.
     */
    private SQLiteDatabase database;
    /**
     * Shared instance, built once by getInstance under the class lock.
     */
    private static UserOptionExtDao sInstance;

    public synchronized static UserOptionExtDao getInstance() {
        if (sInstance == null) {
            sInstance = new UserOptionExtDao();
        }

        return sInstance;
    }

    private UserOptionExtDao() {
        this.database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // IF NOT EXISTS leaves an existing table as it is, so editing this column list does not
        // change a table that already exists. query reads indices 0 to 14 in this order.
        database.execSQL("CREATE TABLE IF NOT EXISTS UserOptionExt (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,selectedPreTicketPrinterTemplate INTEGER,preTicketPrinterTemplate VARCHAR(2048),preTicketPrinterTemplate80 VARCHAR(2048),selectedDeliveryPrinterTemplate INTEGER,deliveryPrinterTemplate VARCHAR(2048),deliveryPrinterTemplate80 VARCHAR(2048),deliveryPrinterTemplate110 VARCHAR(2048),reservePrinterTemplate VARCHAR(2048),reservePrinterTemplate80 VARCHAR(2048),reservePrinterTemplate110 VARCHAR(2048),allocationPrinterTemplate VARCHAR(2048),allocationPrinterTemplate80 VARCHAR(2048),allocationPrinterTemplate110 VARCHAR(2048),UNIQUE(id));");
        return true;
    }

    /**
     * 查询用户小票扩展配置
     */
    public List<SyncUserOptionExt> query(String whereSql, String[] args) {
        List<SyncUserOptionExt> options = new LinkedList<>();
        Cursor cursor = database.query("UserOptionExt", null, whereSql, args, null, null, null);
        if (cursor != null) {
            // The finally block closes the cursor even if a read or a setter throws partway
            // through the rows.
            try {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // The int from getInt is boxed, so id and the selected-template fields are
                    // never null, even where the column holds NULL.
                    Integer id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    Integer selectedPreTicketPrinterTemplate = cursor.getInt(2);
                    String preTicketPrinterTemplate = cursor.getString(3);
                    String preTicketPrinterTemplate80 = cursor.getString(4);
                    Integer selectedDeliveryPrinterTemplate = cursor.getInt(5);
                    String deliveryPrinterTemplate = cursor.getString(6);
                    String deliveryPrinterTemplate80 = cursor.getString(7);
                    String deliveryPrinterTemplate110 = cursor.getString(8);
                    String reservePrinterTemplate = cursor.getString(9);
                    String reservePrinterTemplate80 = cursor.getString(10);
                    String reservePrinterTemplate110 = cursor.getString(11);
                    String allocationPrinterTemplate = cursor.getString(12);
                    String allocationPrinterTemplate80 = cursor.getString(13);
                    String allocationPrinterTemplate110 = cursor.getString(14);

                    SyncUserOptionExt entity = new SyncUserOptionExt();
                    entity.setId(id);
                    entity.setUserId(userId);
                    entity.setSelectedPreTicketPrinterTemplate(selectedPreTicketPrinterTemplate);
                    entity.setPreTicketPrinterTemplate(preTicketPrinterTemplate);
                    entity.setPreTicketPrinterTemplate80(preTicketPrinterTemplate80);

                    entity.setSelectedDeliveryPrinterTemplate(selectedDeliveryPrinterTemplate);
                    entity.setDeliveryPrinterTemplate(deliveryPrinterTemplate);
                    entity.setDeliveryPrinterTemplate80(deliveryPrinterTemplate80);
                    entity.setDeliveryPrinterTemplate110(deliveryPrinterTemplate110);

                    entity.setReservePrinterTemplate(reservePrinterTemplate);
                    entity.setReservePrinterTemplate80(reservePrinterTemplate80);
                    entity.setReservePrinterTemplate110(reservePrinterTemplate110);

                    entity.setAllocationPrinterTemplate(allocationPrinterTemplate);
                    entity.setAllocationPrinterTemplate80(allocationPrinterTemplate80);
                    entity.setAllocationPrinterTemplate110(allocationPrinterTemplate110);
                    options.add(entity);
                    // Moving on after the add ends the loop once isAfterLast becomes true past the
                    // final row.
                    cursor.moveToNext();
                }
            }
            } finally {
            cursor.close();
            }
        }

        return options;
    }
}
