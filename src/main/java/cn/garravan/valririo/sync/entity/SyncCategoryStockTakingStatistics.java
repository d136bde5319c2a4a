/*
 * A serializable entity giving stock-taking counts for one category uid, plus a list of detail
 * entries that each hold a category uid of their own. Nothing here checks that the details' uids
 * match the outer one.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.util.List;

public class SyncCategoryStockTakingStatistics extends Entity implements Serializable {
    /**
     * Null until set; the setter stores the caller's list itself, so later changes to that list
     * show here.
     */
    private List<SyncStatisticsDetail> statisticsDetailList;
    private long categoryUid;
    /**
     * Counts kept as strings, like totalProductNumber, so they need parsing before arithmetic;
     * nothing here checks that they are numeric.
     */
    private String alreadyStockTakingProductNumber;
    private String totalProductNumber;

    public List<SyncStatisticsDetail> getStatisticsDetailList() {
        return statisticsDetailList;
    }

    public void setStatisticsDetailList(List<SyncStatisticsDetail> statisticsDetailList) {
        this.statisticsDetailList = statisticsDetailList;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getAlreadyStockTakingProductNumber() {
        return alreadyStockTakingProductNumber;
    }

    public void setAlreadyStockTakingProductNumber(String alreadyStockTakingProductNumber) {
        this.alreadyStockTakingProductNumber = alreadyStockTakingProductNumber;
    }

    public String getTotalProductNumber() {
        return totalProductNumber;
    }

    public void setTotalProductNumber(String totalProductNumber) {
        this.totalProductNumber = totalProductNumber;
    }

    /**
     * Static, so a detail needs no outer instance; it implements Serializable itself because it
     * does not extend Entity.
     */
    public static class SyncStatisticsDetail implements Serializable {
        private long categoryUid;

        public long getCategoryUid() {
            return categoryUid;
        }

        public void setCategoryUid(long categoryUid) {
            this.categoryUid = categoryUid;
        }
    }
}
