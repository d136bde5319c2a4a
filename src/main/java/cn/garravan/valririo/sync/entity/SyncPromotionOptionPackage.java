/*
 * Holds one option package: a name, its ordering position, a quantity, its uid and owning user id,
 * all through bare accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncPromotionOptionPackage extends Entity implements Serializable {
    /**
     * optionQuantity is a BigDecimal that may be null and has no range or scale check;
     * packageOrder is an int that defaults to 0.
     */
    private BigDecimal optionQuantity;
    private int packageOrder;
    private String packageName;
    private long uid;
    private int userId;

    public BigDecimal getOptionQuantity() {
        return optionQuantity;
    }

    public void setOptionQuantity(BigDecimal optionQuantity) {
        this.optionQuantity = optionQuantity;
    }

    public int getPackageOrder() {
        return packageOrder;
    }

    public void setPackageOrder(int packageOrder) {
        this.packageOrder = packageOrder;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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
}
