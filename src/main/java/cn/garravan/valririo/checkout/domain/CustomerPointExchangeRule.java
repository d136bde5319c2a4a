/*
 * Describes a point exchange rule: the gift it issues, the points and spend it requires, how many
 * times it may be used and by whom, and a list of item tiers. clone gives a shallow copy. A copied
 * rule can have its scalar fields changed on its own while still sharing the items list and the
 * Date objects with the source.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerPointExchangeRule implements Cloneable {

    /**
     * uid and enable are primitives, so a rule built without their setters reads 0 rather than
     * null.
     */
    private long uid;

    // 兑换的商品UID，积分兑换金额时为0
    private Long giftUid;

    // 百货礼品 or 委托礼品
    private Integer giftType;

    // 委托礼品-供应商ID
    private Integer giftUserId;

    // 因兑换发行的礼品数量，积分兑换金额时为0
    private BigDecimal giftQuantity;

    // 消费多少金额
    private BigDecimal amountToExchange;

    // 兑换需要的积分
    private BigDecimal pointToExchange;

    // 可兑换次数
    private Integer maxQuantity;

    // 已兑换次数
    private Integer exchangedQuantity;

    // 兑换人限制
    private Integer exchangePersonLimit;

    // 创建信息
    private Date createdDateTime;

    // 更新信息
    private Date updateDateTime;

    private int enable;
    /**
     * Starts as an empty list, so getItems returns null only after setItems is given null.
     */
    private List<CustomerPointExchangeRuleItem> items = new ArrayList<CustomerPointExchangeRuleItem>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getGiftUserId() {
        return giftUserId;
    }

    public void setGiftUserId(Integer giftUserId) {
        this.giftUserId = giftUserId;
    }

    public Long getGiftUid() {
        return giftUid;
    }

    public void setGiftUid(Long giftUid) {
        this.giftUid = giftUid;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }

    /**
     * maxQuantity and exchangedQuantity are boxed Integers and may be null; comparing them as
     * numbers unboxes them, which throws NullPointerException on null.
     */
    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public Integer getExchangedQuantity() {
        return exchangedQuantity;
    }

    public void setExchangedQuantity(Integer exchangedQuantity) {
        this.exchangedQuantity = exchangedQuantity;
    }

    public Integer getExchangePersonLimit() {
        return exchangePersonLimit;
    }

    public void setExchangePersonLimit(Integer exchangePersonLimit) {
        this.exchangePersonLimit = exchangePersonLimit;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Date getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(Date updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Returns the live list; changes made through it show up in this rule and in any clone taken
     * from it.
     */
    public List<CustomerPointExchangeRuleItem> getItems() {
        return items;
    }

    public void setItems(List<CustomerPointExchangeRuleItem> items) {
        this.items = items;
    }

    /**
     * Object.clone copies each field as it stands, so items and both Date fields are the same
     * objects in the copy. Give the clone a new list or a new Date to keep the two apart. Because
     * the class implements Cloneable, super.clone does not throw here; the catch would print the
     * trace and return null.
     */
    @Override
    public CustomerPointExchangeRule clone() {
        CustomerPointExchangeRule clone = null;
        try {
            clone = (CustomerPointExchangeRule) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
