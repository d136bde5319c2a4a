/*
 * Keeps integer and string screen settings as text in PreferenceStore.
 */
package cn.valririo.www.util;

import android.content.Context;

import cn.valririo.www.setting.PreferenceStore;

/**
 * Screen preferences kept in the settings store.
 */
public class PrefUtils {
    public static final String hiddenComboRuleKey = "hiddenComboRule";

    public static int getInt(Context context, String key, int defaultValue) {
        // Integers are stored as decimal text, so a stored value that is not an integer makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(PreferenceStore.getString(key, String.valueOf(defaultValue)));
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceStore.putString(key, String.valueOf(value));
    }

    public static String getString(Context context, String key) {
        // "" is the default, so a key that was never stored reads as empty.
        return PreferenceStore.getString(key, "");
    }
}
