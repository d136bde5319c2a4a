/*
 * Redemption rule configuration that stores its gift products as a text field. On first request it
 * turns that text into RedemptionBasketItem entries tagged with the owning rule's uid. The parsed
 * list is cached in redemptionItems, so calling setRedemptionProductsAndCount after the first
 * getRedemptionItems does not change what is returned.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 赠送商品
 */
public class PromotionProductRedemption extends PromotionRuleConfiguration {

    // 赠送商品
    private List<RedemptionBasketItem> redemptionItems;
    // 赠送商品折后价
    private BigDecimal redemptionPrice;
    // 满足金额
    private BigDecimal requireTotalAmount;
    // 赠送商品及数量
    private String redemptionProductsAndCount;

    public BigDecimal getRequireTotalAmount() {
        return requireTotalAmount;
    }

    public void setRequireTotalAmount(BigDecimal requireTotalAmount) {
        this.requireTotalAmount = requireTotalAmount;
    }

    public BigDecimal getRedemptionPrice() {
        return redemptionPrice;
    }

    public void setRedemptionPrice(BigDecimal redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }

    public String getRedemptionProductsAndCount() {
        return redemptionProductsAndCount;
    }

    public void setRedemptionProductsAndCount(String redemptionProductsAndCount) {
        this.redemptionProductsAndCount = redemptionProductsAndCount;
    }

    /**
     * Builds the list lazily. BasketItemUtil.parseBasketItems reads the text, and each parsed
     * entry is copied into a new RedemptionBasketItem with its quantity and product uid, in parse
     * order. Later calls return the same list object.
     */
    public List<RedemptionBasketItem> getRedemptionItems() {
        if (redemptionItems == null) {
            redemptionItems = new ArrayList<RedemptionBasketItem>();
            List<BasketItem> basketItems = BasketItemUtil.parseBasketItems(redemptionProductsAndCount);
            for (BasketItem basketItem : basketItems) {
                RedemptionBasketItem redemptionItem = new RedemptionBasketItem();
                redemptionItem.setQuantity(basketItem.getQuantity());
                redemptionItem.setProductUid(basketItem.getProductUid());
                // getPromotionRule must be non-null by the first call, or this throws. Because
                // redemptionItems is assigned before the loop, a throw leaves the cache holding
                // only the items added so far, and later calls return that list.
                redemptionItem.setPromotionRuleUid(getPromotionRule().getUid());
                redemptionItems.add(redemptionItem);
            }
        }
        return redemptionItems;
    }

    /**
     * Overrides the base couponToTimes with Integer.MAX_VALUE for this rule type.
     */
    @Override
    public int couponToTimes() {
        return Integer.MAX_VALUE;
    }

}
