/*
 * Loads the enabled cash-back promotions, of type PromotionCashBack or PrivilegeCardCashBack, from
 * the local SQLite database. queryPromotionCashBacks builds a join of promotionrule and
 * promotionCashBack, narrowed by an optional business date and coupon. loadPromotionCashBacks then
 * maps each row to one PromotionCashBack. Each result holds its promotion rule, its coupon uid and
 * its shopping card rule uid, all filled in place on objects the item already holds.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionCashBack;
import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionCashBackCheckoutDao extends PromotionDao {
	
	public List<PromotionCashBack> queryPromotionCashBacks(Integer useType, Date bizDate, Long couponUid) {
		String sql = "";
		sql += "select pcb.promotionRuleUid, pcb.uid as promotionCashBackUid, pcb.requireAmount, pcb.backAmount, pcb.promotionProductSelectionRuleUid, pcb.stackableQuantity ";
		sql += ",pr.cronExpression,pr.excludeDatetime,pr.promotionCouponUid,pr.enjoyCustomerDiscount,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes ";
		sql += "from promotionrule pr inner join promotionCashBack pcb ";
		sql += "on pcb.promotionRuleUid = pr.uid ";
		sql += "where pr.type in ('PromotionCashBack', 'PrivilegeCardCashBack') and pr.`enable` = 1 ";
		
		List<String> args = new ArrayList<>();
		if (bizDate != null) {
			// The start is compared through SQLite's date(), which keeps only its day, while the
			// end is compared as full text against the same formatted string. A rule that starts
			// later on the business day therefore still matches, as long as its end is not before
			// the given moment.
			sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
			String bizDateText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(bizDate);
			args.add(bizDateText);
			args.add(bizDateText);
		}

		// With a coupon uid, only promotions tied to that coupon are returned.
		if (couponUid != null) {
			sql += "and pr.promotionCouponUid = ? ";
			args.add(couponUid.toString());
		}
		
		// Rows come back largest requireAmount first, and ties are broken by ascending rule uid,
		// so callers see the highest thresholds first.
		sql += "order by pcb.requireAmount desc, pr.uid asc ";
		return loadPromotionCashBacks(sql, args);
	}
	

	private List<PromotionCashBack> loadPromotionCashBacks(String sql, List<String> args) {
		// Bind arguments must follow the order of the placeholders: the date twice, then the
		// coupon uid.
		Cursor cursor = DBHelper.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
		List<PromotionCashBack> items = new ArrayList<>();
		if (cursor == null) {
			return items;
		}

		while (cursor.moveToNext()) {
			PromotionCashBack item = new PromotionCashBack();
			item.setUid(getLong(cursor, "promotionCashBackUid"));
			item.setBackAmount(getBigDecimal(cursor, "backAmount", null));
			item.setRequireAmount(getBigDecimal(cursor, "requireAmount", null));
			item.setPromotionProductSelectionRuleUid(getLong(cursor, "promotionProductSelectionRuleUid", null));
			item.setStackableQuantity(getInt(cursor, "stackableQuantity", null));

			// 优惠规则
			PromotionRule promotionRule = item.getPromotionRule();
			promotionRule.setUid(getLong(cursor, "promotionRuleUid"));
			promotionRule.setUseType(getInt(cursor, "useType", 0));
			promotionRule.setForCustomer(getInt(cursor, "forCustomer", 0));
			promotionRule.setCronExpression(getString(cursor, "cronExpression"));
			promotionRule.setStartDateTime(getDateTime(cursor, "startDatetime", null));
			promotionRule.setEndDateTime(getDateTime(cursor, "endDatetime", null));
			promotionRule.setExcludeDateTime(getString(cursor, "excludeDatetime"));
			promotionRule.setName(getString(cursor, "name"));
			promotionRule.setEnjoyCustomerDiscount(getInt(cursor, "enjoyCustomerDiscount", 0) == 1);
			promotionRule.setPaymethods(getString(cursor, "paymethods"));
			// The comma-separated modes text is split into a fixed-size list. For example, "a,b"
			// gives [a, b], and an empty value gives a list holding one empty string.
			promotionRule.setModes(Arrays.asList(getString(cursor, "modes", "").split(",")));
			promotionRule.setType(getString(cursor, "type"));
			promotionRule.setUserId(getLong(cursor, "userId"));
			promotionRule.setCustomerLimitTimes(getInt(cursor, "customerLimitTimes"));
			promotionRule.setUsageLimitType(getInt(cursor, "usageLimitType"));
			promotionRule.setUsageLimitTimes(getInt(cursor, "usageLimitTimes"));

			// 优惠券
			item.getPromotionCoupon().setUid(getLong(cursor, "promotionCouponUid", 0l));

			// 礼品卡
			item.getShoppingCardRule().setUid(getLong(cursor, "shoppingCardRuleUid", 0l));

			items.add(item);
		}
		cursor.close();
		return items;
	}
}
