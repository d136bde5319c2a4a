/*
 * Carries the inputs for matching marketing scenes against one checkout: the user, the discount
 * date, basket items, used coupon codes, shop-kind flags, pay methods and credentials. Lists start
 * empty, while the Boolean flags and userId stay null until set. getDiscountDate2 offers the
 * discount date reduced to what DatetimeUtil's date string keeps.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.util.DatetimeUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.Paymethod;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SceneMarketingRuleContext {
    private Integer userId;
    private Date discountDate;
    private List<BasketItem> basketItems = new ArrayList<>();
    private List<String> usedCouponCodes = new ArrayList<>();
    /**
     * Wrapper Booleans, so null means unset, and unboxing one in a condition throws
     * NullPointerException.
     */
    private Boolean forRShop;
    private Boolean forEShop;

    private List<Paymethod> paymethods = new ArrayList<>();
    private List<DiscountConfiguration> credentials = new ArrayList<>();

    /**
     * Formats discountDate with DatetimeUtil and parses the string back, so the result carries
     * only what that string form holds. If parsing throws ParseException, the error is dropped and
     * null is returned, so callers must handle a null date.
     */
    public Date getDiscountDate2(){
        String dateStr = DatetimeUtil.parseDateToDateString(this.discountDate);
        Date d = null;
        try{
            d = DatetimeUtil.parseDateStringToDate(dateStr);
        } catch (ParseException e){
            // ignore
        }
        return d;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Date getDiscountDate() {
        return discountDate;
    }

    public void setDiscountDate(Date discountDate) {
        this.discountDate = discountDate;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public List<String> getUsedCouponCodes() {
        return usedCouponCodes;
    }

    public void setUsedCouponCodes(List<String> usedCouponCodes) {
        this.usedCouponCodes = usedCouponCodes;
    }

    public Boolean getForRShop() {
        return forRShop;
    }

    public void setForRShop(Boolean forRShop) {
        this.forRShop = forRShop;
    }

    public Boolean getForEShop() {
        return forEShop;
    }

    public void setForEShop(Boolean forEShop) {
        this.forEShop = forEShop;
    }

    public List<Paymethod> getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(List<Paymethod> paymethods) {
        this.paymethods = paymethods;
    }


    public List<DiscountConfiguration> getCredentials() {
        return credentials;
    }

    public void setCredentials(List<DiscountConfiguration> credentials) {
        this.credentials = credentials;
    }
}
