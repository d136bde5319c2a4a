/*
 * Reads and writes the app's settings as strings in one private SharedPreferences file. The store
 * opens lazily: the first read or write calls init with the application when nothing has opened it
 * yet. Writes go through commit, so each put or remove is on disk before it returns.
 */
package cn.valririo.www.setting;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;

/**
 * The key-value store behind AppSettings: every setting is a string in one SharedPreferences
 * file, so it survives a restart.
 */
public class PreferenceStore {
    public static final String PREFS_NAME = "valririo_settings";

    /**
     * Shared by every call; init replaces it, and prefs() fills it when it is still null.
     */
    private static SharedPreferences preferences;

    public static synchronized void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized with init, so two threads that both find it null open the file through one
     * lock.
     */
    private static synchronized SharedPreferences prefs() {
        if (preferences == null) {
            init(ManagerApp.getInstance());
        }
        return preferences;
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously on the calling thread; the value is stored when this
        // returns.
        prefs().edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }

    public static String getStringOrEmpty(String key) {
        // A missing key gives "" instead of null.
        return getString(key, "");
    }
}
