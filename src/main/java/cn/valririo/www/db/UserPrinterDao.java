/*
 * Stores printer settings per user in the userprinter table and reads them back as
 * LocalUserPrinter objects, each wrapping a SyncUserPrinter. query splits each row: ip and
 * deviceType go on the LocalUserPrinter, and the other read columns go on the wrapped
 * SyncUserPrinter. update writes a subset of columns back to the row whose uid matches. Column
 * positions in query follow the order in createTable.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.LocalUserPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 用户数据库操作对象
 */
public class UserPrinterDao {
    /**
     * Taken from ValririoDatabase in the constructor and replaced whenever createTable runs.
     */
    private SQLiteDatabase database;
    private static UserPrinterDao sInstance;

    public synchronized static UserPrinterDao getInstance() {
        if (sInstance == null) {
            sInstance = new UserPrinterDao();
        }

        return sInstance;
    }

    private UserPrinterDao() {
        this.database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // uid is UNIQUE, which is what lets update touch at most one row. SQLite does not enforce
        // VARCHAR lengths, so name and ip may hold longer text than declared.
        database.execSQL("CREATE TABLE IF NOT EXISTS userprinter (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),uid INTEGER,name VARCHAR(10),printType INT(2),ip VARCHAR(15) DEFAULT '',deviceType INT(2),restaurantArea VARCHAR,orderPrintTypeRule VARCHAR,kitchenUseReceiptPrinter SMALLINT(1),kdsShowMaterial SMALLINT(1),bakeKds VARCHAR,printSort SMALLINT,portTypeRule VARCHAR,UNIQUE(uid));");
        return true;
    }

    /**
     * Reads all columns for rows matching the caller's where clause, skips id at index 0, and
     * returns an empty list rather than null when nothing matches or the cursor is null.
     */
    public ArrayList<LocalUserPrinter> query(String whereSql, String[] args) {
        ArrayList<LocalUserPrinter> userPrinters = new ArrayList<>();

        Cursor cursor;

        AppLog.printLong("GGG database = " + database + ", tbname = userprinter, searchKeywords = " + whereSql + ", values = " + args);
        cursor = database.query("userprinter", null, whereSql, args, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int printType = cursor.getInt(4);
                    String ip = cursor.getString(5);
                    int deviceType = cursor.getInt(6);
                    String restaurantArea = cursor.getString(7);
                    String orderPrintTypeRule = cursor.getString(8);
                    int kitchenUseReceiptPrinter = cursor.getInt(9);
                    int kdsShowMaterial = cursor.getInt(10);
                    String bakeKds = cursor.getString(11);
                    Integer printSort = null;
                    // The isNull check keeps printSort null for an unset column, so callers can
                    // tell a missing sort value from a real 0.
                    if (!cursor.isNull(12)) {
                        printSort = cursor.getInt(12);
                    }
                    String portTypeRule = cursor.getString(13);

                    AppLog.printLong("deviceType = " + deviceType);

                    SyncUserPrinter syncUserPrinter = new SyncUserPrinter();
                    syncUserPrinter.setUserId(userId);
                    syncUserPrinter.setUid(uid);
                    syncUserPrinter.setName(name);
                    syncUserPrinter.setPrintType(printType);
                    syncUserPrinter.setRestaurantArea(restaurantArea);
                    syncUserPrinter.setOrderPrintTypeRule(orderPrintTypeRule);
                    syncUserPrinter.setKitchenUseReceiptPrinter(kitchenUseReceiptPrinter);
                    syncUserPrinter.setKdsShowMaterial(kdsShowMaterial);
                    syncUserPrinter.setBakeKds(bakeKds);
                    syncUserPrinter.setPrintSort(printSort);
                    syncUserPrinter.setPortTypeRule(portTypeRule);

                    LocalUserPrinter userPrinter = new LocalUserPrinter();
                    userPrinter.setSyncUserPrinter(syncUserPrinter);
                    userPrinter.setIp(ip);
                    userPrinter.setDeviceType(deviceType);

                    userPrinters.add(userPrinter);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return userPrinters;
    }

    /**
     * Updates only uid, ip, deviceType, kitchenUseReceiptPrinter, kdsShowMaterial and bakeKds in
     * the row whose uid equals the printer's uid. name, printType and the rule columns keep their
     * stored values, and no row is created when none matches.
     */
    public final void update(LocalUserPrinter userPrinter) {
        ContentValues values = new ContentValues();
        values.put("uid", userPrinter.getSyncUserPrinter().getUid());
        values.put("ip", userPrinter.getIp());
        values.put("deviceType", userPrinter.getDeviceType());
        values.put("kitchenUseReceiptPrinter", userPrinter.getSyncUserPrinter().getKitchenUseReceiptPrinter());
        values.put("kdsShowMaterial", userPrinter.getSyncUserPrinter().getKdsShowMaterial());
        values.put("bakeKds", userPrinter.getSyncUserPrinter().getBakeKds());
        // The uid is turned into a string by concatenation to bind the uid=? placeholder; for
        // example, uid 1024 binds as "1024".
        database.update("userprinter", values, "uid=?", new String[]{"" + userPrinter.getSyncUserPrinter().getUid()});
    }


}
