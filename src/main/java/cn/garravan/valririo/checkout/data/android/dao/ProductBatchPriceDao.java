/*
 * Finds the price recorded for one batch of a product, optionally leaving out batches already
 * expired at a given date.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.ProductBatchPrice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductBatchPriceDao extends PromotionDao {

    /**
     * The price of a product's batch; with a date, only a batch not expired by then.
     */
    public ProductBatchPrice queryRule(Integer userId, Date date, long productId, String batchNo) {
        String sql = "select uid,productUid,batchNO,batchPrice,expiryDate from productBatchPrice where productUid = ? and batchNO = ? ";
        List<String> params = new ArrayList<>();
        params.add(String.valueOf(productId));
        params.add(batchNo);
        if (date != null) {
            // A null expiryDate never expires. The date is bound as a bare day string, and stored
            // expiry text of the same day sorts at or after it, so a batch still counts on its
            // expiry day.
            sql += "and (expiryDate is null or expiryDate >= ?) ";
            params.add(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date));
        }
        // When several rows match, the one with the highest uid wins; returns null when none
        // match.
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql + "order by uid desc limit 1", params.toArray(new String[0]));
        ProductBatchPrice price = null;
        if (cursor.moveToNext()) {
            price = new ProductBatchPrice();
            price.setUid(getLong(cursor, "uid"));
            price.setProductUid(getLong(cursor, "productUid"));
            price.setBatchNO(getString(cursor, "batchNO"));
            price.setBatchPrice(getBigDecimal(cursor, "batchPrice", null));
            price.setExpiryDate(getDateTime(cursor, "expiryDate", null));
        }
        cursor.close();
        return price;
    }
}
