/*
 * Pairs a point exchange rule with a rule item in a Serializable holder; both stay null until they
 * are set.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem;
import java.io.Serializable;

/**
 * Both fields are sync entity types, and serialization throws NotSerializableException unless
 * their run-time objects are Serializable.
 */
public class CustomerPointExchangeRuleWithItem implements Serializable {
    private SyncCustomerPointExchangeRule rule;
    private SyncCustomerPointExchangeRuleItem item;

    public SyncCustomerPointExchangeRule getRule() {
        return rule;
    }

    public void setRule(SyncCustomerPointExchangeRule rule) {
        this.rule = rule;
    }

    public SyncCustomerPointExchangeRuleItem getItem() {
        return item;
    }

    public void setItem(SyncCustomerPointExchangeRuleItem item) {
        this.item = item;
    }
}
