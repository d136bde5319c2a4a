/*
 * Keeps the list of known USB printers in the printer table and maps rows to and from SdkUsbInfo.
 * save is the main write path: it looks a printer up by vendor and product ids, vendor and product
 * names and serial number, inserts when nothing matches and otherwise overwrites by the four id
 * and name fields. Two delete methods match rows either by protocol or by names, and
 * migrateLegacyTable copies rows from an older printe table before dropping it. createTable
 * refreshes the singleton's handle and should run before the other methods.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class PrinterDao {

    private static PrinterDao instance = null;
    private SQLiteDatabase database;

    private PrinterDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PrinterDao getInstance() {
        if (instance == null) {
            instance = new PrinterDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS printer");
        sql.append(" ");
        sql.append("(");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("vendorId INTEGER,");
        sql.append("productId INTEGER,");
        sql.append("deviceName TEXT,");
        sql.append("protocolType TEXT,");
        sql.append("type TEXT,");
        sql.append("extraType INTEGER,");
        sql.append("vendorName TEXT,");
        sql.append("productName TEXT,");
        sql.append("serialNumber TEXT,");
        // A printer is identified by all six of these values together, so the same vendor and
        // product ids may appear in several rows that differ in protocol, names or serial number.
        sql.append("UNIQUE(vendorId, productId, protocolType, vendorName, productName,serialNumber)");
        sql.append(");");
        database.execSQL(sql.toString());
        return true;
    }

    /**
     * 插入打印机
     */
    public synchronized void insert(SdkUsbInfo sdkUsbPrinter) {
        ContentValues cv = new ContentValues();
        cv.put("vendorId", sdkUsbPrinter.getVendorId());
        cv.put("productId", sdkUsbPrinter.getProductId());
        cv.put("deviceName", sdkUsbPrinter.getDeviceName());
        cv.put("protocolType", sdkUsbPrinter.getProtocolType());
        cv.put("type", sdkUsbPrinter.getType());
        cv.put("extraType", sdkUsbPrinter.getExtraType());
        cv.put("vendorName", sdkUsbPrinter.getVendorName());
        cv.put("productName", sdkUsbPrinter.getProductName());
        cv.put("serialNumber", sdkUsbPrinter.getSerialNumber());
        // insert adds a row without checking for an existing one; save and migrateLegacyTable do
        // that lookup first.
        database.insert("printer", null, cv);
    }

    public synchronized void deleteByProtocol(SdkUsbInfo sdkUsbPrinter) {
        // Matches on vendor id, product id and protocol type only, so every row sharing those
        // three values is removed whatever its names or serial. res is the number of rows deleted.
        int res = database.delete("printer", "vendorId=? AND productId=? AND protocolType=?", new String[]{sdkUsbPrinter.getVendorId() + "",
                sdkUsbPrinter.getProductId() + "",
                sdkUsbPrinter.getProtocolType() + ""});

        AppLog.printAll("chllll usbPrinter del res ===", res);
    }

    public synchronized void deleteByName(SdkUsbInfo sdkUsbPrinter) {
        // Matches on the ids and names but not on protocol or serial, so it can remove several
        // rows.
        database.delete("printer", "vendorId=? AND productId=? AND vendorName=? AND productName=?", new String[]{sdkUsbPrinter.getVendorId() + "",
                sdkUsbPrinter.getProductId() + "",
                sdkUsbPrinter.getVendorName(),
                sdkUsbPrinter.getProductName()});
    }

    public synchronized void updateByName(SdkUsbInfo sdkUsbPrinter) {
        ContentValues cv = new ContentValues();
        cv.put("vendorId", sdkUsbPrinter.getVendorId());
        cv.put("productId", sdkUsbPrinter.getProductId());
        cv.put("deviceName", sdkUsbPrinter.getDeviceName());
        cv.put("protocolType", sdkUsbPrinter.getProtocolType());
        cv.put("type", sdkUsbPrinter.getType());
        cv.put("extraType", sdkUsbPrinter.getExtraType());
        cv.put("vendorName", sdkUsbPrinter.getVendorName());
        cv.put("productName", sdkUsbPrinter.getProductName());
        cv.put("serialNumber", sdkUsbPrinter.getSerialNumber());

        // The WHERE clause ignores serialNumber, so every row with these ids and names receives
        // the new values, including the serial number.
        database.update("printer", cv, "vendorId=? AND productId=? AND vendorName=? AND productName=?", new String[]{sdkUsbPrinter.getVendorId() + "",
                sdkUsbPrinter.getProductId() + "",
                sdkUsbPrinter.getVendorName(),
                sdkUsbPrinter.getProductName()});
    }

    /**
     * 查询打印机
     */
    public ArrayList<SdkUsbInfo> query(String searchKeywords, String[] values) {
        ArrayList<SdkUsbInfo> sdkUsbPrinters = new ArrayList<>();
        Cursor c = database.query("printer", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int vendorId = c.getInt(1);
                    int productId = c.getInt(2);
                    String deviceName = c.getString(3);
                    int protocolType = c.getInt(4);
                    int type = c.getInt(5);
                    int extraType = c.getInt(6);
                    String vendorName = c.getString(7);
                    String productName = c.getString(8);
                    String serialNumber = c.getString(9);

                    SdkUsbInfo sdkUsbPrinter = new SdkUsbInfo();
                    sdkUsbPrinter.setVendorId(vendorId);
                    sdkUsbPrinter.setProductId(productId);
                    sdkUsbPrinter.setDeviceName(deviceName);
                    sdkUsbPrinter.setProtocolType(protocolType);
                    sdkUsbPrinter.setType(type);
                    sdkUsbPrinter.setExtraType(extraType);
                    sdkUsbPrinter.setVendorName(vendorName);
                    sdkUsbPrinter.setProductName(productName);
                    sdkUsbPrinter.setSerialNumber(serialNumber);
                    sdkUsbPrinters.add(sdkUsbPrinter);
                    c.moveToNext();
                }
            }

            c.close();
        }

        return sdkUsbPrinters;
    }

    public void save(SdkUsbInfo sdkUsbPrinter) {
        // Example: a stored printer has ids 1 and 2, names A and B, and serial S1. Saving the same
        // printer with serial S2 finds no five-field match and inserts a second row, while saving
        // it with S1 again goes through updateByName.
        ArrayList<SdkUsbInfo> sdkUsbPrinters = query("vendorId=? AND productId=? AND vendorName=? AND productName=? AND serialNumber=?", new String[]{sdkUsbPrinter.getVendorId() + "",
                sdkUsbPrinter.getProductId() + "",
                sdkUsbPrinter.getVendorName(),
                sdkUsbPrinter.getProductName(),
                sdkUsbPrinter.getSerialNumber()});

        if (sdkUsbPrinters.size() == 0) {
            insert(sdkUsbPrinter);
        } else {
            updateByName(sdkUsbPrinter);
        }
    }

    /**
     * 将旧表 printe 中尚不存在的打印机迁移到 printer 表，然后删除旧表
     */
    public void migrateLegacyTable() {
        // Runs only when the legacy table exists; after copying, the table is dropped, so later
        // calls do nothing.
        if (ValririoDatabase.tableExists("printe")) {
            Cursor c = database.query("printe", null, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        // Only the first six legacy columns are copied; the vendor name, product
                        // name and serial number are not set from the old row.
                        int vendorId = c.getInt(1);
                        int productId = c.getInt(2);
                        String deviceName = c.getString(3);
                        int protocolType = c.getInt(4);
                        int type = c.getInt(5);
                        int extraType = c.getInt(6);

                        SdkUsbInfo sdkUsbPrinter = new SdkUsbInfo();
                        sdkUsbPrinter.setVendorId(vendorId);
                        sdkUsbPrinter.setProductId(productId);
                        sdkUsbPrinter.setDeviceName(deviceName);
                        sdkUsbPrinter.setProtocolType(protocolType);
                        sdkUsbPrinter.setType(type);
                        sdkUsbPrinter.setExtraType(extraType);

                        // A legacy printer is skipped when the printer table already holds a row
                        // with the same vendor id, product id and protocol type, so a device that
                        // save has already recorded keeps its existing row.
                        ArrayList<SdkUsbInfo> sdkUsbPrinters1 = query("vendorId=? AND productId=? AND protocolType=?", new String[]{vendorId + "",
                                productId + "",
                                protocolType + ""});
                        if (ListUtils.isEmpty(sdkUsbPrinters1)) {
                            insert(sdkUsbPrinter);
                        }

                        c.moveToNext();
                    }
                }

                c.close();
            }

            // The table is dropped after the loop even when the cursor was null, so legacy rows
            // that were skipped are not kept anywhere.
            ValririoDatabase.dropTable("printe");
        }
    }

}
