/*
 * Adds one serializable valid flag to CustomerPromotionCoupon; the flag stays false until
 * setValid(true) is called.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.CustomerPromotionCoupon;
import java.io.Serializable;

public class CustomerCoupon extends CustomerPromotionCoupon implements Serializable {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
