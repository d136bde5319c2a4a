/*
 * Holds one product attribute option as a serializable value object: uid, name, value, group, sort
 * order, quantity and price fields, plus the list of mappings attached to it. Most members are
 * plain accessors. enjoyDiscount is the only member that reaches outside the object: on every call
 * it looks up the package named by packageUid through ProductAttrPackageDao. deepCopy hands the
 * whole object to DeepCopier.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.db.ProductAttrPackageDao;
import java.io.Serializable;
import java.util.List;

public class SdkProductAttribute implements Serializable {
    private int selectedQty;
    private String attributeValue;
    private long uid;
    private String attributeName;
    private String originalAttributeValue;
    private String attributeGroup;
    private long packageUid;
    private int sortValue;
    /**
     * Null until a setter supplies a list. The getter returns the stored list itself, so changes a
     * caller makes to it show up in this object.
     */
    private List<SdkProductAttributeMapping> sdkProductAttributeMappings;
    private int isDefault;
    private int limitForSell;

    public SdkProductAttribute() {
    }

    /**
     * Sets only uid; every other numeric field starts at zero and every reference field at null.
     */
    public SdkProductAttribute(long uid) {
        this.uid = uid;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getOriginalAttributeValue() {
        return originalAttributeValue;
    }

    public void setOriginalAttributeValue(String originalAttributeValue) {
        this.originalAttributeValue = originalAttributeValue;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public List<SdkProductAttributeMapping> getSdkProductAttributeMappings() {
        return sdkProductAttributeMappings;
    }

    public void setSdkProductAttributeMappings(List<SdkProductAttributeMapping> sdkProductAttributeMappings) {
        this.sdkProductAttributeMappings = sdkProductAttributeMappings;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getLimitForSell() {
        return limitForSell;
    }

    public void setLimitForSell(int limitForSell) {
        this.limitForSell = limitForSell;
    }
    /**
     * Delegates wholly to DeepCopier.copy, passing this object.
     */
    public SdkProductAttribute deepCopy() {
        return DeepCopier.copy(this);
    }

    /** Whether the attribute's price share takes part in discounts: its package says so (default yes). */
    public boolean enjoyDiscount() {
        // Runs a fresh DAO query on each call with no caching, so calling it per line in a loop
        // repeats the lookup; an unset packageUid of zero is queried as the string "0".
        List<SyncProductAttributePackage> packages = ProductAttrPackageDao.getInstance().query("uid=?", new String[]{String.valueOf(packageUid)});
        // No rows or a null flag fall back to true, so an attribute whose package row is absent
        // still takes part in discounts.
        if (packages == null || packages.isEmpty() || packages.get(0).getEnjoyDiscount() == null) {
            return true;
        }
        // Only the first row returned is read; a flag of 1 gives true, and any other value, such
        // as 0 or 2, gives false.
        return packages.get(0).getEnjoyDiscount() == 1;
    }

    /**
     * Stored and returned as given; nothing in this class computes or rounds it, and it stays null
     * until set.
     */
    private BigDecimal discountPrice;

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }
}
