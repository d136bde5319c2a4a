/*
 * One line of a self-service order: the product uid, name, unit and quantity, a comment, discount
 * price and discount type text, package identifiers and count, and an order number. Accessors
 * store and return values unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncSelfServiceOrderItem extends Entity implements Serializable {
    /**
     * id is an int here while the order header uses a long id, so values beyond the int range
     * cannot be held.
     */
    private int id;
    private long productUid;
    /**
     * productQuantity, discountPrice and packeageCount are BigDecimals with no sign or scale check
     * and may be null.
     */
    private BigDecimal productQuantity;
    private String comment;
    private BigDecimal discountPrice;
    /**
     * discountTypes is a single String; this class does not split it into separate types.
     */
    private String discountTypes;
    /**
     * The three package uid fields are long primitives defaulting to 0, so an item with none set
     * reads 0 for each.
     */
    private long packeageNo;
    private long packeageGroupUid;
    private long packageUid;
    private BigDecimal packeageCount;
    /**
     * orderNo is the item's only reference to an order; it is a String with no check that such an
     * order exists.
     */
    private String orderNo;
    private String productName;
    private String unit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public long getPackeageNo() {
        return packeageNo;
    }

    public void setPackeageNo(long packeageNo) {
        this.packeageNo = packeageNo;
    }

    public long getPackeageGroupUid() {
        return packeageGroupUid;
    }

    public void setPackeageGroupUid(long packeageGroupUid) {
        this.packeageGroupUid = packeageGroupUid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public BigDecimal getPackeageCount() {
        return packeageCount;
    }

    public void setPackeageCount(BigDecimal packeageCount) {
        this.packeageCount = packeageCount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
