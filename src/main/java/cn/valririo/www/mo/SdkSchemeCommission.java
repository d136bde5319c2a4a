/*
 * Pairs a guider type with a commission rule source type, both strings, in a serializable bean;
 * SdkSaleGuider keeps a list of these, and both values stay null until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkSchemeCommission implements Serializable {
    private String guiderType;
    private String commissionRuleSourceType;

    public String getGuiderType() {
        return guiderType;
    }

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    public String getCommissionRuleSourceType() {
        return commissionRuleSourceType;
    }

    public void setCommissionRuleSourceType(String commissionRuleSourceType) {
        this.commissionRuleSourceType = commissionRuleSourceType;
    }
}
