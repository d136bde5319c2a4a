/*
 * Represents one entry of a promotion combo: a SyncPromotionOptionPackage, the product with its
 * BigDecimal quantity, a sort value, an added amount, its uid, and links to both the combo group
 * and the promotion rule. All fields are plain references that are set and read as given, with
 * nothing computed.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionCombo implements Serializable {
    private SyncPromotionOptionPackage syncPromotionOptionPackage;
    private SdkProduct sdkProduct;
    private BigDecimal productQuantity;
    private int sortValue;
    /**
     * The group carries its own sdkPromotionRule, so an entry reaches a rule both directly and
     * through this group. Each setter updates only its own field, so callers must keep the two in
     * step.
     */
    private SdkPromotionComboGroup sdkPromotionComboGroup;
    private SdkPromotionRule sdkPromotionRule;
    private long uid;
    /**
     * Null until set, because BigDecimal fields start as null, so code reading it must handle that
     * case before doing arithmetic.
     */
    private BigDecimal additionMoney;

    public SyncPromotionOptionPackage getSyncPromotionOptionPackage() {
        return syncPromotionOptionPackage;
    }

    public void setSyncPromotionOptionPackage(SyncPromotionOptionPackage syncPromotionOptionPackage) {
        this.syncPromotionOptionPackage = syncPromotionOptionPackage;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public SdkPromotionComboGroup getSdkPromotionComboGroup() {
        return sdkPromotionComboGroup;
    }

    public void setSdkPromotionComboGroup(SdkPromotionComboGroup sdkPromotionComboGroup) {
        this.sdkPromotionComboGroup = sdkPromotionComboGroup;
    }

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

    public BigDecimal getAdditionMoney() {
        return additionMoney;
    }

    public void setAdditionMoney(BigDecimal additionMoney) {
        this.additionMoney = additionMoney;
    }
}
