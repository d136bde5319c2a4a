/*
 * Carries everything one discount calculation reads: the user ids, the moment of the sale, the
 * basket, the customer and the credentials they brought. It also holds the expected matches, the
 * limits, the pay methods, the extra rate price items and a property bag. Further flags choose
 * which kinds of discount apply, alongside the tax and service rates and the settings for a
 * discount, price or deduction on the whole order. Nearly every member is a getter or setter over
 * a field that has a default. `getDiscountDate2` derives the discount day from `discountDate`.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.DatetimeUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscountContext implements Serializable {

    /**
     * Boxed, so it is null until set; `rootUserId` below is primitive and reads 0 until set.
     */
    private Integer userId;
    private int rootUserId;
    /**
     * Defaults to the moment the context is created. `getDiscountDate2` derives the day used for
     * rule matching from it.
     */
    private Date discountDate = new Date();
    /**
     * The basket, customer, credential and expected rule start as new objects, so a context built
     * without setters still returns non-null parts. `DiscountConfiguration` reads the coupon and
     * card lists through `getDiscountCredential`.
     */
    private Basket basket = new Basket();
    private Customer customer = new Customer();
    private DiscountCredential discountCredential = new DiscountCredential();
    private ExpectedMatchingRule expectedRule = new ExpectedMatchingRule();
    /**
     * The lists start empty. Getters return the live list, so adding through a getter changes this
     * context; setters replace the list outright.
     */
    private List<ExpectedCustomerPassProduct> expectedCustomerPassProducts = new ArrayList<>();
    private List<CustomerPrivilegeLimit> customerPrivilegeLimits = new ArrayList<>();
    private List<PromotionLimit> promotionLimits = new ArrayList<>();
    private List<Paymethod> paymethods = new ArrayList<>();
    private List<AdditionalRatePriceItem> additionalRatePriceItems = new ArrayList<>();
    private PropertyBag propertyBag = new PropertyBag();
    /**
     * The enum defaults are a sale in retail mode, with split merge handling and no rounding,
     * until set otherwise.
     */
    private SalesType salesType = SalesType.SALE;
    private SalesMode salesMode = SalesMode.retail;
    private BasketItemDiscountMergeType mergeOrSplitType = BasketItemDiscountMergeType.SPLIT;
    private RoundingType roundingType = RoundingType.NONE;
    /**
     * Null until set.
     */
    private String mode;
    /**
     * Promotions are used by default; the two `only` flags below start false.
     */
    private boolean usePromotion = true;
    private boolean onlyCustomer;
    private boolean onlyPassProduct;
    /**
     * These flags are boxed Booleans with defaults of false, true, false and true. Their setters
     * accept null, unlike the primitive flags beside them.
     */
    private Boolean applyCustomerPoint = false;
    private Boolean applyPassProduct = true;
    private Boolean applyPointExchangeProductAndMoneyRule = false;
    private boolean applyPointExchangeMoney;
    private Boolean passProductShallAutoMatch = true;
    /**
     * Primitive, so it reads 0 until set.
     */
    private int passProductCalMethod;
    private boolean rewardRandomCoupon;
    /**
     * Starts false; set through `setStopCalculate`.
     */
    private boolean stopCalculate;
    /**
     * Amounts count as containing the tax fee by default. The tax and service fee rates have no
     * default and are null until set.
     */
    private boolean containsTaxFee = true;
    private BigDecimal taxFeeRate;
    private BigDecimal serviceFeeRate;
    /**
     * The whole-order settings come in pairs of an open flag and a value. Each flag starts false
     * and each value is null until set.
     */
    private boolean openEntireDiscount;
    private BigDecimal entireDiscount;
    private boolean openEntirePrice;
    private BigDecimal entirePrice;
    private boolean openEntireDeductAmount;
    private BigDecimal entireDeductAmount;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getRootUserId() {
        return rootUserId;
    }

    public void setRootUserId(int rootUserId) {
        this.rootUserId = rootUserId;
    }

    public Date getDiscountDate() {
        return discountDate;
    }

    public void setDiscountDate(Date discountDate) {
        this.discountDate = discountDate;
    }

    public Basket getBasket() {
        return basket;
    }

    public void setBasket(Basket basket) {
        this.basket = basket;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public DiscountCredential getDiscountCredential() {
        return discountCredential;
    }

    public void setDiscountCredential(DiscountCredential discountCredential) {
        this.discountCredential = discountCredential;
    }

    public ExpectedMatchingRule getExpectedRule() {
        return expectedRule;
    }

    public void setExpectedRule(ExpectedMatchingRule expectedRule) {
        this.expectedRule = expectedRule;
    }

    public List<ExpectedCustomerPassProduct> getExpectedCustomerPassProducts() {
        return expectedCustomerPassProducts;
    }

    public void setExpectedCustomerPassProducts(List<ExpectedCustomerPassProduct> expectedCustomerPassProducts) {
        this.expectedCustomerPassProducts = expectedCustomerPassProducts;
    }

    public List<CustomerPrivilegeLimit> getCustomerPrivilegeLimits() {
        return customerPrivilegeLimits;
    }

    public void setCustomerPrivilegeLimits(List<CustomerPrivilegeLimit> customerPrivilegeLimits) {
        this.customerPrivilegeLimits = customerPrivilegeLimits;
    }

    public List<PromotionLimit> getPromotionLimits() {
        return promotionLimits;
    }

    public void setPromotionLimits(List<PromotionLimit> promotionLimits) {
        this.promotionLimits = promotionLimits;
    }

    public List<Paymethod> getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(List<Paymethod> paymethods) {
        this.paymethods = paymethods;
    }

    public List<AdditionalRatePriceItem> getAdditionalRatePriceItems() {
        return additionalRatePriceItems;
    }

    public void setAdditionalRatePriceItems(List<AdditionalRatePriceItem> additionalRatePriceItems) {
        this.additionalRatePriceItems = additionalRatePriceItems;
    }

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public void setPropertyBag(PropertyBag propertyBag) {
        this.propertyBag = propertyBag;
    }

    public SalesType getSalesType() {
        return salesType;
    }

    public void setSalesType(SalesType salesType) {
        this.salesType = salesType;
    }

    public SalesMode getSalesMode() {
        return salesMode;
    }

    public void setSalesMode(SalesMode salesMode) {
        this.salesMode = salesMode;
    }

    public BasketItemDiscountMergeType getMergeOrSplitType() {
        return mergeOrSplitType;
    }

    public void setMergeOrSplitType(BasketItemDiscountMergeType mergeOrSplitType) {
        this.mergeOrSplitType = mergeOrSplitType;
    }

    public RoundingType getRoundingType() {
        return roundingType;
    }

    public void setRoundingType(RoundingType roundingType) {
        this.roundingType = roundingType;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isUsePromotion() {
        return usePromotion;
    }

    public void setUsePromotion(boolean usePromotion) {
        this.usePromotion = usePromotion;
    }

    public boolean isOnlyCustomer() {
        return onlyCustomer;
    }

    public void setOnlyCustomer(boolean onlyCustomer) {
        this.onlyCustomer = onlyCustomer;
    }

    public boolean isOnlyPassProduct() {
        return onlyPassProduct;
    }

    public void setOnlyPassProduct(boolean onlyPassProduct) {
        this.onlyPassProduct = onlyPassProduct;
    }

    public Boolean getApplyCustomerPoint() {
        return applyCustomerPoint;
    }

    public void setApplyCustomerPoint(Boolean applyCustomerPoint) {
        this.applyCustomerPoint = applyCustomerPoint;
    }

    public Boolean getApplyPassProduct() {
        return applyPassProduct;
    }

    public void setApplyPassProduct(Boolean applyPassProduct) {
        this.applyPassProduct = applyPassProduct;
    }

    public Boolean getApplyPointExchangeProductAndMoneyRule() {
        return applyPointExchangeProductAndMoneyRule;
    }

    public void setApplyPointExchangeProductAndMoneyRule(Boolean applyPointExchangeProductAndMoneyRule) {
        this.applyPointExchangeProductAndMoneyRule = applyPointExchangeProductAndMoneyRule;
    }

    public boolean isApplyPointExchangeMoney() {
        return applyPointExchangeMoney;
    }

    public void setApplyPointExchangeMoney(boolean applyPointExchangeMoney) {
        this.applyPointExchangeMoney = applyPointExchangeMoney;
    }

    public Boolean getPassProductShallAutoMatch() {
        return passProductShallAutoMatch;
    }

    public void setPassProductShallAutoMatch(Boolean passProductShallAutoMatch) {
        this.passProductShallAutoMatch = passProductShallAutoMatch;
    }

    public int getPassProductCalMethod() {
        return passProductCalMethod;
    }

    public void setPassProductCalMethod(int passProductCalMethod) {
        this.passProductCalMethod = passProductCalMethod;
    }

    public boolean isRewardRandomCoupon() {
        return rewardRandomCoupon;
    }

    public void setRewardRandomCoupon(boolean rewardRandomCoupon) {
        this.rewardRandomCoupon = rewardRandomCoupon;
    }

    public boolean isStopCalculate() {
        return stopCalculate;
    }

    public void setStopCalculate(boolean stopCalculate) {
        this.stopCalculate = stopCalculate;
    }

    public boolean isContainsTaxFee() {
        return containsTaxFee;
    }

    public void setContainsTaxFee(boolean containsTaxFee) {
        this.containsTaxFee = containsTaxFee;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public boolean isOpenEntireDiscount() {
        return openEntireDiscount;
    }

    public void setOpenEntireDiscount(boolean openEntireDiscount) {
        this.openEntireDiscount = openEntireDiscount;
    }

    public BigDecimal getEntireDiscount() {
        return entireDiscount;
    }

    public void setEntireDiscount(BigDecimal entireDiscount) {
        this.entireDiscount = entireDiscount;
    }

    public boolean isOpenEntirePrice() {
        return openEntirePrice;
    }

    public void setOpenEntirePrice(boolean openEntirePrice) {
        this.openEntirePrice = openEntirePrice;
    }

    public BigDecimal getEntirePrice() {
        return entirePrice;
    }

    public void setEntirePrice(BigDecimal entirePrice) {
        this.entirePrice = entirePrice;
    }

    public boolean isOpenEntireDeductAmount() {
        return openEntireDeductAmount;
    }

    public void setOpenEntireDeductAmount(boolean openEntireDeductAmount) {
        this.openEntireDeductAmount = openEntireDeductAmount;
    }

    public BigDecimal getEntireDeductAmount() {
        return entireDeductAmount;
    }

    public void setEntireDeductAmount(BigDecimal entireDeductAmount) {
        this.entireDeductAmount = entireDeductAmount;
    }

    /**
     * The discount day: the discount date without its time of day; the promotion queries compare
     * it with the rules' start and end days.
     */
    public Date getDiscountDate2() {
        try {
            // Formats the date to a date-only string and parses it back, which leaves the same day
            // with no time of day. If the parse fails, the full date is returned unchanged.
            return DatetimeUtil.parseDateStringToDate(DatetimeUtil.parseDateToDateString(discountDate));
        } catch (ParseException e) {
            return discountDate;
        }
    }
}
