/*
 * Creates the aiRecommend table through a lazily built shared instance, refreshing its database
 * handle on each createTable call. A row pairs a barcode with a replaceBarcode, counts
 * replacements in replaceCount and stamps updatedDatetime. UNIQUE(barcode, replaceBarcode) allows
 * only one row per pair, so a second plain insert of the same pair is rejected.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * AI推荐表
 */
public class AiRecommendTable {
    private SQLiteDatabase database;
    private static AiRecommendTable instance;

    private AiRecommendTable() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized AiRecommendTable getInstance() {
        if (instance == null) {
            instance = new AiRecommendTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sqlCreate = "CREATE TABLE IF NOT EXISTS " + "aiRecommend" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "barcode TEXT,"
                + "replaceBarcode TEXT,"
                + "replaceCount INTEGER,"
                + "updatedDatetime TEXT,"
                + "UNIQUE(barcode, replaceBarcode)"
                + ");";

        database.execSQL(sqlCreate);

        return true;
    }

}
