/*
 * Carries one attribute chosen for an order item line: a name, a group, a value, a selected
 * quantity and three long identifiers. The fields are plain get/set pairs. Only deepCopy adds
 * behaviour, and it passes the whole instance to DeepCopier.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ItemAttribute implements Serializable {
    private String attributeName;
    /**
     * The three long ids default to 0 when unset, so an id that was never assigned reads the same
     * as an explicit 0.
     */
    private long productAttributeUid;
    private String attributeGroup;
    private String attributeValue;
    private int selectedQty;
    private long productOrderItemId;
    private long uid;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Returns whatever DeepCopier.copy gives for this instance. No field is copied in this class,
     * so how deep the copy goes depends on DeepCopier.
     */
    public ItemAttribute deepCopy() {
        return DeepCopier.copy(this);
    }
}
