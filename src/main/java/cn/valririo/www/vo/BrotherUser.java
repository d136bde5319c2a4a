/*
 * Holds a user's numeric id, account and company as a bean with no checks on any field.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class BrotherUser implements Serializable {
    /**
     * Unlike the long uids used elsewhere in this package, userId is an int, so it reads 0 when
     * unset.
     */
    private int userId;
    private String account;
    private String company;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
