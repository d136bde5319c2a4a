/*
 * Creates the printerImage table and reads its rows into SdkPrinterImage objects through a lazily
 * created singleton; createTable refreshes the database handle first.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkPrinterImage;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class PrinterImageDao {

    private SQLiteDatabase database;
    private static PrinterImageDao instance = null;

    private PrinterImageDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PrinterImageDao getInstance() {
        if (instance == null) {
            instance = new PrinterImageDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS printerImage");
        sql.append(" ");
        sql.append("(");
        // Here _id is the autoincrement key and id is an ordinary column, so the positions read in
        // query start from id at 1.
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("id INTEGER,");
        sql.append("userId INTEGER,");
        sql.append("uid INTEGER,");
        sql.append("imageName TEXT,");
        sql.append("imagePath TEXT,");
        sql.append("datetime TEXT,");
        sql.append("localImagePath TEXT,");
        sql.append("UNIQUE(uid)");
        sql.append(");");
        database.execSQL(sql.toString());
        return true;
    }

    public List<SdkPrinterImage> query(String searchKeywords, String[] values) {
        // Results are collected in a LinkedList in cursor order; an empty result or a null cursor
        // gives an empty list.
        List<SdkPrinterImage> images = new LinkedList<>();
        // searchKeywords and values are passed through as the WHERE clause and its bound
        // arguments.
        Cursor cursor = database.query("printerImage", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reads columns 1 to 6 and passes them to the constructor in this order;
                    // localImagePath at position 7 is stored but not read here.
                    int id = cursor.getInt(1);
                    int userId = cursor.getInt(2);
                    long uid = cursor.getLong(3);
                    String imageName = cursor.getString(4);
                    String imagePath = cursor.getString(5);
                    String datetime = cursor.getString(6);
                    images.add(new SdkPrinterImage(id, userId, uid, imageName, imagePath, datetime));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return images;
    }

}
