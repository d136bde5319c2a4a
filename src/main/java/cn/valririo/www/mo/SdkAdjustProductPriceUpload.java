/*
 * Carries a batch of product sell prices for a cashier: an upload uid, a creation time as text and
 * a list of items, each pairing a product uid with a sell price. All values are plain properties.
 * The items list starts null, and getItems returns it as stored with no empty-list fallback.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkAdjustProductPriceUpload implements Serializable {
    private long cashierUid;
    private List<UploadItem> items;
    private long uid;
    private String createdDatetime;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public List<UploadItem> getItems() {
        return items;
    }

    public void setItems(List<UploadItem> items) {
        this.items = items;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    /**
     * One price entry; sellPrice stays null until set, and productUid is 0 until set.
     */
    public static class UploadItem implements Serializable {
        private long productUid;
        private BigDecimal sellPrice;

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }
    }
}
