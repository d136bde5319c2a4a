package com.tencent.wmpf.app;

/**
 * Stand-in for the WMPF SDK's token check. Package and invoke tokens are issued by the WMPF
 * process, which does not run here, so no token is known and every check fails.
 */
public class WMPFInvokeToken {
    public static final WMPFInvokeToken INSTANCE = new WMPFInvokeToken();

    /** The package name a token was issued to; none here. */
    public String cosumePkgToken(String pkgToken) {
        return null;
    }

    public boolean checkInvokeToken(String invokeToken, String pkgName) {
        return false;
    }
}
