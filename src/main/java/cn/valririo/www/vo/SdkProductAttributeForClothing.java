/*
 * Carries clothing-specific product details (material, place of origin, a standard text, the sTC
 * value and a tag price), tied to a product uid and a user id, through plain accessors with no
 * logic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductAttributeForClothing implements Serializable {
    private String material;
    private String originalPlace;
    /**
     * Accessed through getSTC and setSTC; the accessor names capitalise the leading s of the field
     * name.
     */
    private String sTC;
    private String performStandard;
    private int userId;
    private long productUid;
    /**
     * Null until set; no rounding or scale is applied here.
     */
    private BigDecimal tagPrice;

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getOriginalPlace() {
        return originalPlace;
    }

    public void setOriginalPlace(String originalPlace) {
        this.originalPlace = originalPlace;
    }

    public String getSTC() {
        return sTC;
    }

    public void setSTC(String sTC) {
        this.sTC = sTC;
    }

    public String getPerformStandard() {
        return performStandard;
    }

    public void setPerformStandard(String performStandard) {
        this.performStandard = performStandard;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getTagPrice() {
        return tagPrice;
    }

    public void setTagPrice(BigDecimal tagPrice) {
        this.tagPrice = tagPrice;
    }
}
