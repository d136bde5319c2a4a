/*
 * Holds the attribute choices attached to self-service order items in
 * selfServiceOrderItemAttribute, linked to an item through productOrderItemId. SelfServiceOrderDao
 * removes them per item with deleteByOrderItemId before it deletes the item. query reads rows back
 * by column position into SyncSelfServiceOrderItemAttribute objects. createTable refreshes the
 * shared handle and creates the table if absent.
 */
package cn.valririo.www.db;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class SelfServiceOrderItemAttributeDao {
    private static SelfServiceOrderItemAttributeDao instance;
    private SQLiteDatabase database;

    private SelfServiceOrderItemAttributeDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static SelfServiceOrderItemAttributeDao getInstance() {
        if (null == instance) {
            instance = new SelfServiceOrderItemAttributeDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, and no other column carries a
        // unique constraint.
        String totPrintQuantity = "CREATE TABLE IF NOT EXISTS selfServiceOrderItemAttribute("
                + "id INTEGER PRIMARY KEY,"
                + "productOrderItemId INTEGER,"
                + "productAttributeUid INTEGER,"
                + "attributeGroup VARCHAR(32),"
                + "attributeName VARCHAR(32),"
                + "attributeValue VARCHAR(32)"
                + ");";
        database.execSQL(totPrintQuantity);
        return true;
    }

    public synchronized int deleteByOrderItemId(int orderItemId) {
        // Removes every attribute row for one item and returns the count; it returns 0 when the
        // item had none.
        return database.delete("selfServiceOrderItemAttribute", "productOrderItemId=?", new String[]{orderItemId + ""});
    }

    public ArrayList<SyncSelfServiceOrderItemAttribute> query(String selection, String[] values) {
        ArrayList<SyncSelfServiceOrderItemAttribute> items = new ArrayList<>();
        // selection and values form the WHERE clause and its bound arguments; no ordering is
        // requested.
        Cursor cursor = database.query("selfServiceOrderItemAttribute", null, selection, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Starts at 0 because id is read too; the six positions follow createTable's
                    // column order.
                    int index = 0;
                    int id = cursor.getInt(index++);
                    int productOrderItemId = cursor.getInt(index++);
                    long productAttributeUid = cursor.getLong(index++);
                    String attributeGroup = cursor.getString(index++);
                    String attributeName = cursor.getString(index++);
                    String attributeValue = cursor.getString(index++);

                    SyncSelfServiceOrderItemAttribute attribute = new SyncSelfServiceOrderItemAttribute();
                    attribute.setId(id);
                    attribute.setProductOrderItemId(productOrderItemId);
                    attribute.setProductAttributeUid(productAttributeUid);
                    attribute.setAttributeGroup(attributeGroup);
                    attribute.setAttributeName(attributeName);
                    attribute.setAttributeValue(attributeValue);

                    items.add(attribute);
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }

        return items;
    }

}
