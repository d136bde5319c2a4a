/*
 * Wraps a single SdkCustomer, null until set, as a serializable result object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerGet implements Serializable {
    private SdkCustomer sdkCustomer;

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }
}
