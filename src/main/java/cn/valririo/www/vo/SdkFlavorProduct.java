/*
 * Links a product attribute to a product, a unit and a quantity for one user id. It is a plain
 * serializable bean with no logic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkFlavorProduct implements Serializable {
    private int userId;
    /**
     * The attribute, product and unit uids are separate longs with no check that they belong
     * together.
     */
    private long productattributeUid;
    private long productUid;
    /**
     * A primitive long, so an unset unit reads as 0 rather than null.
     */
    private long productUnitUid;
    /**
     * A BigDecimal, null until set, with no sign or scale check.
     */
    private BigDecimal productQuantity;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductattributeUid() {
        return productattributeUid;
    }

    public void setProductattributeUid(long productattributeUid) {
        this.productattributeUid = productattributeUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }
}
