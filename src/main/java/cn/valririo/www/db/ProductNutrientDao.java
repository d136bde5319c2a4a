/*
 * Reads a product's nutrient lines by joining productNutrient to the nutrient table and scales
 * each stored quantity by a batch amount. createTable builds only productNutrient, while
 * findNutrients also needs a nutrient table with uid, name, unitName and standardQuantity columns.
 * One lazily created instance holds the database handle.
 */
package cn.valririo.www.db;

import cn.valririo.www.mo.SdkProductNutrient;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductNutrientDao {
    private static ProductNutrientDao instance;
    private SQLiteDatabase database;

    private ProductNutrientDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static ProductNutrientDao getInstance() {
        if (instance == null) {
            instance = new ProductNutrientDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Fetches the handle again so the table is created on the database ValririoDatabase
        // currently returns.
        database = ValririoDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productNutrient (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "productUid INTEGER," +
                "nutrientUid INTEGER," +
                "quantity decimal(10,5)," +
                "UNIQUE(uid));");

        return true;
    }

    /**
     * Returns an empty list when the product has no joined rows; batchQuantity must be non-null
     * because it multiplies every quantity.
     */
    public List<SdkProductNutrient> findNutrients(long productUid, BigDecimal batchQuantity) {
        List<SdkProductNutrient> sdkProductNutrients = new ArrayList<>();
        // The projection productNutrient.* followed by three nutrient columns puts the
        // productNutrient columns at 0 to 5 in createTable order and name, unitName,
        // standardQuantity at 6 to 8. The inner join drops any line whose nutrientUid has no
        // matching nutrient row.
        Cursor cursor = database.query("productNutrient inner join nutrient on productNutrient.nutrientUid=nutrient.uid", new String[]{"productNutrient.*, nutrient.name, nutrient.unitName, nutrient.standardQuantity"}, "productNutrient.productUid=?", new String[]{productUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProductNutrient sdkProductNutrient = null;
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productUid1 = cursor.getLong(3);
                    long nutrientUid = cursor.getLong(4);
                    // The quantity is read as text and parsed by NumberUtil2 into a BigDecimal.
                    BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(5));
                    // Scales per-unit amounts to the batch: a stored 0.25 with batchQuantity 4
                    // gives 1.
                    quantity = quantity.multiply(batchQuantity);
                    String nutrientName = cursor.getString(6);
                    String nutrientUnitName = cursor.getString(7);
                    // standardQuantity is returned as stored and is not multiplied by the batch.
                    BigDecimal standardQuantity = NumberUtil2.parseDecimal(cursor.getString(8));

                    sdkProductNutrient = new SdkProductNutrient();
                    sdkProductNutrient.setId(id);
                    sdkProductNutrient.setUid(uid);
                    sdkProductNutrient.setUserId(userId);
                    sdkProductNutrient.setProductUid(productUid1);
                    sdkProductNutrient.setNutrientUid(nutrientUid);
                    sdkProductNutrient.setQuantity(quantity);
                    sdkProductNutrient.setNutrientName(nutrientName);
                    sdkProductNutrient.setNutrientUnitName(nutrientUnitName);
                    sdkProductNutrient.setStandardQuantity(standardQuantity);

                    sdkProductNutrients.add(sdkProductNutrient);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return sdkProductNutrients;
    }
}
