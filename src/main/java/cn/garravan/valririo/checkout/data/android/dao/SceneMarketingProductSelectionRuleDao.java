/*
 * Loads the scene marketing rules active at a given time and attaches each rule's product
 * selection. It splits the selection into include and except lists by entity type and settles
 * whether the rule covers all products. getSceneMarketingRules runs the rule query, then fetches
 * all selection items for the loaded rules in one IN query, grouped by rule uid, and passes that
 * map to parseRule for each rule. Rules come back ordered by marketingType, highest first.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.SceneMarketingProductSelectionRuleItem;
import cn.garravan.valririo.checkout.domain.SceneMarketingRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SceneMarketingProductSelectionRuleDao extends PromotionDao {

    public List<SceneMarketingRule> getSceneMarketingRules(Date marketingDate) {
        // marketingDate is formatted without a null check, so callers must pass a date; date()
        // reduces the start to its day, while the end is compared with the full timestamp.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
        String dateStr = simpleDateFormat.format(marketingDate);
        List<SceneMarketingRule> sceneMarketingRules = this.loadSceneMarketingRules("select * from scenemarketingrule r where r.enable = 1 and date(r.startdatetime) <= ? and r.enddatetime >= ? ORDER BY marketingType DESC", new String[]{dateStr, dateStr});
        // Items are queried only when rules exist, because with no rules the item query's
        // trailing-comma removal would strip the opening parenthesis of its IN list instead.
        if (sceneMarketingRules.size() > 0) {
            Map<Long, List<SceneMarketingProductSelectionRuleItem>> productSelectionItems = this.getProductSelectionRuleItems(sceneMarketingRules);
            for (SceneMarketingRule sceneMarketingRule : sceneMarketingRules) {
                this.parseRule(sceneMarketingRule, productSelectionItems);
            }
        }
        return sceneMarketingRules;
    }

    private void parseRule(SceneMarketingRule sceneMarketingRule, Map<Long, List<SceneMarketingProductSelectionRuleItem>> productSelectionItems) {
        // A rule with no items has no map entry, so selectionItems is null and only the
        // include-all decision below runs.
        List<SceneMarketingProductSelectionRuleItem> selectionItems = productSelectionItems.get(sceneMarketingRule.getUid());// 场景营销规则选择商品信息
        if (selectionItems != null) {
            for (SceneMarketingProductSelectionRuleItem selectionItem : selectionItems) {
                String entityType = selectionItem.getEntityType();
                // includeType 1 sends the key to the include list for its entity type and any
                // other value sends it to the except list; entity types other than these four are
                // ignored.
                if ("product".equals(entityType)) {
                    if (selectionItem.getIncludeType() == 1) {
                        sceneMarketingRule.getIncludeProductUids().add(Long.valueOf(selectionItem.getEntityKey()));
                    } else {
                        sceneMarketingRule.getExceptProductUids().add(Long.valueOf(selectionItem.getEntityKey()));
                    }
                } else if ("category".equals(entityType)) {
                    if (selectionItem.getIncludeType() == 1) {
                        sceneMarketingRule.getIncludeCategoryUids().add(Long.valueOf(selectionItem.getEntityKey()));
                    } else {
                        sceneMarketingRule.getExceptCategoryUids().add(Long.valueOf(selectionItem.getEntityKey()));
                    }
                } else if ("productTag".equals(entityType)) {
                    if (selectionItem.getIncludeType() == 1) {
                        sceneMarketingRule.getIncludeTagUids().add(Long.valueOf(selectionItem.getEntityKey()));
                    } else {
                        sceneMarketingRule.getExceptTagUids().add(Long.valueOf(selectionItem.getEntityKey()));
                    }
                } else if ("productBrand".equals(entityType)) {
                    if (selectionItem.getIncludeType() == 1) {
                        sceneMarketingRule.getIncludeBrandUids().add(Long.valueOf(selectionItem.getEntityKey()));
                    } else {
                        sceneMarketingRule.getExceptBrandUids().add(Long.valueOf(selectionItem.getEntityKey()));
                    }
                }
            }
        }

        // Include-all is true when the stored flag is 1, or when it is null and none of the four
        // include lists got an entry. For example, null with only except items gives true, null
        // with one product include gives false, and 0 gives false whatever the items are.
        Integer isIncludeAll = sceneMarketingRule.getIsIncludeAll();
        // includeAll为空的时候，如果包含的商品项有任何元素，则表示已经选择，当前规则不是全场
        if ((isIncludeAll == null && sceneMarketingRule.getIncludeProductUids().isEmpty()
                && sceneMarketingRule.getIncludeCategoryUids().isEmpty()
                && sceneMarketingRule.getIncludeTagUids().isEmpty()
                && sceneMarketingRule.getIncludeBrandUids().isEmpty())
                || (isIncludeAll != null && isIncludeAll == 1)) {
            sceneMarketingRule.setIncludeAll(true);
        } else {
            sceneMarketingRule.setIncludeAll(false);
        }

    }

    /**
     * 加载营销规则
     * @return List(SceneMarketingRule)
     */
    private List<SceneMarketingRule> loadSceneMarketingRules(String sql, String[] parameterList) {
        // The two parameters bind to the two date placeholders in order.
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, parameterList);

        List<SceneMarketingRule> sceneMarketingRules = new ArrayList<>();
        if (cursor == null) {
            return sceneMarketingRules;
        }

        while(cursor.moveToNext()) {
            SceneMarketingRule sceneMarketingRule = new SceneMarketingRule();
            sceneMarketingRule.setUid(getLong(cursor, "uid"));
            sceneMarketingRule.setExcludeDateTime(getString(cursor, "excludeDateTime"));
            sceneMarketingRule.setCronExpression(getString(cursor, "cronExpression"));
            sceneMarketingRule.setUserId(getInt(cursor, "userId"));
            // isIncludeAll and couponNotAllow are read with a null default so that parseRule can
            // tell an empty flag from 0.
            sceneMarketingRule.setIsIncludeAll(getInt(cursor, "isIncludeAll", null));
            sceneMarketingRule.setCouponNotAllow(getInt(cursor, "couponNotAllow", null));

            sceneMarketingRules.add(sceneMarketingRule);
        }
        cursor.close();
        return sceneMarketingRules;
    }

    /**
     * 获取商品选择信息
     */
    private Map<Long, List<SceneMarketingProductSelectionRuleItem>> getProductSelectionRuleItems(List<SceneMarketingRule> sceneMarketingRules) {
        // The IN list is built by appending each rule uid plus a comma and then deleting the last
        // comma, so rules 3 and 8 give in(3,8).
        StringBuilder productSelectionRuleItemSql = new StringBuilder("select * from scenemarketingproductselectionruleitem where ruleUid in(");
        for (SceneMarketingRule sceneMarketingRule : sceneMarketingRules) {
            productSelectionRuleItemSql.append(sceneMarketingRule.getUid()).append(",");
        }
        productSelectionRuleItemSql.deleteCharAt(productSelectionRuleItemSql.length() - 1)
                .append(") ");

        Cursor cursor = DBHelper.getDatabase().rawQuery(productSelectionRuleItemSql.toString(), null);

        Map<Long, List<SceneMarketingProductSelectionRuleItem>> productSelectionRuleItems = new HashMap<>();
        if (cursor == null) {
            return productSelectionRuleItems;
        }

        // Rows are grouped by ruleUid, and each rule's list is created on its first item, so a
        // rule uid with no items never gets a key.
        while(cursor.moveToNext()) {
            SceneMarketingProductSelectionRuleItem selectionRuleItem = new SceneMarketingProductSelectionRuleItem();
            long uid = getLong(cursor,"ruleUid");
            selectionRuleItem.setEntityKey(getLong(cursor, "entityKey"));
            selectionRuleItem.setEntityType(getString(cursor, "entityType"));
            selectionRuleItem.setIncludeType(getInt(cursor, "includeType"));
            selectionRuleItem.setPromotionProductSelectionRuleUid(uid);
            selectionRuleItem.setUid(getLong(cursor, "uid"));
            List<SceneMarketingProductSelectionRuleItem> productSelectionRuleItemList = productSelectionRuleItems.get(uid);
            if (productSelectionRuleItemList == null) {
                productSelectionRuleItemList = new ArrayList<>();
                productSelectionRuleItems.put(uid, productSelectionRuleItemList);
            }

            productSelectionRuleItemList.add(selectionRuleItem);
        }

        cursor.close();
        return productSelectionRuleItems;
    }


}
