/*
 * A plain data holder that pairs a category uid with a BigDecimal multiple and a begin and end
 * date, with no checks or parsing of its own.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

public class CustomerCategoryFestivalPointRule {

    private long uid;
    private long categoryUid;
    private BigDecimal multiple;
    /**
     * The begin and end dates are kept as strings; nothing here parses or compares them.
     */
    private String beginDate;
    private String endDate;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getMultiple() {
        return multiple;
    }

    public void setMultiple(BigDecimal multiple) {
        this.multiple = multiple;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
