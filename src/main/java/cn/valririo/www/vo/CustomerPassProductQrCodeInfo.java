/*
 * Pairs a customer uid with a customer pass product uid; both are longs that read 0 until set, and
 * the all-lower-case names carry through to accessors such as getCustomeruid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class CustomerPassProductQrCodeInfo implements Serializable {
    private long customeruid;
    private long customerpassproductuid;

    public long getCustomeruid() {
        return customeruid;
    }

    public void setCustomeruid(long customeruid) {
        this.customeruid = customeruid;
    }

    public long getCustomerpassproductuid() {
        return customerpassproductuid;
    }

    public void setCustomerpassproductuid(long customerpassproductuid) {
        this.customerpassproductuid = customerpassproductuid;
    }
}
