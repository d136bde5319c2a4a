/*
 * Holds an account, a password and an industry as plain strings in a Serializable object with
 * accessors. No field is transient, so the password is written into the serialized form.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class DemoAccount implements Serializable {
    private String account;
    private String password;
    private String industry;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }
}
