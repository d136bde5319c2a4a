/*
 * Wraps an SdkUser together with a user id and a company name. The one-argument constructor sets
 * only sdkUser, so userId stays 0 and company stays null until their setters run.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkUser;
import java.io.Serializable;

public class RepertoryUser implements Serializable {
    private int userId;
    private String company;
    private SdkUser sdkUser;

    public RepertoryUser() {
    }

    public RepertoryUser(SdkUser sdkUser) {
        this.sdkUser = sdkUser;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public SdkUser getSdkUser() {
        return sdkUser;
    }

    public void setSdkUser(SdkUser sdkUser) {
        this.sdkUser = sdkUser;
    }
}
