/*
 * Reads every row of the promotion rule customer category table, with no filter, into
 * PromotionRuleCustomerCategory objects that pair a promotion rule uid with a customer category
 * uid.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionRuleCustomerCategory;

import java.util.ArrayList;
import java.util.List;

public class PromotionRuleCustomerCategoryDao extends PromotionDao {

    /**
     * 查询促销规则对应的会员类别
     */
    public List<PromotionRuleCustomerCategory> queryPromotionRuleCustomerCategories() {
        String sql = "select * from promotionrulecustomercategory";
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, null);

        List<PromotionRuleCustomerCategory> promotionRuleCustomerCategories = new ArrayList<>();

        // A null cursor yields an empty list rather than null.
        if (cursor == null) {
            return promotionRuleCustomerCategories;
        }

        while (cursor.moveToNext()) {
            PromotionRuleCustomerCategory customerCategory = new PromotionRuleCustomerCategory();
            customerCategory.setCustomerCategoryUid(getLong(cursor, "customerCategoryUid"));
            customerCategory.setUid(getLong(cursor, "uid"));
            // The table's ruleUid column fills promotionRuleUid.
            customerCategory.setPromotionRuleUid(getLong(cursor, "ruleUid"));
            promotionRuleCustomerCategories.add(customerCategory);
        }

        cursor.close();
        return promotionRuleCustomerCategories;
    }
}
