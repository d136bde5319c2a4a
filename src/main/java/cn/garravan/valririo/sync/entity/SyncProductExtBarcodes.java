/*
 * Records one extra barcode for a product as mutable fields: uid, userId, productUid, the barcode
 * text and a creation timestamp string.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductExtBarcodes extends Entity implements Serializable {
    private long uid;
    private int userId;
    private long productUid;
    /**
     * The barcode is kept as a String, so a value such as "00123" keeps leading zeros that a
     * numeric type would drop.
     */
    private String extBarcode;
    /**
     * The timestamp is raw text and is never parsed here.
     */
    private String createdDatetime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getExtBarcode() {
        return extBarcode;
    }

    public void setExtBarcode(String extBarcode) {
        this.extBarcode = extBarcode;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
}
