package cn.valririo.www.mo.outerCoupon;

import cn.valririo.www.mo.CustomerCoupon;
import java.io.Serializable;

public class UseOuterCoupon implements Serializable {
    private int state;
    private String outerCoupon;
    private int consumeNum;
    private CustomerCoupon customerCoupon;

    public UseOuterCoupon() {
    }

    public UseOuterCoupon(CustomerCoupon customerCoupon) {
        this.customerCoupon = customerCoupon;
    }

    public UseOuterCoupon(CustomerCoupon customerCoupon, int consumeNum, int state) {
        this.customerCoupon = customerCoupon;
        this.consumeNum = consumeNum;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOuterCoupon() {
        return outerCoupon;
    }

    public void setOuterCoupon(String outerCoupon) {
        this.outerCoupon = outerCoupon;
    }

    public int getConsumeNum() {
        return consumeNum;
    }

    public void setConsumeNum(int consumeNum) {
        this.consumeNum = consumeNum;
    }

    public CustomerCoupon getCustomerCoupon() {
        return customerCoupon;
    }

    public void setCustomerCoupon(CustomerCoupon customerCoupon) {
        this.customerCoupon = customerCoupon;
    }
}
