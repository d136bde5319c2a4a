/*
 * Holds a product selection as explicit lists of product, category, tag and brand uids to include
 * or except, plus an includeAll flag. PrepaidCardRule derives its lists and flag from selection
 * items; here every value is set directly. includeAll is not derived from the lists, so a rule can
 * have includeAll true alongside non-empty include lists. The lists are public fields, so callers
 * can read or replace them without the accessors.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 选品规则
 *
 */
public class ProductSelectRule implements Cloneable {

    private long uid;
    /**
     * Primitive, so it is false until set.
     */
    private boolean includeAll;
    /**
     * Each list starts empty, so the getters return non-null unless a setter or direct field write
     * stores null.
     */
    public List<Long> includeProductUids = new ArrayList<>();
    public List<Long> exceptProductUids = new ArrayList<>();
    public List<Long> includeCategoryUids = new ArrayList<>();
    public List<Long> exceptCategoryUids = new ArrayList<>();
    public List<Long> includeTagUids = new ArrayList<>();
    public List<Long> exceptTagUids = new ArrayList<>();
    public List<Long> includeBrandUids = new ArrayList<>();
    public List<Long> exceptBrandUids = new ArrayList<>();

    public ProductSelectRule() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }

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

    /**
     * Shallow copy: the eight lists are shared with the original, so mutating a list through
     * either object affects both, while reassigning a list field on the copy does not.
     */
    @Override
    public ProductSelectRule clone() {
        ProductSelectRule target = null;
        try {
            target = (ProductSelectRule) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return target;
    }

}
