/*
 * Holds, for one attribute package, which promotion rules it takes part in, split into two
 * parallel groups named act and coupon. Each group has include-all and exclude-all flags plus
 * include and exclude lists of rule uids. The class only stores these values; no method checks
 * that the flags and lists agree, so both include-all and exclude-all may be true at once. clone
 * makes a shallow copy, so the four lists are shared between the copy and the original.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

public class ProductAttrPackPartRule implements Cloneable {
    private long packageUid;

    /**
     * Private, unlike the other flags and lists, which are public and can be read or replaced
     * without the accessors.
     */
    private boolean actIncludeAll;
    public boolean actExcludeAll;
    /**
     * Each list starts empty, so the getters return non-null unless a setter or direct field write
     * stores null.
     */
    public List<Long> actIncludeRuleUids = new ArrayList<>();
    public List<Long> actExcludeRuleUids = new ArrayList<>();

    public boolean couponIncludeAll;
    public boolean couponExcludeAll;
    public List<Long> couponIncludeRuleUids = new ArrayList<>();
    public List<Long> couponExcludeRuleUids = new ArrayList<>();

    public ProductAttrPackPartRule() {

    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public boolean isActIncludeAll() {
        return this.actIncludeAll;
    }

    public void setActIncludeAll(boolean actIncludeAll) {
        this.actIncludeAll = actIncludeAll;
    }

    public boolean isActExcludeAll() {
        return this.actExcludeAll;
    }

    public void setActExcludeAll(boolean actExcludeAll) {
        this.actExcludeAll = actExcludeAll;
    }

    public List<Long> getActIncludeRuleUids() {
        return actIncludeRuleUids;
    }

    public void setActIncludeRuleUids(List<Long> actIncludeRuleUids) {
        this.actIncludeRuleUids = actIncludeRuleUids;
    }

    public List<Long> getActExcludeRuleUids() {
        return actExcludeRuleUids;
    }

    public void setActExcludeRuleUids(List<Long> actExcludeRuleUids) {
        this.actExcludeRuleUids = actExcludeRuleUids;
    }

    public boolean isCouponIncludeAll() {
        return this.couponIncludeAll;
    }

    public void setCouponIncludeAll(boolean isCouponIncludeAll) {
        this.couponIncludeAll = isCouponIncludeAll;
    }

    public boolean isCouponExcludeAll() {
        return this.couponExcludeAll;
    }

    public void setCouponExcludeAll(boolean couponExcludeAll) {
        this.couponExcludeAll = couponExcludeAll;
    }

    public List<Long> getCouponIncludeRuleUids() {
        return couponIncludeRuleUids;
    }

    public void setCouponIncludeRuleUids(List<Long> couponIncludeRuleUids) {
        this.couponIncludeRuleUids = couponIncludeRuleUids;
    }

    public List<Long> getCouponExcludeRuleUids() {
        return couponExcludeRuleUids;
    }

    public void setCouponExcludeRuleUids(List<Long> couponExcludeRuleUids) {
        this.couponExcludeRuleUids = couponExcludeRuleUids;
    }

    /**
     * Object.clone copies the list references, so adding to a list through the clone also changes
     * the original's list.
     */
    @Override
    public ProductAttrPackPartRule clone() {
        ProductAttrPackPartRule target = null;
        try {
            target = (ProductAttrPackPartRule) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return target;
    }
}
