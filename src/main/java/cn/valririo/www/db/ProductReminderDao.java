/*
 * Reads product reminder rules from the productreminder table. query passes a caller's filter
 * through and parseCursor maps rows by column position, closing the cursor. findByProductUid picks
 * its lookup by AppConfig.funMode: modes 4 and 8 first try the productreminderproduct linking
 * table, modes 4, 5 and 8 then look at the productUid column, and every other mode gets null.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductReminderDao {
    private static ProductReminderDao instance;
    private SQLiteDatabase database;

    private ProductReminderDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductReminderDao getInstance() {
        if (instance == null) {
            instance = new ProductReminderDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // This column order fixes indexes 0 to 11 in parseCursor, ending with
        // doubleCycleWithQuantity at 11.
        database.execSQL("CREATE TABLE IF NOT EXISTS productreminder" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +

                "uid INTEGER," +
                "productUid INTEGER," +
                "cycleDays INTEGER," +
                "smsNotice INTEGER default 0," +
                "smsContent TEXT," +
                "wxNotice INTEGER default 0," +
                "wxContent TEXT," +
                "datetime TEXT," +
                "enable INTEGER," +
                "doubleCycleWithQuantity TINYINT(2)," +
                "UNIQUE(uid));");

        return true;
    }

    /**
     * searchKeywords is a selection with ? placeholders filled from args; an empty list comes back
     * when nothing matches.
     */
    public List<SyncProductReminder> query(String searchKeywords, String[] args) {
        Cursor cursor = database.query("productreminder", null, searchKeywords, args, null, null, null);
        return parseCursor(cursor);
    }

    private List<SyncProductReminder> parseCursor(Cursor cursor) {
        List<SyncProductReminder> reminders = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    int cycleDays = cursor.getInt(4);
                    int smsNotice = cursor.getInt(5);
                    String smsContent = cursor.getString(6);
                    int wxNotice = cursor.getInt(7);
                    String wxContent = cursor.getString(8);
                    String datetimeStr = cursor.getString(9);
                    int enable = cursor.getInt(10);
                    // Keeps a NULL doubleCycleWithQuantity as null instead of the 0 getInt would
                    // give, so a missing value stays distinct from 0.
                    Integer resetCount = null;
                    if (!cursor.isNull(11)) {
                        resetCount = cursor.getInt(11);
                    }

                    SyncProductReminder reminder = new SyncProductReminder();
                    reminder.setId(id);
                    reminder.setUserId(userId);
                    reminder.setUid(uid);
                    reminder.setProductUid(productUid);
                    reminder.setCycleDays(cycleDays);
                    reminder.setSmsNotice(smsNotice);
                    reminder.setSmsContent(smsContent);
                    reminder.setWxNotice(wxNotice);
                    reminder.setWxContent(wxContent);
                    // The stored datetime text is converted by DateUtil.parseDateTime before it is
                    // set.
                    reminder.setDatetime(DateUtil.parseDateTime(datetimeStr));
                    reminder.setEnable(enable);
                    reminder.setDoubleCycleWithQuantity(resetCount);

                    reminders.add(reminder);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return reminders;
    }

    public SyncProductReminder findByProductUid(long productUid) {
        if (AppConfig.funMode == 4 || AppConfig.funMode == 8) {

            String sql;

            // The subquery finds reminder uids linked to this product in productreminderproduct;
            // when several are linked, only the first row returned is used.
            sql = "SELECT * from productreminder WHERE uid IN (SELECT productReminderUid FROM productreminderproduct WHERE `productUid`=" + productUid + ")";
            List<SyncProductReminder> reminders = parseCursor(database.rawQuery(sql, null));
            if (ListUtils.isNotEmpty(reminders)) {
                return reminders.get(0);
            }

        }

        // Example: funMode 4 with no linked reminder falls through to this productUid lookup,
        // funMode 5 starts here directly, and any mode outside 4, 5 and 8 skips both and returns
        // null.
        if (AppConfig.funMode == 5 || AppConfig.funMode == 4 || AppConfig.funMode == 8) {
            // Only the first matching reminder is returned when several rows share the product
            // uid.
            List<SyncProductReminder> reminders = query("productUid=?", new String[]{productUid + ""});
            if (reminders.size() > 0) {
                return reminders.get(0);
            }
        }
        return null;
    }
}
