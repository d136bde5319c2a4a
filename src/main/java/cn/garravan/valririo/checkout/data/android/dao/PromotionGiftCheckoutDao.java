/*
 * Loads gift promotions from the local SQLite database by joining enabled PromotionGift-type rules
 * in promotionrule with their promotiongift rows. queryPromotionGifts builds the SQL and its
 * positional parameters from the optional filters. loadPromotionGifts then turns each row into a
 * PromotionGift and fills its rule, coupon and shopping-card-rule objects in place. Rules without
 * a promotiongift row are dropped by the inner join, and results come ordered by rule uid.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionGift;
import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionGiftCheckoutDao extends PromotionDao {

    /**
     * A null date or giftUid drops that filter; giftUid is compared with the rule's
     * promotionCouponUid column.
     */
    public List<PromotionGift> queryPromotionGifts(Integer uid, Date date, Long giftUid) {
        String sql = "select pg.promotionRuleUid,pg.giftProductsAndCount,pg.basketProductsAndCount,pg.basketProductOptionQuantity," +
                "pg.giftProductOptionQuantity,pg.basketSelectionAndCount,pg.giftSelectionAndCount,pg.limitTimes,pg.promotionType " +
                ",pr.cronExpression,pr.excludeDatetime,pr.promotionCouponUid,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.enjoyCustomerDiscount," +
                "pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes " +
                "from promotionrule pr inner join promotiongift pg on pg.promotionRuleUid = pr.uid ";

        sql += "where pr.enable = 1 and pr.type in ('PromotionGift') ";

        List<String> params = new ArrayList<>();
        if (date != null) {
            // date() cuts the stored start to its yyyy-MM-dd part, which sorts before any full
            // timestamp of that day, so a rule starting later that day still matches; endDatetime
            // must not be earlier than the bound value.
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            // This pattern adds a millisecond field (.S) after the seconds, and both placeholders
            // get the same string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
            String dateTimeStr = sdf.format(date);

            params.add(dateTimeStr);
            params.add(dateTimeStr);
        }
        if (giftUid != null) {
            sql += "and pr.promotionCouponUid = ? ";
            params.add(giftUid.toString());
        }

        sql += "order by pr.uid asc";

        return loadPromotionGifts(sql, params);
    }

    /**
     * Returns an empty list when no cursor is produced, and otherwise one gift per joined row.
     */
    private List<PromotionGift> loadPromotionGifts(String sql, List<String> params) {
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        if (cursor == null) {
            return new ArrayList<>(0);
        }
        List<PromotionGift> promotionGifts = new ArrayList<>();
        while (cursor.moveToNext()) {
            PromotionGift promotionGift = new PromotionGift();
            promotionGift.setBasketProductsAndCount(getString(cursor, "basketProductsAndCount"));
            promotionGift.setGiftProductsAndCount(getString(cursor, "giftProductsAndCount"));
            // Option quantities are parsed from text into BigDecimal; NULL leaves them null.
            promotionGift.setRequireItemsQuorumQuantity(getBigDecimal(cursor, "basketProductOptionQuantity", null));
            promotionGift.setGiftItemsQuorumQuantity(getBigDecimal(cursor, "giftProductOptionQuantity", null));
            promotionGift.setLimitTimes(getInt(cursor, "limitTimes", null));
            promotionGift.setBasketSelectionAndCount(getString(cursor, "basketSelectionAndCount"));
            promotionGift.setGiftSelectionAndCount(getString(cursor, "giftSelectionAndCount"));
            // promotionType is read without a NULL check and stored as the gift's mode.
            promotionGift.setMode(getInt(cursor, "promotionType"));

            PromotionRule promotionRule = promotionGift.getPromotionRule();
            // The rule uid comes from pg.promotionRuleUid, which equals pr.uid by the join
            // condition; pr.uid itself is not selected.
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
            // A NULL or empty modes column becomes a one-element list holding "", since
            // "".split(",") yields [""]; "1,2" gives ["1","2"]. Arrays.asList returns a fixed-size
            // list.
            promotionRule.setModes(Arrays.asList(getString(cursor, "modes", "").split(",")));
            promotionRule.setType(getString(cursor, "type"));
            promotionRule.setUserId(getLong(cursor, "userId"));
            promotionRule.setCustomerLimitTimes(getInt(cursor, "customerLimitTimes"));
            promotionRule.setUsageLimitType(getInt(cursor, "usageLimitType"));
            promotionRule.setUsageLimitTimes(getInt(cursor, "usageLimitTimes"));

            // Only the uid is set on the coupon and shopping-card-rule objects, and it is 0 when
            // the column is NULL.
            promotionGift.getPromotionCoupon().setUid(getLong(cursor, "promotionCouponUid", 0L));
            promotionGift.getShoppingCardRule().setUid(getLong(cursor, "shoppingCardRuleUid", 0L));

            promotionGifts.add(promotionGift);
        }
        cursor.close();
        return promotionGifts;
    }

}
