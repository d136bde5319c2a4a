/*
 * Collects what the promotion rules select: a flag for all products plus lists of product,
 * category and tag uids. The getters return the live lists, and callers fill them by adding in
 * place, which is why the lists have no setters.
 */
package cn.valririo.www.checkout.util;

import java.util.ArrayList;
import java.util.List;

public class PromotionSelection {

    private boolean includeAll = false;
    private List<Long> productUids = new ArrayList<>();
    private List<Long> categoryUids = new ArrayList<>();
    private List<Long> tagUids = new ArrayList<>();

    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public List<Long> getProductUids() {
        return productUids;
    }

    public List<Long> getCategoryUids() {
        return categoryUids;
    }

    public List<Long> getTagUids() {
        return tagUids;
    }
}
