/*
 * Serializable wrapper for a list of CustomerPassProductUsage entries, stored and returned as the
 * same list reference, which may be null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class QueryCustomerPassUsageResult implements Serializable {
    private List<CustomerPassProductUsage> result;

    public List<CustomerPassProductUsage> getResult() {
        return result;
    }

    public void setResult(List<CustomerPassProductUsage> result) {
        this.result = result;
    }
}
