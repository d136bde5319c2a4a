/*
 * A customer's shopping card as checkout sees it: its identity, its category bases, the product
 * selection rule, and several money amounts. The amounts cover the balance, a requested use, what
 * can be used and what was actually used. The card's rule object is held only in memory.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.ShoppingCardRule;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCard implements Serializable {

    private long uid;
    /**
     * Boxed, so it can be null when the card has no rule uid.
     */
    private Long shoppingCardRuleUid;
    /**
     * Category entries attached to the card, empty by default.
     */
    private List<ShoppingCardBasis> shoppingCardBasiss = new ArrayList<>();
    private ShoppingCardProductSelectionRule selectionRule;
    /**
     * Balance, canUseAmount and realUseAmount start at zero. useAmount starts null, so callers
     * must check it before arithmetic.
     */
    private BigDecimal balance = BigDecimal.ZERO;
    private BigDecimal useAmount;
    private BigDecimal canUseAmount = BigDecimal.ZERO;
    private BigDecimal realUseAmount = BigDecimal.ZERO;
    /**
     * Transient, so it is not serialized and is null after deserialization until set again.
     */
    private transient ShoppingCardRule shoppingCardRule;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(Long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public List<ShoppingCardBasis> getShoppingCardBasiss() {
        return shoppingCardBasiss;
    }

    public void setShoppingCardBasiss(List<ShoppingCardBasis> shoppingCardBasiss) {
        this.shoppingCardBasiss = shoppingCardBasiss;
    }

    public ShoppingCardProductSelectionRule getSelectionRule() {
        return selectionRule;
    }

    public void setSelectionRule(ShoppingCardProductSelectionRule selectionRule) {
        this.selectionRule = selectionRule;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getUseAmount() {
        return useAmount;
    }

    public void setUseAmount(BigDecimal useAmount) {
        this.useAmount = useAmount;
    }

    public BigDecimal getCanUseAmount() {
        return canUseAmount;
    }

    public void setCanUseAmount(BigDecimal canUseAmount) {
        this.canUseAmount = canUseAmount;
    }

    public BigDecimal getRealUseAmount() {
        return realUseAmount;
    }

    public void setRealUseAmount(BigDecimal realUseAmount) {
        this.realUseAmount = realUseAmount;
    }

    public ShoppingCardRule getShoppingCardRule() {
        return shoppingCardRule;
    }

    public void setShoppingCardRule(ShoppingCardRule shoppingCardRule) {
        this.shoppingCardRule = shoppingCardRule;
    }
}
