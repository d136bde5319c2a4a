/*
 * Holds retail case-product item rows, each tying an item product, its unit and its quantity to a
 * case product and its unit. It also answers whether a product is used as an item. Queries build
 * SdkCaseProductItemForRetail objects through fillItems, which reads columns by position and adds
 * a stock value when the result has a "stock" column. Both hasProduct and queryByProduct match on
 * caseItemProductUid.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CaseProductItemForRetailTable {

    private SQLiteDatabase database;

    private static CaseProductItemForRetailTable instance;

    public static synchronized CaseProductItemForRetailTable getInstance() {
        if (instance == null) {
            instance = new CaseProductItemForRetailTable();
        }

        return instance;
    }

    /**
     * 私有化构造函数
     */
    private CaseProductItemForRetailTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sqlString = "CREATE TABLE IF NOT EXISTS caseProductItemForRetail"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "caseProductUid INTEGER,"
                + "caseProductUnitUid INTEGER,"
                + "caseItemProductUid INTEGER,"
                + "caseItemProductUnitUid INTEGER,"
                + "caseItemProductQuantity decimal(10,5),"
                + "UNIQUE(uid));";

        database.execSQL(sqlString);

        return true;
    }

    /**
     * 删除
     */
    public synchronized void deleteWhere(String whereClause, String[] whereArgs) {
        // A null where clause deletes every row.
        database.delete("caseProductItemForRetail", whereClause, whereArgs);
    }

    /**
     * A null product gives false; otherwise it counts rows whose caseItemProductUid equals the
     * product's SdkProduct uid, selecting only id because only the count is used.
     */
    public boolean hasProduct(Product p) {
        if (p == null) {
            return false;
        }

        int count = 0;
        Cursor cursor = database.query("caseProductItemForRetail", new String[]{"id"}, "caseItemProductUid=?", new String[]{"" + p.getSdkProduct().getUid()}, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count > 0;
    }

    /**
     * 根据条件查询套餐商品
     */
    public List<SdkCaseProductItemForRetail> queryRetailItems(String selection, String[] selectionArgs) {
        LinkedList<SdkCaseProductItemForRetail> retailItems = new LinkedList<>();

        Cursor cursor = database.query("caseProductItemForRetail", null, selection, selectionArgs, null, null, null);
        fillItems(retailItems, cursor);

        return retailItems;
    }

    /**
     * Appends one item per row to the given list and closes the cursor; a null or empty cursor
     * leaves the list unchanged.
     */
    private void fillItems(List<SdkCaseProductItemForRetail> sdkCaseProductRetailItemList, Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes 0 to 7 follow the column order in createTable, with id and userId
                    // read as int.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long caseProductUid = cursor.getLong(3);
                    long caseProductUnitUid = cursor.getLong(4);
                    long caseItemProductUid = cursor.getLong(5);
                    long caseItemProductUnitUid = cursor.getLong(6);
                    BigDecimal caseItemProductQuantity = new BigDecimal(cursor.getString(7));
                    // The table as created has no stock column, so stock stays BigDecimal.ZERO
                    // unless the cursor carries a column with that name.
                    int stockIdx = cursor.getColumnIndex("stock");
                    BigDecimal stock = BigDecimal.ZERO;
                    if (stockIdx != -1) {
                        stock = NumberUtil2.parseDecimal(cursor.getString(stockIdx));
                    }

                    SdkCaseProductItemForRetail sdkCaseProductItemForRetail = new SdkCaseProductItemForRetail(id, userId, uid, caseProductUid, caseProductUnitUid, caseItemProductUid, caseItemProductUnitUid, caseItemProductQuantity, stock);
                    sdkCaseProductRetailItemList.add(sdkCaseProductItemForRetail);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
    }

    public List<SdkCaseProductItemForRetail> queryByProduct(SdkProduct sdkProduct) {
        // Matches caseItemProductUid, so it finds the cases that contain this product as an item.
        return queryRetailItems("caseItemProductUid=?", new String[]{"" + sdkProduct.getUid()});
    }
}
