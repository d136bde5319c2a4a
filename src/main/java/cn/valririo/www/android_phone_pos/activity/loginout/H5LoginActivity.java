/*
 * Runs the login gate: it starts app services, syncs any pending database entities from the
 * server, checks that an enabled cashier exists, then fetches the user profile and opens the entry
 * activity. Work begins on first window focus. When entities are registered for sync, it shows a
 * loading dialog and runs the sync on a background thread, and the rest of the flow continues from
 * onProgress. At 100 percent, the cached globals for each synced entity type are reloaded before
 * the cashier check. A sync failure or a missing network exits the app. The user-info reply
 * arrives through the event bus and is matched by tag; if the request fails, the saved profile is
 * used instead.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncCustomPayMethod;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncLabelPrintingTemplate;
import cn.garravan.valririo.sync.entity.SyncPassProduct;
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncPromotionCoupon;
import cn.garravan.valririo.sync.entity.SyncRestaurantArea;
import cn.garravan.valririo.sync.entity.SyncUserFixedPayMethod;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.util.AppExitHelper;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CustomerPointExchangeAmountTable;
import cn.valririo.www.db.HangReceiptDao;
import cn.valririo.www.db.PassProductDao2;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.PromotionCouponTable;
import cn.valririo.www.db.ProductAttrPackageDao;
import cn.valririo.www.db.RestaurantAreaTable;
import cn.valririo.www.db.CashierTable;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.DatabaseSyncRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;

import com.squareup.otto.Subscribe;

import hardware.my_printer.PrinterManager;

import java.util.HashMap;

public class H5LoginActivity extends BaseActivity {
    /**
     * Suffix added to the activity tag to name the user-info request, so onHttpRespond can
     * recognise its own reply.
     */
    private final String userInfoTag = "getUser";
    /**
     * Read once when the activity is constructed. enterMainApp clears the stored flag only if it
     * was set at that point.
     */
    private boolean autoLoginEnabled = AppSettings.isFirstCashierLogin();

    public H5LoginActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            UiHelper.setFullScreen(this);
        } else {
            UiHelper.setStatusBarColor(this, UiHelper.getColor(R.color.white));
        }
        setContentView(R.layout.activity_h5_login);
        ButterKnife.bind(this);

        // Registers on the event bus so the @Subscribe handlers below receive HTTP replies, sync
        // progress and service init events. Requests are sent only later, from initOnFirstFocus.
        registerBus();
        ValririoApp.instance.startAppServices();
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Starts the system service if no instance exists yet.
        if (SystemService.getInstance() == null) {
            ManagerApp.getInstance().startSystemService();
        }
        // 有待同步的实体时先从服务器更新数据
        if (ListUtils.isNotEmpty(ValririoDatabase.registeredEntities)) {
            // Sync path: login continues from onProgress once progress reaches 100.
            checkNetworkAndUpdate();
        } else {
            // There is nothing to sync, so this goes straight to the cashier check.
            checkCashierAndLogin();
        }
        return super.initOnFirstFocus();
    }

    private void checkCashierAndLogin() {
        // Only cashiers with enable=1 count. If none exist, the activity shows a toast and
        // finishes instead of logging in.
        if (ListUtils.isNotEmpty(CashierTable.getInstance().queryCashiers("enable=?", new String[]{"1"}))) {
            requestUserInfo();
        } else {
            showToastTextShort("该账号没有可用的收银员，请先到云端后台设置");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppExitHelper.exitApp();
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void checkNetworkAndUpdate() {
        // isActive decides how the missing network is reported. When true, a blocking dialog is
        // shown; otherwise a toast appears and the app exits at once.
        if (!NetworkUtil.isNetworkAvailable()) {
            if (isActive()) {
                showNetErrorDialog();
            } else {
                showToastResShort(R.string.net_error_warning);
                ManagerApp.exitApp();
            }
        } else {
            showLoadingRes(R.string.database_update);
            // This method does not wait for the sync. onProgress handles its outcome: 100 for
            // done, -1 for failure.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DatabaseSyncRequest.syncEntities(AppGlobals.valririoAccount, ValririoDatabase.registeredEntities, true, null);
                }
            }).start();
        }
    }

    /**
     * All three dialog outcomes exit the app, and the dialog cannot be cancelled. Without a
     * network, leaving the app is the only way out.
     */
    public WarningDialogFragment showNetErrorDialog() {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.warning, R.string.update_need_net);
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onDialogCancel() {
                ManagerApp.exitApp();
            }

            @Override
            public void onDialogConfirm(Intent intent) {
                ManagerApp.exitApp();
            }

            @Override
            public void onDialogClose() {
                ManagerApp.exitApp();
            }
        });
        warningDialogFragment.setCancelable(false);
        warningDialogFragment.setUseSingleButton(true);
        warningDialogFragment.showFromActivity(this);
        return warningDialogFragment;
    }

    private void requestUserInfo() {
        String urlStr = ApiConfig.buildUrl("auth/user/get/info/");
        // Copies the shared base parameters into a new map, so this request does not alter
        // ApiConfig.baseParams itself.
        HashMap params = new HashMap<>(ApiConfig.baseParams);

        // The tag is the activity tag plus userInfoTag. Adding it to tags lets onHttpRespond
        // accept the reply, because it drops any response whose tag is not listed.
        ApiRequest request = new ApiRequest(urlStr, params, null, tag + userInfoTag);
        ManagerApp.getRequestQueue().add(request);
        addTag(tag + userInfoTag);
    }

    /**
     * Dismisses the loading dialog, sets login state 1 and login type 3 in AppConfig, and clears
     * the first-login flag if this run started with it. It then launches the activity resolved
     * from the package name plus ".entry". If nothing resolves, a toast is shown and this screen
     * stays open.
     */
    private void enterMainApp() {
        dismissLoading();
        AppConfig.loginState = 1;
        AppConfig.loginType = 3;
        if (autoLoginEnabled) {
            AppSettings.setFirstCashierLogin(false);
        }
        // 启动activity
        ResolveInfo entryInfo = ClickGuard.resolveActivity(ClickGuard.getPackageName() + ".entry");
        if (entryInfo != null) {
            Intent save = new Intent();
            save.setComponent(new ComponentName(entryInfo.activityInfo.packageName, entryInfo.activityInfo.name));
            // If the entry activity is already in the task, the activities above it are closed.
            // finish then removes this login screen.
            save.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(save);
            finish();
        } else {
            showToastTextShort("找不到activity");
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        // 如果tag不存在，直接返回
        if (!tags.contains(respond.getTag())) {
            return;
        }

        // Both a success and a failure with a saved profile lead to enterMainApp. Only a failed
        // request with no saved profile shows the error and finishes.
        if (respond.getTag().equals(tag + userInfoTag)) {
            if (respond.isSuccess()) {
                // The raw body of a successful reply is parsed into the global user and saved, so
                // a later failed request can fall back to it.
                AppGlobals.sdkUser = JsonUtil.getGson().fromJson(respond.getRaw(), SdkUser.class);
                AppSettings.saveSdkUser(AppGlobals.sdkUser);
                enterMainApp();
            } else {
                AppGlobals.sdkUser = AppSettings.getSdkUser();
                if (AppGlobals.sdkUser == null) {
                    dismissLoading();
                    showToastTextShort(respond.getAllErrorMessage());
                    finish();
                } else {
                    enterMainApp();
                }
            }
            // Runs after either outcome, even when the activity has just been finished.
            AppGlobals.updateMacauFlag();
        }
    }

    @Subscribe
    public void onServiceInitedOK(InitEvent event) {
        AppLog.printLong("onServiceInitedOK");
        int type = event.getType();
        // Type 0 starts the printers, and type 3 with status 0 starts the system service. Other
        // types are only logged.
        if (type == 0) {
            PrinterManager.startPrinters();
        }
        if (type == 1) {
            event.getStatus();
        }

        if (type == 3) {
            int status = event.getStatus();
            if (status == 0) {
                ManagerApp.getInstance().startSystemService();
            }
        }
    }


    @Subscribe
    public void onProgress(ProgressEvent event) {
        AppLog.printLong("XXXXXX progress = " + event.getProgress());
        // Bus events may arrive on the posting thread, possibly the sync thread, so the dialog,
        // toasts and login flow are moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getProgress() == 100) {
                    // 重新获取缓存
                    dismissLoading();
                    showToastResShort(R.string.database_update_success);
                    // Records the finished sync: the database version, a pending sync version of
                    // 0, and the current app version name.
                    ValririoDatabase.setDatabaseVersion(58);
                    AppSettings.setNeedSyncVersion(0L);
                    AppSettings.setOldVersion(ClickGuard.getVersionName());

                    // 重新获取商品属性标签
                    if (ValririoDatabase.registeredEntities.contains(SyncProductAttributePackage.class)) {
                        // Each reload below runs only if its entity type was part of this sync. It
                        // refreshes the matching AppGlobals cache from the newly written tables.
                        AppGlobals.productAttributePackages = ProductAttrPackageDao.getInstance().query(null, null);
                    }
                    // 重新获取支付方式
                    if (ValririoDatabase.registeredEntities.contains(SyncUserFixedPayMethod.class) ||
                            ValririoDatabase.registeredEntities.contains(SyncCustomPayMethod.class) ||
                            ValririoDatabase.registeredEntities.contains(SyncPayMethodSwitch.class)) {
                        AppGlobals.reloadPayMethods();
                    }
                    // 重新获取用户配置
                    if (ValririoDatabase.registeredEntities.contains(SyncUserOption.class)) {
                        // 重新获取数据
                        AppConfig.loadUserOption();

                        // Rounding is applied after loadUserOption so it reads the newly loaded
                        // userOption.
                        AppGlobals.applyRoundingOption(AppGlobals.userOption);
                    }

                    // 重新获取标签打印模板
                    if (ValririoDatabase.registeredEntities.contains(SyncLabelPrintingTemplate.class)) {
                        // 重新获取数据
                        AppConfig.loadLabelPrintTemplates();
                    }

                    // 重新获取优惠券
                    if (ValririoDatabase.registeredEntities.contains(SyncPromotionCoupon.class)) {
                        AppGlobals.promotionCoupons = PromotionCouponTable.getInstance().queryCoupons(null, null);
                    }

                    // 重新更新通票数据
                    if (ValririoDatabase.registeredEntities.contains(SyncPassProduct.class)) {
                        AppGlobals.pproducts = PassProductDao2.getInstance().listAllWithNames();
                    }

                    //重新同步积分兑换金额含义
                    if (ValririoDatabase.registeredEntities.contains(SyncCustomerPointExchangeAmount.class)) {
                        AppGlobals.pointExchangeAmounts = CustomerPointExchangeAmountTable.getInstance().queryAmounts(null, null);
                    }

                    //重新同步餐饮区域与座位
                    if (ValririoDatabase.registeredEntities.contains(SyncRestaurantArea.class)) {
                        // Keeps only areas with no areaType or with type 0. Hang receipts are
                        // refreshed only when at least one such area exists.
                        AppGlobals.sdkRestaurantAreas = RestaurantAreaTable.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
                        if (AppGlobals.sdkRestaurantAreas.size() > 0) {
                            HangReceiptDao.getInstance().refresh();
                        }
                    }

                    // Cleared before the cashier check so the sync list is empty once login
                    // continues. If initOnFirstFocus runs again, it then takes the no-sync path.
                    ValririoDatabase.registeredEntities.clear();
                    checkCashierAndLogin();
                } else if (event.getProgress() == -1) {
                    // -1 is treated as failure and exits the app. Any other value below 100 is
                    // only logged.
                    showToastResShort(R.string.database_update_fail);
                    ManagerApp.exitApp();
                }

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
