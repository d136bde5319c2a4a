/*
 * Carries a list of SdkCustomer results. It is null until set and is stored and returned as the
 * same list reference.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkCustomerSearch implements Serializable {
    private List<SdkCustomer> sdkCustomers;

    public List<SdkCustomer> getSdkCustomers() {
        return sdkCustomers;
    }

    public void setSdkCustomers(List<SdkCustomer> sdkCustomers) {
        this.sdkCustomers = sdkCustomers;
    }
}
