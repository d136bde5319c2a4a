/*
 * Reads connectivity from the app's ConnectivityManager, maps the active network to one of three
 * type codes, and checks whether the WiFi radio is switched on. It also supplies fixed user-facing
 * messages and opens the system wireless settings screen. Every query reaches the system services
 * through ManagerApp.getInstance(), so the app instance must exist before any call.
 */
package cn.valririo.www.setting;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import cn.valririo.www.app.ManagerApp;

/**
 * The device's network: whether it is up, and of which kind.
 */
public class NetworkUtil {
    public static final int TYPE_NONE = 0;
    /** WiFi or cable, on which the LAN devices are reached. */
    public static final int TYPE_LAN = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * Returns null when the service is unavailable or there is no active network; callers treat
     * both cases as offline.
     */
    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ManagerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** 1 when connected, else 0. */
    public static int getState() {
        // Numeric form of isNetworkAvailable for callers that expect an int state.
        return isNetworkAvailable() ? 1 : 0;
    }

    /** TYPE_LAN, TYPE_MOBILE or TYPE_NONE. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Any connected type other than mobile, such as WiFi or ethernet, is reported as TYPE_LAN.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_LAN;
    }

    /**
     * Reports whether the WiFi radio is enabled, not whether it is connected to a network.
     */
    public static boolean isWifiOpen() {
        WifiManager wifi = (WifiManager) ManagerApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public static String getErrorText() {
        // Picks between two fixed messages: with the network up, the failure is blamed on the host
        // connection, otherwise on the network itself.
        return isNetworkAvailable() ? "与主机的连接已断开" : "网络不可用，请检查网络";
    }

    public static String getHostDisconnectedMessage() {
        return "与主机的连接已断开，请检查网络和主机";
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
