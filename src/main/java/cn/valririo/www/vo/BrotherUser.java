package cn.valririo.www.vo;

import java.io.Serializable;

public class BrotherUser implements Serializable {
    private int userId;
    private String account;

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
