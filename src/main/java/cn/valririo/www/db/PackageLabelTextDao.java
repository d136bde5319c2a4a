/*
 * Stores and reads back the text items of package labels in the packageLabelText table of the
 * shared database from ValririoDatabase. One lazily created instance holds the database handle:
 * createTable refreshes that handle and creates the table if it is missing, insert writes one text
 * row tagged with its label mode's index, and query maps each matching row back into a
 * PackageLabelText. Because query reads columns by position, the column order in the CREATE
 * statement and the reads in query must change together.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PackageLabelText;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 包装标签文本数据访问类
 */
public class PackageLabelTextDao {
    private static PackageLabelTextDao instance;

    /**
     * Synchronized so that threads calling this at the same time for the first time all get the
     * same instance.
     */
    public static synchronized PackageLabelTextDao getInstance() {
        if (instance == null) {
            instance = new PackageLabelTextDao();
        }

        return instance;
    }

    /**
     * Set from ValririoDatabase when the object is built, and replaced each time createTable runs.
     */
    private SQLiteDatabase database;

    private PackageLabelTextDao() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // Re-reads the handle from ValririoDatabase, so this call and every later insert and query
        // use the current database.
        database = ValririoDatabase.getDatabase();
        // modeIndex links each text row to a PackageLabelMode. The boolean flags are stored as 0/1
        // integers, and enable defaults to 1 when no value is given.
        String string = "CREATE TABLE IF NOT EXISTS packageLabelText (id INTEGER PRIMARY KEY AUTOINCREMENT,modeIndex INT NOT NULL,parameter VARCHAR(32) NOT NULL,prefix VARCHAR(8) DEFAULT NULL,suffix VARCHAR(8) DEFAULT NULL,extText VARCHAR(32) DEFAULT NULL,x INT NOT NULL,y INT NOT NULL,isDoubleWidth TINYINT(4) NOT NULL,isDoubleHeight TINYINT(4) NOT NULL,width INT NOT NULL,height INT DEFAULT NULL,enable TINY(2) DEFAULT 1);";
        database.execSQL(string);

        return true;
    }

    /**
     * Synchronized on the singleton, so inserts from several threads run one at a time. Each
     * boolean is written as 1 or 0, matching the "== 1" test in query.
     */
    public synchronized void insert(PackageLabelMode labelMode, PackageLabelText labelText) {
        ContentValues contentValues = new ContentValues();
        // Only the mode's index is stored here, not the rest of the mode.
        contentValues.put("modeIndex", labelMode.getIndex());
        contentValues.put("parameter", labelText.getParameter());
        contentValues.put("prefix", labelText.getPrefix());
        contentValues.put("suffix", labelText.getSuffix());
        contentValues.put("extText", labelText.getExtText());
        contentValues.put("x", labelText.getX());
        contentValues.put("y", labelText.getY());
        contentValues.put("isDoubleWidth", labelText.isDoubleWidth() ? 1 : 0);
        contentValues.put("isDoubleHeight", labelText.isDoubleHeight() ? 1 : 0);
        contentValues.put("width", labelText.getWidth());
        contentValues.put("height", labelText.getHeight());
        contentValues.put("enable", labelText.getEnable() ? 1 : 0);

        database.insert("packageLabelText", null, contentValues);
    }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders are filled from values in order; null
     * for both returns every row. With a null column list all columns come back in table order: 0
     * is id, 1 is modeIndex, and so on.
     */
    public ArrayList<PackageLabelText> query(String searchKeywords, String[] values) {
        ArrayList<PackageLabelText> data = new ArrayList<>();

        AppLog.printLong("GGG database = " + database + ", tbname = packageLabelText, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("packageLabelText", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reading starts at position 2, so id (0) and modeIndex (1) are never copied
                    // into the result.
                    String parameter = cursor.getString(2);
                    String prefix = cursor.getString(3);
                    String suffix = cursor.getString(4);
                    String extText = cursor.getString(5);
                    int x = cursor.getInt(6);
                    int y = cursor.getInt(7);
                    // Only a stored 1 counts as true; 0 or any other number gives false.
                    boolean isDoubleWidth = cursor.getInt(8) == 1;
                    boolean isDoubleHeight = cursor.getInt(9) == 1;
                    int width = cursor.getInt(10);
                    int height = cursor.getInt(11);
                    boolean enable = cursor.getInt(12) == 1;

                    PackageLabelText text = new PackageLabelText();
                    text.setParameter(parameter);
                    text.setPrefix(prefix);
                    text.setSuffix(suffix);
                    text.setExtText(extText);
                    text.setX(x);
                    text.setY(y);
                    text.setDoubleWidth(isDoubleWidth);
                    text.setDoubleHeight(isDoubleHeight);
                    text.setWidth(width);
                    text.setHeight(height);
                    text.setEnable(enable);


                    data.add(text);

                    cursor.moveToNext();
                }
            }

            // The cursor is closed after every row has been copied. An empty result still gives an
            // empty list, not null.
            cursor.close();
        }

        return data;
    }
}
