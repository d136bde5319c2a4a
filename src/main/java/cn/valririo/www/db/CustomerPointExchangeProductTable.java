/*
 * Keeps the products that can be exchanged for member points in the CustomerPointExchangeProduct
 * table, one row per product and point value. The singleton's createTable builds the table.
 * queryProducts runs a caller-built filter and turns each row into a CustomerPointExchangeProduct
 * that carries only the product uid and its point value.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CustomerPointExchangeProductTable {

    private SQLiteDatabase database;
    private static CustomerPointExchangeProductTable instance;

    private CustomerPointExchangeProductTable() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized CustomerPointExchangeProductTable getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeProductTable();
        }
        return instance;
    }

    /**
     * 创建会员积分兑付单品表
     *
     * @return true
     */
    public boolean createTable() {
        // Refetches the handle so that later queries use the database that is current when the
        // table is created.
        database = ValririoDatabase.getDatabase();
        final String id = "id INTEGER PRIMARY KEY AUTOINCREMENT,";                       //本地自增长主键
        final String userId = "userId INT(10) NOT NULL,";
        final String productUid = "productUid INT(19) NOT NULL,";                        //商品uid
        final String pointExchangeOneProduct = "pointExchangeOneProduct DECIMAL(10,2),"; //兑换单品
        // The pair is unique, not productUid alone. For example, product 42 may have one row at
        // 100 points and another at 200, but a second row with 42 and 100 is rejected.
        final String unique = "UNIQUE(productUid, pointExchangeOneProduct)";
        final String sql = "CREATE TABLE IF NOT EXISTS CustomerPointExchangeProduct ("
                + id
                + userId
                + productUid
                + pointExchangeOneProduct
                + unique + ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * 查询兑付单品列表
     *
     * @param searchKeywords 查询条件
     * @param values         查询条件对应的值
     * @return 查询结果
     */
    public ArrayList<CustomerPointExchangeProduct> queryProducts(String searchKeywords, String[] values) {
        ArrayList<CustomerPointExchangeProduct> productList = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = CustomerPointExchangeProduct, searchKeywords = " + searchKeywords + ", values = " + values);
        // With all columns selected by position, index 2 is productUid and index 3 is
        // pointExchangeOneProduct. The id and userId at indexes 0 and 1 are not copied into the
        // result.
        Cursor cursor = database.query("CustomerPointExchangeProduct", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long productUid = cursor.getLong(2);
                    // pointExchangeOneProduct is not declared NOT NULL, so the text handed to
                    // parseDecimal can be null.
                    BigDecimal pointExchangeOneProduct = NumberUtil2.parseDecimal(cursor.getString(3));
                    CustomerPointExchangeProduct product = new CustomerPointExchangeProduct();
                    product.setProductUid(productUid);
                    product.setPointExchangeOneProduct(pointExchangeOneProduct);
                    productList.add(product);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Empty when nothing matches or when the cursor is null, never null itself.
        return productList;
    }

}
