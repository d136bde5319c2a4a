/*
 * Link record joining one customer category to one point exchange rule. Each object holds exactly
 * one pair of uids, so a rule for several categories takes several objects.
 */
package cn.garravan.valririo.checkout.domain;

public class CustomerPointExchangeProductAndMoneyCustomerCategory {

    // 客户类型uid
    private long customerCategoryUid;

    // 积分兑换规则uid
    private long pointExchangeRuleUid;

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public long getPointExchangeRuleUid() {
        return pointExchangeRuleUid;
    }

    public void setPointExchangeRuleUid(long pointExchangeRuleUid) {
        this.pointExchangeRuleUid = pointExchangeRuleUid;
    }
}
