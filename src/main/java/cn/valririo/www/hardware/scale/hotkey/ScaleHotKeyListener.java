/*
 * Contract for scale keypad hot-key sources. It covers open and close, a hook that updates key
 * functions, and a default sendKeyEvent that injects a key press through Instrumentation.
 */
package cn.valririo.www.hardware.scale.hotkey;

import android.app.Instrumentation;

import cn.valririo.www.log.AppLog;

public interface ScaleHotKeyListener {
    void open();
    void close();
    void updateKeyboardFunctions();

    default void sendKeyEvent(int keyCode) {
        AppLog.printAll("chllll QiHuaScaleHotKeySetting sendKeyBoardEvent>>> ", keyCode);
        try {
            Instrumentation inst = new Instrumentation();
            // sendKeyDownUpSync sends a key-down and a key-up and waits for them. Android does not
            // allow it on the main thread. Any exception is printed and swallowed.
            inst.sendKeyDownUpSync(keyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
