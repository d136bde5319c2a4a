/*
 * Serializable holder for a single string, loadCouponDetailUrl, with a plain getter and setter;
 * nothing here builds or checks the value.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class AllianceDistributeInfo implements Serializable {
    private String loadCouponDetailUrl;

    public String getLoadCouponDetailUrl() {
        return loadCouponDetailUrl;
    }

    public void setLoadCouponDetailUrl(String loadCouponDetailUrl) {
        this.loadCouponDetailUrl = loadCouponDetailUrl;
    }
}
