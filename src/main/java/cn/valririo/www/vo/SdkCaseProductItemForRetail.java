/*
 * Serializable retail form of a case product component: the same case and item product and unit
 * links as SdkCaseProductItem, plus an int id, an int userId and a BigDecimal stock. Unlike
 * SdkCaseProductItem, it does not extend Entity. The full constructor fills every field, while the
 * no-argument one leaves the ids at 0 and the BigDecimals null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItemForRetail implements Serializable {
    private long caseProductUid;
    private BigDecimal caseItemProductQuantity;
    private long caseItemProductUid;
    private long uid;
    private int id;
    private int userId;
    private long caseProductUnitUid;
    private long caseItemProductUnitUid;
    /**
     * stock is held next to the component quantity so that one object carries both; nothing here
     * compares them.
     */
    private BigDecimal stock;

    public SdkCaseProductItemForRetail() {
    }

    /**
     * The argument order differs from the field order: id, userId, uid, case product uid and unit
     * uid, item product uid and unit uid, then quantity and stock. Swapping two of the long
     * arguments still compiles, since they share a type.
     */
    public SdkCaseProductItemForRetail(int id, int userId, long uid, long caseProductUid, long caseProductUnitUid, long caseItemProductUid, long caseItemProductUnitUid, BigDecimal caseItemProductQuantity, BigDecimal stock) {
        this.id = id;
        this.userId = userId;
        this.uid = uid;
        this.caseProductUid = caseProductUid;
        this.caseProductUnitUid = caseProductUnitUid;
        this.caseItemProductUid = caseItemProductUid;
        this.caseItemProductUnitUid = caseItemProductUnitUid;
        this.caseItemProductQuantity = caseItemProductQuantity;
        this.stock = stock;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public void setCaseProductUid(long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCaseProductUnitUid() {
        return caseProductUnitUid;
    }

    public void setCaseProductUnitUid(long caseProductUnitUid) {
        this.caseProductUnitUid = caseProductUnitUid;
    }

    public long getCaseItemProductUnitUid() {
        return caseItemProductUnitUid;
    }

    public void setCaseItemProductUnitUid(long caseItemProductUnitUid) {
        this.caseItemProductUnitUid = caseItemProductUnitUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
