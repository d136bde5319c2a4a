/*
 * Reads per-user on/off switches and a money rounding setting from the user's configuration
 * values, through the data provider registered in DataProviderManager. Each public accessor passes
 * a fixed config type number to isOn with its own default. isOn gives that default when no
 * provider is registered or the value is null or empty, and otherwise is on only for the exact
 * string. getMoneyRoundingType parses the same kind of value as a RoundingType name instead.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.data.DataProviderManager;

/**
 * Per-user switches of the engine, read from the user's configuration through the data provider
 * (value "1" is on).
 */
public class DiscountSwitch {

    /**
     * Config type numbers sent to the data provider; changing one makes its accessor read a
     * different user setting.
     */
    public static final int LOG = 1001;
    public static final int OPEN_SUPER_PROMOTION = 1002;
    public static final int REDEMPTION_SUPER_PROMOTION = 1003;
    public static final int COMBO_SUPER_PRODUCT_DISCOUNT = 1004;
    public static final int COMBO_SHALL_AUTO_MATCH = 1005;
    public static final int REWARD_COUPON_WHEN_COUPON_APPLIED = 1006;
    public static final int SERVICE_FEE_BASE_ON_DISCOUNT_RESULT = 1007;
    public static final int SERVICE_FEE_LEVY_TAX = 1008;
    public static final int SHOPPING_CARD_UNSUPER_PROMOTION = 1009;
    public static final int USE_PASS_PRODUCT_NEED_GAIN_POINT = 1010;
    public static final int MONEY_ROUNDING_TYPE = 1011;

    /**
     * Null when no data provider is registered, so every caller falls back to its default.
     */
    private static String value(Integer userId, int configType) {
        if (DataProviderManager.getDataProvider() == null) {
            return null;
        }
        return DataProviderManager.getDataProvider().getUserConfigValue(userId, configType);
    }

    private static boolean isOn(Integer userId, int configType, boolean defaultValue) {
        String value = value(userId, configType);
        // Example: "1" gives true, "0" or "true" gives false, and "" or null gives defaultValue.
        return value == null || value.isEmpty() ? defaultValue : "1".equals(value);
    }

    /**
     * customerUid is not used; the result depends on userId only.
     */
    public static boolean isLog(Integer userId, long customerUid) {
        return isOn(userId, LOG, false);
    }

    public static boolean openSuperPromotion(Integer userId) {
        return isOn(userId, OPEN_SUPER_PROMOTION, false);
    }

    public static boolean redemptionSuperPromotion(Integer userId) {
        return isOn(userId, REDEMPTION_SUPER_PROMOTION, false);
    }

    public static boolean comboSuperProductDiscount(Integer userId) {
        return isOn(userId, COMBO_SUPER_PRODUCT_DISCOUNT, false);
    }

    /**
     * This switch and the two after it default to on when unset; every other switch here defaults
     * to off.
     */
    public static boolean comboShallAutoMatch(Integer userId) {
        return isOn(userId, COMBO_SHALL_AUTO_MATCH, true);
    }

    public static boolean rewardCouponWhenCouponApplied(Integer userId) {
        return isOn(userId, REWARD_COUPON_WHEN_COUPON_APPLIED, true);
    }

    public static boolean serviceFeeBaseOnDiscountResult(Integer userId) {
        return isOn(userId, SERVICE_FEE_BASE_ON_DISCOUNT_RESULT, true);
    }

    public static boolean serviceFeeLevyTax(Integer userId) {
        return isOn(userId, SERVICE_FEE_LEVY_TAX, false);
    }

    public static boolean shoppingCardUnsuperPromotion(Integer userId) {
        return isOn(userId, SHOPPING_CARD_UNSUPER_PROMOTION, false);
    }

    public static boolean usePassProductNeedGaingPoint(Integer userId) {
        return isOn(userId, USE_PASS_PRODUCT_NEED_GAIN_POINT, false);
    }

    /**
     * Rounding of money amounts: the name of a RoundingType, NONE when not set.
     */
    public static RoundingType getMoneyRoundingType(Integer userId) {
        String value = value(userId, MONEY_ROUNDING_TYPE);
        try {
            // Enum valueOf is case-sensitive and needs the exact constant name. An unknown name
            // throws IllegalArgumentException, which is caught and turned into NONE.
            return value == null || value.isEmpty() ? RoundingType.NONE : RoundingType.valueOf(value);
        } catch (IllegalArgumentException e) {
            return RoundingType.NONE;
        }
    }
}
