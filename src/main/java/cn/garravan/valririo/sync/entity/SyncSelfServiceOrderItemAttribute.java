/*
 * Records one attribute on an order item: its group, name and value as strings, the product
 * attribute uid, its own id and an int named for the order item's id.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncSelfServiceOrderItemAttribute extends Entity implements Serializable {
    /**
     * productAttributeUid is a long and reads 0 until set.
     */
    private long productAttributeUid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    private int id;
    /**
     * productOrderItemId is an int, the same type as the id of SyncSelfServiceOrderItem, and
     * defaults to 0 when unset.
     */
    private int productOrderItemId;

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

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(int productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }
}
