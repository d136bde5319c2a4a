/*
 * Loads enabled PromotionCombo promotions and the product packages of each combo group from the
 * local SQLite database. queryPromotionComboGroups first reads the groups joined with their rule,
 * narrowed by business date and coupon. buildPromotionCombos then gathers the group uids and runs
 * a second query through queryPromotionComboMap. loadPromotionComboMap groups those rows into
 * option packages keyed by group uid, and each group receives its list. The order matters: groups
 * must be loaded before their uids can drive the combo query.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionCombo;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionOptionPackage;
import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionComboCheckoutDao extends PromotionDao {
	
	/**
	 * Returns groups ordered by comboPrice, highest first, then by rule uid. Each group is
	 * completed with its option packages before it is returned.
	 */
	public List<PromotionComboGroup> queryPromotionComboGroups(Integer useType, Date bizDate, Long couponUid) {
		String sql = "";
		sql += "select pcg.promotionRuleUid,pcg.uid as promotionComboGroupUid,pcg.comboPrice,pcg.comboName,pcg.thirdPartySkuCode,pcg.couponUsageNum ";
		sql += ",pr.cronExpression,pr.excludeDatetime,pr.promotionCouponUid,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.enjoyCustomerDiscount,pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes ";
		sql += "from promotionrule pr inner join promotionComboGroup pcg ";
		sql += "on pr.uid = pcg.promotionRuleUid ";
		sql += "where pr.type in ('PromotionCombo') and pr.`enable` = 1 ";

		List<String> args = new ArrayList<>();
		if (bizDate != null) {
			sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
			String bizDateText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(bizDate);
			args.add(bizDateText);
			args.add(bizDateText);
		}

		if (couponUid != null) {
			sql += "and pr.promotionCouponUid = ? ";
			args.add(couponUid.toString());
		}

		sql += "order by pcg.comboPrice desc, pr.uid asc";
		// Each group holds its rule, coupon uid and shopping card uid here, but no packages until
		// buildPromotionCombos runs.
		List<PromotionComboGroup> groups = this.loadPromotionComboGroups(sql, args);

		// 提取所有组合单品信息
		buildPromotionCombos(useType, groups);
		return groups;
	}
	
	private List<PromotionComboGroup> loadPromotionComboGroups(String sql, List<String> args) {
		Cursor cursor = DBHelper.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
		List<PromotionComboGroup> items = new ArrayList<>();
		if (cursor == null) {
			return items;
		}

		while (cursor.moveToNext()) {
			PromotionComboGroup item = new PromotionComboGroup();
			item.setUid(getLong(cursor, "promotionComboGroupUid"));
			item.setComboPrice(getBigDecimal(cursor, "comboPrice", null));
			item.setComboName(getString(cursor, "comboName"));
			item.setThirdPartySkuCode(getString(cursor, "thirdPartySkuCode"));
			item.setCouponUsageNum(getInt(cursor, "couponUsageNum", null));

			// 促销规则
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

	private void buildPromotionCombos(Integer useType, List<PromotionComboGroup> groups) {
		// This early return also guards queryPromotionComboMap, whose IN clause needs at least one
		// uid.
		if (groups.size() <= 0) {
			return;
		}

		List<Long> comboUids = new ArrayList<>();
		for (PromotionComboGroup group : groups) {
			comboUids.add(group.getUid());
		}

		// 查询组合商品
		Map<Long, List<PromotionOptionPackage>> comboMap = queryPromotionComboMap(useType, comboUids);

		// 依次匹配组合中的单品
		for (PromotionComboGroup combo : groups) {
			// A group with no combo rows keeps whatever package list it had and receives no map
			// entry.
			List<PromotionOptionPackage> pops = comboMap.get(combo.getUid());
			if (pops != null) {
				combo.setPromotionOptionPackages(pops);
			}
		}
	}

	/**
	 * Builds one placeholder per uid. For example, two uids give "in (?,?)" with two bind
	 * arguments. Packages come back in packageOrder and combos in sortValue order, and the lists
	 * built later keep that order.
	 */
	public Map<Long, List<PromotionOptionPackage>> queryPromotionComboMap(Integer useType, List<Long> comboUids) {
		String ordersql = "";
		ordersql += "select pc.productUid, pc.productQuantity, pc.additionMoney, pop.optionQuantity as packageOptionQuantity, pop.uid as packageUid, pc.promotionComboGroupUid ";
		ordersql += "from promotioncombo pc left join promotionoptionpackage pop ";
		ordersql += "on pc.promotionOptionPackageUid = pop.uid ";
		ordersql += "where pc.promotionComboGroupUid in (";

		StringBuilder sbSql = new StringBuilder(ordersql);
		List<String> args = new ArrayList<>();
		for (Long comboUid : comboUids) {
			sbSql.append("?,");
			args.add(comboUid.toString());
		}

		// Trims the trailing comma after the last placeholder. This needs a non-empty list,
		// because otherwise the opening parenthesis would be cut instead.
		sbSql.setLength(sbSql.length() - 1);
		sbSql.append(") order by pop.packageOrder asc,pc.sortValue asc ");
		return loadPromotionComboMap(sbSql.toString(), args);
	}

	private Map<Long, List<PromotionOptionPackage>> loadPromotionComboMap(String sql, List<String> args) {
		Cursor cursor = DBHelper.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
		Map<Long, List<PromotionOptionPackage>> groupMap = new HashMap<>();
		if (cursor == null) {
			return groupMap;
		}

		// packageMap makes rows that share a package uid add their combos to one
		// PromotionOptionPackage. That package is attached only to the group of the first row
		// seen.
		Map<Long, PromotionOptionPackage> packageMap = new HashMap<>();
		while (cursor.moveToNext()) {
			long packageUid = getLong(cursor, "packageUid", 0l);
			PromotionOptionPackage itemPackage = null;
			
			// Rows joined to a real package are grouped. For example, three rows with package 7
			// and optionQuantity 2 give one package with quantity 2 holding three combos.
			if (packageUid > 0) {
				itemPackage = packageMap.get(packageUid);
				if (itemPackage == null) {
					itemPackage = new PromotionOptionPackage();
					itemPackage.setUid(packageUid);
					itemPackage.setOptionQuantity(getBigDecimal(cursor, "packageOptionQuantity", BigDecimal.ZERO));
					packageMap.put(packageUid, itemPackage);
					long groupUid = getLong(cursor, "promotionComboGroupUid");
					List<PromotionOptionPackage> packages = groupMap.get(groupUid);
					if (packages == null) {
						packages = new ArrayList<>();
						groupMap.put(groupUid, packages);
					}
					packages.add(itemPackage);
				}
			}
			else {
				//处理没有选择组的情况
				itemPackage = new PromotionOptionPackage();
				// A combo row with no package gets its own package, with uid 0 and an option
				// quantity of 1, so that the product is a fixed part of the group.
				itemPackage.setUid(packageUid);
				itemPackage.setOptionQuantity(BigDecimal.ONE);
				
				long groupUid = getLong(cursor, "promotionComboGroupUid");
				List<PromotionOptionPackage> packages = groupMap.get(groupUid);
				if (packages == null) {
					packages = new ArrayList<>();
					groupMap.put(groupUid, packages);
				}
				packages.add(itemPackage);
			}

			// Every row becomes one PromotionCombo, added to the package chosen above. The combo
			// keeps the package uid, or 0 when the row had no package.
			PromotionCombo combo = new PromotionCombo();
			combo.setPromotionOptionPackageUid(packageUid);
			combo.setProductUid(getLong(cursor, "productUid", 0l));
			combo.setProductQuantity(getBigDecimal(cursor, "productQuantity", null));
			combo.setAdditionMoney(getBigDecimal(cursor, "additionMoney", null));
			itemPackage.getPromotionCombos().add(combo);
		}
		cursor.close();
		return groupMap;
	}
}
