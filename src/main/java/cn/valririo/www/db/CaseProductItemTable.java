/*
 * Keeps case product items, unique by uid, each linking a case product to one item product with a
 * quantity, units, a dining mode and an ingredient type. insertItem does nothing if a row with the
 * same uid already exists, while updateItem and deleteItem do nothing if no such row exists.
 * saveItem chooses between insert and update by that same lookup. queryItems maps rows to
 * SdkCaseProductItem by column position, except that ingredientType is read by name and defaults
 * to 0 when the column is absent.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CaseProductItemTable {

    private SQLiteDatabase database;

    private static CaseProductItemTable instance;

    public static synchronized CaseProductItemTable getInstance() {
        if (instance == null) {
            instance = new CaseProductItemTable();
        }

        return instance;
    }

    /**
     * 私有化构造函数
     */
    private CaseProductItemTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sqlString = "CREATE TABLE IF NOT EXISTS caseproductitem "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"//组合关系Id
                + "caseProductUid INTEGER,"//组合条码Id
                + "caseItemProductUid INTEGER,"//组合中包含的Id
                + "caseItemProductQuantity decimal(10,5),"//组合中包含的数量
                + "caseItemProductUnitUid INTEGER,"//组合中包含的单位
                + "caseProductUnitUid INTEGER,"//组合商品的单位
                + "diningMode INTEGER,"
                + "ingredientType INTEGER,"
                + "UNIQUE(uid)"
                + ");";

        database.execSQL(sqlString);

        return true;
    }

    public synchronized void insertItem(SdkCaseProductItem item) {
        // An existing row with the same uid makes the insert a no-op, so changes to that row must
        // go through updateItem or saveItem.
        ArrayList<SdkCaseProductItem> items = queryItems("uid=?", new String[]{"" + item.getUid()});
        if (items.size() > 0) {
            return;
        }

        ContentValues sv = new ContentValues();
        // userId is not written here, so rows inserted by this method hold NULL in that column.
        sv.put("uid", item.getUid());
        sv.put("caseProductUid", item.getCaseProductUid());
        sv.put("caseItemProductUid", item.getCaseItemProductUid());
        // The quantity is formatted to text so queryItems can parse it back with new BigDecimal.
        sv.put("caseItemProductQuantity", NumberUtil2.formatDecimal(item.getCaseItemProductQuantity()));
        sv.put("caseItemProductUnitUid", item.getCaseItemProductUnitUid());
        sv.put("caseProductUnitUid", item.getCaseProductUnitUid());
        sv.put("diningMode", item.getDiningMode());
        sv.put("ingredientType", item.getIngredientType());
        database.insert("caseproductitem", null, sv);
    }

    public synchronized void deleteItem(SdkCaseProductItem item) {
        ArrayList<SdkCaseProductItem> items = queryItems("uid=?", new String[]{"" + item.getUid()});
        if (items.size() == 0) {
            return;
        }

        database.delete("caseproductitem", "uid=?", new String[]{"" + item.getUid()});
    }

    public synchronized void updateItem(SdkCaseProductItem item) {
        ArrayList<SdkCaseProductItem> items = queryItems("uid=?", new String[]{"" + item.getUid()});
        if (items.size() == 0) {
            return;
        }

        ContentValues sv = new ContentValues();
        sv.put("uid", item.getUid());
        sv.put("caseProductUid", item.getCaseProductUid());
        sv.put("caseItemProductUid", item.getCaseItemProductUid());
        sv.put("caseItemProductQuantity", NumberUtil2.formatDecimal(item.getCaseItemProductQuantity()));
        sv.put("caseItemProductUnitUid", item.getCaseItemProductUnitUid());
        sv.put("caseProductUnitUid", item.getCaseProductUnitUid());
        sv.put("diningMode", item.getDiningMode());
        sv.put("ingredientType", item.getIngredientType());
        // Rewrites every listed column on the row with the same uid.
        database.update("caseproductitem", sv, "uid=?", new String[]{"" + item.getUid()});
    }

    /**
     * 根据条件查询套餐商品
     */
    public ArrayList<SdkCaseProductItem> queryItems(String selection, String[] selectionArgs) {
        ArrayList<SdkCaseProductItem> sdkCaseProductItemList = new ArrayList<>();

        // A null projection returns columns in schema order, which the index reads depend on;
        // index 0 (id) and index 1 (userId) are skipped.
        Cursor cursor = database.query("caseproductitem", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(2);
                    long caseProductUid = cursor.getLong(3);
                    long caseItemProductUid = cursor.getLong(4);
                    BigDecimal caseItemProductQuantity = new BigDecimal(cursor.getString(5));
                    long caseItemProductUnitUid = cursor.getLong(6);
                    long caseProductUnitUid = cursor.getLong(7);
                    int diningMode = cursor.getInt(8);

                    // Looked up by name, so a table without this column can still be read and
                    // yields 0.
                    int idx = cursor.getColumnIndex("ingredientType");
                    int ingredientType = 0;
                    if (idx > -1) {
                        ingredientType = cursor.getInt(idx);
                    }

                    SdkCaseProductItem sdkCaseProductItem = new SdkCaseProductItem();
                    sdkCaseProductItem.setUid(uid);
                    sdkCaseProductItem.setCaseProductUid(caseProductUid);
                    sdkCaseProductItem.setCaseItemProductUid(caseItemProductUid);
                    sdkCaseProductItem.setCaseItemProductQuantity(caseItemProductQuantity);
                    sdkCaseProductItem.setCaseItemProductUnitUid(caseItemProductUnitUid);
                    sdkCaseProductItem.setCaseProductUnitUid(caseProductUnitUid);
                    sdkCaseProductItem.setDiningMode(diningMode);
                    sdkCaseProductItem.setIngredientType(ingredientType);
                    sdkCaseProductItemList.add(sdkCaseProductItem);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkCaseProductItemList;
    }

    public List<SdkCaseProductItem> queryByProduct(SdkProduct p) {
        // Matches caseProductUid, so it returns the items that make up p when p is itself the case
        // product.
        return queryItems("caseProductUid=?", new String[]{"" + p.getUid()});
    }

    /**
     * The nested insertItem or updateItem calls are synchronized on the same instance, and Java
     * locks are reentrant, so the check and the write run under one held lock.
     */
    public synchronized void saveItem(SdkCaseProductItem item) {
        ArrayList<SdkCaseProductItem> items = queryItems("uid=?", new String[]{"" + item.getUid()});
        if (items.size() == 0) {
            insertItem(item);
        } else {
            updateItem(item);
        }
    }
}
