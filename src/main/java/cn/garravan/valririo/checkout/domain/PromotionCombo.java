/*
 * One product line in a combo offer: the product, its quantity, the group and option package it
 * belongs to, and an extra charge. Copies are made by clone(), which is a shallow field copy; the
 * BigDecimal values it shares cannot be changed in place, so sharing them between copies does not
 * link the copies' state.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

public class PromotionCombo implements Cloneable {

    /**
     * 主键
     */
    private long uid;

    /**
     * 商品
     */
    private long productUid;

    /**
     * 组
     */
    private long groupUid;

    /**
     * 数量
     */
    private BigDecimal productQuantity;

    /**
     * 可选组
     */
    private long promotionOptionPackageUid;

    /**
     * 加价
     */
    private BigDecimal additionMoney;

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public long getPromotionOptionPackageUid() {
        return promotionOptionPackageUid;
    }

    public void setPromotionOptionPackageUid(long promotionOptionPackageUid) {
        this.promotionOptionPackageUid = promotionOptionPackageUid;
    }

    public BigDecimal getAdditionMoney() {
        // Replaces a null charge with BigDecimal.ZERO and stores it. Callers can then add the
        // result without a null check, but this getter also writes the field.
        if (additionMoney == null) {
            additionMoney = BigDecimal.ZERO;
        }
        return additionMoney;
    }

    public void setAdditionMoney(BigDecimal additionMoney) {
        this.additionMoney = additionMoney;
    }

    @Override
    public PromotionCombo clone() {
        // super.clone() copies every field. The class implements Cloneable, so the catch branch
        // cannot run, and o is never null on return.
        PromotionCombo o = null;
        try {
            o = (PromotionCombo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
