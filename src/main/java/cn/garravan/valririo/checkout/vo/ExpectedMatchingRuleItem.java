/*
 * Describes one expected rule: its discount model type and rule uid, which ExpectedMatchingRule
 * uses as the lookup key, plus a name, selection and effect flags, a match count, discount money,
 * bind items and nested sub items. clone gives a shallow copy.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExpectedMatchingRuleItem implements Serializable, Cloneable {

    private DiscountModelType discountType;
    private long ruleUid;
    private String ruleName;
    /**
     * These boxed Booleans start false, but the setters accept null. ExpectedMatchingRule compares
     * selected with Boolean.TRUE, so a null there reads as not selected.
     */
    private Boolean selected = false;
    private Boolean effect = false;
    private boolean display;
    /**
     * Null until set, as is discountMoney; unboxing a null match count throws.
     */
    private Integer matchCount;
    private BigDecimal discountMoney;
    private List<ExpectedMatchingBindItem> bindItems = new ArrayList<>();
    private List<ExpectedMatchingRuleItem> subItems = new ArrayList<>();

    public DiscountModelType getDiscountType() {
        return discountType;
    }

    public void setDiscountType(DiscountModelType discountType) {
        this.discountType = discountType;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Boolean getEffect() {
        return effect;
    }

    public void setEffect(Boolean effect) {
        this.effect = effect;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public Integer getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(Integer matchCount) {
        this.matchCount = matchCount;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public List<ExpectedMatchingBindItem> getBindItems() {
        return bindItems;
    }

    public void setBindItems(List<ExpectedMatchingBindItem> bindItems) {
        this.bindItems = bindItems;
    }

    public List<ExpectedMatchingRuleItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<ExpectedMatchingRuleItem> subItems) {
        this.subItems = subItems;
    }

    @Override
    public ExpectedMatchingRuleItem clone() {
        // super.clone copies only the fields, so the clone shares the bindItems and subItems lists
        // with the original: adding to one list adds to the other. Because the class implements
        // Cloneable, Object.clone does not throw here, and the catch only meets the checked
        // exception.
        ExpectedMatchingRuleItem clone = null;
        try {
            clone = (ExpectedMatchingRuleItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
