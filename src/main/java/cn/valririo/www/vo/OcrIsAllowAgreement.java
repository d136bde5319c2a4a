/*
 * Reports two boolean answers and one int count through plain get/set fields, which read false or
 * 0 until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class OcrIsAllowAgreement implements Serializable {
    /**
     * The boolean getters are named get rather than is, so code that finds them by name must use
     * getAllowAgreement and getHasAvailableCount.
     */
    private boolean allowAgreement;
    private boolean hasAvailableCount;
    private int systemFreeCount;

    public boolean getAllowAgreement() {
        return allowAgreement;
    }

    public void setAllowAgreement(boolean allowAgreement) {
        this.allowAgreement = allowAgreement;
    }

    public boolean getHasAvailableCount() {
        return hasAvailableCount;
    }

    public void setHasAvailableCount(boolean hasAvailableCount) {
        this.hasAvailableCount = hasAvailableCount;
    }

    public int getSystemFreeCount() {
        return systemFreeCount;
    }

    public void setSystemFreeCount(int systemFreeCount) {
        this.systemFreeCount = systemFreeCount;
    }
}
