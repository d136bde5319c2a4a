package cn.valririo.www.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.setting.PreferenceStore;

import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * Guards against repeated clicks, scan feedback tones, keyboard handling, and device, screen,
 * network and package facts.
 */
public class ClickGuard {
    /** Clicks closer than this to the previous one of the same key are refused. */
    public static final long CLICK_INTERVAL_MS = 500;

    private static final String DEFAULT_KEY = "default";
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Map<String, Long> lastClickTimes = new HashMap<>();
    private static final Map<EditText, TextWatcher> ipWatchers = new WeakHashMap<>();
    private static ToneGenerator toneGenerator;
    /** True from a check that passes on the main thread until that thread has handled its tap. */
    private static boolean tapInProgress;

    // ---- repeated clicks ----

    /**
     * True when the previous click of this key was less than intervalMs ago; otherwise records
     * this click and returns false. A check made in the same instant, or while the main thread
     * still handles the tap that passed (a keypad's OK guards itself and then the screen's action
     * it calls; a screen's onClick guards all its buttons and then one of them again), belongs to
     * the same tap, so it is not a repeat.
     */
    public static synchronized boolean isFastClick(String key, long intervalMs) {
        long now = System.currentTimeMillis();
        Long last = lastClickTimes.get(key);
        if (last != null && now - last > 0 && now - last < intervalMs && !tapInProgress) {
            return true;
        }
        lastClickTimes.put(key, now);
        if (!tapInProgress && Looper.myLooper() == Looper.getMainLooper()) {
            tapInProgress = true;
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> tapInProgress = false);
        }
        return false;
    }

    public static boolean isFastClick(String key) {
        return isFastClick(key, CLICK_INTERVAL_MS);
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_KEY, CLICK_INTERVAL_MS);
    }

    public static boolean canTrigger() {
        return !isFastClick();
    }

    public static synchronized void recordClick() {
        lastClickTimes.put(DEFAULT_KEY, System.currentTimeMillis());
    }

    /** Lets the next click through at once. */
    public static synchronized void reset() {
        lastClickTimes.remove(DEFAULT_KEY);
        tapInProgress = false;
    }

    // ---- feedback tones ----

    private static synchronized void tone(int toneType, int durationMs) {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            toneGenerator.startTone(toneType, durationMs);
        } catch (RuntimeException e) {
            AppLog.logException(e);
        }
    }

    /** The short beep of a scan or search that found something. */
    public static void onScanSuccess() {
        tone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    /** The error tone of a scan or search that found nothing or failed. */
    public static void onScanFailed() {
        tone(ToneGenerator.TONE_SUP_ERROR, 400);
    }

    public static boolean isPlayAllowed() {
        return true;
    }

    // ---- keyboard ----

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Typing still works through key events, but no soft keyboard opens. */
    public static void disableSoftInput(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }

    /** Keeps an IP address field to digits and dots while it is attached. */
    public static void attachEditText(final EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = s.length() - 1; i >= 0; i--) {
                    char c = s.charAt(i);
                    if (c != '.' && (c < '0' || c > '9')) {
                        s.delete(i, i + 1);
                    }
                }
            }
        };
        detachEditText(editText);
        ipWatchers.put(editText, watcher);
        editText.addTextChangedListener(watcher);
    }

    public static void detachEditText(EditText editText) {
        TextWatcher watcher = ipWatchers.remove(editText);
        if (watcher != null) {
            editText.removeTextChangedListener(watcher);
        }
    }

    // ---- barcode camera ----

    /**
     * Chooses the camera (0 back, 1 front) of a camera scan view and, when asked, continuous
     * focus where the device has auto focus.
     */
    public static void setupBarcodeView(View scanView, int cameraId, boolean continuousFocus) {
        if (!(scanView instanceof DecoratedBarcodeView)) {
            return;
        }
        CameraSettings settings = ((DecoratedBarcodeView) scanView).getBarcodeView().getCameraSettings();
        settings.setRequestedCameraId(getCameraCount() > cameraId ? cameraId : 0);
        if (continuousFocus && isAutoFocusEnabled()) {
            settings.setAutoFocusEnabled(true);
            settings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
        }
        ((DecoratedBarcodeView) scanView).getBarcodeView().setCameraSettings(settings);
    }

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public static void queryCameraCount(CameraCountListener listener) {
        listener.cameraCount(getCameraCount());
    }

    private static boolean hasFeature(String feature) {
        return ManagerApp.getInstance().getPackageManager().hasSystemFeature(feature);
    }

    public static boolean hasFlash() {
        return hasFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean isAutoFocusEnabled() {
        return hasFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    // ---- app and device ----

    private static PackageInfo packageInfo() {
        try {
            ManagerApp app = ManagerApp.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public static String getPackageName() {
        return ManagerApp.getInstance().getPackageName();
    }

    public static String getAppName() {
        ManagerApp app = ManagerApp.getInstance();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    public static String getVersionName() {
        String name = packageInfo().versionName;
        return name == null ? "" : name;
    }

    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * This device's id: the Android id, or a random id made once and kept in the settings.
     */
    public static synchronized String getDeviceUid() {
        String uid = PreferenceStore.getString("deviceUid", null);
        if (uid == null || uid.isEmpty()) {
            uid = Settings.Secure.getString(ManagerApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (uid == null || uid.isEmpty()) {
                uid = UUID.randomUUID().toString().replace("-", "");
            }
            PreferenceStore.putString("deviceUid", uid);
        }
        return uid;
    }

    public static String getTerminalDeviceInfo() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + getVersionName();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return isAppInstalled(ManagerApp.getInstance(), packageName);
    }

    /** The activity that answers this intent action, or null. */
    public static ResolveInfo resolveActivity(String action) {
        return ManagerApp.getInstance().getPackageManager().resolveActivity(new Intent(action), 0);
    }

    public static void launchActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(ManagerApp.getInstance(), activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ManagerApp.getInstance().startActivity(intent);
    }

    public static void logMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        AppLog.printLong("memory used " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + "KB of "
                + runtime.maxMemory() / 1024 + "KB");
    }

    // ---- build features ----

    public static boolean isEnLocalVersion() {
        return Locale.ENGLISH.getLanguage().equals(AppGlobals.getLanguage().getLanguage());
    }

    /** The Taiwan e-invoice is offered in traditional Chinese only. */
    public static boolean isTwInvoiceEnabled() {
        return AppGlobals.isTraditionalChinese();
    }

    public static boolean supportsNewCheckout() {
        return true;
    }

    public static boolean skipContextWrap() {
        return false;
    }

    public static boolean isDiscountHidden() {
        return false;
    }

    public static boolean isGuardEnabled() {
        return false;
    }

    public static boolean isActive() {
        return false;
    }

    // ---- discounts ----

    /** A discount rate kept within 0..100. */
    public static BigDecimal clamp(BigDecimal discount) {
        if (discount == null) {
            return NumberUtil2.FULL_DISCOUNT;
        }
        if (discount.signum() < 0) {
            return BigDecimal.ZERO;
        }
        return discount.compareTo(NumberUtil2.ONE_HUNDRED) > 0 ? NumberUtil2.ONE_HUNDRED : discount;
    }

    /**
     * Between the rate paid (90 = 10% off) and the rate shown: Chinese shows the rate paid, other
     * languages the percentage off. The conversion is its own inverse.
     */
    public static BigDecimal toDisplayDiscount(BigDecimal discount) {
        BigDecimal value = clamp(discount);
        return Locale.CHINESE.getLanguage().equals(AppGlobals.getLanguage().getLanguage())
                ? value : NumberUtil2.ONE_HUNDRED.subtract(value);
    }

    /** The object's fields as a request map; whole numbers stay longs, so uids keep every digit. */
    public static Map<String, Object> toMap(Object object) {
        Map<String, Object> map = JsonUtil.getGson().newBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(JsonUtil.getGson().toJson(object),
                new TypeToken<Map<String, Object>>() {
                }.getType());
        return map == null ? new HashMap<String, Object>() : map;
    }

    // ---- currency ----

    public static String getLocaleCurrencySymbol(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        try {
            return Currency.getInstance(locale).getSymbol(locale);
        } catch (IllegalArgumentException e) {
            return "¥";
        }
    }

    // ---- time and folders ----

    public static String getTimeFolder() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getDownloadDir() {
        return LocalStorage.downloadDir;
    }

    /** Idle time before the screen saver or advertising starts, in ms. */
    public static int getIdleTimeout() {
        return AppSettings.getWaitTime() * 60 * 1000;
    }

    // ---- screen ----

    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    private static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    public static void applyDim(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void clearDim(View view) {
        view.setAlpha(1f);
    }

    // ---- network ----

    public static boolean isIp(String text) {
        return text != null && IPV4.matcher(text.trim()).matches();
    }

    /** The IPv4 addresses of this device's active interfaces, loopback left out. */
    public static List<String> getLocalIps() {
        List<String> ips = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        ips.add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return ips;
    }

    public static String getLocalIp() {
        List<String> ips = getLocalIps();
        return ips.isEmpty() ? "" : ips.get(0);
    }

    public static String getIpList() {
        StringBuilder sb = new StringBuilder();
        for (String ip : getLocalIps()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(ip);
        }
        return sb.toString();
    }

    /** No printer address is preset; the user enters it. */
    public static String getDefaultIp() {
        return "";
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
