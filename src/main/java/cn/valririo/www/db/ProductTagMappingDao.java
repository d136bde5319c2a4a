/*
 * Stores and reads the product-to-tag link table, where each row ties one product uid to one tag
 * uid. A lazily created singleton holds a database handle taken from ValririoDatabase. createTable
 * must run before the queries so the table exists, and it also refreshes that handle. query maps
 * whole rows to SdkProductTagMapping, and getProductTagName joins to the producttag table to fetch
 * one tag name within a group. The two find methods translate between lists of tag uids and
 * product uids using bound IN lists.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProductTagMapping;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductTagMappingDao {
    private static ProductTagMappingDao mProductTagMappingDaoInstance;
    /**
     * Every method uses this handle; the constructor sets it and each createTable call replaces
     * it.
     */
    private SQLiteDatabase database;

    private ProductTagMappingDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized so two threads making the first call cannot each build an instance.
     */
    public synchronized static ProductTagMappingDao getInstance() {
        if (mProductTagMappingDaoInstance == null) {
            mProductTagMappingDaoInstance = new ProductTagMappingDao();
        }

        return mProductTagMappingDaoInstance;
    }

    /**
     * Re-reads the database from ValririoDatabase, so this call uses whatever ValririoDatabase returns
     * now rather than the handle captured in the constructor.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();


        // The composite UNIQUE constraint keeps a product from holding the same tag twice. One
        // product may still carry many tags, and one tag may apply to many products.
        String sql = "CREATE TABLE IF NOT EXISTS producttagmapping (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "productUid LONG," +
                "productTagUid LONG," +
                "createdDateTime TEXT," +
                "UNIQUE(productUid, productTagUid));";

        database.execSQL(sql);
        return true;
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders, filled in order from values; a null
     * clause selects every row. The result is an empty list, never null, when nothing matches.
     */
    public ArrayList<SdkProductTagMapping> query(String searchKeywords, String[] values) {
        ArrayList<SdkProductTagMapping> SdkProductTagMappings = new ArrayList<>();
        Cursor cursor = database.query("producttagmapping", null,
                searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions follow the column order in createTable; position 0 is the
                    // autoincrement id, which is not copied into the mapping.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    long productTagUid = cursor.getLong(3);
                    String createdDateTime = cursor.getString(4);
                    SdkProductTagMapping mapping = new SdkProductTagMapping(userId, productUid, productTagUid, createdDateTime);
                    SdkProductTagMappings.add(mapping);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return SdkProductTagMappings;
    }

    /**
     * 获取商品对应的标签名称
     */
    public String getProductTagName(long productUid, long groupUid) {
        List<String> names = new ArrayList<>();

        // Joins each mapping to its tag and keeps only tags of the given group. For example,
        // product 5 with tags in groups 2 and 3 and groupUid 2 yields the group-2 tag name. With
        // no ORDER BY, SQLite decides which name comes back when several tags of that group match.
        String sql = "select " +
                "pt.name " +
                "from producttagmapping ptm " +
                "inner join producttag pt on ptm.productTagUid=pt.uid " +
                "where ptm.productUid=" + productUid +
                " AND pt.groupUid=" + groupUid +
                " LIMIT 1";

        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    names.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        if (names.size() > 0) {
            return names.get(0);
        }

        // Empty string, not null, when the product has no tag in that group.
        return "";
    }

    public List<Long> findProductUidsByTagUids(List<Long> tagUids) {
        // A null or empty list returns at once without querying.
        if (tagUids == null || tagUids.isEmpty()) {
            return new ArrayList<>();
        }

        List<Long> productUids = new ArrayList<>();
        // DISTINCT collapses a product that matches several of the requested tags into one uid, so
        // the result means "has any of these tags".
        String sql = "select distinct ptm.productUid from producttagmapping ptm ";

        sql += "where ptm.productTagUid in (";

        List<String> params = new ArrayList<>();
        // Builds one placeholder per tag: tags [7, 8, 9] give "in (?,?,?)" with bindings "7", "8",
        // "9".
        for (int i = 0, size = tagUids.size(); i < size; i++) {
            if (i > 0) {
                sql += ",";
            }
            sql += "?";
            params.add(tagUids.get(i).toString());
        }

        sql += ") ";


        Cursor cursor = database.rawQuery(sql, params.toArray(new String[params.size()]));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    productUids.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return productUids;
    }

    public List<SdkProductTagMapping> findMappingsByProductUids(List<Long> productUids) {
        // Same early return as above for a null or empty list, so no query is issued.
        if (productUids == null || productUids.isEmpty()) {
            return new ArrayList<>();
        }

        List<SdkProductTagMapping> mappings = new ArrayList<>();
        // Reads only the two uid columns, so each returned mapping has just productUid and
        // productTagUid set.
        String sql = "select ptm.productUid, ptm.productTagUid from producttagmapping ptm ";

        sql += "where ptm.productUid in (";

        List<String> params = new ArrayList<>();
        for (int i = 0, size = productUids.size(); i < size; i++) {
            if (i > 0) {
                sql += ",";
            }
            sql += "?";
            params.add(productUids.get(i).toString());
        }

        sql += ") ";


        Cursor cursor = database.rawQuery(sql, params.toArray(new String[params.size()]));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProductTagMapping mapping = new SdkProductTagMapping();
                    mapping.setProductUid(cursor.getLong(0));
                    mapping.setProductTagUid(cursor.getLong(1));

                    mappings.add(mapping);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return mappings;
    }

}
