/*
 * Stores clothing-specific product attributes, one row per product uid, and reads them back as
 * SdkProductAttributeForClothing objects. One lazily built instance keeps a WCDB handle:
 * createTable creates the table and refreshes that handle. query runs a filtered select and copies
 * each row by column position into a new attribute object, turning the tag price text into a value
 * through NumberUtil2.parseDecimal.
 */
package cn.valririo.www.db;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProductAttributeForClothing;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 服装商品属性操作类
 *
 */

public class ProductAttrClothingDao {

    private static ProductAttrClothingDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance and one
     * cached handle.
     */
    public static synchronized ProductAttrClothingDao getInstance() {
        if (instance == null) {
            instance = new ProductAttrClothingDao();
        }

        return instance;
    }

    private ProductAttrClothingDao() {
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(productUid) allows at most one clothing attribute row per product; userId and
        // productUid are required, and the text and price columns may stay NULL.
        String sql = "CREATE TABLE IF NOT EXISTS productattributeforclothing (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "productUid BIGINT(19) NOT NULL," +
                "material VARCHAR(64) DEFAULT NULL," +
                "STC VARCHAR(16) DEFAULT NULL," +
                "performStandard VARCHAR(64) DEFAULT NULL," +
                "tagPrice DECIMAL(10,2) DEFAULT NULL," +
                "originalPlace VARCHAR(64) DEFAULT NULL," +
                "UNIQUE(productUid)" +
                ");";
        database.execSQL(sql);

        return true;
    }

    /**
     * searchKeywords is a WHERE clause with ? marks taken from values in order. A null clause
     * returns all rows, and no match gives an empty list.
     */
    public ArrayList<SdkProductAttributeForClothing> query(String searchKeywords, String[] values) {
        ArrayList<SdkProductAttributeForClothing> productAttributes = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = productAttr_mapping, searchKeywords = " + searchKeywords + ", values = " + values);

        Cursor cursor = database.query("productattributeforclothing", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions follow the CREATE TABLE order after the id at 0: 1 userId, 2
                    // productUid, 3 material, 4 STC, 5 performStandard, 6 tagPrice, 7
                    // originalPlace.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    String material = cursor.getString(3);
                    String STC = cursor.getString(4);
                    String performStandard = cursor.getString(5);
                    // The DECIMAL price is read as text and only converted at setTagPrice, by
                    // NumberUtil2.parseDecimal, rather than being read as a floating value.
                    String tagPrice = cursor.getString(6);
                    String originalPlace = cursor.getString(7);

                    SdkProductAttributeForClothing attr = new SdkProductAttributeForClothing();
                    attr.setUserId(userId);
                    attr.setProductUid(productUid);
                    attr.setMaterial(material);
                    attr.setSTC(STC);
                    attr.setPerformStandard(performStandard);

                    attr.setTagPrice(NumberUtil2.parseDecimal(tagPrice));
                    attr.setOriginalPlace(originalPlace);

                    productAttributes.add(attr);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return productAttributes;
    }
}
