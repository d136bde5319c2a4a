/*
 * Holds, for one customer pass product identified by its uid, the basket items and the expected
 * rule items tied to it. Both lists start empty rather than null, so callers can add to them at
 * once. The setters replace the list objects themselves.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpectedCustomerPassProduct implements Serializable {

    private long customerPassProductUid;
    private List<BasketItem> basketItems = new ArrayList<>();
    private List<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<>();

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public List<ExpectedMatchingRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public void setExpectedRuleItems(List<ExpectedMatchingRuleItem> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }
}
