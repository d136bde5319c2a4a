/*
 * Holds the fields of one case-product request as a mutable, serializable bean whose accessors
 * read and write each field directly, with no checks or conversion. The id fields are primitive
 * longs that read 0 until set, while the stock amount and the two text fields read null until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductRequest implements Serializable {
    /**
     * Stays null until set, and the setter accepts any value, including null, zero or a negative
     * amount.
     */
    private BigDecimal atLeastNeedCaseItemProductStock;
    private String operateType;
    private long unPackUid;
    private long caseItemProductUid;
    /**
     * Kept as plain text; no parsing or format check happens here, so any time format the caller
     * uses is stored unchanged.
     */
    private String createTime;
    private long caseProductItemRuleUId;
    private long operateUid;

    public BigDecimal getAtLeastNeedCaseItemProductStock() {
        return atLeastNeedCaseItemProductStock;
    }

    public void setAtLeastNeedCaseItemProductStock(BigDecimal atLeastNeedCaseItemProductStock) {
        this.atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public long getUnPackUid() {
        return unPackUid;
    }

    public void setUnPackUid(long unPackUid) {
        this.unPackUid = unPackUid;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getCaseProductItemRuleUId() {
        return caseProductItemRuleUId;
    }

    public void setCaseProductItemRuleUId(long caseProductItemRuleUId) {
        this.caseProductItemRuleUId = caseProductItemRuleUId;
    }

    public long getOperateUid() {
        return operateUid;
    }

    public void setOperateUid(long operateUid) {
        this.operateUid = operateUid;
    }
}
