/*
 * Carries a single user token string, null until set, with no checks on its content.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MyShopSignInResult implements Serializable {
    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
