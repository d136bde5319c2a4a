/*
 * Loads enabled product-redemption promotion groups and attaches to each the option packages and
 * products that can be redeemed with it. queryPromotionProductRedemptionGroups first reads one
 * group per joined row, then buildPromotionProductRedemptionDetails collects the group uids and
 * runs a second query through queryPromotionProductRedemptionDetails.
 * loadPromotionProductRedemptionDetails returns packages keyed by group uid, which are then set on
 * the matching groups. The two queries are linked only by group uid, so the details step needs the
 * groups' uids already read.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionOptionPackage;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionNew;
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

public class PromotionProductRedemptionNewCheckoutDao extends PromotionDao {


    /**
     * Groups are loaded and ordered before details are attached, so the returned list keeps the
     * descending required-amount order while each group gains its packages.
     */
    public List<PromotionProductRedemptionGroup> queryPromotionProductRedemptionGroups(Integer shopAppType, Date checkDate, Long promotionCouponUid) {
        String sql = "select ppr.requireTotalAmount, ppr.redemptionPrice, ppr.promotionRuleUid, ppr.uid, ppr.promotionProductSelectionRuleUid, ppr.limitTimes, ppr.isWholeMulti, ppr.limitSameProduct ";
        sql += ",pr.cronExpression,pr.excludeDatetime,pr.promotionCouponUid,pr.enjoyCustomerDiscount,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes ";
        sql += "from promotionrule pr inner join promotionproductredemptiongroup ppr on pr.uid = ppr.promotionRuleUid ";
        sql += "where pr.type in ('PromotionProductRedemption') and pr.`enable` = 1 ";

        List<String> sqlParams = new ArrayList<>();
        if (checkDate != null) {
            // The start is matched by day only and the end by exact timestamp, so a group whose
            // rule starts later on the check day still matches.
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            String checkDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(checkDate);
            sqlParams.add(checkDateStr);
            sqlParams.add(checkDateStr);
        }
        if (promotionCouponUid != null) {
            sql += "and pr.promotionCouponUid = ? ";
            sqlParams.add(promotionCouponUid.toString());
        }
        sql += "order by ppr.requireTotalAmount desc, pr.uid asc ";
        List<PromotionProductRedemptionGroup> promotionProductRedemptionGroups = this.loadPromotionProductRedemptionGroups(sql, sqlParams);
        buildPromotionProductRedemptionDetails(shopAppType, promotionProductRedemptionGroups);
        return promotionProductRedemptionGroups;
    }

    /**
     * Each cursor row becomes its own group with its own PromotionRule; rows are not merged by
     * rule uid, so one rule can own several groups. A null cursor gives an empty list.
     */
    private List<PromotionProductRedemptionGroup> loadPromotionProductRedemptionGroups(String sql, List<String> whereConditions) {
        Cursor result = DBHelper.getDatabase().rawQuery(sql, whereConditions.toArray(new String[whereConditions.size()]));

        List<PromotionProductRedemptionGroup> promotionProductRedemptionGroups = new ArrayList<PromotionProductRedemptionGroup>();
        if (result == null) {
            return promotionProductRedemptionGroups;
        }

        while (result.moveToNext()) {
            PromotionProductRedemptionGroup promotionProductRedemptionGroup = new PromotionProductRedemptionGroup();
            promotionProductRedemptionGroup.setUid(getLong(result, "uid"));
            promotionProductRedemptionGroup.setRequireTotalAmount(getBigDecimal(result, "requireTotalAmount", null));
            promotionProductRedemptionGroup.setRedemptionPrice(getBigDecimal(result, "redemptionPrice", null));
            promotionProductRedemptionGroup.setPromotionProductSelectionRuleUid(getLong(result, "promotionProductSelectionRuleUid", null));
            promotionProductRedemptionGroup.setLimitTimes(getInt(result, "limitTimes", null));
            // Only a stored value of exactly 1 turns these flags on; any other value, or the
            // fallback 0, leaves them off.
            promotionProductRedemptionGroup.setWholeMulti(getInt(result, "isWholeMulti", 0) == 1);
            promotionProductRedemptionGroup.setLimitSameProduct(getInt(result, "limitSameProduct", 0) == 1);

            PromotionRule promotionRule = promotionProductRedemptionGroup.getPromotionRule();
            promotionRule.setUid(getLong(result, "promotionRuleUid"));
            promotionRule.setUseType(getInt(result, "useType", 0));
            promotionRule.setForCustomer(getInt(result, "forCustomer", 0));
            promotionRule.setCronExpression(getString(result, "cronExpression"));
            promotionRule.setStartDateTime(getDateTime(result, "startDatetime", null));
            promotionRule.setEndDateTime(getDateTime(result, "endDatetime", null));
            promotionRule.setExcludeDateTime(getString(result, "excludeDatetime"));
            promotionRule.setName(getString(result, "name"));
            promotionRule.setEnjoyCustomerDiscount(getInt(result, "enjoyCustomerDiscount", 0) == 1);
            promotionRule.setPaymethods(getString(result, "paymethods"));
            // An empty modes string splits into a single empty entry, not an empty list.
            promotionRule.setModes(Arrays.asList(getString(result, "modes", "").split(",")));
            promotionRule.setType(getString(result, "type"));
            promotionRule.setUserId(getLong(result, "userId"));
            promotionRule.setCustomerLimitTimes(getInt(result, "customerLimitTimes"));
            promotionRule.setUsageLimitType(getInt(result, "usageLimitType"));
            promotionRule.setUsageLimitTimes(getInt(result, "usageLimitTimes"));


            promotionProductRedemptionGroup.getPromotionCoupon().setUid(getLong(result, "promotionCouponUid", 0L));
            promotionProductRedemptionGroup.getShoppingCardRule().setUid(getLong(result, "shoppingCardRuleUid", 0L));

            promotionProductRedemptionGroups.add(promotionProductRedemptionGroup);
        }

        result.close();

        return promotionProductRedemptionGroups;
    }

    /**
     * Changes the groups in place and returns nothing; the details query is issued once for all
     * groups rather than once per group.
     */
    private void buildPromotionProductRedemptionDetails(Integer shopAppType, List<PromotionProductRedemptionGroup> promotionProductRedemptionGroups) {

        // Returning early keeps the details query from being built with no placeholders, where the
        // final trim would remove the opening parenthesis instead of a comma.
        if (promotionProductRedemptionGroups.size() <= 0) {
            return;
        }

        List<Long> promotionProductRedemptionGroupUids = new ArrayList<Long>();
        for (PromotionProductRedemptionGroup group : promotionProductRedemptionGroups) {
            promotionProductRedemptionGroupUids.add(group.getUid());
        }


        Map<Long, List<PromotionOptionPackage>> map = queryPromotionProductRedemptionDetails(shopAppType, promotionProductRedemptionGroupUids);

        // 根据返回的redemptionPackages值更新Group
        for (PromotionProductRedemptionGroup promotionProductRedemptionGroup : promotionProductRedemptionGroups) {
            // A group with no detail rows keeps whatever package list it already had, since only
            // groups present in the map are updated.
            List<PromotionOptionPackage> packages = map.get(promotionProductRedemptionGroup.getUid());
            if (packages != null) {
                promotionProductRedemptionGroup.setPromotionOptionPackages(packages);
            }
        }
    }

    /**
     * Expects at least one uid. The IN list gets one placeholder per uid: uids 7 and 9 give "in
     * (?,?," which the trim turns into "in (?,?" before the closing parenthesis is added.
     */
    public Map<Long, List<PromotionOptionPackage>> queryPromotionProductRedemptionDetails(Integer shopAppType, List<Long> promotionProductRedemptionGroupUids) {
        String sql = "select pn.promotionProductRedemptionGroupUid, pn.uid,pn.productUid, pop.optionQuantity as packageOptionQuantity, pop.uid as packageUid ";
        sql += "from promotionproductredemptionnew pn inner join promotionoptionpackage pop on pn.promotionOptionPackageUid = pop.uid ";
        sql += "where pn.promotionProductRedemptionGroupUid in (";
        List<String> whereConditions = new ArrayList<>();
        for (Long uid : promotionProductRedemptionGroupUids) {
            sql += "?,";
            whereConditions.add(uid.toString());
        }

        // drop the trailing comma of the placeholder list
        sql = sql.substring(0, sql.length() - 1);

        sql += ")";

        return this.loadPromotionProductRedemptionDetails(sql, whereConditions);
    }

    /**
     * Builds group uid to package list from the joined rows. A positive package uid is shared by
     * all its rows, while each row without one becomes a separate package: rows (group 7, package
     * 3), (group 7, package 3), (group 7, package 0) give group 7 a package 3 holding two products
     * and a package 0 holding one, with quantity 1.
     */
    private Map<Long, List<PromotionOptionPackage>> loadPromotionProductRedemptionDetails(String sql, List<String> whereConditions) {

        Cursor result = DBHelper.getDatabase().rawQuery(sql, whereConditions.toArray(new String[whereConditions.size()]));

        Map<Long, List<PromotionOptionPackage>> map = new HashMap<Long, List<PromotionOptionPackage>>();
        if (result == null) {
            return map;
        }

        // Package lookup spans all groups in the result, so a positive package uid is created only
        // once per call.
        Map<Long, PromotionOptionPackage> idToPromotionPackageMap = new HashMap<>();

        while (result.moveToNext()) {
            PromotionOptionPackage promotionOptionPackage = null;
            // Zero is passed as the fallback, so a row read without a package uid takes the
            // single-choice path below.
            long packageUid = getLong(result, "packageUid", 0L);
            if (packageUid > 0L) {
                promotionOptionPackage = idToPromotionPackageMap.get(packageUid);
                if (promotionOptionPackage == null) {
                    promotionOptionPackage = new PromotionOptionPackage();
                    promotionOptionPackage.setUid(packageUid);
                    promotionOptionPackage.setOptionQuantity(getBigDecimal(result, "packageOptionQuantity", BigDecimal.ZERO));

                    idToPromotionPackageMap.put(packageUid, promotionOptionPackage);
                    // A package is listed only under the group of the first row that mentions it;
                    // later rows for that package just add products to it.
                    long promotionProductRedemptionGroupUid = getLong(result, "promotionProductRedemptionGroupUid");
                    List<PromotionOptionPackage> promotionOptionPackageList = map.get(promotionProductRedemptionGroupUid);
                    if (promotionOptionPackageList == null) {
                        promotionOptionPackageList = new ArrayList<>();
                        map.put(promotionProductRedemptionGroupUid, promotionOptionPackageList);
                    }
                    promotionOptionPackageList.add(promotionOptionPackage);
                }
            } else {
                // a row without a package becomes its own single-choice package
                promotionOptionPackage = new PromotionOptionPackage();
                // The package keeps the row's non-positive uid, so several such packages in one
                // group can share the same uid.
                promotionOptionPackage.setUid(packageUid);
                promotionOptionPackage.setOptionQuantity(BigDecimal.ONE);

                long promotionProductRedemptionGroupUid = getLong(result, "promotionProductRedemptionGroupUid");
                List<PromotionOptionPackage> promotionOptionPackageList = map.get(promotionProductRedemptionGroupUid);
                if (promotionOptionPackageList == null) {
                    promotionOptionPackageList = new ArrayList<>();
                    map.put(promotionProductRedemptionGroupUid, promotionOptionPackageList);
                }
                promotionOptionPackageList.add(promotionOptionPackage);
            }


            // Every row, whichever branch it took, adds exactly one redeemable product to the
            // package chosen above, which is never null at this point.
            PromotionProductRedemptionNew promotionProductRedemptionNew = new PromotionProductRedemptionNew();
            promotionProductRedemptionNew.setPromotionOptionPackageUid(packageUid);
            promotionProductRedemptionNew.setUid(getLong(result, "uid"));
            promotionProductRedemptionNew.setProductUid(getLong(result, "productUid", 0L));

            promotionOptionPackage.getPromotionProductRedemptions().add(promotionProductRedemptionNew);
        }

        // The cursor is closed only after all rows are read, since each row is fetched from it
        // during the loop.
        result.close();

        return map;
    }
}
