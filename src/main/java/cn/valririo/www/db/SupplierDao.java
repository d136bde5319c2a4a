/*
 * Reads supplier rows from the shared database and maps each one into an SdkSupplier. createTable
 * refreshes the cached handle and creates the supplier table, in which uid is unique. findByUid
 * builds a uid=? selection and passes it to querySuppliers, which walks the cursor row by row and
 * reads each field from a fixed column position.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkSupplier;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商数据库操作
 */
public class SupplierDao {

    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * building their own instance.
     */
    private static SupplierDao instance;

    private SQLiteDatabase database;

    private SupplierDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized SupplierDao getInstance() {
        if (instance == null) {
            instance = new SupplierDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Fetches the handle again, so later queries use whatever ValririoDatabase returns now
        // instead of the one taken in the constructor.
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " +
                "supplier(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "name TEXT," +
                "linkman TEXT," +
                "gender TEXT," +
                "tel TEXT," +
                "email TEXT," +
                "address TEXT," +
                "remarks TEXT," +
                "enable INTEGER DEFAULT 1," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Returns every matching supplier, or an empty list when nothing matches or the cursor is
     * null. selection and selectionArgs take the usual where-clause form, for example "uid=?" with
     * {"42"}.
     */
    public List<SdkSupplier> querySuppliers(String selection, String[] selectionArgs) {
        List<SdkSupplier> suppliers = new ArrayList<>();
        // A null column list selects all columns in table order, so the fixed indexes below follow
        // the column order in createTable: 0 is id, 1 is uid, 2 is name, and so on up to 11 for
        // updatedDatetime. Adding or reordering columns there shifts every read.
        Cursor cursor = database.query("supplier", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    String name = cursor.getString(2);
                    String linkman = cursor.getString(3);
                    String gender = cursor.getString(4);
                    String email = cursor.getString(6);
                    String address = cursor.getString(7);
                    String remarks = cursor.getString(8);
                    int enable = cursor.getInt(9);
                    String createdDatetime = cursor.getString(10);
                    String updatedDatetime = cursor.getString(11);

                    SdkSupplier supplier = new SdkSupplier(uid);
                    supplier.setName(name);
                    supplier.setLinkman(linkman);
                    supplier.setGender(gender);
                    supplier.setEmail(email);
                    supplier.setAddress(address);
                    supplier.setRemarks(remarks);
                    supplier.setEnable(enable);
                    supplier.setCreatedDatetime(createdDatetime);
                    supplier.setUpdatedDatetime(updatedDatetime);

                    suppliers.add(supplier);

                    cursor.moveToNext();
                }
            }
            // Closed after the loop, so the cursor is released whether or not it held rows.
            cursor.close();
        }

        return suppliers;
    }

    /**
     * Because uid is unique in the table, the list holds at most one supplier; the method returns
     * null when no supplier has that uid.
     */
    public SdkSupplier findByUid(long uid) {
        String selection = "uid=?";
        String[] selectionArgs = {"" + uid};
        List<SdkSupplier> suppliers = querySuppliers(selection, selectionArgs);
        if (suppliers.size() > 0) {
            return suppliers.get(0);
        }
        return null;
    }
}
