/*
 * Describes one product line reported as discarded from stock. It holds the product's identity
 * (uid, barcode, name, category), its buy and sell prices, the quantity and optional unit, the
 * reason as both text and uid, and the photos as DiscardProductImage objects. It is a plain
 * holder, and nothing here checks the fields against each other.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DiscardInventoryItem implements Serializable {
    /**
     * Prices are BigDecimal and may be null when unset; no rounding or scale is applied here.
     */
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    /**
     * The image list is stored by reference, so later changes to the caller's list show up here.
     */
    private List<DiscardProductImage> images;
    private long productUid;
    private String barcode;
    private String name;
    private String category;
    /**
     * Quantity is a BigDecimal, so fractional amounts such as 0.5 can be carried.
     */
    private BigDecimal quantity;
    /**
     * This is a boxed Long, so null can stand for no unit, unlike the primitive uids, which read 0
     * when unset.
     */
    private Long productUnitUid;
    /**
     * The reason text and reasonUid are set independently; nothing here keeps them in step.
     */
    private String reason;
    private long reasonUid;

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public List<DiscardProductImage> getImages() {
        return images;
    }

    public void setImages(List<DiscardProductImage> images) {
        this.images = images;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getReasonUid() {
        return reasonUid;
    }

    public void setReasonUid(long reasonUid) {
        this.reasonUid = reasonUid;
    }
}
