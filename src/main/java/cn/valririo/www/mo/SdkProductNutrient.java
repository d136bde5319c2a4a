/*
 * Mutable serializable bean linking one product to one nutrient with the amount present, the
 * nutrient's name and unit as text, and a standard amount. Accessors store and return fields
 * directly.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductNutrient implements Serializable {
    /**
     * An int id and a long uid are both kept and set separately; both read 0 until set.
     */
    private int id;
    private long uid;
    private int userId;
    private long productUid;
    private long nutrientUid;
    /**
     * Quantity and standard quantity are separate BigDecimal values that read null until set; no
     * ratio or comparison between them is computed here.
     */
    private BigDecimal quantity;
    /**
     * Name and unit name are held alongside nutrientUid, and setting the uid leaves them
     * unchanged.
     */
    private String nutrientName;
    private String nutrientUnitName;
    private BigDecimal standardQuantity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public long getNutrientUid() {
        return nutrientUid;
    }

    public void setNutrientUid(long nutrientUid) {
        this.nutrientUid = nutrientUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getNutrientName() {
        return nutrientName;
    }

    public void setNutrientName(String nutrientName) {
        this.nutrientName = nutrientName;
    }

    public String getNutrientUnitName() {
        return nutrientUnitName;
    }

    public void setNutrientUnitName(String nutrientUnitName) {
        this.nutrientUnitName = nutrientUnitName;
    }

    public BigDecimal getStandardQuantity() {
        return standardQuantity;
    }

    public void setStandardQuantity(BigDecimal standardQuantity) {
        this.standardQuantity = standardQuantity;
    }
}
