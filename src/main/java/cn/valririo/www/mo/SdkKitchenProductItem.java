/*
 * Mutable serializable bean for one kitchen product line, grouping ids that link it to an order
 * and a product, what was ordered and at what price, timestamps kept as text, and lists of
 * attributes and images. Accessors store and return fields directly, with no copying, defaults or
 * validation.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkKitchenProductItem implements Serializable {
    private long orderUid;
    private long uid;
    /**
     * Quantity and price are BigDecimal and read null until set; no line total is computed here.
     */
    private BigDecimal qty;
    private String name;
    /**
     * Cook-finish time and datetime are plain strings with no format enforced, so comparing them
     * as times is up to the caller.
     */
    private String cookFinishTime;
    private String numberName;
    private long productUid;
    private BigDecimal price;
    private String datetime;
    private String remarks;
    /**
     * Both lists start null, not empty, and the setters keep the caller's list itself, so later
     * changes to that list show up here.
     */
    private List<SdkProductAttribute> sdkProductAttributes;
    private String productImgPath;
    private List<String> customImages;

    public long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCookFinishTime() {
        return cookFinishTime;
    }

    public void setCookFinishTime(String cookFinishTime) {
        this.cookFinishTime = cookFinishTime;
    }

    public String getNumberName() {
        return numberName;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns the stored list object, not a copy; adding or removing through it changes this item.
     */
    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public String getProductImgPath() {
        return productImgPath;
    }

    public void setProductImgPath(String productImgPath) {
        this.productImgPath = productImgPath;
    }

    public List<String> getCustomImages() {
        return customImages;
    }

    public void setCustomImages(List<String> customImages) {
        this.customImages = customImages;
    }
}
