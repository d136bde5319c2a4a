/*
 * Describes a package on a ticket: its quantity, the combo group and promotion rule it comes from,
 * its price and sell price, its name, a string uid and a third-party SKU code. Two static
 * factories build it, one from a full SdkPromotionComboGroup and one from bare ids, and deepCopy
 * hands the instance to DeepCopier.copy.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TicketItemPackage implements Serializable {
    private BigDecimal qty;
    private long groupPromotionRuleUid;
    private BigDecimal sellPrice;
    private BigDecimal price;
    private String name;
    /**
     * The uid is a String; the long-based factory converts, so package 1024 gives uid "1024".
     */
    private String uid;

    public TicketItemPackage() {
    }

    public TicketItemPackage(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public long getGroupPromotionRuleUid() {
        return groupPromotionRuleUid;
    }

    public void setGroupPromotionRuleUid(long groupPromotionRuleUid) {
        this.groupPromotionRuleUid = groupPromotionRuleUid;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    /**
     * A boxed Long, so it stays null on objects made with a constructor, unlike
     * groupPromotionRuleUid, which reads 0 when unset.
     */
    private Long promotionComboGroupUId;
    private String thirdPartySkuCode;

    public Long getPromotionComboGroupUId() {
        return promotionComboGroupUId;
    }

    public void setPromotionComboGroupUId(Long promotionComboGroupUId) {
        this.promotionComboGroupUId = promotionComboGroupUId;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }

    /** The package of qty combos of group sold together for price, under batch uid. */
    public static TicketItemPackage createTicketItemPackage(SdkPromotionComboGroup group, BigDecimal qty, String uid, BigDecimal price) {
        TicketItemPackage ticketItemPackage = new TicketItemPackage();
        ticketItemPackage.setUid(uid);
        ticketItemPackage.setName(group.getComboName());
        ticketItemPackage.setQty(qty);
        // price comes from the argument while sellPrice is the group's combo price, so the two can
        // differ, for example price 18.00 passed in with a combo price of 20.00.
        ticketItemPackage.setPrice(price);
        ticketItemPackage.setSellPrice(group.getComboPrice());
        ticketItemPackage.setPromotionComboGroupUId(group.getUid());
        ticketItemPackage.setThirdPartySkuCode(group.getThirdPartySkuCode());
        // Without a promotion rule the rule uid is left at 0 instead of throwing; group itself
        // must be non-null, since its getters run before this check.
        if (group.getSdkPromotionRule() != null) {
            ticketItemPackage.setGroupPromotionRuleUid(group.getSdkPromotionRule().getUid());
        }
        return ticketItemPackage;
    }

    /** The package packageUid of combo group comboGroupUid, count of them. */
    public static TicketItemPackage createTicketItemPackage(long packageUid, long comboGroupUid, BigDecimal count) {
        // Only uid, combo group and qty are set; name, price, sellPrice and thirdPartySkuCode stay
        // null and groupPromotionRuleUid stays 0.
        TicketItemPackage ticketItemPackage = new TicketItemPackage();
        ticketItemPackage.setUid(String.valueOf(packageUid));
        ticketItemPackage.setPromotionComboGroupUId(comboGroupUid);
        ticketItemPackage.setQty(count);
        return ticketItemPackage;
    }

    public TicketItemPackage deepCopy() {
        // Delegates the whole copy to DeepCopier.copy and returns its result.
        return DeepCopier.copy(this);
    }
}
