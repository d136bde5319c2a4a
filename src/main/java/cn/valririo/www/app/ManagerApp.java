package cn.valririo.www.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.Toast;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.hardware.payment_equipment.InnerPayEquipment;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.setting.PreferenceStore;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.clj.fastble.BleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application core: the Volley request queue and image loader, the main-thread handler,
 * toasts, the activity stack, and start-up (settings store, storage folders, database,
 * language, discount engine data provider). The manifest names its subclass ValririoApp.
 */
public class ManagerApp extends Application {
    private static final String NOTIFICATION_CHANNEL = "valririo_service";

    public static ManagerApp instance;
    public static BleManager bleManager;

    public Handler handler;
    public Activity currentActivity;
    private final List<Activity> activities = new ArrayList<>();
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /** Pay methods this build brings along (none in the standard build). */
    private final List<SdkCustomerPayMethod> payMethods = new ArrayList<>();
    /** USB devices this build must never treat as printers. */
    private final List<SdkUsbInfo> excludePrinters = new ArrayList<>();
    private final List<SdkUsbInfo> usbInfos = new ArrayList<>();
    private final List<SdkUsbInfo> oldUsbInfos = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new ActivityTracker());

        PreferenceStore.init(this);
        LocalStorage.init(this);
        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        bleManager = BleManager.getInstance();
        ValririoDatabase.initialize(this);
        AppGlobals.loadLocalLanguage(this);
        AppGlobals.initPromotionDataProvider();
        // A new install gets its tables here; a later start brings them up to this version.
        ValririoDatabase.upgradeSchema();
        AppGlobals.valririoAccount = AppSettings.loadValririoAccount();
        if (AppGlobals.valririoAccount.isCorrect()) {
            ApiConfig.commonParams.put("account", AppGlobals.valririoAccount.getAccount());
            // the settings are read there
            initAfterLogin();
        } else {
            AppConfig.refreshConfig();
        }
        AppGlobals.initUsbInfo();
    }

    public static ManagerApp getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return instance.requestQueue;
    }

    /**
     * Requests for another queue index share the one request queue.
     */
    public <T> Request<T> addRequest(Request<T> request, int index) {
        return requestQueue.add(request);
    }

    public static ImageLoader getImageLoader() {
        return instance.imageLoader;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The activity on top, as the screens' common base, or null when none is shown.
     */
    public static BaseActivity getTopActivity() {
        Activity activity = instance.currentActivity;
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    // ---- session ----

    /**
     * After a store account signs in: load the settings (an account clearing reset them) and the
     * account's data into memory and start the services.
     */
    public static void initAfterLogin() {
        AppConfig.refreshConfig();
        AppGlobals.valririoAccount = AppSettings.loadValririoAccount();
        AppGlobals.sdkUser = AppSettings.getSdkUser();
        AppConfig.loadUserOption();
        AppConfig.loadLabelPrintTemplates();
        AppGlobals.reloadRamData(true);
        AppConfig.applyAccountSwitches();
        ServiceHub.getInstance().start();
        if (SystemService.getInstance() == null) {
            instance.startSystemService();
        }
    }

    public void reload() {
        // what the settings screens saved (scale type and port, ...) is read again
        AppConfig.refreshConfig();
        AppGlobals.reloadRamData(false);
        // printers set up in the settings join the print queue
        hardware.my_printer.PrinterManager.startPrinters();
    }

    public void initAccountServices() {
        AppGlobals.reloadRamData(false);
        ServiceHub.getInstance().start();
    }

    /** The settings screens restart the services here; they zero the shift only where they call resetCashierData themselves. */
    public static void resetServices() {
        ServiceHub.getInstance().stop();
        ServiceHub.getInstance().start();
    }

    public void onPermissionsGranted() {
        LocalStorage.init(this);
    }

    public void startSystemService() {
        startService(new Intent(this, SystemService.class));
    }

    /**
     * Keeps a long-running service in the foreground with an ongoing notification.
     */
    public static void startForegroundNotification(Service service) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    service.getApplicationInfo().loadLabel(service.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(service);
        }
        builder.setSmallIcon(service.getApplicationInfo().icon).setOngoing(true);
        service.startForeground(1, builder.build());
    }

    // ---- exit ----

    /**
     * Closes every activity and stops the print queue and the services. The process goes on, so
     * that a caller can start the login again (a relogin after the account is cleared).
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        currentActivity = null;
        ServiceHub.getInstance().stop();
        stopService(new Intent(this, SystemService.class));
    }

    /** Ends the app: exit, then the process ends (the next start is a new process). */
    public static void exitApp() {
        instance.exit();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // ---- activities ----

    public void registerActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void bindActivity(Activity activity) {
        registerActivity(activity);
        currentActivity = activity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void clearCurrentActivity() {
        currentActivity = null;
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            registerActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }

    // ---- build data ----

    public List<SdkCustomerPayMethod> getPayMethods() {
        return payMethods;
    }

    public List<SdkCustomerPayMethod> getCustomerPayMethods() {
        return AppGlobals.sdkCustomerPayMethods;
    }

    public List<SdkUsbInfo> getExcludePrinters() {
        return excludePrinters;
    }

    public List<SdkUsbInfo> getUsbInfos() {
        return usbInfos;
    }

    public List<SdkUsbInfo> getOldUsbInfos() {
        return oldUsbInfos;
    }

    /**
     * "0": the store's own pay methods join the list before sorting; "1": they lead it.
     */
    public String getMode() {
        return "0";
    }

    public String getRegisterUrl() {
        return null;
    }

    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * The payment terminal built into this device; none on a plain device.
     */
    public InnerPayEquipment getInnerPayEquipment(Context context) {
        return null;
    }

    // ---- context ----

    public Context wrapContext(Context base, int tableIndex) {
        return base;
    }

    public Context applyLocale(Context base, Locale locale) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    // ---- toasts (any thread) ----

    public void makeToast(final CharSequence text, final int duration) {
        if (text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, text, duration).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ManagerApp.this, text, duration).show();
                }
            });
        }
    }

    public void showToast(String text) {
        makeToast(text, Toast.LENGTH_LONG);
    }

    public void showToast(int resId) {
        makeToast(getString(resId), Toast.LENGTH_LONG);
    }

    public void showToast(String text, int duration) {
        makeToast(text, duration);
    }

    public void showToast(int resId, int duration) {
        makeToast(getString(resId), duration);
    }

    public void showToastTextShort(String text) {
        makeToast(text, Toast.LENGTH_SHORT);
    }

    public void showToastResShort(int resId) {
        makeToast(getString(resId), Toast.LENGTH_SHORT);
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        BitmapCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
