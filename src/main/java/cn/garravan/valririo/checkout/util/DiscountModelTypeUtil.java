/*
 * Decides whether a basket item may take a given kind of discount, and turns discount-model
 * strings into DiscountModelType values. The eligibility check chains three separate filters, one
 * for each item flag: fixed price, manual recovery price and virtual fixed price. An item without
 * a given flag passes that filter, so an item with no flags can take every type. The string
 * mapping stands apart from the filters and feeds match, which compares a parsed string with an
 * expected type.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

public class DiscountModelTypeUtil {
    /**
     * An item is eligible only if all three filters agree, and the checks stop at the first
     * refusal. An item flagged as both fixed and virtual fixed gets no discount at all, because
     * the first filter refuses ENTIRE_DISCOUNT and the third accepts only it.
     */
    public static boolean enjoyDiscount(BasketItem bi, DiscountModelType discountModelType) {
        if (!enjoyFixPriceDiscount(bi, discountModelType)) {
            return false;
        }
        if (!enjoyManualRecoveryPriceDiscount(bi, discountModelType)) {
            return false;
        }
        if (!enjoyVirtualFixPriceDiscount(bi, discountModelType)) {
            return false;
        }
        return true;
    }

    public static boolean enjoyFixPriceDiscount(BasketItem bi, DiscountModelType discountModelType) {
        // Items that are not fixed price are not restricted by this filter.
        if (!bi.isFixPrice()) {
            return true;
        }

        // 固定价格商品不参与客户折扣
        if (DiscountModelType.CUSTOMER_DISCOUNT == discountModelType) {
            return false;
        }

        // 固定价格商品不参与全单折扣
        return DiscountModelType.ENTIRE_DISCOUNT != discountModelType;
    }

    public static boolean enjoyVirtualFixPriceDiscount(BasketItem bi, DiscountModelType discountModelType) {
        if (!bi.isVirtualFixPrice()) {
            return true;
        }
        //  虚拟固定价格商品只参与全单
        return DiscountModelType.ENTIRE_DISCOUNT == discountModelType;
    }

    public static boolean enjoyManualRecoveryPriceDiscount(BasketItem bi, DiscountModelType discountModelType) {
        if (!bi.isManualRecoveryPrice()) {
            return true;
        }
        // A null type throws here, but only for items flagged as manual recovery price, because
        // the flag check returns first.
        switch (discountModelType) {
            case ENTIRE_DISCOUNT:
            case PAYMENT_DISCOUNT:
                return true;
            default:
                return false;
        }
    }

    public static boolean match(DiscountModelType discountModelType, String discountModel) {
        // A null or unrecognised string parses to NONE, so match(NONE, "Unknown") is true.
        return (getDiscountModelType(discountModel) == discountModelType);
    }

    public static DiscountModelType getDiscountModelType(String discountModel) {
        if (discountModel == null) {
            return DiscountModelType.NONE;
        }
        // Matching is exact and case-sensitive. Several source strings share a type:
        // "PrivilegeCardDiscount" and "ShoppingCardProductDiscount" both give
        // PROMOTION_PRODUCT_DISCOUNT, and "PrivilegeCardCashBack" gives PROMOTION_CASH_BACK.
        switch (discountModel) {
            case "PromotionGift":
                return DiscountModelType.PROMOTION_GIFT;
            case "PromotionCombo":
                return DiscountModelType.PROMOTION_COMBO;
            case "PromotionSecondProductHalfPrice":
                return DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE;
            case "PromotionProductDiscount":
                return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
            case "PromotionGradientDiscount":
                return DiscountModelType.PROMOTION_GRADIENT_DISCOUNT;
            case "PromotionProductRedemption":
                return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
            case "PromotionCashBack":
                return DiscountModelType.PROMOTION_CASH_BACK;
            case "PrivilegeCardDiscount":
                return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
            case "PrivilegeCardCashBack":
                return DiscountModelType.PROMOTION_CASH_BACK;
            case "ShoppingCardProductDiscount":
                return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
            default:
                return DiscountModelType.NONE;
        }
    }
}
