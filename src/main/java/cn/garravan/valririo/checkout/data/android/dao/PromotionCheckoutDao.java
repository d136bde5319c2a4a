/*
 * Lists enabled promotion rules from the local SQLite database, narrowed by an optional business
 * date and an optional uid. Each returned PromotionRule carries only its uid, type, name and
 * useType.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionCheckoutDao extends PromotionDao {

	public List<PromotionRule> getPromotionRules(Integer useType, Date bizDate, Long couponUid) {
		String sql = "";
		sql += "select pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType ";
		sql += "from promotionrule pr ";
		sql += "where pr.enable = 1 ";

		List<String> args = new ArrayList<>();
		if (bizDate != null) {
			// The start is compared by day through date(), while the end is compared as full text
			// against the same formatted timestamp.
			sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
			String bizDateText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(bizDate);
			args.add(bizDateText);
			args.add(bizDateText);
		}

		if (couponUid != null) {
			// Unlike the cash-back and combo queries, couponUid is matched here against the rule's
			// own uid, not against promotionCouponUid.
			sql += "and pr.uid = ? ";
			args.add(couponUid.toString());
		}

		Cursor cursor = DBHelper.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
		List<PromotionRule> rules = new ArrayList<>();
		if (cursor == null) {
			return rules;
		}

		while (cursor.moveToNext()) {
			PromotionRule rule = new PromotionRule();
			rule.setUid(getLong(cursor, "promotionRuleUid"));
			rule.setType(getString(cursor, "promotionRuleType"));
			rule.setName(getString(cursor, "promotionRuleName"));
			rule.setUseType(getInt(cursor, "promotionRuleUseType", 0));
			rules.add(rule);
		}
		cursor.close();
		return rules;
	}
}
