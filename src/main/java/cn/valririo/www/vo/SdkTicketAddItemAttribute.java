/*
 * Holds one attribute of a ticket item as three strings (value, name and group) plus a long
 * productAttributeUid, each with a plain getter and setter; SdkTicketAddItem keeps a list of
 * these. The strings start null and the uid 0 until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTicketAddItemAttribute implements Serializable {
    private String attributeValue;
    private String attributeName;
    private String attributeGroup;
    private long productAttributeUid;

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }
}
