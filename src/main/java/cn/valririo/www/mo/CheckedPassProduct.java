/*
 * Serializable wrapper pairing a PassProduct with its use count since countStartTime and an
 * integer canUse value. Nothing here compares the count with canUse. countStartTime is kept as
 * text and not parsed.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.domain.PassProduct;
import java.io.Serializable;

public class CheckedPassProduct implements Serializable {
    private PassProduct passProduct;
    private int useTimesFromCountStartTime;
    /**
     * An int, not a boolean; the class puts no limit on its values.
     */
    private int canUse;
    private String countStartTime;

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public int getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public void setUseTimesFromCountStartTime(int useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    public String getCountStartTime() {
        return countStartTime;
    }

    public void setCountStartTime(String countStartTime) {
        this.countStartTime = countStartTime;
    }
}
