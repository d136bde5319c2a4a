/*
 * Stores zero-check records in sdkProductCk through one lazily created instance that shares
 * ValririoDatabase's handle. save flattens an SdkProductCK into columns plus a Gson copy of its
 * SdkProduct, replacing any row with the same uid, planUid and participantUid. query rebuilds
 * records from those columns in id order, and delete removes rows matching a where clause the
 * caller supplies. save and delete are synchronized on the instance; query is not.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 寄存表: zero-check records kept on this device until they are recovered (planUid and
 * participantUid -1 outside a stock-taking plan). One row per product uid, plan and participant;
 * the product is kept as JSON.
 */
public class SdkProductCkDao {
    private static SdkProductCkDao instance;

    private SQLiteDatabase database;

    private SdkProductCkDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static SdkProductCkDao getInstance() {
        if (instance == null) {
            instance = new SdkProductCkDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // The UNIQUE triple is the key that replace in save acts on; two records that differ in
        // any of uid, planUid or participantUid are kept side by side.
        String sql = "CREATE TABLE IF NOT EXISTS sdkProductCk (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "planUid INTEGER," +
                "participantUid INTEGER," +
                "syncUid INTEGER," +
                "updateStock TEXT," +
                "updateUnitName TEXT," +
                "productUnitUid INTEGER," +
                "productUnitName TEXT," +
                "remarks TEXT," +
                "product TEXT," +
                "UNIQUE(uid, planUid, participantUid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Stores the record, replacing the one of the same product, plan and participant.
     */
    public synchronized void save(SdkProductCK productCk) {
        // The product's uid is the first part of the key, so the record must carry a product.
        SdkProduct product = productCk.getSdkProduct();
        ContentValues values = new ContentValues();
        values.put("uid", product.getUid());
        values.put("planUid", productCk.getPlanUid());
        values.put("participantUid", productCk.getParticipantUid());
        values.put("syncUid", productCk.getSyncUid());
        // Stock goes into a TEXT column as the string NumberUtil2.toDecimalString makes, and query
        // reads it back with parseDecimal.
        values.put("updateStock", NumberUtil2.toDecimalString(productCk.getUpdateStock()));
        values.put("updateUnitName", productCk.getUpdateUnitName());
        values.put("productUnitUid", productCk.getProductUnitUid());
        values.put("productUnitName", productCk.getProductUnitName());
        values.put("remarks", productCk.getRemarks());
        values.put("product", JsonUtil.getGson().toJson(product));
        // replace deletes the row with the same key and inserts a new one with a new id, so a
        // saved-again record moves to the end of query's id order; for example, records saved as
        // A, B and then A again come back as B, A.
        database.replace("sdkProductCk", null, values);
    }

    public List<SdkProductCK> query(String selection, String[] selectionArgs) {
        List<SdkProductCK> records = new ArrayList<>();
        // The nine columns are read by index, with the product JSON last at 8, so their order here
        // and in the loop must change together.
        Cursor cursor = database.query("sdkProductCk", new String[]{"planUid", "participantUid", "syncUid", "updateStock", "updateUnitName",
                "productUnitUid", "productUnitName", "remarks", "product"}, selection, selectionArgs, null, null, "id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkProduct product = JsonUtil.getGson().fromJson(cursor.getString(8), SdkProduct.class);
                SdkProductCK record = new SdkProductCK(product, cursor.getLong(2));
                record.setPlanUid(cursor.getLong(0));
                record.setParticipantUid(cursor.getLong(1));
                record.setUpdateStock(NumberUtil2.parseDecimal(cursor.getString(3)));
                record.setUpdateUnitName(cursor.getString(4));
                record.setProductUnitUid(cursor.getLong(5));
                record.setProductUnitName(cursor.getString(6));
                record.setRemarks(cursor.getString(7));
                records.add(record);
            }
            cursor.close();
        }

        return records;
    }

    /**
     * A null selection removes every record.
     */
    public synchronized void delete(String selection, String[] selectionArgs) {
        database.delete("sdkProductCk", selection, selectionArgs);
    }
}
