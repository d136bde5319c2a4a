/*
 * Maps the producer table to SdkProducer objects through one lazily built instance that holds a
 * WCDB database handle. createTable creates the table, with at most one row per uid, and refreshes
 * the handle. query runs a filtered select on that handle and copies each row into a new
 * SdkProducer by column position, and queryEnabled narrows the select to enabled rows.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkProducer;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 生产者表相关数据库操作
 *
 */

public class ProducerDao {

    private static ProducerDao instance;

    /**
     * Captured when the singleton is built; createTable re-reads it, so later queries use whatever
     * ValririoDatabase held at that call.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    /**
     * Lazily builds the single instance; the static lock keeps two threads from each creating one.
     */
    public static synchronized ProducerDao getInstance() {
        if (instance == null) {
            instance = new ProducerDao();
        }

        return instance;
    }

    private ProducerDao() {
    }

    /**
     * Returns true on every path that does not throw. IF NOT EXISTS makes repeated calls harmless,
     * and a failing statement surfaces as an exception from execSQL rather than as false.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS producer (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "uid INT(19) NOT NULL," +
                "number TEXT," +
                "name TEXT," +
                "tel TEXT," +
                "role TINYINT(4) NOT NULL," +
                "enable TINYINT(4) NOT NULL," +
                "createdDatetime TEXT," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);

        return true;
    }

    public ArrayList<SdkProducer> queryEnabled() {
        // Binds the text "1", so only rows whose enable column equals 1 come back; 0 or any other
        // value is left out.
        return query("enable=?", new String[]{"1"});
    }

    /**
     * searchKeywords is a WHERE clause whose ? marks are filled from values in order, and a null
     * clause returns every row. No match gives an empty list, never null.
     */
    public ArrayList<SdkProducer> query(String searchKeywords, String[] values) {
        ArrayList<SdkProducer> producers = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = producer, searchKeywords = " + searchKeywords + ", values = " + values);

        Cursor cursor = database.query("producer", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by position in CREATE TABLE order, skipping id at 0: 1
                    // userId, 2 uid, through 8 createdDatetime. Adding or reordering columns in
                    // the table shifts these indexes.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String number = cursor.getString(3);
                    String name = cursor.getString(4);
                    String tel = cursor.getString(5);
                    int role = cursor.getInt(6);
                    int enable = cursor.getInt(7);
                    String createtedDatetime = cursor.getString(8);

                    SdkProducer producer = new SdkProducer();
                    producer.setUserId(userId);
                    producer.setUid(uid);
                    producer.setNumber(number);
                    producer.setName(name);
                    producer.setTel(tel);
                    producer.setRole(role);
                    producer.setEnable(enable);
                    producer.setCreatedDatetime(createtedDatetime);

                    producers.add(producer);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return producers;
    }
}
