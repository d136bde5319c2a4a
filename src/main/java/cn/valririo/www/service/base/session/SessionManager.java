/*
 * checkSession starts a background sign-in when the signed-in account has no token or the token
 * has no access token. With no account it does nothing.
 */
package cn.valririo.www.service.base.session;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.http.TokenManager;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.service.logging.ServiceLogger;

/**
 * Keeps the store account's server session: when the account has no token, it signs in again
 * in the background.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void checkSession() {
        if (AppGlobals.valririoAccount == null) {
            return;
        }
        ValririoTocken token = AppGlobals.valririoAccount.getValririoTocken();
        if (token == null || token.getAccessToken() == null) {
            // The sign-in runs on its own thread so the caller returns at once, and its result is
            // only logged, not returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ServiceLogger.getInstance().log("session: sign in again", TokenManager.reSignIn());
                }
            }, "session-check").start();
        }
    }
}
