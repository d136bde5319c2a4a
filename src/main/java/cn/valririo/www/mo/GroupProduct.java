/*
 * A Serializable group of products: a main Product, the list of group products, a combo group, and
 * the group's uid, quantity, subtotal, name, type and original price, all with plain accessors.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkPromotionComboGroup;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GroupProduct implements Serializable {
    private Product mainProduct;
    /**
     * This is the only field that starts non-null, as an empty ArrayList, so adding to
     * getGroupProducts() works on a new object. After setGroupProducts(null), getGroupProducts()
     * returns null.
     */
    private List<Product> groupProducts = new ArrayList<>();
    private SdkPromotionComboGroup promotionComboGroup;
    /**
     * groupUid is a boxed Long, so it can be null, unlike the primitive uids in the other holders.
     * Unboxing it while it is null throws NullPointerException.
     */
    private Long groupUid;
    /**
     * Quantity, subtotal and original price are independent BigDecimals. Nothing here works out
     * the subtotal from the quantity or from product prices, so whoever sets them must keep them
     * consistent.
     */
    private BigDecimal groupQty;
    private BigDecimal groupSubtotal;
    private String groupName;
    /**
     * The group type is a free string that is not checked against any set of values.
     */
    private String groupType;
    private BigDecimal groupOriginalPrice;

    public Product getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(Product mainProduct) {
        this.mainProduct = mainProduct;
    }

    public List<Product> getGroupProducts() {
        return groupProducts;
    }

    public void setGroupProducts(List<Product> groupProducts) {
        this.groupProducts = groupProducts;
    }

    public SdkPromotionComboGroup getPromotionComboGroup() {
        return promotionComboGroup;
    }

    public void setPromotionComboGroup(SdkPromotionComboGroup promotionComboGroup) {
        this.promotionComboGroup = promotionComboGroup;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public BigDecimal getGroupQty() {
        return groupQty;
    }

    public void setGroupQty(BigDecimal groupQty) {
        this.groupQty = groupQty;
    }

    public BigDecimal getGroupSubtotal() {
        return groupSubtotal;
    }

    public void setGroupSubtotal(BigDecimal groupSubtotal) {
        this.groupSubtotal = groupSubtotal;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public BigDecimal getGroupOriginalPrice() {
        return groupOriginalPrice;
    }

    public void setGroupOriginalPrice(BigDecimal groupOriginalPrice) {
        this.groupOriginalPrice = groupOriginalPrice;
    }
}
