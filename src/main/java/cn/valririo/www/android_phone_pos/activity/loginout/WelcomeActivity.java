/*
 * Startup screen that, when it is the task root, gets runtime permissions, initializes local
 * storage and then runs a chain of network steps before leaving for the login or cashier screen.
 * The steps are an optional splash-screen fetch, an area-domain lookup and sign-in for a stored
 * account, a version check that may offer an APK download, and finally USB printer permission.
 * Every HTTP reply comes back through the bus handler onHttpRespond, which picks the branch by
 * request tag, and each branch starts the next step. When a server splash image is on screen,
 * logoShown makes the delayed jumpRunnable the only route to enterMainOrLogin.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PermissionsActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.PermissionChecker;
import cn.valririo.www.download.ApkDownloader;
import cn.valririo.www.download.DownloadCompleteEvent;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.service.ClosingService;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.service.push.PushService;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.ClientSplashScreen;
import cn.valririo.www.vo.SdkVersion;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:启动页面
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Shared by all instances. onResume checks and requests exactly this list; onCreate may
     * replace it with a longer copy for one build flavour.
     */
    static String[] permissionList = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入SD卡权限
            Manifest.permission.READ_PHONE_STATE,//读取设备信息权限
            Manifest.permission.CAMERA//摄像头权限
    };

    /**
     * Used both as the delay before jumpRunnable fires and as the minimum splash time that
     * enterAppDelayed waits out.
     */
    private int splashDelayMillis = 3000;//关于页面停留3s后自动跳转，有点击焦点时不跳转
    /**
     * Set only when the version request is sent. If the version check is disabled it stays 0, so
     * enterAppDelayed sees a huge elapsed time and goes on at once.
     */
    private long startTime;//版本检查请求开始时间
    /**
     * Server reply from the version check; the update dialog, its cancel rule and the download all
     * read it.
     */
    private SdkVersion versionInfo;//最近版本信息
    private ApkDownloader apkDownloader;//下载工具类
    private UpdateDialogFragment updateDialog;//版本更新提示fragment
    /**
     * Set when PermissionsActivity is launched so it opens only once; on a later resume with all
     * grants it triggers the one-time setup and is reset.
     */
    private boolean permissionRequested = false;//是否申请权限
    /**
     * When false, onResume stops after applying immersive mode and skips permission handling and
     * startup.
     */
    private boolean fullScreenMode = true;
    private boolean restartPending = false;
    /**
     * Decided in onCreate; onResume does nothing unless it is true.
     */
    private boolean launchedAsTaskRoot;//task根
    /**
     * Registered lazily on the first USB permission request and unregistered in onDestroy.
     */
    private UsbPermissionReceiver usbReceiver;    //接收权限的监听
    /**
     * Configured printer whose permission request is in flight; the receiver compares the
     * answering device against it.
     */
    private SdkUsbInfo pendingUsbInfo;   //正在处理的usb请求信息

    @Bind(R.id.logo_iv)
    NetworkImageView logoIv;

    @Bind(R.id.logo_default)
    ImageView logo_default;

    @Bind(R.id.bg_rl)
    RelativeLayout bgRl;

    //点击闪屏的跳转
    private String splashTargetUrl;
    /**
     * True while a server splash image is shown. In that state checkUsbPrinter and the receiver
     * skip enterMainOrLogin, because jumpRunnable navigates instead.
     */
    private boolean logoShown = false;

    /**
     * Keeps initLocalData and the request chain to a single run, because onResume can be called
     * many times.
     */
    private boolean initDone = false;

    public WelcomeActivity() {
        animType = 5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断当前应用是否是当前任务栈的root
        if (isTaskRoot()) {
            // isTaskRoot is true only for the first activity of its task.
            launchedAsTaskRoot = true;
        } else {
            launchedAsTaskRoot = false;
        }

        //当用Task的状态启动welcomeActivity时；退出welcomeActivity
        Intent intent = getIntent();
        if (intent != null) {
            // A relogin extra forces this instance to act as the task root even when it is not
            // one.
            boolean reloginNeedRestart = intent.getBooleanExtra("relogin", false);
            if (reloginNeedRestart) {
                launchedAsTaskRoot = true;
            }
        }

        // A non-root instance finishes before any layout is set, so its onResume path also does
        // nothing.
        if (!launchedAsTaskRoot) {
            finish();
            return;
        }

        ValririoApp.instance.initX5WebView();
        setContentView(R.layout.activity_welcome_new);
        // Must follow setContentView, because binding looks up views by id in the inflated layout
        // and setupSplashLogo uses them next.
        ButterKnife.bind(this);

        setupSplashLogo();

        // Registered before any request is sent so that onHttpRespond and
        // onApkDownloadCompleteEvent get their events.
        registerBus();

        //初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiPushService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(UiHelper.getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(UiHelper.getColor(R.color.colorPrimaryDark));
        }

        if ("restaurant".equals(AppConfig.company)) {
            bgRl.setBackgroundColor(Color.parseColor("#F2F5F9"));
        }

        if ("selfRetail".equals(AppConfig.company)) {
            // Copies the list into an array one slot longer; for example three permissions become
            // four, with audio recording in the last slot.
            String[] newPermissionList = new String[permissionList.length + 1];
            int i = 0;
            for (; i < permissionList.length; i++) {
                newPermissionList[i] = permissionList[i];
            }

            newPermissionList[newPermissionList.length - 1] = Manifest.permission.RECORD_AUDIO;
            permissionList = newPermissionList;
        }

        //载入关闭日期服务
        startService(new Intent(this, ClosingService.class));
        ServiceLogger.getInstance().log(tag, "-onCreate");
    }

    private void setupSplashLogo() {
        // Flavours not matched by isLogoCompany always show the bundled default logo and never
        // post jumpRunnable.
        if (!isLogoCompany()) {
            logo_default.setVisibility(View.VISIBLE);
            return;
        }

        //设置logo条件是同时满足1，有闪屏页2，是在范围内
        Date now = new Date();
        // The stored window must hold numeric epoch-millisecond strings, because Long.parseLong
        // throws on anything else.
        long startTimeSplash = Long.parseLong(AppSettings.getSplashStartTime());
        long endTimeSplash = Long.parseLong(AppSettings.getSplashEndTime());
        // Falls back to the default logo when no image URL is cached or now is outside the window.
        // For example, a window from 1000 to 2000 shows the image at 1500, but not at 2500 or
        // after the window was reset to 0..0.
        if (TextUtils.isEmpty(AppSettings.getSplashUrl()) || now.getTime() < startTimeSplash || now.getTime() > endTimeSplash) {
            logoShown = false;
            logo_default.setVisibility(View.VISIBLE);
            logoIv.setVisibility(View.INVISIBLE);
            return;
        }

        logoShown = true;
        // A tap on the image opens this URL; see onClick.
        splashTargetUrl = AppSettings.getSplashWebUrl();
        logoIv.setVisibility(View.VISIBLE);
        logo_default.setVisibility(View.INVISIBLE);

        // The bundled logo stays visible while the remote image loads or if it fails. Without an
        // image loader no URL is set and the placeholder remains.
        logoIv.setDefaultImageResId(R.drawable.welcome_logo);
        logoIv.setErrorImageResId(R.drawable.welcome_logo);
        if (ManagerApp.getImageLoader() != null) {
            logoIv.setImageUrl(AppSettings.getSplashUrl(), ManagerApp.getImageLoader());
        }
        // In splash mode this posted runnable is what navigates after 3000 ms; onClick cancels it.
        logoIv.postDelayed(jumpRunnable, splashDelayMillis);
    }

    private boolean isLogoCompany() {
        // The last check calls contains on AppConfig.company, so company must not be null once the
        // first two comparisons fail.
        return "Valririo".equals(AppConfig.company)
                || "landi".equals(AppConfig.company)
                || (AppConfig.company.contains("sunmi"));
    }

    private void requestSplashScreen() {
        // The reply comes back to onHttpRespond under tag + "splash"; addTag registers that tag,
        // since the handler drops replies whose tags it does not hold.
        ApiRequest request = new ApiRequest(ApiConfig.URL_GET_SPLASH_SCREEN, ApiConfig.customerHeaders,
                ClientSplashScreen[].class, tag + "splash", (String) null);
        ManagerApp.getRequestQueue().add(request);
        addTag(tag + "splash");
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Runs on first focus because view heights are still 0 before layout. Every flavour except
        // the one named here repositions the logo.
        if (!AppConfig.company.equals("ump")) {
            int bitmapHeight = logo_default.getHeight();
            int screenHeight = ClickGuard.getScreenSize(this).y;
            //logo垂直放置在距离屏幕顶部
            int marginTop = (int) (screenHeight * 0.328f - bitmapHeight / 2);
            AppLog.printLong("bitmapHeight = " + bitmapHeight);
            AppLog.printLong("screenHeight = " + screenHeight);
            AppLog.printLong("marginTop = " + marginTop);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo_default.getLayoutParams();
            params.topMargin = marginTop;
            logo_default.setLayoutParams(params);
        }
        return super.initOnFirstFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (launchedAsTaskRoot) {
            // Applied on every resume, before the permission checks.
            applyImmersiveMode();
            if (!fullScreenMode) {
                return;
            }
            AppLog.printLong("WelcomeActivity enterFullScreenMode");
            // With any permission missing, only the default logo shows and the permission screen
            // opens once. Returning from it resumes this activity and re-enters this check.
            if (PermissionChecker.lacksAnyPermission(permissionList)) {
                AppLog.printLong("lacksPermissions");
                logo_default.setVisibility(View.VISIBLE);
                if (!permissionRequested) {
                    permissionRequested = true;
                    PermissionsActivity.start(this, getString(R.string.request_permission_msg), permissionList);
                }
            } else {
                AppLog.printLong("hasPermissions");
                // Permissions were granted on the permission screen just closed, so the app-wide
                // grant hook runs before local storage is prepared.
                if (permissionRequested) {
                    ManagerApp.getInstance().onPermissionsGranted();
                    permissionRequested = false;
                    File dataFolder = new File(LocalStorage.dataDir);
                    dataFolder.deleteOnExit();
                    // mkdirs runs only when the folder is absent; the writability test below
                    // decides whether startup can go on.
                    if (!dataFolder.exists()) dataFolder.mkdirs();

                    // With an unusable data directory, an alarm restarts this activity 100 ms
                    // later and the process is killed. FLAG_CANCEL_CURRENT replaces any earlier
                    // restart intent with the same request code.
                    if (!LocalStorage.isWritable(LocalStorage.dataDir)) {
                        // 数据目录不可用时，100ms后重启应用并退出当前进程
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        PendingIntent restartIntent = PendingIntent.getActivity(this, 123456, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
                        System.exit(0);
                    } else if (!initDone) {
                        // 从授权界面回来。则执行初始化工作
                        initLocalData();
                        ValririoApp.instance.addDSStartCount();
                        initDone = true;
                        loadAccountThenNext();
                    }
                } //tag 表示已经从弹开权限授予的界面回来了
                else if (!initDone) {
                    // 非从授权界面回来。执行初始化工作
                    initLocalData();
                    ValririoApp.instance.addDSStartCount();
                    initDone = true;
                    loadAccountThenNext();
                }
            }
            //如果解决了权限弹框问题，此时再弹出appUpdate，否则不弹出
            if (versionInfo != null && updateDialog != null && updateDialog.isAdded()) {
                updateDialog.dismissAllowingStateLoss();
                showUpdateDialog();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code 1, whatever the request code, finishes this screen and exits the app.
        if (resultCode == 1) {
            finish();
            ManagerApp.exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if checkUsbPrinter registered the receiver, since unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
            usbReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * 版本更新
     */
    private void checkUpdate() {
        // A boolean resource picks between the network version check and continuing straight to
        // the printer step.
        if (getResources().getBoolean(R.bool.auto_update)) {
            requestVersionUpdate();
        } else {
            enterAppDelayed();
        }
    }

    private void requestVersionUpdate() {
        HashMap<String, String> parameters = new HashMap<>(4);
        char[] editionChars = "faceDoor".toCharArray();
        // Subtracting 32 turns a lowercase ASCII first letter into uppercase, so edition becomes
        // "android_pos_phone_FaceDoor".
        editionChars[0] -= 32;
        String edition = "android_pos_phone_" + String.valueOf(editionChars);
        AppLog.printLong("xxxx-->edition=====" + edition);
        parameters.put("edition", edition);
        parameters.put("clientVersion", ClickGuard.getVersionName());
        ApiRequest request = new ApiRequest(ApiConfig.buildUrl("version/get/"),
                parameters, SdkVersion.class, tag + "update");
        request.setRetryPolicy(ApiRequest.newRetryPolicy5sNoRetry());
        ManagerApp.getRequestQueue().add(request);
        // Timestamp taken right after the request is queued; enterAppDelayed measures the splash
        // time from it.
        startTime = System.currentTimeMillis();
        addTag(tag + "update");
    }

    private void requestAreaDomain(String account) {
        // The account is trimmed and appended as a query parameter. The reply is handled under tag
        // + "domain".
        String url = ApiConfig.baseUrl + "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" + account.trim();
        ApiRequest request = new ApiRequest(url,
                new HashMap(0), AreaDomainConfig[].class, tag + "domain", (String) null);
        request.setRetryPolicy(ApiRequest.newRetryPolicy5sNoRetry());
        ManagerApp.getRequestQueue().add(request);
        addTag(tag + "domain");
    }

    private void requestLogin() {
        String url = ApiConfig.buildUrl("auth/user/signin/");
        Map<String, Object> params = new HashMap<>(3);
        params.put("account", AppGlobals.valririoAccount.getAccount());
        // The signature below covers the JSON of this same map, so every field sent must be put in
        // before signing.
        params.put("terminalType", 200);
        params.put("clientDeviceUid", ClickGuard.getDeviceUid());

        String cmptag = tag + "login";
        String jsonStr = JsonUtil.getGson().toJson(params);
        // The JSON body is signed with the stored password, and the signature goes out with the
        // request.
        String encryptToken = CryptoUtil.sign(jsonStr, AppGlobals.valririoAccount.getPassword());

        // No result class is given, so the login branch of onHttpRespond parses resp.getRaw()
        // itself.
        ApiRequest request = new ApiRequest(url, params, null, cmptag, encryptToken);
        ManagerApp.getRequestQueue().add(request);
        AppLog.printLong("xxxx checkLogin end");
        addTag(cmptag);
    }

    private void loadAccountThenNext() {
        // The splash fetch runs alongside the account steps; its reply only caches data for the
        // next launch.
        if (isLogoCompany()) {
            //请求闪屏页
            requestSplashScreen();
        } else {
            logo_default.setVisibility(View.VISIBLE);
        }

        // No account, or an invalid one, skips the domain lookup and sign-in and goes straight to
        // the version check.
        if (AppGlobals.valririoAccount == null || !AppGlobals.valririoAccount.isCorrect()) {
            checkUpdate();
        } else {
            requestAreaDomain(AppGlobals.valririoAccount.getAccount());
        }
    }

    /**
     * 初始化本地数据
     */
    private void initLocalData() {
        // Any exception is printed and ignored, so startup continues even if storage setup fails.
        try {
            LocalStorage.init(ManagerApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterAppDelayed() {
        // Waits out the rest of the splash time. For example, a version reply after 1200 ms sleeps
        // 1800 ms on a new thread, and checkUsbPrinter then runs on that thread.
        final long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < splashDelayMillis) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(splashDelayMillis - elapsed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    checkUsbPrinter();
                }
            });
            thread.start();
        } else {
            checkUsbPrinter();
        }
    }

    @Subscribe
    public void onHttpRespond(final ApiRespondData resp) {
        // The bus delivers every response in the app; only tags this activity added are handled
        // here.
        if (!tags.contains(resp.getTag())) {
            return;
        }
        if (resp.getTag().equals(tag + "update")) {
            if (resp.isSuccess()) {
                versionInfo = (SdkVersion) resp.getResult();
                // 校验版本信息
                if (ClickGuard.compareVersions(versionInfo.getNumber(), ClickGuard.getVersionName()) > 0) {
                    // 当前有最新版本
                    showUpdateDialog();
                } else {
                    //没有最新版本
                    enterAppDelayed();
                }
            } else {
                // A failed version check still lets startup continue.
                enterAppDelayed();
            }
        }

        if (resp.getTag().equals(tag + "domain")) {
            if (resp.isSuccess()) {
                // On success the area-domain list goes both to ApiConfig for use now and to
                // AppSettings for storage; on failure the old configuration is kept.
                AreaDomainConfig[] configs = (AreaDomainConfig[]) resp.getResult();
                List<AreaDomainConfig> list = Arrays.asList(configs);

                ApiConfig.setAreaDomainConfigs(list);
                AppSettings.saveDispatchConfigs(list);
            }

            // Sign-in happens only when the account holds no token; either way the chain goes on
            // to the version check.
            if (AppGlobals.valririoAccount.getValririoTocken() == null) {
                requestLogin();
            } else {
                checkUpdate();
            }
        }

        if (resp.getTag().equals(tag + "login")) {
            if (resp.isSuccess()) {
                String tockenStr = null;
                try {
                    // The raw reply holds a "token" field whose string is itself JSON for
                    // ValririoTocken, plus an integer "userId".
                    JSONObject json = new JSONObject(resp.getRaw());
                    tockenStr = json.getString("token");
                    ValririoTocken tocken = JsonUtil.getGson().fromJson(tockenStr, ValririoTocken.class);

                    int userId = json.getInt("userId");

                    AppSettings.saveToken(tocken);

                    AppSettings.setUserId(userId);
                    AppGlobals.valririoAccount.setUserId(userId);

                    AppGlobals.valririoAccount.setValririoTocken(tocken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkUpdate();
            } else {
                String error = resp.getAllErrorMessage();
                String defaultError = UiHelper.getString(R.string.update_token_fail);
                // Uses the localized token-failure text when the server gives no message.
                error = error == null ? defaultError : error;
                // If this screen is active, a dialog offers exit or retry, and retry sends
                // requestLogin again. Otherwise only a toast shows and the chain stops here.
                if (isActive) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleAndMessage(
                            UiHelper.getString(R.string.warning),
                            error
                    );
                    warningDialogFragment.setCancelText(getString(R.string.exit_app));
                    warningDialogFragment.setOkText(getString(R.string.retry));
                    warningDialogFragment.setCloseVisible(false);
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onCancel() {
                            //退出app
                            showLoadingRes(R.string.exit_app);
                            ManagerApp.exitApp();
                        }

                        @Override
                        public void onConfirm(Intent intent) {
                            requestLogin();
                        }

                        @Override
                        public void onClose() {
                        }
                    });
                    warningDialogFragment.showFromActivity(this);
                } else {
                    showToastTextShort(error);
                }
            }
        }

        if (resp.getTag().equals(tag + "splash")) {
            if (resp.isSuccess()) {
                ClientSplashScreen[] screens = (ClientSplashScreen[]) resp.getResult();
                // The first entry whose edition contains "phone" and whose window includes now is
                // cached, and the handler returns. A reply with no such entry leaves the stored
                // settings unchanged.
                if (screens != null) {
                    List<ClientSplashScreen> list = Arrays.asList(screens);
                    for (ClientSplashScreen screen : list) {
                        if (screen.getEdition().contains("phone")) {
                            Date now = new Date();
                            if (now.getTime() >= screen.getStartDateTime().getTime()
                                    && now.getTime() <= screen.getEndDateTime().getTime()) {
                                splashTargetUrl = screen.getUrl();
                                cacheSplashScreen(screen);
                                return;
                            }
                        }
                    }
                } else {
                    // A null list resets the stored window to 0..0, so the next launch's
                    // setupSplashLogo shows the default logo.
                    AppSettings.setSplashStartTime(0);
                    AppSettings.setSplashEndTime(0);
                }
            } else {
                AppLog.printLong("xxx ----->splash status error");
            }
        }
    }

    private void showUpdateDialog() {
        // The prompt is built from versionInfo, which must be set; both the cancel rule and the
        // download read it.
        UpdateDialog updateDialog = UpdateDialog.newInstance(versionInfo);
        updateDialog.showFromActivity(this);
        updateDialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                //退出app
                if (versionInfo.getQuiet() == 1) {
                    ManagerApp.exitApp();
                } else {
                    enterAppDelayed();
                }
            }

            @Override
            public void onConfirm(Intent intent) {
                startApkDownload(versionInfo);
            }

            @Override
            public void onClose() {
            }
        });
    }

    private void startApkDownload(SdkVersion versionInfo) {
        apkDownloader = new ApkDownloader(this);
        // The APK is saved in the download directory under the file-name part of getNews(), and
        // the progress dialog is shown on currentActivity.
        apkDownloader.download(versionInfo.getUrl(), versionInfo.getNumber(),
                ClickGuard.getDownloadDir() +
                        apkFileName(versionInfo.getNews()), ClickGuard.getDownloadDir());
        updateDialog = UpdateDialogFragment.newInstance();
        updateDialog.showFromActivity(currentActivity);
        apkDownloader.setProgressListener(new ApkDownloader.ProgressListener() {
            @Override
            public void update(int bytesRead, int contentLength) {
                // Multiplying as long avoids int overflow. For example, 5,242,880 of 10,485,760
                // bytes gives 50, and 30,000,000 bytes times 100 would pass Integer.MAX_VALUE in
                // int arithmetic.
                long curProgress = bytesRead * 100L / contentLength;
                AppLog.printLong("下载进度>>>>>" + curProgress + "%");
                updateDialog.setProgress((int) curProgress);
                if (curProgress == 100) {
                    // 下载完成时取消dialog
                    updateDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    private static String apkFileName(String name) {
        // Keeps only the last path segment, so "a/b/app.apk" becomes "app.apk"; null stays null.
        return name == null ? null : new File(name).getName();
    }

    @Subscribe
    public void onApkDownloadCompleteEvent(DownloadCompleteEvent event) {
        updateDialog.setProgress(100);
        apkDownloader.installApk();
    }

    private void cacheSplashScreen(ClientSplashScreen screen) {
        // The stored values are read by setupSplashLogo on the next launch; this launch's logo
        // does not change.
        AppSettings.setSplashWebUrl(screen.getUrl());
        AppSettings.setSplashUrl(screen.getImageUrl());
        AppSettings.setSplashStartTime(screen.getStartDateTime().getTime());
        AppSettings.setSplashEndTime(screen.getEndDateTime().getTime());
        // Fetching the image now fills the loader's cache ahead of the next launch; the callbacks
        // only log.
        ManagerApp.getImageLoader().get(screen.getImageUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.printLong("xxx splash error--->" + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                AppLog.printLong("xxx splash success--->");
            }
        });
    }

    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            enterMainOrLogin();
        }
    };

    @OnClick({R.id.logo_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo_iv:
                // With no target URL the tap is ignored and the pending jump still happens.
                if (TextUtils.isEmpty(splashTargetUrl)) break;
                ActivityLauncher.openWebPage((Context) WelcomeActivity.this, splashTargetUrl);
                // Cancels the delayed jump so the web page is not followed by a second navigation.
                logoIv.removeCallbacks(jumpRunnable);
                finish();
                break;
        }
    }

    private void enterMainOrLogin() {
        // For one flavour, an activity resolved by the package name plus ".entry" takes priority
        // over the login screens.
        ResolveInfo entry = ClickGuard.resolveActivity(ClickGuard.getPackageName() + ".entry");
        if (entry != null && "Holiland".equals(AppConfig.company)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(entry.activityInfo.packageName, entry.activityInfo.name));
            startActivity(intent);
        } else if (AppGlobals.valririoAccount == null || !AppGlobals.valririoAccount.isCorrect()) {
            ActivityLauncher.openAccountLogin(WelcomeActivity.this);
        } else {
            // Tags crash reports and analytics with the account before opening the signed-in flow.
            CrashReport.setUserId(AppGlobals.valririoAccount.getAccount());
            MobclickAgent.onProfileSignIn(AppGlobals.valririoAccount.getAccount());
            if ("selfhelpH5".equals(AppConfig.company)) {
                startActivity(new Intent(WelcomeActivity.this, H5LoginActivity.class));
            } else {
                ActivityLauncher.openCashierLogin(WelcomeActivity.this);
            }
        }
        // Every branch finishes the splash, so back does not return to it.
        finish();
    }

    /***********************************************
     * usb 打印机检查
     *************************************************/

    /**
     * 检查到usb打印机。所以去申请权限
     * <p/>
     * 申请成功则继续下一步流程。不成功弹出提示
     */
    private void checkUsbPrinter() {
        // Works on a copy of the configured printer list; a null list counts as empty.
        List<SdkUsbInfo> usbInfos = new ArrayList<>();
        if (AppGlobals.usbInfos != null) {
            usbInfos.addAll(AppGlobals.usbInfos);
        }
        UsbManager printerDeviceManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        if (printerDeviceManager != null) {
            HashMap<String, UsbDevice> deviceList = printerDeviceManager.getDeviceList();
            Set<String> keys = deviceList.keySet();
            for (String key : keys) {
                UsbDevice usbDevice = deviceList.get(key);
                // Only logs each attached device's product and vendor ids.
                AppLog.info("usbDevice......", usbDevice.getProductId() + "...VendorId...." + usbDevice.getVendorId() + "..");
            }


            // With no configured printers, startup goes on unless the splash image's timer will
            // navigate.
            if (usbInfos.size() == 0) {
                //没有usb打印机，直接进立马
                if (!logoShown) {
                    enterMainOrLogin();
                }
                return;
            }


            // Finds the first configured printer that is attached and lacks permission, registers
            // the receiver once, and requests permission. Returning here waits for the broadcast.
            for (SdkUsbInfo info : usbInfos) {
                for (String key : keys) {
                    UsbDevice usbDevice = deviceList.get(key);
                    if (info.getVendorId() == usbDevice.getVendorId() && info.getProductId() == usbDevice.getProductId()) {
                        boolean hasPermiss = printerDeviceManager.hasPermission(usbDevice);

                        if (!hasPermiss) {
                            pendingUsbInfo = info;
                            if (usbReceiver == null) {
                                usbReceiver = new UsbPermissionReceiver();
                                //注册广播接收事件过滤器
                                IntentFilter filter = new IntentFilter("cn.valririo.www.action.USB_PERMISSION");
                                registerReceiver(usbReceiver, filter);
                            }
                            // The broadcast carries the custom action that the receiver filters
                            // on.
                            printerDeviceManager.requestPermission(usbDevice, PendingIntent.getBroadcast(this, 0, new Intent("cn.valririo.www.action.USB_PERMISSION"), 0));
                            return;
                        }
                    }
                }
            }
        }

        // Reached when no UsbManager is available or every attached configured printer already has
        // permission.
        if (!logoShown) {
            enterMainOrLogin();
        }
    }

    //接收权限的监听
    class UsbPermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Broadcasts with any other action are ignored.
            if(!"cn.valririo.www.action.USB_PERMISSION".equals(action)) return;

            // Locks on the receiver instance, so callbacks on this receiver run one at a time.
            synchronized (this) {
                // With no pending printer there is nothing to check, so startup just continues.
                if (pendingUsbInfo == null) {
                    if (!logoShown) {
                        enterMainOrLogin();
                    }
                    return;
                }

                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                AppLog.info("btnBar......", usbDevice.getProductId() + "...VendorId...." + usbDevice.getVendorId() + "..");

                boolean hasPermiss = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                // On a grant that matches the pending printer, checkUsbPrinter runs again to
                // request the next unpermitted printer. That repeats until none are left and
                // navigation happens.
                if (hasPermiss) {
                    if (usbDevice != null) {
                        if (usbDevice.getVendorId() == pendingUsbInfo.getVendorId()
                                && usbDevice.getProductId() == pendingUsbInfo.getProductId() ) {
                            showToastResShort(R.string.printer_permise_success);
                            checkUsbPrinter();
                        } else {
                            showToastResShort(R.string.printer_not_found);
                            if (!logoShown) {
                                enterMainOrLogin();
                            }
                        }
                    }

                } else {
                    //再次校验，在用户同意的情况下，直接点击那个钩，none权限状态下，进行下一步
                    UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                    boolean hasPermission = usbManager.hasPermission(usbDevice);
                    if (!hasPermission) {
                        //权限申请失败的提示
                        showToastResShort(R.string.printer_permise_fail);
                        if (!logoShown) {
                            enterMainOrLogin();
                        }
                    }
                }
            }
        }
    }

}
