/*
 * Lists the coupons, cash coupons, shopping cards, prepaid cards and privilege cards a customer
 * brings to a calculation, plus two flags for whether cash coupons and shopping cards apply. Its
 * helpers list the distinct rule uids of the coupons, cash coupons and cards, count coupons for
 * one promotion coupon, and add or remove cash coupon codes. They also find the privilege card
 * item that targets a rule. `DiscountConfiguration` reads the coupon and card lists from here to
 * decide who carries each discount.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscountCredential implements Serializable {

    /**
     * Every list starts empty and the getters return the live list; setters replace it.
     */
    private List<Coupon> coupons = new ArrayList<>();
    private List<CashCoupon> cashCoupons = new ArrayList<>();
    private List<ShoppingCard> shoppingCards = new ArrayList<>();
    private List<PrepaidCard> prepaidCards = new ArrayList<>();
    private List<CustomerPrivilegeCard> customerPrivilegeCards = new ArrayList<>();
    /**
     * Both flags are true until set otherwise.
     */
    private boolean applyCashCoupon = true;
    private boolean applyShoppingCard = true;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public List<CashCoupon> getCashCoupons() {
        return cashCoupons;
    }

    public void setCashCoupons(List<CashCoupon> cashCoupons) {
        this.cashCoupons = cashCoupons;
    }

    public List<ShoppingCard> getShoppingCards() {
        return shoppingCards;
    }

    public void setShoppingCards(List<ShoppingCard> shoppingCards) {
        this.shoppingCards = shoppingCards;
    }

    public List<PrepaidCard> getPrepaidCards() {
        return prepaidCards;
    }

    public void setPrepaidCards(List<PrepaidCard> prepaidCards) {
        this.prepaidCards = prepaidCards;
    }

    public List<CustomerPrivilegeCard> getCustomerPrivilegeCards() {
        return customerPrivilegeCards;
    }

    public void setCustomerPrivilegeCards(List<CustomerPrivilegeCard> customerPrivilegeCards) {
        this.customerPrivilegeCards = customerPrivilegeCards;
    }

    public boolean isApplyCashCoupon() {
        return applyCashCoupon;
    }

    public void setApplyCashCoupon(boolean applyCashCoupon) {
        this.applyCashCoupon = applyCashCoupon;
    }

    public boolean isApplyShoppingCard() {
        return applyShoppingCard;
    }

    public void setApplyShoppingCard(boolean applyShoppingCard) {
        this.applyShoppingCard = applyShoppingCard;
    }

    /**
     * Returns the distinct promotion coupon uids in first-seen order; for example, coupons with
     * uids 7, 7 and 9 give [7, 9].
     */
    public List<Long> getCouponUids() {
        List<Long> uids = new ArrayList<>();
        for (Coupon coupon : coupons) {
            if (!uids.contains(coupon.getPromotionCouponUid())) {
                uids.add(coupon.getPromotionCouponUid());
            }
        }
        return uids;
    }

    /**
     * How many coupons of the given promotion coupon the customer brought.
     */
    public int getCouponSize(long promotionCouponUid) {
        int size = 0;
        for (Coupon coupon : coupons) {
            if (coupon.getPromotionCouponUid() == promotionCouponUid) {
                size++;
            }
        }
        return size;
    }

    /**
     * Removes duplicates the same way, keeping the order in which each cash coupon rule uid first
     * appears.
     */
    public List<Long> getCashCouponRuleUids() {
        List<Long> uids = new ArrayList<>();
        for (CashCoupon coupon : cashCoupons) {
            if (!uids.contains(coupon.getCashCouponRuleUid())) {
                uids.add(coupon.getCashCouponRuleUid());
            }
        }
        return uids;
    }

    /**
     * Appends without checking for an existing code, so adding the same rule and code twice leaves
     * two entries.
     */
    public void addCashCouponCode(long cashCouponRuleUid, String code, Date expiredDate) {
        CashCoupon coupon = new CashCoupon();
        coupon.setCashCouponRuleUid(cashCouponRuleUid);
        coupon.setCode(code);
        coupon.setExpiredDate(expiredDate);
        cashCoupons.add(coupon);
    }

    public void removeCashCouponCode(long cashCouponRuleUid, String code) {
        // Walks backward so that removing at index i does not shift the entries still to be
        // visited. Every entry matching both the rule uid and the code is removed, not just the
        // first.
        for (int i = cashCoupons.size() - 1; i >= 0; i--) {
            CashCoupon coupon = cashCoupons.get(i);
            if (coupon.getCashCouponRuleUid() == cashCouponRuleUid && code.equals(coupon.getCode())) {
                cashCoupons.remove(i);
            }
        }
    }

    /**
     * Cards without a rule uid are left out; the others are listed without duplicates in
     * first-seen order.
     */
    public List<Long> getShoppingCardRuleUids() {
        List<Long> uids = new ArrayList<>();
        for (ShoppingCard card : shoppingCards) {
            if (card.getShoppingCardRuleUid() != null && !uids.contains(card.getShoppingCardRuleUid())) {
                uids.add(card.getShoppingCardRuleUid());
            }
        }
        return uids;
    }

    /**
     * The privilege card item that targets the given promotion rule, or null.
     */
    public CustomerPrivilegeCardItem getCustomerPrivilegeCardItem(long promotionRuleUid) {
        // Searches cards in list order and each card's items in order, so the first matching item
        // wins.
        for (CustomerPrivilegeCard card : customerPrivilegeCards) {
            for (CustomerPrivilegeCardItem item : card.getItems()) {
                if (item.getTargetRuleUid() == promotionRuleUid) {
                    return item;
                }
            }
        }
        return null;
    }
}
