/*
 * Writes and reads the attribute rows of hung order items in table hangOrderItemAttribute.
 * insertAll stores a batch inside one transaction. query returns rows in the order they were
 * inserted, each tied to its receipt by hangOrderUid and to its item by hangOrderItemUid.
 * createTable must run before either method so that the table exists.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.HangOrderItemAttributeRecord;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The product attributes (flavours, options) of the items in hangOrderItemRecord, one row per
 * attribute of an item.
 */
public class HangOrderItemAttributeDao {
    private static HangOrderItemAttributeDao instance;

    private SQLiteDatabase database;

    private HangOrderItemAttributeDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static HangOrderItemAttributeDao getInstance() {
        if (instance == null) {
            instance = new HangOrderItemAttributeDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Both parent uids are NOT NULL, so a record missing either one cannot be stored.
        // productAttributeUid and the three texts may be null.
        String sql = "CREATE TABLE IF NOT EXISTS hangOrderItemAttribute (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "hangOrderUid BIGINT(19) NOT NULL," +
                "hangOrderItemUid BIGINT(19) NOT NULL," +
                "productAttributeUid BIGINT(19)," +
                "attributeGroup TEXT," +
                "attributeName TEXT," +
                "attributeValue TEXT" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * All rows are written in one transaction.
     */
    public synchronized void insertAll(List<HangOrderItemAttributeRecord> records) {
        // All inserts of the batch are committed together, so a reader sees either none or all of
        // them. An empty list opens and commits an empty transaction.
        database.beginTransaction();
        for (HangOrderItemAttributeRecord record : records) {
            ContentValues values = new ContentValues();
            values.put("hangOrderUid", record.getHangOrderUid());
            values.put("hangOrderItemUid", record.getHangOrderItemUid());
            values.put("productAttributeUid", record.getProductAttributeUid());
            values.put("attributeGroup", record.getAttributeGroup());
            values.put("attributeName", record.getAttributeName());
            values.put("attributeValue", record.getAttributeValue());
            database.insert("hangOrderItemAttribute", null, values);
        }
        // setTransactionSuccessful has to come before endTransaction; without it, endTransaction
        // rolls the whole batch back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public ArrayList<HangOrderItemAttributeRecord> query(String selection, String[] selectionArgs) {
        ArrayList<HangOrderItemAttributeRecord> records = new ArrayList<>();
        Cursor cursor = database.query("hangOrderItemAttribute", new String[]{"hangOrderUid", "hangOrderItemUid", "productAttributeUid", "attributeGroup", "attributeName", "attributeValue"},
                selection, selectionArgs, null, null, "id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HangOrderItemAttributeRecord record = new HangOrderItemAttributeRecord();
                record.setHangOrderUid(cursor.getLong(0));
                record.setHangOrderItemUid(cursor.getLong(1));
                // getLong returns a primitive, so productAttributeUid always comes back as a
                // number, even for a row where it was stored as null.
                record.setProductAttributeUid(cursor.getLong(2));
                record.setAttributeGroup(cursor.getString(3));
                record.setAttributeName(cursor.getString(4));
                record.setAttributeValue(cursor.getString(5));
                records.add(record);
            }
            cursor.close();
        }

        return records;
    }
}
