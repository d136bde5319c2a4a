/*
 * Holds a customer's mobile, full name and code as plain strings, each stored exactly as given and
 * null until set; no format is checked.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class OuterCustomer implements Serializable {
    private String mobile;
    private String fullName;
    private String code;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
