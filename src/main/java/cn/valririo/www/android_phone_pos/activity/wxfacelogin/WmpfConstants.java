/*
 * Builds one shared WmpfConstantData on the first call and caches it for later calls. The host and
 * launch app id pair is chosen by AppConfig.company: "faceDoor" and "selfRetail" share one pair
 * and any other company gets the other. The chosen ids are logged once, when the object is built.
 */
package cn.valririo.www.android_phone_pos.activity.wxfacelogin;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.service.logging.ServiceLogger;

public class WmpfConstants {
    private static WmpfConstantData wmpfConstantData;

    public static WmpfConstantData getWmpfConstantData() {
        if (wmpfConstantData == null) {
            wmpfConstantData = new WmpfConstantData();
            if ("faceDoor".equals(AppConfig.company) || "selfRetail".equals(AppConfig.company)) {
                wmpfConstantData.setHostAppId("<HOST_APP_ID_FACE_DOOR>");
                wmpfConstantData.setLaunchAppid("<LAUNCH_APP_ID_FACE_DOOR>");
            } else {
                wmpfConstantData.setHostAppId("<HOST_APP_ID_DEFAULT>");
                wmpfConstantData.setLaunchAppid("<LAUNCH_APP_ID_DEFAULT>");
            }
            ServiceLogger.getInstance().log("hostAppId = " + wmpfConstantData.getHostAppId() + "，LaunchAppid = " + wmpfConstantData.getLaunchAppid());
        }

        return wmpfConstantData;
    }
}
