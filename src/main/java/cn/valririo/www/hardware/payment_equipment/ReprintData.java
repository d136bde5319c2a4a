package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.mo.SdkThirdPartyPayment;
import java.io.Serializable;
import java.util.List;

/**
 * 重打数据: the terminal payment whose slip is printed again.
 */
public class ReprintData implements Serializable {
    private String orderNo;
    private String payUid;
    private String packageName;
    private List<SdkThirdPartyPayment> sdkThirdPartyPayments;
    private String reserve1;
    private String reserve2;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayUid() {
        return payUid;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<SdkThirdPartyPayment> getSdkThirdPartyPayments() {
        return sdkThirdPartyPayments;
    }

    public void setSdkThirdPartyPayments(List<SdkThirdPartyPayment> sdkThirdPartyPayments) {
        this.sdkThirdPartyPayments = sdkThirdPartyPayments;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }
}
