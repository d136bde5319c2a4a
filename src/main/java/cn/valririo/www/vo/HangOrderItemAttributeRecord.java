/*
 * One attribute chosen on an item of a hang order. It holds two pairs of links: primitive
 * hangOrderUid and hangOrderItemUid, and boxed hangReceiptUid and hangItemUid. It also holds the
 * attribute's group, name and value as text and the SdkProductAttribute itself. The three-argument
 * constructor fills only the attribute and the boxed links; every other field is left to setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class HangOrderItemAttributeRecord implements Serializable {
    private long hangOrderUid;
    private long hangOrderItemUid;
    private long productAttributeUid;
    /**
     * These texts are not filled from attribute by this class; they stay null until set.
     */
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    private SdkProductAttribute attribute;
    /**
     * These are boxed, so null means not given; the no-argument constructor leaves both null.
     */
    private Long hangReceiptUid;
    private Long hangItemUid;

    public HangOrderItemAttributeRecord() {
    }

    /**
     * The primitive uids stay 0 and the text fields stay null; productAttributeUid is not taken
     * from attribute.
     */
    public HangOrderItemAttributeRecord(SdkProductAttribute attribute, Long hangReceiptUid, Long hangItemUid) {
        this.attribute = attribute;
        this.hangReceiptUid = hangReceiptUid;
        this.hangItemUid = hangItemUid;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public void setHangOrderItemUid(long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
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

    public SdkProductAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(SdkProductAttribute attribute) {
        this.attribute = attribute;
    }

    public Long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public void setHangReceiptUid(Long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public Long getHangItemUid() {
        return hangItemUid;
    }

    public void setHangItemUid(Long hangItemUid) {
        this.hangItemUid = hangItemUid;
    }
}
