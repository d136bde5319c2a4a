/*
 * Holds one extra priced part of a basket line: its unit price, quantity and money, plus
 * discounted price, money and tax values that later calculation fills in. initDiscounted sets
 * quantity and money from price and resets the discounted values to the undiscounted ones, so
 * price must be set first. getMatchKey builds and caches a key from identifying fields, which lets
 * equivalent items be grouped. clone gives copies that start from the same state.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.ProductAttrPackPartRule;
import cn.garravan.valririo.checkout.util.NumberUtil;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdditionalPriceItem implements Serializable, Cloneable {
    // region 原始属性
    private BigDecimal price;
    private BigDecimal money;

    private String key;
    private long packageUid;
    private BigDecimal quantity;
    private boolean enjoyDiscount = false;
    private ProductAttrPackPartRule partRule;

    // 附加属性
    private PropertyBag propertyBag = new PropertyBag();
    // 用来进行匹配
    private String matchKey;
    // endregion

    // region 经过计算之后的折扣属性
    private BigDecimal discountedPrice;
    private BigDecimal discountedMoney;
    /**
     * Tax values start at zero, while discountedPrice and discountedMoney stay null until
     * initDiscounted or a setter runs.
     */
    private BigDecimal discountedTaxPrice = BigDecimal.ZERO;
    private BigDecimal discountedTaxMoney = BigDecimal.ZERO;
    // endregion

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public boolean isEnjoyDiscount() {
        return enjoyDiscount;
    }

    public void setEnjoyDiscount(boolean enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(BigDecimal discountedProce) {
        this.discountedPrice = discountedProce;
    }

    public BigDecimal getDiscountedMoney() {
        return discountedMoney;
    }

    public void setDiscountedMoney(BigDecimal discountedMoney) {
        this.discountedMoney = discountedMoney;
    }


    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public void setPropertyBag(PropertyBag propertyBag) {
        this.propertyBag = propertyBag;
    }


    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public ProductAttrPackPartRule getPartRule() {
        return partRule;
    }

    public void setPartRule(ProductAttrPackPartRule partRule) {
        this.partRule = partRule;
    }

    public BigDecimal getDiscountedTaxPrice() {
        return discountedTaxPrice;
    }

    public void setDiscountedTaxPrice(BigDecimal discountedTaxPrice) {
        this.discountedTaxPrice = discountedTaxPrice;
    }

    public BigDecimal getDiscountedTaxMoney() {
        return discountedTaxMoney;
    }

    public void setDiscountedTaxMoney(BigDecimal discountedTaxMoney) {
        this.discountedTaxMoney = discountedTaxMoney;
    }


    @Override
    public AdditionalPriceItem clone() {
        AdditionalPriceItem item = null;
        try {
            // Object.clone copies fields shallowly, so the copy shares propertyBag, partRule and
            // the cached matchKey with the original. Because the class implements Cloneable, the
            // catch is not reached in practice.
            item = (AdditionalPriceItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }

    public void initDiscounted(BigDecimal quantity) {
        this.quantity = quantity;
        // 初始化金额以及折扣后的单价和金额
        this.money = NumberUtil.getMoneyAfterRound(this.price.multiply(quantity));
        // The discounted values restart from the undiscounted ones, so calling this again drops
        // any earlier discount.
        this.discountedPrice = this.price;
        this.discountedMoney = this.money;
    }

    public void clearMatchKey() {
        matchKey = null;
    }

    public String getMatchKey() {
        if (matchKey == null) {
            // The key is built once and cached. After changing key, price, enjoyDiscount or
            // packageUid, clearMatchKey must run, or the old key is returned. Price goes in as
            // BigDecimal's string form, so 1.5 and 1.50 give different keys, and quantity is not
            // part of the key.
            matchKey = key + ";" + price + ";" + enjoyDiscount + ";" + packageUid + ";";
        }
        return matchKey;
    }
}
