/*
 * Holds one codes string as given; nothing here splits or checks it.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class PointExchangeCoupon implements Serializable {
    private String codes;

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }
}
