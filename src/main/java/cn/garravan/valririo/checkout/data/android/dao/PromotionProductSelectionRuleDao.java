/*
 * Loads product selection rules together with their items from the local database and turns each
 * into a PromotionProductSelectionRule whose include and except lists are split by entity type.
 * Both public methods run the same left join of rules to items, so a rule appears on one row per
 * item, or on one row with empty item columns when it has none. setRule fills a rule's header only
 * while its uid is still 0, and setRuleItem appends one item per row. parseRule then sorts the
 * collected items into the result's lists, and a rule whose uid is not above zero comes back
 * marked as history and include-all.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectRule;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRuleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PromotionProductSelectionRuleDao extends PromotionDao {

    /**
     * 获取促销商品选择规则及其规则项
     * @return List(PromotionProductSelectionRule)
     */
    public List<PromotionProductSelectionRule> getPromotionProductSelectionRules(List<Long> promotionProductSelectionRuleUids) {
        // The uids are joined into the IN list with a comma written only before the second and
        // later values, so 5, 9 and 12 become 5,9,12.
        StringBuilder idsBuilder = new StringBuilder();
        for (Long productSelectionRuleUid : promotionProductSelectionRuleUids) {
            if (idsBuilder.length() > 0) {
                idsBuilder.append(",");
            }
            idsBuilder.append(productSelectionRuleUid);
        }
        // 获取所有商品选择规则
        String sql = "select r.uid, r.isIncludeAll, ri.uid as iuid, ri.entityType, ri.entityKey, ri.includeType, ri.`group` ";
        // The left join keeps rules that have no items; such a rule still yields one row, with its
        // item columns empty.
        sql += "from PromotionProductSelectionRule r left join PromotionProductSelectionRuleItem ri on r.uid = ri.productSelectionRuleUid ";
        sql += String.format("where r.uid IN(%s) ", idsBuilder.toString());

        // No bind arguments are passed because the uids are already written into the IN clause.
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, null);
        if (cursor == null) {
            return new ArrayList<>();
        }
        // productSelectRules keeps rules in the order their first row arrives, while the map finds
        // a rule already built for a repeated uid; for example, rule 7 with items 11 and 12 yields
        // two rows, where the first creates rule 7 and both rows add an item.
        List<PromotionProductSelectRule> productSelectRules = new ArrayList<>();
        Map<Long, PromotionProductSelectRule> productSelectRuleMap = new HashMap<>();
        while (cursor.moveToNext()) {
            long uid = getLong(cursor, "uid");
            PromotionProductSelectRule rule = productSelectRuleMap.get(uid);
            if (rule == null) {
                rule = new PromotionProductSelectRule();
                setRule(rule, cursor);
                productSelectRules.add(rule);
                productSelectRuleMap.put(uid, rule);
            }

            // This runs for every row, including the one that just created the rule, so that row's
            // item is not lost.
            this.setRuleItem(rule, cursor);
        }
        cursor.close();
        List<PromotionProductSelectionRule> promotionProductSelectionRules = new ArrayList<>();
        // Each grouped rule is converted only after the cursor is closed, once all of its items
        // have been collected.
        for (PromotionProductSelectRule productSelectRule : productSelectRules) {
            promotionProductSelectionRules.add(this.parseRule(productSelectRule));
        }
        return promotionProductSelectionRules;
    }

    /**
     * Returns one rule by uid; a null or 0 uid, a null cursor, or no matching row all end in
     * parseRule on a rule that setRule never filled.
     */
    public PromotionProductSelectionRule getPromotionProductSelectionRule(Long promotionProductSelectionRuleUid) {
        PromotionProductSelectRule rule = new PromotionProductSelectRule();
        // Null and 0 skip the query entirely.
        if (promotionProductSelectionRuleUid == null || promotionProductSelectionRuleUid == 0L) {
            return this.parseRule(rule);
        }
        // 获取所有商品选择规则
        String sql = "select r.uid, r.isIncludeAll, ri.uid as iuid, ri.entityType, ri.entityKey, ri.includeType, ri.`group` ";
        sql += "from PromotionProductSelectionRule r left join PromotionProductSelectionRuleItem ri on r.uid = ri.productSelectionRuleUid ";
        sql += "where r.uid = ? ";

        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, new String[] {Long.toString(promotionProductSelectionRuleUid)});
        if (cursor == null) {
            return this.parseRule(rule);
        }
        // Every row calls setRule, but it only writes while the uid is still 0, so the header
        // comes from the first row and later rows just add items.
        while (cursor.moveToNext()) {
            this.setRule(rule, cursor);
            this.setRuleItem(rule, cursor);
        }
        cursor.close();
        return this.parseRule(rule);
    }

    /**
     * 将PromotionProductSelectRule转换为PromotionProductSelectionRule
     */
    private PromotionProductSelectionRule parseRule(PromotionProductSelectRule rule) {
        PromotionProductSelectionRule productSelectionRule = new PromotionProductSelectionRule();
        // A uid of 0 or below returns a bare rule flagged as history and include-all, with no
        // items read.
        if (rule.getUid() <= 0L) {
            productSelectionRule.setHistory(true);
            productSelectionRule.setIncludeAll(true);
            return productSelectionRule;
        }
        List<Long> includeProductUids = productSelectionRule.getIncludeProductUids();// 包含商品集合
        List<Long> exceptProductUids = productSelectionRule.getExceptProductUids();// 排除商品集合

        List<Long> includeCategoryUids = productSelectionRule.getIncludeCategoryUids();//包含类别
        List<Long> exceptCategoryUids = productSelectionRule.getExceptCategoryUids();//排除类别

        List<Long> includeTagUids = productSelectionRule.getIncludeTagUids();//包含标签
        List<Long> exceptTagUids = productSelectionRule.getExceptTagUids();//排除标签

        List<Long> includeBrandUids = productSelectionRule.getIncludeBrandUids();//包含品牌
        List<Long> exceptBrandUids = productSelectionRule.getExceptBrandUids();//排除品牌

        // Items are routed by entityType to the product, category, tag or brand lists. includeType
        // 1 means include and any other value means except, so a category item with includeType 0
        // lands in exceptCategoryUids. An entityType outside these four is skipped.
        for (PromotionProductSelectionRuleItem selectionRuleItem : rule.getItems()) {
            String entityType = selectionRuleItem.getEntityType();
            if ("product".equals(entityType)) {
                if (selectionRuleItem.getIncludeType() == 1) {
                    includeProductUids.add(Long.valueOf(selectionRuleItem.getEntityKey()));
                } else {
                    exceptProductUids.add(Long.valueOf(selectionRuleItem.getEntityKey()));
                }
            } else if ("category".equals(entityType)) {
                if (selectionRuleItem.getIncludeType() == 1) {
                    includeCategoryUids.add(Long.valueOf(selectionRuleItem.getEntityKey()));
                } else {
                    exceptCategoryUids.add(Long.valueOf(selectionRuleItem.getEntityKey()));
                }
            } else if ("productTag".equals(entityType)) {
                if (selectionRuleItem.getIncludeType() == 1) {
                    includeTagUids.add(Long.valueOf(selectionRuleItem.getEntityKey()));
                } else {
                    exceptTagUids.add(Long.valueOf(selectionRuleItem.getEntityKey()));
                }
            } else if ("productBrand".equals(entityType)) {
                if (selectionRuleItem.getIncludeType() == 1) {
                    includeBrandUids.add(Long.valueOf(selectionRuleItem.getEntityKey()));
                } else {
                    exceptBrandUids.add(Long.valueOf(selectionRuleItem.getEntityKey()));
                }
            }
        }
        // The header is copied after the items, and includeAll comes from the stored flag rather
        // than from whether any include list was filled.
        productSelectionRule.setUid(rule.getUid());
        productSelectionRule.setIncludeAll(rule.isIncludeAll());
        productSelectionRule.setIncludeTagGroup(rule.isIncludeTagGroup());
        return productSelectionRule;
    }

    /**
     * 设置PromotionProductSelectRule
     */
    private void setRule(PromotionProductSelectRule rule, Cursor cursor) {
        // The uid-0 guard stops repeated rows for the same rule from rewriting its header;
        // isIncludeAll is read with a null default so an empty column is not turned into 0.
        if (rule.getUid() == 0L) {
            rule.setUid(this.getLong(cursor, "uid"));
            rule.setIsIncludeAll(this.getInt(cursor, "isIncludeAll", null));
        }
    }

    /**
     * 设置PromotionProductSelectionRuleItem并添加到PromotionProductSelectRule中
     */
    private void setRuleItem(PromotionProductSelectRule rule, Cursor cursor) {
        // iuid is empty on the row that the left join produces for a rule with no items, and such
        // a row adds nothing.
        Long iuid = this.getLong(cursor, "iuid", null);

        if (iuid == null) {
            return;
        }

        PromotionProductSelectionRuleItem item = new PromotionProductSelectionRuleItem();
        item.setUid(iuid);
        item.setEntityKey(this.getLong(cursor, "entityKey"));
        item.setEntityType(this.getString(cursor, "entityType"));
        item.setIncludeType(this.getInt(cursor, "includeType"));
        // group is read with a null default, so an item can carry no group.
        item.setGroup(this.getInt(cursor, "group", null));

        rule.getItems().add(item);
    }
}
