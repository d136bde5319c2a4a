package cn.valririo.www.util;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * The character a hardware key (such as a USB barcode scanner acting as a keyboard) types.
 */
public class KeyCharMapper {

    public static char toChar(int keyCode, boolean shiftPressed) {
        KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        int unicode = map.get(keyCode, shiftPressed ? KeyEvent.META_SHIFT_ON : 0);
        return (char) unicode;
    }
}
