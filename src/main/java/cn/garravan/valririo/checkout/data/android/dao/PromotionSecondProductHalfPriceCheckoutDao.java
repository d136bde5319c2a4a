/*
 * Loads enabled second-item-half-price promotions as groups, each carrying its promotion rule
 * settings, coupon and shopping card uids, and the products listed for the group.
 * queryPromotionSecondProductHalfPrices builds the SQL and its parameter list, adding a date
 * clause and a coupon clause only when those arguments are given.
 * loadPromotionSecondProductHalfPrices runs it and folds the joined rows into groups. Because
 * products are left-joined, a group appears on one row per product, and the loader fills the group
 * only from its first row. Groups come back in the order their first rows arrive, which follows
 * the promotion rule uid.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPrice;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPriceGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionSecondProductHalfPriceCheckoutDao extends PromotionDao {

    public PromotionSecondProductHalfPriceCheckoutDao() {
    }

    /**
     * 查询需要使用的二件半价促销规则
     */
    public List<PromotionSecondProductHalfPriceGroup> queryPromotionSecondProductHalfPrices(Integer useType, Date checkoutDateTime, Long promotionCouponUid) {
        // The group uid is aliased to promotionSecondProductHalfPriceGroupUid, and the loader
        // reads it under that name to key its map.
        String sql = "select pspg.promotionRuleUid,pspg.uid as promotionSecondProductHalfPriceGroupUid,pspg.secondProductDiscount,pspg.limitSameProduct,pspg.promotionProductSelectionRuleUid,psp.productUid ";
        sql += ",pr.cronExpression,pr.excludeDatetime,pr.maxDiscountableQuantity,pr.promotionCouponUid,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.enjoyCustomerDiscount,pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes ";
        // The inner join keeps only rules that have a group, and the left join keeps groups that
        // have no product rows.
        sql += "from promotionrule pr inner join promotionsecondproducthalfpricegroup pspg on pspg.promotionRuleUid = pr.uid left join promotionsecondproducthalfprice psp on psp.promotionSecondProductHalfPriceGroupUid = pspg.uid ";
        sql += "where pr.type in ('PromotionSecondProductHalfPrice') and pr.`enable` = 1 ";
        List<String> parameterList = new ArrayList<>();
        // Placeholders are appended in the same order their values go into parameterList, so the
        // two date strings must stay ahead of the coupon uid.
        if (checkoutDateTime != null) {
            // date() cuts the start down to its day, and as text that day sorts before a full
            // timestamp on the same day, so a rule starting later on the checkout day still
            // matches; the end is compared with the full timestamp.
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
            String dateStr = simpleDateFormat.format(checkoutDateTime);
            parameterList.add(dateStr);
            parameterList.add(dateStr);
        }
        if (promotionCouponUid != null) {
            sql += "and pr.promotionCouponUid = ? ";
            parameterList.add(promotionCouponUid.toString());
        }
        // Sorting by rule uid fixes the order in which groups are first seen and therefore listed.
        sql += "order by pr.uid asc";

        List<PromotionSecondProductHalfPriceGroup> promotionSecondProductHalfPriceGroupUidList = this.loadPromotionSecondProductHalfPrices(sql, parameterList);

        return promotionSecondProductHalfPriceGroupUidList;
    }

    /**
     * 加载二件半价商品促销规则组信息表信息
     */
    private List<PromotionSecondProductHalfPriceGroup> loadPromotionSecondProductHalfPrices(String sql, List<String> parameterList ) {
        // The parameter list becomes the bind array; an empty list binds nothing.
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, parameterList.toArray(new String[parameterList.size()]));

        List<PromotionSecondProductHalfPriceGroup> promotionSecondProductHalfPriceGroups = new ArrayList<>();
        if (cursor == null) {
            return promotionSecondProductHalfPriceGroups;
        }
        // The map finds the group already built for a repeated uid, while the list keeps groups in
        // first-seen order.
        Map<Long, PromotionSecondProductHalfPriceGroup> promotionSecondProductHalfPriceGroupMap = new HashMap<>();
        while(cursor.moveToNext()) {
            long promotionSecondProductHalfPriceGroupUid = getLong(cursor, "promotionSecondProductHalfPriceGroupUid");
            PromotionSecondProductHalfPriceGroup promotionSecondProductHalfPriceGroup = promotionSecondProductHalfPriceGroupMap.get(promotionSecondProductHalfPriceGroupUid);
            // Only the first row of a group fills its fields, because that group's rule, coupon
            // and card columns repeat on each of its rows.
            if (promotionSecondProductHalfPriceGroup == null) {
                promotionSecondProductHalfPriceGroup = new PromotionSecondProductHalfPriceGroup();
                promotionSecondProductHalfPriceGroupMap.put(promotionSecondProductHalfPriceGroupUid, promotionSecondProductHalfPriceGroup);
                promotionSecondProductHalfPriceGroups.add(promotionSecondProductHalfPriceGroup);

                // 设置UID
                promotionSecondProductHalfPriceGroup.setUid(promotionSecondProductHalfPriceGroupUid);
                promotionSecondProductHalfPriceGroup.setPromotionRuleMaxDiscountableQuantity(getBigDecimal(cursor,"maxDiscountableQuantity", null));
                promotionSecondProductHalfPriceGroup.setLimitSameProduct(getInt(cursor, "limitSameProduct", null));
                promotionSecondProductHalfPriceGroup.setSecondProductDiscount(getBigDecimal(cursor, "secondProductDiscount", null));
                promotionSecondProductHalfPriceGroup.setPromotionProductSelectionRuleUid(getLong(cursor, "promotionProductSelectionRuleUid", null));
                // 促销规则
                PromotionRule promotionRule = promotionSecondProductHalfPriceGroup.getPromotionRule();
                promotionRule.setUid(getLong(cursor, "promotionRuleUid"));
                promotionRule.setUseType(getInt(cursor, "useType", 0));
                promotionRule.setForCustomer(getInt(cursor, "forCustomer", 0));
                promotionRule.setCronExpression(getString(cursor, "cronExpression"));
                promotionRule.setStartDateTime(getDateTime(cursor, "startDatetime", null));
                promotionRule.setEndDateTime(getDateTime(cursor, "endDatetime", null));
                promotionRule.setExcludeDateTime(getString(cursor, "excludeDatetime"));
                promotionRule.setName(getString(cursor, "name"));
                // Only a stored 1 gives true; 0, any other value, and the 0 default for an empty
                // column give false.
                promotionRule.setEnjoyCustomerDiscount(getInt(cursor, "enjoyCustomerDiscount", 0) == 1 ? true : false);
                promotionRule.setPaymethods(getString(cursor, "paymethods"));
                // An empty or missing modes column becomes the default "", which split turns into
                // a one-element list holding an empty string rather than an empty list; "a,b"
                // becomes two modes, a and b.
                promotionRule.setModes(Arrays.asList(getString(cursor,"modes","").split(",")));
                promotionRule.setType(getString(cursor, "type"));
                promotionRule.setUserId(getLong(cursor, "userId"));
                promotionRule.setCustomerLimitTimes(getInt(cursor, "customerLimitTimes"));
                promotionRule.setUsageLimitType(getInt(cursor, "usageLimitType"));
                promotionRule.setUsageLimitTimes(getInt(cursor, "usageLimitTimes"));

                // 促销优惠券
                promotionSecondProductHalfPriceGroup.getPromotionCoupon().setUid(getLong(cursor, "promotionCouponUid", 0L));

                // 储值卡规则
                promotionSecondProductHalfPriceGroup.getShoppingCardRule().setUid(getLong(cursor, "shoppingCardRuleUid",0L));
            }

            // productUid is empty on the row a group with no products produces, so that row adds
            // no product.
            Long productUid = getLong(cursor, "productUid", null);
            if (productUid != null) {
                PromotionSecondProductHalfPrice promotionSecondProductHalfPrice = new PromotionSecondProductHalfPrice();
                promotionSecondProductHalfPrice.setProductUid(productUid);
                promotionSecondProductHalfPriceGroup.getPromotionSecondProductHalfPrices().add(promotionSecondProductHalfPrice);
            }

        }
        cursor.close();
        return promotionSecondProductHalfPriceGroups;
    }


}
