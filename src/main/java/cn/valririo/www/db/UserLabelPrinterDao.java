/*
 * Keeps label printer entries in the userlabelprinter table, one per uid, and maps them to
 * SdkUserLabelPrinter objects. save is the upsert entry point: it looks the uid up with queryList,
 * then calls insert for a new uid or update for a known one. insert also skips uids that already
 * exist, and update changes only name and address. Rows are read by column position in the order
 * createTable defines.
 */
package cn.valririo.www.db;

import android.content.ContentValues;

import cn.valririo.www.vo.SdkUserLabelPrinter;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UserLabelPrinterDao {
    private static UserLabelPrinterDao instance;
    private SQLiteDatabase database;

    private UserLabelPrinterDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static UserLabelPrinterDao getInstance() {
        if (instance == null) {
            instance = new UserLabelPrinterDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Column positions: id 0, userId 1, uid 2, name 3, address 4. UNIQUE(uid) allows one row
        // per printer uid.
        String sql = "CREATE TABLE IF NOT EXISTS " + "userlabelprinter" + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name VARCHAR," +
                "address VARCHAR," +

                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Adds the printer only when no row has its uid; an existing row is left untouched, so changes
     * must go through update or save. synchronized keeps two threads on this instance from both
     * passing the check.
     */
    public synchronized void insert(SdkUserLabelPrinter sdkUserLabelPrinter) {
        String searchKeywords = "uid=?";
        String[] values = {sdkUserLabelPrinter.getUid() + ""};
        List<SdkUserLabelPrinter> printers = queryList(searchKeywords, values);
        if (printers.size() > 0) {
            return;
        }

        ContentValues values2 = new ContentValues();

        values2.put("userId", sdkUserLabelPrinter.getUserId());
        values2.put("uid", sdkUserLabelPrinter.getUid());
        values2.put("name", sdkUserLabelPrinter.getName());
        values2.put("address", sdkUserLabelPrinter.getAddress());

        database.insert("userlabelprinter", null, values2);
    }

    public List<SdkUserLabelPrinter> queryList(String searchKeywords, String[] values) {
        List<SdkUserLabelPrinter> SdkUserLabelPrinters = new ArrayList<>();
        Cursor cursor = database.query("userlabelprinter", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // id at column 0 is read as well, so each returned object carries its row key.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    String address = cursor.getString(4);

                    SdkUserLabelPrinter SdkUserLabelPrinter = new SdkUserLabelPrinter();
                    SdkUserLabelPrinter.setId(id);
                    SdkUserLabelPrinter.setUserId(userId);
                    SdkUserLabelPrinter.setUid(uid);
                    SdkUserLabelPrinter.setName(name);
                    SdkUserLabelPrinter.setAddress(address);
                    SdkUserLabelPrinters.add(SdkUserLabelPrinter);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return SdkUserLabelPrinters;
    }

    /**
     * Sets name and address on the row whose uid matches. userId is not changed, and a uid with no
     * row updates nothing.
     */
    public void update(SdkUserLabelPrinter sdkUserLabelPrinter) {
        ContentValues values = new ContentValues();
        values.put("name", sdkUserLabelPrinter.getName());
        values.put("address", sdkUserLabelPrinter.getAddress());
        database.update("userlabelprinter", values, "uid=?", new String[]{sdkUserLabelPrinter.getUid() + ""});
    }

    /**
     * Upsert by uid: saving uid 9 on an empty table inserts it, and a second save with a new
     * address updates that row. The lock held here is re-entered by the synchronized insert, so
     * the lookup and the write do not interleave with another save or insert on this instance.
     */
    public synchronized void save(SdkUserLabelPrinter sdkUserLabelPrinter) {
        List<SdkUserLabelPrinter> printers = queryList("uid=?", new String[]{sdkUserLabelPrinter.getUid() + ""});
        if (printers.size() == 0) {
            insert(sdkUserLabelPrinter);
        } else {
            update(sdkUserLabelPrinter);
        }
    }
}
