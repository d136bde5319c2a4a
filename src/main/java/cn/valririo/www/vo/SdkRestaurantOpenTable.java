/*
 * Bundles the rules for opening a table with a map from a Long key to lists of products, so the
 * two can be serialized together. Both collections are kept by reference exactly as given, so
 * later changes to the caller's list or map show through the getters.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SdkRestaurantOpenTable implements Serializable {
    private List<SyncRestaurantOpenTableRule> tableRuleList;
    /**
     * Declared as HashMap rather than Map, so callers must pass a HashMap instance. What the Long
     * key identifies is not fixed by this class.
     */
    private HashMap<Long, List<SdkProduct>> productMap;

    public SdkRestaurantOpenTable() {
    }

    public SdkRestaurantOpenTable(List<SyncRestaurantOpenTableRule> tableRuleList, HashMap<Long, List<SdkProduct>> productMap) {
        this.tableRuleList = tableRuleList;
        this.productMap = productMap;
    }

    public List<SyncRestaurantOpenTableRule> getTableRuleList() {
        return tableRuleList;
    }

    public void setTableRuleList(List<SyncRestaurantOpenTableRule> tableRuleList) {
        this.tableRuleList = tableRuleList;
    }

    public HashMap<Long, List<SdkProduct>> getProductMap() {
        return productMap;
    }

    public void setProductMap(HashMap<Long, List<SdkProduct>> productMap) {
        this.productMap = productMap;
    }
}
