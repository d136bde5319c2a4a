/*
 * Reads one product selection rule with its items from the local SQLite database and turns it into
 * a ProductSelectRule made of include and except uid lists. queryRule builds the joined query,
 * loadRule folds its rows into a ProductSelectionRule, and parseRule sorts each item into one of
 * eight lists by entity type and include flag. Column reading goes through the getLong, getInt and
 * getString helpers inherited from PromotionDao.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.ProductSelectRule;
import cn.garravan.valririo.checkout.domain.ProductSelectionRule;
import cn.garravan.valririo.checkout.domain.ProductSelectionRuleItem;

import java.util.ArrayList;
import java.util.List;

public class ProductSelectionRuleProviderDao extends PromotionDao {

	/**
	 * The left join gives one row per rule item, or a single row with empty item columns when the
	 * rule has no items. An unknown uid gives no row at all.
	 */
	public ProductSelectRule queryRule(long productSelectionRuleUid) {
		String sql = "";
		sql += "select r.uid, r.isIncludeAll, ri.uid as iuid, ri.entityType, ri.entityKey, ri.includeType ";
		sql += "from productselectionrule r left join productselectionruleitem ri ";
		sql += "on r.uid = ri.productSelectionRuleUid ";
		sql += "where r.uid = " + productSelectionRuleUid;

		// The uid is written into the SQL text itself, so the bind-argument list passed along is
		// empty.
		ProductSelectionRule rule = this.loadRule(sql, new ArrayList<String>());
		return parseRule(rule);
	}

	private ProductSelectRule parseRule(ProductSelectionRule rule) {
		ProductSelectRule selectRule = new ProductSelectRule();
		// A rule whose uid is not positive returns a fresh ProductSelectRule that this method has
		// not filled in.
		if (rule.getUid() <= 0) {
			return selectRule;
		}

		selectRule.setUid(rule.getUid());
		selectRule.setIncludeAll(rule.getIsIncludeAll() == 1);
		// An includeType of 1 puts the item in an include list and any other value puts it in the
		// matching except list. Entity types other than the four below are skipped. For example, a
		// category item with includeType 0 and entityKey 42 adds 42 to exceptCategoryUids.
		for (ProductSelectionRuleItem item : rule.getItems()) {
			String entityType = item.getEntityType();
			// 单品
			if ("product".equals(entityType)) {
				if (item.getIncludeType() == 1) {
					selectRule.getIncludeProductUids().add(item.getEntityKey());
				} else {
					selectRule.getExceptProductUids().add(item.getEntityKey());
				}
			}
			// 品类
			else if ("category".equals(entityType)) {
				if (item.getIncludeType() == 1) {
					selectRule.getIncludeCategoryUids().add(item.getEntityKey());
				} else {
					selectRule.getExceptCategoryUids().add(item.getEntityKey());
				}
			}
			// 标签
			else if ("productTag".equals(entityType)) {
				if (item.getIncludeType() == 1) {
					selectRule.getIncludeTagUids().add(item.getEntityKey());
				} else {
					selectRule.getExceptTagUids().add(item.getEntityKey());
				}
			}
			// 品牌
			else if ("productBrand".equals(entityType)) {
				if (item.getIncludeType() == 1) {
					selectRule.getIncludeBrandUids().add(item.getEntityKey());
				} else {
					selectRule.getExceptBrandUids().add(item.getEntityKey());
				}
			}
		}
		return selectRule;
	}

	private ProductSelectionRule loadRule(String sql, List<String> args) {
		Cursor cursor = DBHelper.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
		ProductSelectionRule rule = new ProductSelectionRule();
		if (cursor == null) {
			return rule;
		}

		// Every row carries the same rule columns, so uid and isIncludeAll are simply set again on
		// each row.
		while (cursor.moveToNext()) {
			rule.setUid(getLong(cursor, "uid"));
			rule.setIsIncludeAll(getInt(cursor, "isIncludeAll", 1));
			long uid = (getLong(cursor, "iuid"));
			// Only rows with a positive item uid become items, which keeps the join's itemless row
			// from adding an empty item.
			if (uid > 0) {
				ProductSelectionRuleItem item = new ProductSelectionRuleItem();
				item.setUid(uid);
				item.setEntityKey(getLong(cursor, "entityKey"));
				item.setEntityType(getString(cursor, "entityType"));
				item.setIncludeType(getInt(cursor, "includeType"));
				rule.getItems().add(item);
			}
		}
		cursor.close();
		return rule;
	}
}
