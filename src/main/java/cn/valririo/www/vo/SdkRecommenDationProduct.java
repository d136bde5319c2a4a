/*
 * Serializable row tying one product (productUid) to a recommendation rule (ruleUid), with its own
 * uid and owning userId; each field is stored and returned as set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkRecommenDationProduct implements Serializable {
    private long productUid;
    private long uid;
    private int userId;
    private long ruleUid;

    public SdkRecommenDationProduct() {
    }

    /**
     * Three of the four arguments (uid, ruleUid, productUid) are longs, so passing them in the
     * wrong order still compiles.
     */
    public SdkRecommenDationProduct(long uid, int userId, long ruleUid, long productUid) {
        this.uid = uid;
        this.userId = userId;
        this.ruleUid = ruleUid;
        this.productUid = productUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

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

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }
}
