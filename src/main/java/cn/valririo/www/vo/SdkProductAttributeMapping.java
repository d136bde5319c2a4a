/*
 * Pairs one attribute uid with one product uid and a short suggest value, through plain accessors
 * with no checks or logic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductAttributeMapping implements Serializable {
    /**
     * Held as a short; an unset value reads as 0.
     */
    private short suggest;
    private long productAttributeUid;
    private long productUid;

    public short getSuggest() {
        return suggest;
    }

    public void setSuggest(short suggest) {
        this.suggest = suggest;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
