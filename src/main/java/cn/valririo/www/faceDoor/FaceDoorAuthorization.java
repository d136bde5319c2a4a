/*
 * Saves and reads a user-information authorization flag as the string "1" or "0" in
 * PreferenceStore; an unset value reads as not authorized.
 */
package cn.valririo.www.faceDoor;

import cn.valririo.www.setting.PreferenceStore;

public class FaceDoorAuthorization {

    /**
     * 保存用户信息是否已授权
     * @param value 是否同意
     */
    public static void setUserInfoAuthorized(boolean value) {
        PreferenceStore.putString("userInformationAuthorized", value ? "1" : "0");
    }

    /**
     * 用户信息是否已授权
     */
    public static boolean isUserInfoAuthorized() {
        return PreferenceStore.getString("userInformationAuthorized", "0").equals("1");
    }
}
