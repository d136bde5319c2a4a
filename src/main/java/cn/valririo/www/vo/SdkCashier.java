/*
 * Serializable cashier account: identity, job number, password, price and discount limits, backend
 * and frontend access flags, an enable flag and a list of SdkCashierAuth grants. hasAuth searches
 * those grants for a given SdkAuth uid, and deepCopy hands the whole object to DeepCopier.copy.
 * Each grant can hold its own SdkCashier reference, so the object graph can loop back to a
 * cashier.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkCashier implements Serializable {
    /**
     * The grants list may be null; hasAuth treats null as having no grants.
     */
    private List<SdkCashierAuth> sdkCashierAuths;
    private long uid;
    private String name;
    private String jobNumber;
    /**
     * lowestDiscount and limitProductAuth are Integer and may be null, unlike the int flags, which
     * default to 0.
     */
    private Integer lowestDiscount;
    private BigDecimal lowestPrice;
    private String password;
    private int authBackend;
    private int authFrontend;
    private Integer limitProductAuth;
    private int enable;

    public List<SdkCashierAuth> getSdkCashierAuths() {
        return sdkCashierAuths;
    }

    public void setSdkCashierAuths(List<SdkCashierAuth> sdkCashierAuths) {
        this.sdkCashierAuths = sdkCashierAuths;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public Integer getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(Integer lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public BigDecimal getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(BigDecimal lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAuthBackend() {
        return authBackend;
    }

    public void setAuthBackend(int authBackend) {
        this.authBackend = authBackend;
    }

    public int getAuthFrontend() {
        return authFrontend;
    }

    public void setAuthFrontend(int authFrontend) {
        this.authFrontend = authFrontend;
    }

    public Integer getLimitProductAuth() {
        return limitProductAuth;
    }

    public void setLimitProductAuth(Integer limitProductAuth) {
        this.limitProductAuth = limitProductAuth;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
    /** The cashier holds auth authUid through an enabled grant. */
    public boolean hasAuth(long authUid) {
        if (sdkCashierAuths != null) {
            for (SdkCashierAuth cashierAuth : sdkCashierAuths) {
                // A grant counts only when enable is exactly 1 and its SdkAuth is present. For
                // example, grants (enable 0, auth 5) and (enable 1, auth 5) checked with authUid 5
                // give true from the second grant, and the first match ends the loop.
                if (cashierAuth.getEnable() == 1 && cashierAuth.getSdkAuth() != null && cashierAuth.getSdkAuth().getUid() == authUid) {
                    return true;
                }
            }
        }
        return false;
    }

    public SdkCashier deepCopy() {
        return DeepCopier.copy(this);
    }
}
