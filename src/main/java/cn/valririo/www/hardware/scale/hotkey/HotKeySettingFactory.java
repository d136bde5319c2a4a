/*
 * Returns the QiHua scale hot-key singleton when AppConfig.hotKeyMode is 1, and null otherwise, so
 * callers must check for null.
 */
package cn.valririo.www.hardware.scale.hotkey;

import cn.valririo.www.app.AppConfig;

public class HotKeySettingFactory {
    public static ScaleHotKeyListener createHotKeySetting(){
        if(AppConfig.hotKeyMode == 1){
            return QiHuaScaleHotKeySetting.getInstance();
        }else {
            return null;
        }
    }
}
