/*
 * Holds one category option as a mutable bean: its uid and names, display order, discount,
 * visibility flags for client and e-shop, the linked SdkCategory and an optional parent option of
 * the same type. Callers fill it through setters and read it back through getters, and no method
 * computes or checks anything. Default Java serialization writes the referenced category and the
 * whole parent chain along with the option.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCategoryOption implements Serializable {
    private SdkCategory sdkCategory;
    private String eShopDisplayName;
    private boolean hideFromClient;
    private int categoryOrder;
    private boolean hideFromEShop;
    /**
     * Boxed, so it is null when unset, unlike uid, which defaults to 0.
     */
    private Long categoryUid;
    /**
     * Refers to another option of this same type, so options can form a parent chain. It is null
     * until set.
     */
    private SdkCategoryOption parentCategoryOption;
    /**
     * Null until set. Callers must null-check it before doing any arithmetic with it.
     */
    private BigDecimal discount;
    private String name;
    private long uid;
    private String showName;
    /**
     * These flags are separate fields from hideFromEShop and hideFromClient, and each has its own
     * getter and setter. Writing setIsHideFromEShop leaves getHideFromEShop unchanged, and the
     * other way round.
     */
    private boolean isHideFromEShop;
    private boolean isHideFromClient;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    /**
     * geteShopDisplayName/seteShopDisplayName and getEShopDisplayName/setEShopDisplayName all read
     * and write the one eShopDisplayName field, so either spelling sees the same value.
     */
    public String geteShopDisplayName() {
        return eShopDisplayName;
    }

    public void seteShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    public String getEShopDisplayName() {
        return eShopDisplayName;
    }

    public void setEShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    public boolean getHideFromClient() {
        return hideFromClient;
    }

    public void setHideFromClient(boolean hideFromClient) {
        this.hideFromClient = hideFromClient;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public boolean getHideFromEShop() {
        return hideFromEShop;
    }

    public void setHideFromEShop(boolean hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public SdkCategoryOption getParentCategoryOption() {
        return parentCategoryOption;
    }

    public void setParentCategoryOption(SdkCategoryOption parentCategoryOption) {
        this.parentCategoryOption = parentCategoryOption;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean getIsHideFromEShop() {
        return isHideFromEShop;
    }

    public void setIsHideFromEShop(boolean isHideFromEShop) {
        this.isHideFromEShop = isHideFromEShop;
    }

    public boolean getIsHideFromClient() {
        return isHideFromClient;
    }

    public void setIsHideFromClient(boolean isHideFromClient) {
        this.isHideFromClient = isHideFromClient;
    }
}
