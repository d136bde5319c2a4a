/*
 * Groups the entity classes loaded by the first sync into product, promotion and user/store lists,
 * plus one combined list. Each getter builds a new mutable ArrayList from a fixed set of classes,
 * so a caller can add or remove entries without changing what later calls return.
 * getAllLoadClasses chains the other three getters and then appends the gift-package classes, so
 * its order is products, promotions, users, gift packages.
 */
package cn.valririo.www.http;

import cn.garravan.valririo.sync.entity.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首次同步的实体分组：商品、促销、用户（收银员、支付方式、会员分类、设置等）。
 */
public class FirstApiSync {

    /**
     * Wrapping Arrays.asList in a new ArrayList matters here: the fixed-size list from asList
     * throws on add, and getAllLoadClasses calls addAll on this result.
     */
    public static List<Class<? extends Entity>> getProductClasses() {
        return new ArrayList<>(Arrays.<Class<? extends Entity>>asList(
                SyncProduct.class, SyncCategory.class, SyncProductImage.class, SyncProductUnit.class,
                SyncProductUnitExchange.class, SyncProductAttribute.class, SyncProductAttributeMapping.class,
                SyncProductAttributePackage.class, SyncProductCommonAttribute.class, SyncProductExtBarcodes.class,
                SyncProductBrand.class, SyncProductTag.class, SyncProductTagMapping.class, SyncProductTagGroup.class,
                SyncProductOption.class, SyncProductCustomerPrice.class, SyncCaseProductItem.class, SyncSupplier.class, SyncCate.class,
                SyncProductSN.class, SyncProductBatch.class));
    }

    /**
     * Promotion rules and their item tables, shopping-card rules and point rules, returned in a
     * fresh mutable list.
     */
    public static List<Class<? extends Entity>> getPromotionClasses() {
        return new ArrayList<>(Arrays.<Class<? extends Entity>>asList(
                SyncPromotionRule.class, SyncPromotionRuleCustomerCategory.class, SyncPromotionProductDiscount.class,
                SyncPromotionGift.class, SyncPromotionSecondProductHalfPrice.class,
                SyncPromotionSecondProductHalfPriceGroup.class, SyncPromotionProductRedemption.class,
                SyncPromotionProductRedemptionGroup.class, SyncPromotionProductRedemptionNew.class,
                SyncPromotionCombo.class, SyncPromotionComboGroup.class, SyncPromotionCashBack.class,
                SyncPromotionCoupon.class, SyncPromotionProductSelectionRule.class,
                SyncPromotionProductSelectionRuleItem.class, SyncPromotionGradientDiscount.class,
                SyncPromotionGradientDiscountItem.class, SyncPromotionOptionPackage.class,
                SyncShoppingCardRule.class, SyncShoppingCardBasis.class, SyncCustomerPointRule.class,
                SyncCategoryPointRule.class));
    }

    /**
     * Cashier, employee, payment method, customer category, printer, restaurant table and other
     * store-level classes, returned in a fresh mutable list.
     */
    public static List<Class<? extends Entity>> getUserClasses() {
        return new ArrayList<>(Arrays.<Class<? extends Entity>>asList(
                SyncCashier.class, SyncCashierExt.class, SyncCashierAuth.class, SyncEmployee.class, SyncUserOption.class,
                SyncUserOptionExt.class, SyncUserConfig.class, SyncCustomPayMethod.class, SyncUserFixedPayMethod.class,
                SyncPayMethodSwitch.class, SyncCouponPaySwitch.class, SyncCustomercategory.class, SyncCustomerTag.class, SyncCustomerTagGroup.class,
                SyncUserPrinter.class, SyncUserTicketTag.class, SyncUserTicketTagGroup.class, SyncDiscardReason.class,
                SyncRestaurantArea.class, SyncRestaurantTable.class, SyncPassProduct.class, SyncChargeRule.class,
                SyncVipUser.class, SyncPrepaidCardRule.class, SyncIncomeExpensesType.class, SyncProducer.class,
                SyncLabelPrintingTemplate.class));
    }

    public static List<Class<? extends Entity>> getAllLoadClasses() {
        // The product list is extended in place by the addAll calls below: 21 product, 22
        // promotion and 27 user classes plus 2 gift classes give 72 entries.
        List<Class<? extends Entity>> classes = getProductClasses();
        classes.addAll(getPromotionClasses());
        classes.addAll(getUserClasses());
        // The two gift-package classes belong to none of the three groups, so only this combined
        // list includes them.
        classes.addAll(Arrays.<Class<? extends Entity>>asList(SyncGiftPackage.class, SyncGiftPackageItem.class));
        return classes;
    }
}
