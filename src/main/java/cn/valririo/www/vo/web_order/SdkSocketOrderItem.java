package cn.valririo.www.vo.web_order;

import cn.garravan.valririo.checkout.domain.SceneMarketingRule;
import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkSocketOrderItem implements Serializable {
    private long id;
    private String productName;
    private String productBarcode;
    private long productUid;
    private BigDecimal productPrice;
    private BigDecimal productQuantity;
    private BigDecimal productDiscount;
    private BigDecimal productTotalAmount;
    private String productTotalProfit;
    private int isCustomerDiscount;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    private long promotionRuleUid;
    private int isCustomerPoint;
    private BigDecimal productBuyPrice;
    private String discountTypes;
    private BigDecimal eshopSellPrice;
    private BigDecimal productEShopSellPrice;
    private List<SdkProductAttribute> sdkProductAttributes;
    private String packageNo;
    private long appliedCustomerPassProductUid;
    private SceneMarketingRule sceneMarketingRule;
    private String comment;
    private int packageCount;
    private long packageComboGroupUid;
    private long packageUid;
    private long productPackageUid;
    private int takeAwayNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public String getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(String productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public int getIsCustomerPoint() {
        return isCustomerPoint;
    }

    public void setIsCustomerPoint(int isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public void setEshopSellPrice(BigDecimal eshopSellPrice) {
        this.eshopSellPrice = eshopSellPrice;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public long getAppliedCustomerPassProductUid() {
        return appliedCustomerPassProductUid;
    }

    public void setAppliedCustomerPassProductUid(long appliedCustomerPassProductUid) {
        this.appliedCustomerPassProductUid = appliedCustomerPassProductUid;
    }

    public SceneMarketingRule getSceneMarketingRule() {
        return sceneMarketingRule;
    }

    public void setSceneMarketingRule(SceneMarketingRule sceneMarketingRule) {
        this.sceneMarketingRule = sceneMarketingRule;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }

    public long getPackageComboGroupUid() {
        return packageComboGroupUid;
    }

    public void setPackageComboGroupUid(long packageComboGroupUid) {
        this.packageComboGroupUid = packageComboGroupUid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public long getProductPackageUid() {
        return productPackageUid;
    }

    public void setProductPackageUid(long productPackageUid) {
        this.productPackageUid = productPackageUid;
    }

    public int getTakeAwayNum() {
        return takeAwayNum;
    }

    public void setTakeAwayNum(int takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }
}
