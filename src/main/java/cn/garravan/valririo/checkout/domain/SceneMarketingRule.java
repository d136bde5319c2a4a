/*
 * Holds a marketing scene: its schedule as a cron expression and exclusion text, the stored flags,
 * a pay method code, and eight id lists naming included and excluded products, categories, tags
 * and brands. Stored values and working values sit side by side: isIncludeAll is the nullable
 * stored flag, while includeAll and the id lists are filled in for the calculation. Nothing in the
 * class links the two, so whoever loads the rule must set both.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销场景
 *
 */
public class SceneMarketingRule {
    private long uid;
    /**
     * Kept as text; this class does no parsing or validation of the schedule or the exclusion
     * string.
     */
    private String cronExpression;
    private String excludeDateTime;


    private int userId;

    /**
     * Nullable wrappers: a missing value stays null, and unboxing one into an int throws
     * NullPointerException, so readers must test for null.
     */
    private Integer isIncludeAll;
    private Integer couponNotAllow;
    private Integer promotionNotAllow;
    private String payMethodCode;

    // 以下是计算使用
    private boolean includeAll;

    /**
     * The lists are public as well as reachable through getters, start empty rather than null, and
     * come in include/except pairs for each entity kind. A setter swaps in the caller's list, so
     * later changes to that list show here.
     */
    public List<Long> includeProductUids = new ArrayList<>();
    public List<Long> exceptProductUids = new ArrayList<>();
    public List<Long> includeCategoryUids = new ArrayList<>();
    public List<Long> exceptCategoryUids = new ArrayList<>();
    public List<Long> includeTagUids = new ArrayList<>();
    public List<Long> exceptTagUids = new ArrayList<>();
    public List<Long> includeBrandUids = new ArrayList<>();
    public List<Long> exceptBrandUids = new ArrayList<>();


    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public Integer getCouponNotAllow() {
        return couponNotAllow;
    }

    public void setCouponNotAllow(Integer couponNotAllow) {
        this.couponNotAllow = couponNotAllow;
    }

    public Integer getPromotionNotAllow() {
        return promotionNotAllow;
    }

    public void setPromotionNotAllow(Integer promotionNotAllow) {
        this.promotionNotAllow = promotionNotAllow;
    }

    public String getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(String payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }

    /**
     * Not derived from isIncludeAll, and setIsIncludeAll leaves it untouched, so the two can
     * disagree unless both are set.
     */
    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public List<Long> getIncludeProductUids() {
        return includeProductUids;
    }

    public void setIncludeProductUids(List<Long> includeProductUids) {
        this.includeProductUids = includeProductUids;
    }

    public List<Long> getExceptProductUids() {
        return exceptProductUids;
    }

    public void setExceptProductUids(List<Long> exceptProductUids) {
        this.exceptProductUids = exceptProductUids;
    }

    public List<Long> getIncludeCategoryUids() {
        return includeCategoryUids;
    }

    public void setIncludeCategoryUids(List<Long> includeCategoryUids) {
        this.includeCategoryUids = includeCategoryUids;
    }

    public List<Long> getExceptCategoryUids() {
        return exceptCategoryUids;
    }

    public void setExceptCategoryUids(List<Long> exceptCategoryUids) {
        this.exceptCategoryUids = exceptCategoryUids;
    }

    public List<Long> getIncludeTagUids() {
        return includeTagUids;
    }

    public void setIncludeTagUids(List<Long> includeTagUids) {
        this.includeTagUids = includeTagUids;
    }

    public List<Long> getExceptTagUids() {
        return exceptTagUids;
    }

    public void setExceptTagUids(List<Long> exceptTagUids) {
        this.exceptTagUids = exceptTagUids;
    }

    public List<Long> getIncludeBrandUids() {
        return includeBrandUids;
    }

    public void setIncludeBrandUids(List<Long> includeBrandUids) {
        this.includeBrandUids = includeBrandUids;
    }

    public List<Long> getExceptBrandUids() {
        return exceptBrandUids;
    }

    public void setExceptBrandUids(List<Long> exceptBrandUids) {
        this.exceptBrandUids = exceptBrandUids;
    }
}
