/*
 * Describes a promotion combo group: its rule, uid, name, price and maximum price, group quantity,
 * product list, image path, category display value, third-party SKU code, coupon usage count and
 * combo category uid. Values are held and returned as given. The list field ties the group to
 * Product objects from the mo package rather than to SdkProduct.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.Product;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkPromotionComboGroup implements Serializable {
    private SdkPromotionRule sdkPromotionRule;
    private long uid;
    private String comboName;
    private BigDecimal comboPrice;
    /**
     * Stored as a separate value next to comboPrice, and nothing here checks that comboPriceMax is
     * not below comboPrice.
     */
    private BigDecimal comboPriceMax;
    /**
     * Stored and returned by reference, so the caller's list and this group share one list; the
     * value is null until it is set.
     */
    private List<Product> groupProducts;
    private BigDecimal groupQty;
    /**
     * The image location is kept as a plain string and is not resolved or checked here.
     */
    private String defaultImagePath;
    private int showInCategory;
    private String thirdPartySkuCode;
    /**
     * The Integer and Long wrappers here can hold null, unlike the primitive uid and
     * showInCategory, which read 0 when unset.
     */
    private Integer couponUsageNum;
    private Long comboCategoryUid;

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
    }

    public BigDecimal getComboPriceMax() {
        return comboPriceMax;
    }

    public void setComboPriceMax(BigDecimal comboPriceMax) {
        this.comboPriceMax = comboPriceMax;
    }

    public List<Product> getGroupProducts() {
        return groupProducts;
    }

    public void setGroupProducts(List<Product> groupProducts) {
        this.groupProducts = groupProducts;
    }

    public BigDecimal getGroupQty() {
        return groupQty;
    }

    public void setGroupQty(BigDecimal groupQty) {
        this.groupQty = groupQty;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public int getShowInCategory() {
        return showInCategory;
    }

    public void setShowInCategory(int showInCategory) {
        this.showInCategory = showInCategory;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }

    public Integer getCouponUsageNum() {
        return couponUsageNum;
    }

    public void setCouponUsageNum(Integer couponUsageNum) {
        this.couponUsageNum = couponUsageNum;
    }

    public Long getComboCategoryUid() {
        return comboCategoryUid;
    }

    public void setComboCategoryUid(Long comboCategoryUid) {
        this.comboCategoryUid = comboCategoryUid;
    }
}
