/*
 * Describes one issued shopping card: its own uid and userId, and the rule it belongs to, given by
 * uid and rule owner id and optionally as a ShoppingCardRule object. It also holds an enable
 * value, a usable window and purchase time as strings, and BigDecimal balance and realUseAmount.
 * The rule uid and the attached rule object are separate fields, and setting one does not update
 * the other. Only the implicit constructor exists, so the money fields start null.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.domain.ShoppingCardRule;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkShoppingCard implements Serializable {
    private long shoppingCardRuleUid;
    private int shoppingCardRuleUserId;
    private int userId;
    private int enable;
    private String startUseDateTime;
    private String expireDateTime;
    private BigDecimal balance;
    private long uid;
    private String purchaseDateTime;
    private BigDecimal realUseAmount;
    /**
     * This object is serialized along with the card. Java serialization of an SdkShoppingCard
     * therefore throws NotSerializableException unless this field is null or ShoppingCardRule,
     * with everything it references, is serializable.
     */
    private ShoppingCardRule shoppingCardRule;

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

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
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

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPurchaseDateTime() {
        return purchaseDateTime;
    }

    public void setPurchaseDateTime(String purchaseDateTime) {
        this.purchaseDateTime = purchaseDateTime;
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
