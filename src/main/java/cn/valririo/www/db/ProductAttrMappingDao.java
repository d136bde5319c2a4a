/*
 * Keeps the many-to-many link between product attributes and products in productAttr_mapping, with
 * a suggest flag on each link. On the shared instance, createTable creates the table and refreshes
 * the WCDB handle, deleteAllData empties the table, and query reads matching rows back into
 * SdkProductAttributeMapping objects by column position.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkProductAttributeMapping;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 商品属性与商品关联数据库操作
 *
 */

public class ProductAttrMappingDao {

    private static ProductAttrMappingDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    public static synchronized ProductAttrMappingDao getInstance() {
        if (instance == null) {
            instance = new ProductAttrMappingDao();
        }

        return instance;
    }

    private ProductAttrMappingDao() {
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // The pair (productAttributeUid, productUid) is unique, so one attribute links to a given
        // product at most once; suggest is 0 when an insert omits it.
        String sql = "CREATE TABLE IF NOT EXISTS productAttr_mapping (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productAttributeUid INTEGER," +
                "productUid INTEGER," +
                "suggest smallint(4) NULL DEFAULT 0,"+
                "UNIQUE(productAttributeUid, productUid)" +
                ");";
        database.execSQL(sql);

        return true;
    }

    /**
     * A null where clause removes every row. synchronized keeps two clears on this instance from
     * overlapping.
     */
    public synchronized void deleteAllData() {
        database.delete("productAttr_mapping", null, null);
    }

    public ArrayList<SdkProductAttributeMapping> query(String searchKeywords, String[] values) {
        ArrayList<SdkProductAttributeMapping> mappings = new ArrayList<>();
        // searchKeywords and values form a parameterized WHERE clause; null returns every link,
        // and no match gives an empty list.
        AppLog.printLong("GGG database = " + database + ", tbname = productAttr_mapping, searchKeywords = " + searchKeywords + ", values = " + values);

        Cursor cursor = database.query("productAttr_mapping", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions follow CREATE TABLE order after the id at 0: 1 attribute uid, 2
                    // product uid, 3 suggest.
                    long productAttributeUid = cursor.getLong(1);
                    long productUid = cursor.getLong(2);
                    short suggest = cursor.getShort(3);
                    SdkProductAttributeMapping mapping = new SdkProductAttributeMapping();
                    mapping.setProductAttributeUid(productAttributeUid);
                    mapping.setProductUid(productUid);
                    mapping.setSuggest(suggest);
                    mappings.add(mapping);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return mappings;
    }
}
