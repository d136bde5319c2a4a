/*
 * Reads enabled cash coupon rules from cashcouponrule in uid order. It adds a validity-date filter
 * and a uid filter only when those arguments are non-null.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.CashCouponRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CashCouponDao extends PromotionDao {

    /**
     * Enabled cash coupon rules valid at the date; a null date or uid skips that filter.
     */
    public List<CashCouponRule> getCashCouponRules(Integer userId, Date date, Long ruleId) {
        String sql = "select uid,name,enable,startDatetime,endDatetime from cashcouponrule where enable = 1 ";
        List<String> params = new ArrayList<>();
        // The same timestamp text is bound twice, once per placeholder, so params must stay in
        // placeholder order. date(startDatetime) yields only the day, which sorts before any
        // timestamp text of that day, so a rule counts as started for its whole start day.
        // endDatetime is compared down to the moment.
        if (date != null) {
            sql += "and date(startDatetime) <= ? and endDatetime >= ? ";
            String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(date);
            params.add(text);
            params.add(text);
        }
        if (ruleId != null) {
            sql += "and uid = ? ";
            params.add(ruleId.toString());
        }
        List<CashCouponRule> rules = new ArrayList<>();
        // The order by clause is appended last so that it comes after any where conditions added
        // above.
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql + "order by uid", params.toArray(new String[0]));
        while (cursor.moveToNext()) {
            CashCouponRule rule = new CashCouponRule();
            rule.setUid(getLong(cursor, "uid"));
            rule.setName(getString(cursor, "name"));
            rule.setEnable(getInt(cursor, "enable"));
            rule.setStartDateTime(getDateTime(cursor, "startDatetime", null));
            rule.setEndDateTime(getDateTime(cursor, "endDatetime", null));
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }
}
