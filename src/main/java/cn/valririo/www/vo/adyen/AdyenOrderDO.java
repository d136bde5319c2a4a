/*
 * Pairs an order number string with a boxed Integer finish value, which can be null, unlike a
 * primitive int, so unset and 0 stay distinct.
 */
package cn.valririo.www.vo.adyen;

import java.io.Serializable;

public class AdyenOrderDO implements Serializable {
    private String adyenOrderNo;
    private Integer finish;

    public String getAdyenOrderNo() {
        return adyenOrderNo;
    }

    public void setAdyenOrderNo(String adyenOrderNo) {
        this.adyenOrderNo = adyenOrderNo;
    }

    public Integer getFinish() {
        return finish;
    }

    public void setFinish(Integer finish) {
        this.finish = finish;
    }
}
