/*
 * Stores one participation setting for an attribute package: the package, a promotion type, an
 * include type, the uids of the promotion rules it covers, and the owning user id. It is a plain
 * bean with no logic, and no constant here fixes the meanings of promotionType or includeType
 * values.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性包装商品参与规则
 */
public class ProductAttributePackagePaticipateRule {

    private long uid;
    private int userId;
    private long packageUid;
    private int promotionType;
    private int includeType; //参与类型

    /**
     * Starts as an empty list and is returned by reference, so callers that add to it change this
     * object.
     */
    private List<Long> promotionRuleUids = new ArrayList<>();


    public ProductAttributePackagePaticipateRule() {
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

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public List<Long> getPromotionRuleUids() {
        return promotionRuleUids;
    }

    public void setPromotionRuleUids(List<Long> promotionRuleUids) {
        this.promotionRuleUids = promotionRuleUids;
    }
}
