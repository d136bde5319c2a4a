/*
 * Singleton for the flavorproduct table, which ties a product attribute uid to a product, a unit
 * and a quantity. createTable builds the table, and query reads the rows that match a
 * caller-supplied WHERE clause into SdkFlavorProduct objects, turning the quantity text into a
 * decimal through NumberUtil2.
 */
package cn.valririo.www.db;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkFlavorProduct;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class FlavorProductDao {
    private SQLiteDatabase database;
    private static FlavorProductDao Instance = null;

    private FlavorProductDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static FlavorProductDao getInstance() {
        if (Instance == null) {
            Instance = new FlavorProductDao();
        }
        return Instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(productattributeUid) allows one row per attribute uid; createTable also refreshes
        // the database field from ValririoDatabase first.
        database.execSQL("CREATE TABLE IF NOT EXISTS flavorproduct (" +
                //ID自动编号
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "productattributeUid INT(19)," +
                "productUid INT(19)," +
                "productUnitUid INT(19)," +
                "productQuantity DECIMAL(10,2)," +
                "UNIQUE(productattributeUid)" +
                ");");

        return true;
    }

    public ArrayList<SdkFlavorProduct> query(String searchKeywords, String[] values) {
        ArrayList<SdkFlavorProduct> sdkFlavorProductList = new ArrayList<>();

        // searchKeywords is the WHERE clause with ? placeholders bound from values, and a null
        // clause returns every row. A null column list yields table order, so index 1 is userId, 2
        // productattributeUid, 3 productUid, 4 productUnitUid and 5 productQuantity.
        Cursor cursor = database.query("flavorproduct", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long productattributeUid = cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    long productUnitUid = cursor.getLong(4);
                    // The quantity is read as text and handed to NumberUtil2.parseDecimal; the id
                    // column at 0 is skipped.
                    String productQuantity = cursor.getString(5);

                    SdkFlavorProduct sdkFlavorProduct = new SdkFlavorProduct();
                    sdkFlavorProduct.setUserId(userId);
                    sdkFlavorProduct.setProductattributeUid(productattributeUid);
                    sdkFlavorProduct.setProductUid(productUid);
                    sdkFlavorProduct.setProductUnitUid(productUnitUid);
                    sdkFlavorProduct.setProductQuantity(NumberUtil2.parseDecimal(productQuantity));

                    sdkFlavorProductList.add(sdkFlavorProduct);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkFlavorProductList;
    }
}
