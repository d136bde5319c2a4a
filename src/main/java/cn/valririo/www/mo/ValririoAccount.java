package cn.valririo.www.mo;

import java.io.Serializable;

public class ValririoAccount implements Serializable {
    private ValririoTocken valririoTocken;
    private int userId;
    private String account;
    private String password;
    private boolean isMaster;

    public ValririoAccount() {
    }

    public ValririoAccount(String account, String password, boolean isMaster) {
        this.account = account;
        this.password = password;
        this.isMaster = isMaster;
    }

    public ValririoTocken getValririoTocken() {
        return valririoTocken;
    }

    public void setValririoTocken(ValririoTocken valririoTocken) {
        this.valririoTocken = valririoTocken;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** A saved account is complete when both its name and its password are there. */
    public boolean isCorrect() {
        return account != null && !account.isEmpty() && password != null && !password.isEmpty();
    }

    public boolean getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }
}
