/*
 * Holds an amount and a balance for a shopping card, together with the ticket, customer, category
 * and card rule it is linked to. It also keeps the card's name, its start and expiry times, a list
 * of ShoppingCardBasis and a product selection rule, so one serializable object carries the whole
 * record. Every member is a plain getter or setter with no checks.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.domain.ProductSelectionRule;
import cn.garravan.valririo.checkout.vo.ShoppingCardBasis;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ShoppingCardCost implements Serializable {
    /**
     * amount and balance are BigDecimal and start null, unlike the id fields, which start at 0, so
     * callers check for null before doing arithmetic.
     */
    private BigDecimal amount;
    /**
     * The uid fields are primitive longs, so an unset id reads as 0 rather than null.
     */
    private long uid;
    private long ticketUid;
    private long customerUid;
    private long categoryUid;
    private BigDecimal balance;
    /**
     * Start and expiry are plain strings; nothing here parses them, so any comparison depends on
     * the format callers put in.
     */
    private String startUseDateTime;
    private String expireDateTime;
    private String name;
    private long shoppingCardRuleUid;
    /**
     * The two user ids are int while the uids are long, so moving a uid into one of these needs a
     * narrowing cast.
     */
    private int shoppingCardRuleUserId;
    private int userId;
    /**
     * The getter returns the stored list itself; it is null until setShoppingCardBasiss is called.
     */
    private List<ShoppingCardBasis> shoppingCardBasiss;
    /**
     * Null until setProductSelectionRule is called.
     */
    private SdkShoppingCardProductSelectionRule productSelectionRule;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getStartUseDateTime() {
        return startUseDateTime;
    }

    public void setStartUseDateTime(String startUseDateTime) {
        this.startUseDateTime = startUseDateTime;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public void setExpireDateTime(String expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public int getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUserId(int shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<ShoppingCardBasis> getShoppingCardBasiss() {
        return shoppingCardBasiss;
    }

    public void setShoppingCardBasiss(List<ShoppingCardBasis> shoppingCardBasiss) {
        this.shoppingCardBasiss = shoppingCardBasiss;
    }

    public SdkShoppingCardProductSelectionRule getProductSelectionRule() {
        return productSelectionRule;
    }

    public void setProductSelectionRule(SdkShoppingCardProductSelectionRule productSelectionRule) {
        this.productSelectionRule = productSelectionRule;
    }
}
