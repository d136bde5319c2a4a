/*
 * Reads product brands from the productBrand table, alone or joined to productcommonattribute
 * through brandUid, through one lazily built instance. Each query passes its cursor to readBrands,
 * which maps rows by position and closes the cursor, so every select must begin with
 * productBrand's five columns in table order. Results are sorted newest createdDateTime first, so
 * the single-brand lookups return the latest match.
 */
package cn.valririo.www.db;

import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.vo.SdkProduct;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 品牌
 */
public class ProductBrandDao {

    private static ProductBrandDao instance;
    private SQLiteDatabase database;

    public static ProductBrandDao getInstance() {
        if (instance == null) {
            instance = new ProductBrandDao();
        }
        return instance;
    }

    private ProductBrandDao() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Column order id, userId, uid, name, createdDateTime is what readBrands' indexes 0 to 4
        // rely on.
        String sql = "CREATE TABLE IF NOT EXISTS productBrand (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19),name TEXT,createdDateTime TEXT,UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    public ArrayList<SdkProductBrand> queryBrands(String selection, String[] selectionArgs) {
        Cursor cursor = database.query("productBrand", null, selection, selectionArgs, null, null, "createdDateTime desc");
        return readBrands(cursor);
    }

    /**
     * Copies every row and closes the cursor; a null cursor or no rows gives an empty list.
     */
    private ArrayList<SdkProductBrand> readBrands(Cursor cursor) {
        ArrayList<SdkProductBrand> brands = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    String createdDateTime = cursor.getString(4);

                    SdkProductBrand brand = new SdkProductBrand();
                    brand.setId(id);
                    brand.setUserId(userId);
                    brand.setUid(uid);
                    brand.setName(name);
                    brand.setCreatedDateTime(createdDateTime);

                    brands.add(brand);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return brands;
    }

    public SdkProductBrand getBrandByProductUid(long productUid) {
        // With null columns, SELECT * lists productBrand's columns before
        // productcommonattribute's, so readBrands' positional reads land on brand fields. Returns
        // the newest brand, or null when the product has none.
        Cursor cursor = database.query("productBrand inner join productcommonattribute on productBrand.uid=productcommonattribute.brandUid", null, "productcommonattribute.productUid=?", new String[]{productUid + ""}, null, null, "createdDateTime desc");
        SdkProductBrand result = null;
        if (cursor != null) {
            ArrayList<SdkProductBrand> brands = readBrands(cursor);
            if (cn.valririo.www.util.ListUtils.isNotEmpty(brands)) {
                result = brands.get(0);
            }
        }

        return result;
    }

    public List<SdkProductBrand> getBrandsByUids(List<Long> brandUids) {
        // The uids are longs, so they are inlined as numeric literals in a comma-separated list.
        StringBuilder uidsBui = new StringBuilder(64);
        for (long uid : brandUids) {
            uidsBui.append(uid).append(",");
        }
        if (uidsBui.length() > 0) {
            // Drops the trailing comma; e.g. uids 3 and 7 give "3,7".
            uidsBui.deleteCharAt(uidsBui.length() - 1);
        }
        String sql = "select * from productBrand where uid in (" + uidsBui.toString() + ")";

        // No ORDER BY here, so row order is whatever SQLite returns.
        Cursor cursor = database.rawQuery(sql, null);
        return readBrands(cursor);
    }

    public long countProductsByBrandUid(long brandUid) {
        long count = 0;
        // Counts enabled, non-case products of the brand by cursor row count; iscaseproduct NULL
        // counts the same as 0, and the ordering has no effect on the count.
        Cursor cursor = database.query(
                "productBrand INNER JOIN productcommonattribute ON productBrand.uid=productcommonattribute.brandUid JOIN product ON product.uid = productcommonattribute.productUid",
                new String[]{"product.uid"},
                "productBrand.uid=? AND product.enable=1 AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ",
                new String[]{brandUid + ""},
                null,
                null,
                "productBrand.createdDateTime desc"
        );
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public SdkProductBrand getBrandByProduct(SdkProduct product) {
        // productBrand.* limits the result to brand columns in table order, and brandUid<>0 skips
        // products whose brand uid is 0.
        Cursor cursor = database.query(
                "productBrand INNER JOIN productcommonattribute ON productBrand.uid=productcommonattribute.brandUid",
                new String[]{"productBrand.*"},
                "productcommonattribute.productUid = ? AND productcommonattribute.brandUid<>0",
                new String[]{product.getUid() + ""},
                null,
                null,
                "productBrand.createdDateTime desc");
        SdkProductBrand brand = null;
        if (cursor != null) {
            // Rows are read only when there is at least one, so an empty result returns null.
            if (cursor.getCount() > 0) {
                ArrayList<SdkProductBrand> temp = readBrands(cursor);
                brand = temp.get(0);
            }
            cursor.close();
        }
        return brand;
    }
}
