/*
 * Signs a cashier in once a store account is already logged in. The job number and password are
 * first checked against the local cashier table. Then two requests, store user info and the
 * child-store flag, go out in parallel, and the cashier sign-in is posted only after both have
 * answered. All responses arrive on the event bus in onHttpRespond, which routes them by tag. The
 * outcome, online or offline, goes to finishCashierLogin, which resumes or opens a handover record
 * before the main screen starts.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CashierTable;
import cn.valririo.www.db.HandoverDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

import com.andreabaccega.widget.FormEditText;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Discription: 收银员登录（门店账号已登录后，员工以工号和密码签到）
 */
public class CashierLoginActivity extends BaseActivity implements View.OnClickListener {

    TextView storeAccountTv;
    FormEditText jobNumberEt;
    FormEditText cashierPswEt;
    ProgressBar loginSubPb;
    Button loginBtn;
    TextView accountLoginTv;

    /**
     * Suffixes added to the base tag so onHttpRespond can tell the three responses apart and match
     * them against the tags registered with addTag.
     */
    private final String cashierLoginTag = "cashierLogin";
    private final String getUserTag = "getUser";
    private final String isChildStoreTag = "isChildStore";

    private String jobNumber;
    private String password;
    /**
     * Both flags are reset by login and set as each preliminary response is handled. The response
     * that finds the other flag already set sends the sign-in.
     */
    private boolean userInfoLoaded;
    private boolean childStoreLoaded;

    private SdkCashier sdkCashier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_login);
        storeAccountTv = findViewById(R.id.store_account_tv);
        jobNumberEt = findViewById(R.id.job_number_et);
        cashierPswEt = findViewById(R.id.cashier_psw_et);
        loginSubPb = findViewById(R.id.login_sub_pb);
        loginBtn = findViewById(R.id.login_btn);
        accountLoginTv = findViewById(R.id.account_login_tv);

        // Needed so the @Subscribe handler below receives the response events.
        registerBus();
        ValririoApp.instance.registerActivity(this);

        if (AppGlobals.valririoAccount != null) {
            storeAccountTv.setText(AppGlobals.valririoAccount.getAccount());
        }
        loginBtn.setOnClickListener(this);
        accountLoginTv.setOnClickListener(this);
        cashierPswEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME done action on the password field behaves like tapping login, including
                // the busy check and the validity checks.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(loginBtn);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A visible progress bar means a login is in flight, so further taps, including the
        // account-login link, are ignored.
        if (loginSubPb.getVisibility() == View.VISIBLE) {
            return;
        }
        int id = v.getId();
        if (id == R.id.login_btn) {
            // The single & evaluates both testValidity calls, so each invalid field shows its own
            // error instead of stopping at the first.
            if (jobNumberEt.testValidity() & cashierPswEt.testValidity()) {
                login(jobNumberEt.getText().toString().trim(), cashierPswEt.getText().toString());
            }
        } else if (id == R.id.account_login_tv) {
            ActivityLauncher.openAccountLogin(this);
            finish();
        }
    }

    /**
     * The cashier must exist locally (synced with the store account) and be enabled; the sign-in is
     * then reported to the server. A network failure still lets the cashier in offline.
     */
    private void login(String jobNumber, String password) {
        List<SdkCashier> cashiers = CashierTable.getInstance().queryCashiers("jobNumber=? AND password=? AND enable=?",
                new String[]{jobNumber, password, "1"});
        // An unknown job number, a wrong password and a disabled cashier all give the same error,
        // and nothing is sent to the server.
        if (cashiers.isEmpty()) {
            showToastResShort(R.string.cashier_login_error);
            ClickGuard.showKeyboard(cashierPswEt);
            return;
        }
        // If several rows match, the first one is used.
        sdkCashier = cashiers.get(0);
        ClickGuard.hideKeyboard(cashierPswEt);
        loginSubPb.setVisibility(View.VISIBLE);
        this.jobNumber = jobNumber;
        this.password = password;
        // Cleared before the two requests go out so flags left from an earlier attempt cannot
        // start the sign-in early.
        userInfoLoaded = false;
        childStoreLoaded = false;

        // 先查询门店信息和是否子门店，两者都返回后再签到（同快速登录）
        String userUrl = ApiConfig.buildUrl("auth/user/get/info/");
        ManagerApp.getRequestQueue().add(new ApiRequest(userUrl, new HashMap<>(ApiConfig.commonParams), null, tag + getUserTag));
        addTag(tag + getUserTag);
        String childUrl = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/user/isChildStore");
        // Integer.class makes getResult an Integer, which onHttpRespond compares with 1.
        ApiRequest childRequest = new ApiRequest(childUrl, new HashMap<String, Object>(ApiConfig.commonParams), Integer.class, tag + isChildStoreTag);
        childRequest.setRetryPolicy(ApiRequest.newRetryPolicy5sNoRetry());
        ManagerApp.getRequestQueue().add(childRequest);
        addTag(tag + isChildStoreTag);
    }

    private void requestCashierLogin() {
        String url = ApiConfig.buildUrl("auth/pad/cashier/signin/");
        // Copies the common parameters so the cashier fields added below do not alter the shared
        // map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("edition", AppGlobals.getEdition());
        params.put("cashierJobNumber", jobNumber);
        params.put("cashierPassword", password);
        params.put("applyErrorReceive", 1);
        params.put("loginDatetime", DateUtil.getDateTimeStr());
        params.put("terminalDeviceInfo", ClickGuard.getTerminalDeviceInfo());
        ApiRequest apiRequest = new ApiRequest(url, params, null, tag + cashierLoginTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addTag(tag + cashierLoginTag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String respondTag = respondData.getTag();
        // Responses whose tags this screen did not register are dropped.
        if (!tags.contains(respondTag)) {
            return;
        }
        if (respondTag.equals(tag + getUserTag)) {
            // On success the fresh user is stored through AppSettings, so a later failed lookup
            // can fall back to it.
            if (respondData.isSuccess()) {
                AppGlobals.sdkUser = JsonUtil.getGson().fromJson(respondData.getRaw(), SdkUser.class);
                AppSettings.saveSdkUser(AppGlobals.sdkUser);
            } else {
                // 查询失败时使用本地缓存的门店信息
                AppGlobals.sdkUser = AppSettings.getSdkUser();
                // With neither a server answer nor a stored user, the login stops here. The
                // child-store answer alone will not send the sign-in, because userInfoLoaded stays
                // false.
                if (AppGlobals.sdkUser == null) {
                    loginSubPb.setVisibility(View.INVISIBLE);
                    showToastTextShort(respondData.getAllErrorMessage());
                    return;
                }
            }
            AppGlobals.updateMacauFlag();
            // the store's pay methods follow its industry (挂账 in wholesale), known from here on
            AppGlobals.reloadPayMethods();
            // Set only after the global user and pay methods are in place, so the sign-in never
            // starts before them.
            userInfoLoaded = true;
            if (childStoreLoaded) {
                requestCashierLogin();
            }
            return;
        }
        if (respondTag.equals(tag + isChildStoreTag)) {
            // A failed request or any value other than 1 counts as not a child store; for example,
            // a network error gives null and therefore false.
            Integer apiResult = respondData.isSuccess() ? (Integer) respondData.getResult() : null;
            AppConfig.isChildStore = apiResult != null && apiResult.equals(1);
            // The flag is saved and AppConfig is updated before applyAccountSwitches is called.
            AppSettings.setChildStore(AppConfig.isChildStore);
            AppConfig.applyAccountSwitches();
            childStoreLoaded = true;
            if (userInfoLoaded) {
                requestCashierLogin();
            }
            return;
        }
        // Any other registered tag ends up here and is ignored.
        if (!respondTag.equals(tag + cashierLoginTag)) {
            return;
        }
        loginSubPb.setVisibility(View.INVISIBLE);
        if (respondData.isSuccess()) {
            finishCashierLogin(true);
            HangOrderLogger.logSystemInfo("登录成功");
        } else if (respondData.getVolleyError() == null) {
            showToastTextShort(respondData.getAllErrorMessage());
            ClickGuard.showKeyboard(cashierPswEt);
            HangOrderLogger.logSystemInfo("登录失败" + respondData.getAllErrorMessage());
        } else {
            // 网络报错：收银员离线登录
            showToastResShort(R.string.cashier_offline_login_success);
            finishCashierLogin(false);
            HangOrderLogger.logSystemInfo("离线登录成功");
        }
    }

    /**
     * A cashier who signed in and has not handed over yet goes on with the open shift; otherwise a
     * new shift (handover record) starts now.
     */
    private void finishCashierLogin(boolean loginNet) {
        SdkHandover handover = HandoverDao.getInstance().queryByCashierUid(sdkCashier.getUid());
        // An empty end datetime means this cashier's latest shift is still open.
        if (handover != null && StringUtil2.isNullOrEmpty(handover.getEndDatetime())) {
            AppGlobals.cashierData = handover.getCashierData();
            // The open shift's cashier data is kept, but its login cashier is replaced by the
            // record just matched locally.
            AppGlobals.cashierData.setLoginCashier(sdkCashier);
            AppGlobals.handover = handover;
        } else {
            AppGlobals.cashierData = new CashierData(sdkCashier);
            String loginDatetime = DateUtil.getDateTimeStr();
            AppGlobals.cashierData.setLoginDatetime(loginDatetime);
            // insertHandover returns the new row id. Below 0, AppGlobals.handover is left as it
            // was and no cashier data is saved, but the main screen still opens.
            long handoverId = HandoverDao.getInstance().insertHandover(0, loginDatetime);
            if (handoverId > -1) {
                AppGlobals.handover = HandoverDao.getInstance().query("id=?", new String[]{handoverId + ""}).get(0);
                // Saved with 1 for an online sign-in and 0 for an offline one.
                CashierData.saveCashierData(handoverId, loginNet ? 1 : 0);
            }
        }
        enterMainScreen();
    }

    private void enterMainScreen() {
        AppSettings.setFirstCashierLogin(false);
        // Cleared to 0 whenever a cashier enters.
        StockTakingApi.lastQueriedUid = 0;

        // If ClickGuard resolves an activity for the package name plus ".entry", that component is
        // started instead of the built-in main screens.
        ResolveInfo resolveInfo = ClickGuard.resolveActivity(ClickGuard.getPackageName() + ".entry");
        if (resolveInfo != null) {
            Intent intentToCdui = new Intent();
            intentToCdui.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intentToCdui.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentToCdui);
        } else {
            Class<?> target = MainActivity.class;
            // funMode 4 with company "elc" or "tyro" picks HysMainActivity; every other case uses
            // MainActivity.
            if (AppConfig.funMode == 4 && ("elc".equals(AppConfig.company) || "tyro".equals(AppConfig.company))) {
                target = HysMainActivity.class;
            }
            Intent intent = new Intent(this, target);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Finishes in both branches, so back does not return to the login screen.
        finish();
    }
}
