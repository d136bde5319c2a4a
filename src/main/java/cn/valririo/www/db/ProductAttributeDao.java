/*
 * Keeps product attributes in productAttr and serves them as SdkProductAttribute objects, plus a
 * lookup of the tag packages a product uses. Every write goes through a synchronized method on one
 * lazily built instance, and each checks the uid with query first. insertIfAbsent skips uids that
 * exist, update skips uids that are missing, and saveOrUpdate picks between the two.
 * queryTagPackages joins productAttr_mapping, productAttr and productAttributePackage to go from a
 * product to its distinct packages. Call createTable first so the cached WCDB handle is current.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.mo.SelectValue;
import cn.valririo.www.vo.SdkProductAttribute;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductAttributeDao {

    private static ProductAttributeDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    public static synchronized ProductAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeDao();
        }

        return instance;
    }

    private ProductAttributeDao() {
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // uid is unique. isDefault defaults to 0 and limitForSell to 1 when an insert leaves them
        // out.
        String sql = "CREATE TABLE IF NOT EXISTS productAttr (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "attributeGroup TEXT," +
                "attributeName TEXT," +
                "attributeValue TEXT," +
                "packageUid INTEGER," +
                "isDefault INT(2) DEFAULT 0," +
                "sortValue INTEGER," +
                "limitForSell INT DEFAULT 1," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Returns without writing if any row already has this uid, so two calls with the same uid
     * leave a single row. id is not set here and is assigned by AUTOINCREMENT.
     */
    public synchronized void insertIfAbsent(SdkProductAttribute productAttribute) {
        ArrayList<SdkProductAttribute> pas = query("uid=?", new String[]{productAttribute.getUid() + ""});
        if (pas.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", productAttribute.getUid());
        values.put("attributeGroup", productAttribute.getAttributeGroup());
        values.put("attributeName", productAttribute.getAttributeName());
        values.put("attributeValue", productAttribute.getAttributeValue());
        values.put("packageUid", productAttribute.getPackageUid());
        values.put("isDefault", productAttribute.getIsDefault());
        values.put("sortValue", productAttribute.getSortValue());
        values.put("limitForSell", productAttribute.getLimitForSell());

        database.insert("productAttr", null, values);
    }

    /**
     * Matches by uid only, and the other fields of the argument are ignored. A uid with no row
     * deletes nothing.
     */
    public synchronized void delete(SdkProductAttribute productAttribute) {
        long uid = productAttribute.getUid();

        database.delete("productAttr", "uid=?", new String[]{uid + ""});
    }

    /**
     * A null where clause removes every attribute row.
     */
    public synchronized void deleteAllData() {
        database.delete("productAttr", null, null);
    }

    /**
     * Does nothing when no row has the uid, so it never creates a row. Otherwise it overwrites
     * every stored column except id with the object's values.
     */
    public synchronized void update(SdkProductAttribute productAttribute) {
        int size = query("uid=?", new String[]{productAttribute.getUid() + ""}).size();
        if (size == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", productAttribute.getUid());
        values.put("attributeGroup", productAttribute.getAttributeGroup());
        values.put("attributeName", productAttribute.getAttributeName());
        values.put("attributeValue", productAttribute.getAttributeValue());
        values.put("packageUid", productAttribute.getPackageUid());
        values.put("isDefault", productAttribute.getIsDefault());
        values.put("sortValue", productAttribute.getSortValue());
        values.put("limitForSell", productAttribute.getLimitForSell());

        database.update("productAttr", values, "uid=?", new String[]{productAttribute.getUid() + ""});
    }

    /**
     * searchKeywords and values form a parameterized WHERE clause. A null clause returns all rows,
     * and no match returns an empty list.
     */
    public ArrayList<SdkProductAttribute> query(String searchKeywords, String[] values) {
        ArrayList<SdkProductAttribute> productAttributes = new ArrayList<>();

        Cursor cursor = database.query("productAttr", null, searchKeywords, values,
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Read by position after skipping id at 0: 1 uid, 2 attributeGroup, 3
                    // attributeName, 4 attributeValue, 5 packageUid, 6 isDefault, 7 sortValue, 8
                    // limitForSell.
                    long uid = cursor.getLong(1);
                    String attributeGroup = cursor.getString(2);
                    String attributeName = cursor.getString(3);
                    String attributeValue = cursor.getString(4);
                    long packageUid = cursor.getLong(5);
                    int isDefault = cursor.getInt(6);
                    int sortValue = cursor.getInt(7);
                    int limitForSell = cursor.getInt(8);

                    SdkProductAttribute pa = new SdkProductAttribute();
                    pa.setUid(uid);
                    pa.setAttributeGroup(attributeGroup);
                    pa.setAttributeName(attributeName);
                    pa.setAttributeValue(attributeValue);
                    pa.setPackageUid(packageUid);
                    pa.setIsDefault(isDefault);
                    pa.setSortValue(sortValue);
                    pa.setLimitForSell(limitForSell);
                    // The attribute value and the original value both start as the same stored
                    // text.
                    pa.setOriginalAttributeValue(attributeValue);

                    productAttributes.add(pa);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return productAttributes;
    }


    /**
     * Picks insert or update by whether the uid exists. The check and the chosen branch run under
     * the same lock, so the row cannot appear or vanish in between.
     */
    public synchronized void saveOrUpdate(SdkProductAttribute productAttribute) {
        // Both branches repeat the uid lookup. Java monitors are reentrant, so calling these
        // synchronized methods while this one already holds the lock does not block.
        if (query("uid=?", new String[]{productAttribute.getUid() + ""}).size() == 0) {
            insertIfAbsent(productAttribute);
        } else {
            update(productAttribute);
        }
    }

    /**
     * 查询goodsid对应的标签分组
     */
    public List<SelectValue> queryTagPackages(long goodsId) {
        List<SelectValue> selectValues = new ArrayList<>();
        // Goes from the product's attribute links to the attributes, then to their packages,
        // keeping only attributes in the fixed tag group. Grouping by pag.uid returns each package
        // once, even when several of the product's attributes share it; for example, three tag
        // attributes in one package give one row. goodsId is a long, so the concatenated text
        // holds only digits and perhaps a minus sign.
        String sql = "select pag.packageName,pag.uid from productattr_mapping pm " +
                "left join productattr pa on pa.uid = pm.productAttributeUid " +
                "left join productattributepackage pag on pag.uid = pa.packageUid " +
                "where pm.productUid = " + goodsId +
                " and pa.attributeGroup = '标签'" +
                "group by pag.uid";
        Cursor cursor = database.rawQuery(sql, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String packageName = cursor.getString(0);
                    long uid = cursor.getLong(1);
                    // A left join leaves the package columns NULL when no package row matches.
                    // TextUtils.isEmpty treats a null name as empty, so those rows are dropped,
                    // along with any row whose uid is 0 or below.
                    if (!TextUtils.isEmpty(packageName) && uid > 0) {
                        SelectValue value = new SelectValue(packageName, uid);
                        selectValues.add(value);
                    }
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return selectValues;
    }
}
