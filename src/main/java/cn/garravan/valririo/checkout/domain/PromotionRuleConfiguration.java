/*
 * Holds one selection of each kind of discount an order can carry: promotion rule, promotion
 * coupon, cash coupon, shopping card, point exchange, pass product and privilege rule. Each part
 * starts as a new empty instance rather than null. The isOpen methods read only the parts' uids,
 * plus the promotion coupon's enable flag, to say which kinds are in effect, and they combine into
 * isOpenCoupon, isOpenCard and isOpenCouponCard. isMatch compares two configurations by the same
 * identifiers. clone gives the copy its own clone of each part instead of the shared references
 * that super.clone leaves.
 */
package cn.garravan.valririo.checkout.domain;

/**
 * 优惠或折扣配置。
 */
public class PromotionRuleConfiguration implements Cloneable {
    /**
     * Each part starts as a fresh instance so the isOpen checks and isMatch can call its getters
     * without a null test; passing null to a setter removes that guarantee and those calls would
     * throw NullPointerException.
     */
    private PromotionRule promotionRule = new PromotionRule();
    private PromotionCoupon promotionCoupon = new PromotionCoupon();

    private CashCouponRule cashCouponRule = new CashCouponRule();

    private ShoppingCardRule shoppingCardRule = new ShoppingCardRule();
    private CustomerPointExchangeRule customerPointExchangeRule = new CustomerPointExchangeRule();
    private CustomerPassProduct customerPassProduct = new CustomerPassProduct();
    private CustomerPrivilegeRule customerPrivilegeRule = new CustomerPrivilegeRule();



    public CustomerPrivilegeRule getCustomerPrivilegeRule() {
        return customerPrivilegeRule;
    }

    public void setCustomerPrivilegeRule(CustomerPrivilegeRule customerPrivilegeRule) {
        this.customerPrivilegeRule = customerPrivilegeRule;
    }

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }

    public PromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(PromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    public CashCouponRule getCashCouponRule() {
        return cashCouponRule;
    }

    public void setCashCouponRule(CashCouponRule cashCouponRule) {
        this.cashCouponRule = cashCouponRule;
    }

    public ShoppingCardRule getShoppingCardRule() {
        return shoppingCardRule;
    }

    public void setShoppingCardRule(ShoppingCardRule shoppingCardRule) {
        this.shoppingCardRule = shoppingCardRule;
    }

    public CustomerPointExchangeRule getCustomerPointExchangeRule() {
        return customerPointExchangeRule;
    }

    public void setCustomerPointExchangeRule(CustomerPointExchangeRule customerPointExchangeRule) {
        this.customerPointExchangeRule = customerPointExchangeRule;
    }

    public CustomerPassProduct getCustomerPassProduct() {
        return customerPassProduct;
    }

    public void setCustomerPassProduct(CustomerPassProduct customerPassProduct) {
        this.customerPassProduct = customerPassProduct;
    }

    /**
     * Object.clone copies the part fields as references, so each part is replaced by its own clone
     * afterwards; without these steps both configurations would share and mutate the same part
     * objects. Because the class implements Cloneable, super.clone does not throw here, and on a
     * subclass it returns an instance of that subclass.
     */
    @Override
    public PromotionRuleConfiguration clone() {
        PromotionRuleConfiguration configuration = null;

        try {
            configuration = (PromotionRuleConfiguration) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        configuration.setPromotionRule(this.promotionRule.clone());
        configuration.setPromotionCoupon(this.promotionCoupon.clone());

        configuration.setCashCouponRule(this.cashCouponRule.clone());

        configuration.setShoppingCardRule(this.shoppingCardRule.clone());
        configuration.setCustomerPointExchangeRule(this.customerPointExchangeRule.clone());
        configuration.setCustomerPassProduct(this.customerPassProduct.clone());
        configuration.setCustomerPrivilegeRule(this.customerPrivilegeRule.clone());

        return configuration;
    }


    /**
     * True when any coupon kind or any card kind is open; the customer point exchange rule belongs
     * to neither group.
     */
    public boolean isOpenCouponCard() {
        if (isOpenCoupon()) {
            return true;
        }
        else if (isOpenCard()) {
            return true;
        }

        return false;
    }


    /**
     * Open when a promotion coupon or a cash coupon is selected, checked in that order, with the
     * first hit returning.
     */
    public boolean isOpenCoupon() {
        if (isOpenPromotionCoupon()) {
            return true;
        }
        else if (isOpenCashCoupon()) {
            return true;
        }

        return false;
    }


    /**
     * Open when a shopping card, a pass product or a privilege card is selected; the customer
     * point exchange rule is not consulted.
     */
    public boolean isOpenCard() {
        if (isOpenShoppingCard()) {
            return true;
        }
        else if (isOpenCustomerPassProduct()) {
            return true;
        }
        else if (isOpenCustomerPrivilegeCard()) {
            return true;
        }

        return false;
    }


    /**
     * Needs both a positive uid and a non-zero enable flag: uid 5 with enable 0 is closed, and so
     * is uid 0 with enable 1. The other open checks look at the uid alone.
     */
    public boolean isOpenPromotionCoupon() {
        if (this.promotionCoupon.getUid() <= 0) {
            return false;
        }
        else if (this.promotionCoupon.getEnable() == 0) {
            return false;
        }

        return true;
    }


    /**
     * Open only for a positive uid; zero or negative means no promotion rule is in effect.
     */
    public boolean isOpenPromotionRule() {
        if (this.promotionRule.getUid() > 0) {
            return true;
        }

        return false;
    }


    /**
     * The base configuration lets a coupon apply once; subclasses override this, as the
     * second-product group does with its maximum quantity.
     */
    public int couponToTimes() {
        return 1;
    }


    public boolean isOpenCashCoupon() {
        if (this.cashCouponRule.getUid() > 0) {
            return true;
        }

        return false;
    }


    public boolean isOpenShoppingCard() {
        if (this.shoppingCardRule.getUid() > 0) {
            return true;
        }

        return false;
    }


    public boolean isOpenCustomerPassProduct() {
        if (this.customerPassProduct.getUid() > 0) {
            return true;
        }

        return false;
    }


    /**
     * Privilege rules are keyed by card uid rather than uid, both here and in isMatch.
     */
    public boolean isOpenCustomerPrivilegeCard() {
        if (this.customerPrivilegeRule.getCardUid() > 0) {
            return true;
        }

        return false;
    }


    /**
     * Two configurations match when all seven parts carry equal identifiers, compared with != in a
     * fixed order and stopping at the first difference. Enable flags and other fields are not
     * compared, so a disabled and an enabled coupon with the same uid still match. A null argument
     * never matches.
     */
    public boolean isMatch(PromotionRuleConfiguration otherPromotionRuleConfiguration) {
        if (otherPromotionRuleConfiguration == null) {
            return false;
        }

        if (otherPromotionRuleConfiguration.getPromotionRule().getUid() != this.promotionRule.getUid()) {
            return false;
        }

        if (otherPromotionRuleConfiguration.getPromotionCoupon().getUid() != this.promotionCoupon.getUid()) {
            return false;
        }

        if (otherPromotionRuleConfiguration.getCashCouponRule().getUid() != this.cashCouponRule.getUid()) {
            return false;
        }

        if (otherPromotionRuleConfiguration.getShoppingCardRule().getUid() != this.shoppingCardRule.getUid()) {
            return false;
        }

        if (otherPromotionRuleConfiguration.getCustomerPointExchangeRule().getUid() != this.customerPointExchangeRule.getUid()) {
            return false;
        }

        if (otherPromotionRuleConfiguration.getCustomerPassProduct().getUid() != this.customerPassProduct.getUid()) {
            return false;
        }

        if (otherPromotionRuleConfiguration.getCustomerPrivilegeRule().getCardUid() != this.customerPrivilegeRule.getCardUid()) {
            return false;
        }

        return true;
    }


}
