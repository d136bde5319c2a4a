/*
 * Looks up the point multiples stored for one customer category, returning at most one rule.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.CustomerCategoryPointRule;

public class CustomerCategoryPointRuleDao extends PromotionDao {

    /**
     * The point rule of a customer category, or null.
     */
    public CustomerCategoryPointRule getCustomerCategoryPointRule(Long categoryUid) {
        // The category uid is bound as text; limit 1 keeps only the first matching row if several
        // exist.
        Cursor cursor = DBHelper.getDatabase().rawQuery("select categoryUid,nomalMultiple,birthdayMultiple,dayRange "
                + "from customercategorypointrule where categoryUid = ? limit 1", new String[]{String.valueOf(categoryUid)});
        // Stays null when no row matches, so callers must handle null; the point reward rule then
        // moves on to a multiple of one.
        CustomerCategoryPointRule rule = null;
        if (cursor.moveToNext()) {
            rule = new CustomerCategoryPointRule();
            rule.setCategoryUid(getLong(cursor, "categoryUid"));
            rule.setNomalMultiple(getBigDecimal(cursor, "nomalMultiple", null));
            rule.setBirthdayMultiple(getBigDecimal(cursor, "birthdayMultiple", null));
            // dayRange falls back to 0 when the column is null.
            rule.setDayRange(getInt(cursor, "dayRange", 0));
        }
        cursor.close();
        return rule;
    }
}
