/*
 * Stores per-product lines of price-schedule rules and lists recent ones for display. A detail row
 * points at its rule through ruleUid equal to productpriceschedule.uid and at its product through
 * productUid equal to product.uid. queryRecentDetails joins both tables and keeps lines whose rule
 * executes on or after a cutoff seven days back.
 */
package cn.valririo.www.db;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ProductPriceScheduleDetailVo;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductPriceScheduleDetailDao {
    private static ProductPriceScheduleDetailDao instance;
    private SQLiteDatabase database;

    private ProductPriceScheduleDetailDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static ProductPriceScheduleDetailDao getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleDetailDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // No UNIQUE constraint here, so the same product may appear in several rules.
        database.execSQL("CREATE TABLE IF NOT EXISTS productpricescheduledetail (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ruleUid INTEGER," +
                "ruleUserId INTEGER," +
                "productUid INTEGER," +
                "oldSellPrice DECIMAL(10,5)," +
                "presetPrice DECIMAL(10,5)," +
                "sellPrice2 DECIMAL(10,5)," +
                "customerPrice DECIMAL(10,5)" +
                ");");

        return true;
    }

    /**
     * 查询七天内的调价规则生成的预设调价
     */
    public ArrayList<ProductPriceScheduleDetailVo> queryRecentDetails() {
        ArrayList<ProductPriceScheduleDetailVo> ret = new ArrayList<>();
        // The left joins keep a line whose product row is missing, with null name and barcode, but
        // the executionTime condition still drops lines whose rule is missing because a comparison
        // with NULL is never true. The cutoff is compared as text, so stored times must sort in
        // time order; newest lines come first by descending id.
        String sql = "select p.name,p.barcode,psd.oldSellPrice,psd.presetPrice,ps.executionTime" +
                " from productpricescheduledetail psd left join product p on psd.productUid = p.uid left join productpriceschedule ps on psd.ruleUid = ps.uid where ps.executionTime >= '" + DateUtil.getDateTimeAfterDays(-7) + "' order by psd.id desc";
        Cursor cursor = database.rawQuery(sql, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes follow the select list: name, barcode, old price, preset price,
                    // execution time.
                    String productName = cursor.getString(0);
                    String productBarcode = cursor.getString(1);
                    // Both prices are read as text and parsed by NumberUtil2 into BigDecimal.
                    BigDecimal oldSellPrice = NumberUtil2.parseDecimal(cursor.getString(2));
                    BigDecimal presetPrice = NumberUtil2.parseDecimal(cursor.getString(3));
                    String executionTime = cursor.getString(4);

                    ProductPriceScheduleDetailVo vo = new ProductPriceScheduleDetailVo();
                    vo.setProductName(productName);
                    vo.setProductBarcode(productBarcode);
                    vo.setOldSellPrice(oldSellPrice);
                    vo.setPresetPrice(presetPrice);
                    vo.setExecutionTime(executionTime);
                    ret.add(vo);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return ret;
    }
}
