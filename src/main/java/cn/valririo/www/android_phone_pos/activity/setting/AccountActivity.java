/*
 * Account settings screen: it shows the logged-in account and a masked device id, and offers
 * manual sync, a throttled query sync, a bulk upload of pending records, a host data screen for
 * device role 6, and logout. Logout is a chain: onClick checks that nothing is unsent,
 * confirmLogout asks the user, and handOver posts the handover. On success, onHttpRespond calls
 * clearLocalData, which starts resetAllData, and onInitEvent finishes the reset and closes the
 * screen with result 1. The two progress flags are shared across these steps, and
 * handoverInProgress keeps the screen from being left until the chain ends or the request fails.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CreateCouponTable;
import cn.valririo.www.db.HandoverDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.upload.DataReloader;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class AccountActivity extends BaseSettingActivity {
    TextView accountTv;
    Button syncBtn;
    Button data_sync_btn;
    Button logoutBtn;
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    Button dataUploadBtn;
    TextView deviceNumberTv;
    Button host_data_sync_btn;
    /**
     * Set only by resetAllData; onInitEvent ignores every event until this is true.
     */
    private boolean resetInProgress = false;
    /**
     * True from handOver until the request fails or the reset completes.
     */
    private boolean handoverInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);
        ButterKnife.bind(this);

        // 注册事件
        registerBus();

        titleTv.setText(R.string.menu_account);
        accountTv.setText(getString(R.string.current_login_account) + AppGlobals.valririoAccount.getAccount());
        // When this constant is true the logout button is hidden, so the logout chain cannot start
        // from this screen.
        if (Constants.alwaysFalseCopy) {
            logoutBtn.setVisibility(View.GONE);
        }

        // Masks the uid to its first and last six characters, e.g. ABCDEF123456XYZ becomes
        // ABCDEF****456XYZ. The uid must have at least six characters or substring throws.
        String deviceNumber = ClickGuard.getDeviceUid();
        String label = getString(R.string.current_device_number);
        String before = deviceNumber.substring(0, 6);
        String after = deviceNumber.substring(deviceNumber.length() - 6);
        deviceNumberTv.setText(label + before + "****" + after);

        if (AppConfig.deviceRole == 6) {
            host_data_sync_btn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Single click handler for every bound listener, dispatched by view id. Ids without a case,
     * such as the account text, do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.data_sync_btn:
                ActivityLauncher.openManualSync(this);
                break;
            case R.id.sync_btn:
                if (SystemService.getInstance() != null) {
                    // The last saved sync time in seconds. With the check below, a sync saved at
                    // 10:00:00 blocks another until 10:05:00, since 299 elapsed seconds is still
                    // under 300.
                    long querySyncTimeLong = DateUtil.parseDateTimeToSeconds(AppSettings.getQuerySyncDatetime());

                    // 距上次同步不足5分钟
                    if (System.currentTimeMillis() / 1000L - querySyncTimeLong < 300L) {
                        showToastResShort(R.string.query_sync_time_less);
                        return;
                    }

                    // The time is saved right after starting, so the five-minute window counts
                    // from the tap, not from when the sync ends.
                    SystemService.getInstance().startQuerySync();

                    // 保存同步时间
                    AppSettings.setQuerySyncDatetime(DateUtil.getDateTimeStr());

                    showToastResShort(R.string.start_sync);
                }

                break;
            case R.id.data_upload_btn:
                showToastTextShort("数据上传中...");

                // The four uploads run one after another on the shared executor, off the UI
                // thread. No result is reported back to this screen.
                ExecutorHolder.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DataReloader.uploadTickets();

                        DataReloader.uploadHangReceipts();

                        DataReloader.uploadHandovers();

                        DataReloader.uploadPrintRecords();
                    }
                });

                break;
            case R.id.host_data_sync_btn:
                startActivity(new Intent(this, HostDataSettingActivity.class));
                break;
            case R.id.logout_btn:
                // The logout checks stop at the first failure, in this order: fast click, network,
                // unsent tickets, coupons with sendState 0, handovers with status 0, then hang
                // receipts.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable()) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this);
                    return;
                }

                ValririoDatabase.resetCaches();

                if (ValririoDatabase.countUnsentTickets() > 0L) {
                    showToastTextShort(getString(R.string.account_logout_error));
                    return;
                }

                if (CreateCouponTable.getInstance().queryWhere("sendState=?", new String[]{"0"}).size() > 0) {
                    showToastTextShort(getString(R.string.account_logout_error));
                    return;
                }

                if (HandoverDao.getInstance().query("status=?", new String[]{"0"}).size() > 0) {
                    showToastTextShort(getString(R.string.account_logout_error));
                    return;
                }

                if (AppGlobals.hangReceipts.size() > 0) {
                    showToastTextShort(getString(R.string.account_logout_hang_error));
                    return;
                }

                // Without this permission, an AuthDialogFragment is shown for the same id. Only
                // onAuthSuccess continues to confirmLogout, and cancelling leaves everything as it
                // was.
                if (AppGlobals.checkAuth(1369619075620445801L)) {
                    confirmLogout();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1369619075620445801L});
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier sdkCashier) {
                            confirmLogout();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.showFromActivity(this);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 213 with RESULT_OK starts a local sync. The loading dialog is posted
        // through a view onto the UI thread. Table backup and then entity sync run on a new
        // thread, and the ProgressEvent values are handled in onProgress.
        if (requestCode == 213 && resultCode == RESULT_OK) {
            data_sync_btn.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingRes(R.string.start_sync);
                }
            });

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ValririoDatabase.backupMappedTables();

                    ValririoDatabase.syncRegisteredEntities();
                }
            }).start();
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        // While a handover runs, the title back button is ignored; otherwise the base class
        // applies canExit.
        if (!handoverInProgress) {
            super.onTitleLeftClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a handover every key, not only back, is consumed by returning true.
        if (!handoverInProgress) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    /**
     * On the positive button, sends the handover for the logged-in cashier with the current
     * revolving amount, covering the time from login until now. Negative and cancel do nothing.
     */
    private void confirmLogout() {
        WarningDialogFragment confirmDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(
                R.string.warning,
                R.string.confirm_account_logout);
        confirmDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onPositiveClick(Intent data) {
                CashierData cashierData = AppGlobals.cashierData;
                String endDateTime = DateUtil.getDateTimeStr();
                handOver(cashierData.getLoginCashier().getUid(), cashierData.getRevolvingAmount(), cashierData.getLoginDatetime(), endDateTime);
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialogFragment.showFromActivity(this);
    }


    /**
     * Lets onInitEvent act, shows a loading dialog and releases app config on a background thread.
     * The rest of the reset waits for an init event of type 6.
     */
    private void resetAllData() {
        AppLog.printLong("清除账号信息中……");
        resetInProgress = true;
        showLoadingLogged(getString(R.string.exiting));

        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConfig.releaseAll();
            }
        }).start();
    }

    /**
     * Returns at once and the answer arrives through onHttpRespond. The flag is set first so the
     * screen cannot be left while the request is pending.
     */
    private void handOver(long cashierUid, BigDecimal amount, String startDateTime, String endDateTime) {
        handoverInProgress = true;
        showDefaultLoading();

        String url = ApiConfig.buildUrl("auth/pad/cashier/handover/");
        // Copies the shared common parameters so the handover fields do not change
        // ApiConfig.commonParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", cashierUid);
        params.put("revolvingAmount", amount);
        params.put("startDatetime", startDateTime);
        params.put("endDatetime", endDateTime);
        ApiRequest request = new ApiRequest<>(url, params, null, tag + "handover");
        request.setRetryPolicy(ApiRequest.newRetryPolicy90sNoRetry());
        ManagerApp.getRequestQueue().add(request);
        // Registering the tag lets onHttpRespond accept this response; responses with unregistered
        // tags are ignored.
        addTag(tag + "handover");
    }

    /**
     * Runs only after a successful handover. It clears the saved and logged-in cashier, device
     * events, ticket data and login time, then starts the full reset.
     */
    private void clearLocalData() {
        AppSettings.saveLastCashier(null);
        AppSettings.clearLoginCashier();
        AppGlobals.deviceEvents.clear();
        ValririoDatabase.clearTicketData();
        AppGlobals.cashierData.setLoginDatetime("");
        resetAllData();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String apiTag = respondData.getTag();
        if (!tags.contains(apiTag)) {
            return;
        }

        dismissLoading();
        // On success handoverInProgress stays true, so the screen stays locked through the reset
        // until onInitEvent clears it. On failure the lock is lifted and the server's error text
        // is shown.
        if (respondData.isSuccess()) {
            clearLocalData();
        } else {
            handoverInProgress = false;
            showToastTextShort(respondData.getAllErrorMessage());
        }
    }

    @Override
    protected boolean canExit() {
        // Back navigation is refused while isLoading is set.
        return !isLoading;
    }

    @Subscribe
    public void onInitEvent(InitEvent event) {
        if (resetInProgress) {
            if (event.getType() == 6) {
                // These reset steps run on the thread that posted the event. Only the final UI
                // work moves to the main thread, where the lock is lifted and the screen closes
                // with result 1.
                AppConfig.resetConfig();

                AppGlobals.resetCashierData();
                AppConfig.refreshConfig();

                ValririoDatabase.dropAllTables();
                ManagerApp.resetServices();
                AppLog.printLong("清除账号信息完成");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handoverInProgress = false;
                        dismissLoading();
                        setResult(1);
                        finish();
                    }
                });
            }
        }
    }

    @Subscribe
    public void onProgress(final ProgressEvent progressEvent) {
        // All handling runs on the UI thread. 100 shows the success toast and refreshes app
        // caches; 100 and -1 then reset the mapped tables (false and true respectively) and clear
        // the registered entities. 666 only closes the loading dialog, and other values are
        // ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int progress = progressEvent.getProgress();
                AppLog.printLong("XXXXXX progress = " + progressEvent.getProgress());

                if (progress == 100) {
                    dismissLoading();
                    showToastResShort(R.string.sync_success);

                    ValririoDatabase.refreshAppCaches();

                    showLoadingRes(R.string.clear_data);
                    ValririoDatabase.resetMappedTables(false);
                    ValririoDatabase.registeredEntities.clear();
                } else if (progress == 666) {
                    dismissLoading();
                } else if (progress == -1) {
                    dismissLoading();
                    showToastResShort(R.string.sync_fail);

                    showLoadingRes(R.string.clear_data);
                    ValririoDatabase.resetMappedTables(true);
                    ValririoDatabase.registeredEntities.clear();
                }
            }
        });
    }
}
