/*
 * Loads a customer's usable pass products. One joined query yields each held pass with the
 * customer's remaining and bought uses. A second query per pass loads its items, and an optional
 * PassProductValidator can narrow the result. Only enabled passes with availableTimes above zero
 * come back, and use counts fall back from bought totals to remaining counts when bought values
 * are missing.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PassProductItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The pass products a customer holds with uses left, with their items.
 */
public class PassProductDao extends PromotionDao {

    /**
     * Optional hook set through the setter; while it is null, queryPassProducts returns every pass
     * it loaded.
     */
    private PassProductValidator passProductValidator;

    public void setPassProductValidator(PassProductValidator passProductValidator) {
        this.passProductValidator = passProductValidator;
    }

    public List<PassProduct> queryPassProducts(Integer userId, Long customerUid) {
        // cp.uid and cp.payMethod are aliased to keep the customer's values apart from
        // passproduct's own columns taken by p.*. The plain uid column is therefore the pass
        // product's.
        String sql = "select p.*,cp.uid as customerPassProductUid,cp.availableTimes,cp.buyAvailableTimes,cp.buyPrice,"
                + "cp.expireDate,cp.validStartTime,cp.payMethod as buyPayMethod "
                + "from customerPassProduct cp inner join passproduct p on p.uid = cp.passProductUid "
                + "where cp.customerUid = ? and p.enable = 1 and cp.availableTimes > 0 order by cp.uid";
        List<PassProduct> passProducts = new ArrayList<>();
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, new String[]{String.valueOf(customerUid)});
        while (cursor.moveToNext()) {
            PassProduct passProduct = new PassProduct();
            passProduct.setUid(getLong(cursor, "uid"));
            passProduct.setDescription(getString(cursor, "description"));
            passProduct.setProductUid(getLong(cursor, "productUid", 0L));
            passProduct.setTimes(getInt(cursor, "times", 0));
            passProduct.setPrice(getBigDecimal(cursor, "price", null));
            passProduct.setEnable(getInt(cursor, "enable", 1));
            passProduct.setPromotionRuleUid(getLong(cursor, "promotionRuleUid", null));
            passProduct.setUsageLimitType(getInt(cursor, "usageLimitType", 0));
            passProduct.setUsageLimitTimes(getInt(cursor, "usageLimitTimes", null));
            passProduct.setTimeLimitType(getInt(cursor, "timeLimitType", 0));
            passProduct.setLimitBeginDateTime(getTimestamp(cursor, "limitBeginDateTime", null));
            passProduct.setLimitEndDateTime(getTimestamp(cursor, "limitEndDateTime", null));
            passProduct.setDurationInDays(getInt(cursor, "durationInDays", null));
            passProduct.setTimeLimitable(getInt(cursor, "timeLimitable", null));
            passProduct.setCustomerPassProductUid(getLong(cursor, "customerPassProductUid"));
            passProduct.setAvailableTimes(getInt(cursor, "availableTimes", 0));
            passProduct.setBuyAvailableTimes(getInt(cursor, "buyAvailableTimes", null));
            // The same column is read twice: buyAvailableTimes keeps a null, while
            // totalAvailableTimes falls back to availableTimes. With availableTimes 4 and no
            // bought count, the total is 4.
            passProduct.setTotalAvailableTimes(getInt(cursor, "buyAvailableTimes", passProduct.getAvailableTimes()));
            passProduct.setBuyPrice(getBigDecimal(cursor, "buyPrice", null));
            passProduct.setExpireDate(getString(cursor, "expireDate"));
            passProduct.setValidStartTime(getString(cursor, "validStartTime"));
            passProduct.setPayMethod(getString(cursor, "buyPayMethod"));
            passProducts.add(passProduct);
        }
        cursor.close();
        // The item queries run after the pass cursor is closed, one per pass, using both the pass
        // product uid and the customer's pass uid.
        for (PassProduct passProduct : passProducts) {
            passProduct.setItems(queryItems(passProduct.getUid(), passProduct.getCustomerPassProductUid()));
        }
        // The validator receives the fully built passes, items included, and callers get the list
        // it returns.
        return passProductValidator == null ? passProducts : passProductValidator.validate(passProducts);
    }

    /**
     * The items left on a customer's pass, with the uses per pass and the product's sell price
     * (the weight of each item in the pass price).
     */
    private List<PassProductItem> queryItems(long passProductUid, long customerPassProductUid) {
        List<PassProductItem> items = new ArrayList<>();
        // Placeholders are bound in order: the passproductitem join condition first, then the
        // customer pass filter. Both joins are left joins, so an item with no matching pass item
        // row or product row is still returned.
        Cursor cursor = DBHelper.getDatabase().rawQuery("select ci.uid,ci.productUid,ci.buyAvailableTimes,ci.availableTimes,pi.times,p.sellPrice "
                + "from customerPassProductItem ci left join passproductitem pi on pi.passProductUid = ? and pi.productUid = ci.productUid "
                + "left join product p on p.uid = ci.productUid where ci.customerPassProductUid = ? order by ci.uid",
                new String[]{String.valueOf(passProductUid), String.valueOf(customerPassProductUid)});
        while (cursor.moveToNext()) {
            PassProductItem item = new PassProductItem();
            item.setCustomerPassProductUid(customerPassProductUid);
            item.setCustomerPassProductItemUid(getLong(cursor, "uid"));
            item.setProductUid(getLong(cursor, "productUid"));
            item.setAvailableTimes(getInt(cursor, "availableTimes", 0));
            item.setTotalAvailableTimes(getInt(cursor, "buyAvailableTimes", item.getAvailableTimes()));
            // Fallback chain: times comes from the pass item, else from the total, which comes
            // from buyAvailableTimes, else from availableTimes. With availableTimes 3, no bought
            // count and no pass item row, total and times are both 3.
            item.setTimes(getInt(cursor, "times", item.getTotalAvailableTimes()));
            // A product missing from the product table gets a sell price of zero, so it carries no
            // weight in the pass price.
            item.setProductPrice(getBigDecimal(cursor, "sellPrice", BigDecimal.ZERO));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
