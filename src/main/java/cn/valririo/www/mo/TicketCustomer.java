package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import java.io.Serializable;

public class TicketCustomer implements Serializable {
    private SdkCustomer sdkCustomer;
    private String sn;
    private String orderNo;

    public TicketCustomer() {
    }

    public TicketCustomer(SdkCustomer sdkCustomer, String orderNo) {
        this.sdkCustomer = sdkCustomer;
        this.sn = orderNo;
        this.orderNo = orderNo;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
