/*
 * Holds per-user settings for one product tag: a user id, the tag's uid and a tax percentage, each
 * read and written through a plain getter and setter pair.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.io.Serializable;

public class SyncProductTagExt extends Entity implements Serializable {
    /**
     * All three fields are boxed types, so each starts as null and reads back null until its
     * setter runs.
     */
    private Integer userId;
    private Long productTagUid;
    private BigDecimal taxPercent;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductTagUid() {
        return productTagUid;
    }

    public void setProductTagUid(Long productTagUid) {
        this.productTagUid = productTagUid;
    }

    public BigDecimal getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(BigDecimal taxPercent) {
        this.taxPercent = taxPercent;
    }
}
