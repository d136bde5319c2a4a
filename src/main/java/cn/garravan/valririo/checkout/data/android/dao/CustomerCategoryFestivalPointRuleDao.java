/*
 * Loads every customer category festival point rule in uid order, with no filter by category or
 * date.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.CustomerCategoryFestivalPointRule;

import java.util.ArrayList;
import java.util.List;

public class CustomerCategoryFestivalPointRuleDao extends PromotionDao {

    public List<CustomerCategoryFestivalPointRule> getCustomerCategoryFestivalPointRules() {
        List<CustomerCategoryFestivalPointRule> rules = new ArrayList<>();
        Cursor cursor = DBHelper.getDatabase().rawQuery("select uid,categoryUid,multiple,beginDate,endDate "
                + "from customercategoryfestivalpointrule order by uid", null);
        while (cursor.moveToNext()) {
            CustomerCategoryFestivalPointRule rule = new CustomerCategoryFestivalPointRule();
            rule.setUid(getLong(cursor, "uid"));
            rule.setCategoryUid(getLong(cursor, "categoryUid"));
            // A missing multiple is read as null; the point reward rule skips festival rules that
            // have no multiple.
            rule.setMultiple(getBigDecimal(cursor, "multiple", null));
            // Begin and end stay as the stored strings; CustomerPointRewardRule compares such
            // strings as text, in full-date or month-day form.
            rule.setBeginDate(getString(cursor, "beginDate"));
            rule.setEndDate(getString(cursor, "endDate"));
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }
}
