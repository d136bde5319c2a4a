/*
 * Links one promotion rule to one customer category through their long uids, with a uid of its
 * own; a plain holder with no checks, where unset fields stay 0.
 */
package cn.garravan.valririo.checkout.domain;

public class PromotionRuleCustomerCategory {

    private long uid;
    private long promotionRuleUid;
    private long customerCategoryUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }
}
