/*
 * Runs a test login from one button tap through a chain of network requests. Each request is sent
 * with a tag that is registered here and later matched in onHttpRespond to choose the next step.
 * With no usable saved account, it fetches area domain configs, signs the account in, saves it and
 * starts a database sync; the sync's progress event at 100 starts the cashier stage. The cashier
 * stage matches a local cashier, fetches user info and signs the cashier in, then reuses or opens
 * a handover and shows the main screen. State passes between steps through fields such as
 * sdkCashier, loginDatetime and retryCount, and through AppGlobals.
 */
package cn.valririo.www.android_phone_pos.activity.buglyTest;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.HandoverDao;
import cn.valririo.www.db.CashierTable;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.DatabaseSyncRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

import com.umeng.analytics.MobclickAgent;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestLoginActivity extends BaseActivity{
    @Bind(R.id.test_btn)
    Button testBtn;
    /**
     * The account name is used for the domain lookup, the signin and the saved ValririoAccount;
     * password signs the signin request and is also accepted as a cashier password in
     * loginLocalCashier.
     */
    private String account = "demo_account";
    private String password = "YOUR_PASSWORD";
    private boolean isMaster;
    private ValririoTocken valririoTocken;
    /**
     * Remaining domain config attempts, counted down only by failed domain responses.
     */
    private int retryCount = 5;
    private final String loginTag = "login";
    private final String domainTag = "domain";
    private final String messageTag = "message";
    /**
     * Read once when the activity is constructed, so later calls to
     * AppSettings.setFirstCashierLogin do not change this value.
     */
    private boolean resetOnLogin = AppSettings.isFirstCashierLogin();
    private String jobNumber = "1001";
    private String cashierPassword = "YOUR_CASHIER_PASSWORD";
    private String loginDatetime;
    /**
     * Cashier chosen by loginLocalCashier; saveCashierSession and the cashier signin response both
     * read it, so it must be set before those run.
     */
    private SdkCashier sdkCashier;
    private final String handoverTag = "handover";
    private final String getUserTag = "getUser";
    private final String cashierLoginTag = "cashierLogin";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_login);
        // Subscribes this activity to the event bus so onHttpRespond and onProgress receive
        // response and progress events.
        registerBus();
        // Binding after setContentView lets the generated binder find test_btn in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.test_btn})
    public void onClick() {
        // Without network nothing is sent and no loading indicator is shown.
        if (!checkNetwork()) {
            return;
        }

        showDefaultLoading();
        // 根据之前是否已经登陆过决定是否进入另一个登录步骤
        // 1.如果之前没有登陆过Pospal账号，执行Login
        // 2.如果之前登陆过Pospal账号，执行LoginLocalCashier
        if (AppGlobals.valririoAccount == null || !AppGlobals.valririoAccount.isCorrect()) {
            retryCount = 5;
            requestDomainConfig(account);
        } else {
            // A saved, correct account skips the domain lookup, signin and sync and goes straight
            // to the local cashier match.
            loginLocalCashier();
        }

    }

    @Override
    protected boolean initOnFirstFocus() {
        return super.initOnFirstFocus();
    }

    private void requestDomainConfig(String account) {

        // The trimmed account is sent as a query parameter, so the request itself carries an empty
        // parameter map.
        String url = ApiConfig.dispatchUrl + "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" + account.trim();
        String tag = this.tag + domainTag;
        // The response is parsed into an AreaDomainConfig array, which the domain branch of
        // onHttpRespond reads through getResult.
        ApiRequest request = new ApiRequest(url, new HashMap(0), AreaDomainConfig[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        // Registering the tag is what lets onHttpRespond accept the matching response.
        addTag(tag);
    }

    private void doLogin() {
        AppLog.printLong("xxxx checkLogin");
        String url = ApiConfig.buildUrl("auth/user/signin/");
        String tag = this.tag + loginTag;
        Map<String, Object> parameters = new HashMap<>(3);
        parameters.put("account", account);
        parameters.put("terminalType", 200);
        parameters.put("clientDeviceUid", ClickGuard.getDeviceUid());
        String raw = JsonUtil.getGson().toJson(parameters);
        // The signature is computed over the JSON text of the parameter map as it stands here,
        // keyed by the account password, so a parameter added after this line would not be
        // covered.
        String signature = CryptoUtil.sign(raw, password);
        // No result class is given, so the login branch reads the raw body text instead of a
        // parsed result.
        ApiRequest request = new ApiRequest(url, parameters, null, tag, signature);
        ManagerApp.getRequestQueue().add(request);
        AppLog.printLong("xxxx checkLogin end");

        addTag(tag);
    }

    private void onLoginSuccess() {
        // Crash reports and analytics are tagged with the account name only once signin and sync
        // have finished.
        CrashReport.setUserId(AppGlobals.valririoAccount.getAccount());
        MobclickAgent.onProfileSignIn(AppGlobals.valririoAccount.getAccount());

        ValririoDatabase.setDatabaseVersion(58);
        // fetchUserInfo and cashierSignIn copy ApiConfig.commonParams, so both later requests
        // carry this account name.
        ApiConfig.commonParams.put("account", AppGlobals.valririoAccount.getAccount());
        // Clearing lastUpdateTime and the needed sync version resets the local sync markers for
        // the newly signed-in account.
        ValririoDatabase.lastUpdateTime = 0;
        AppSettings.setNeedSyncVersion(0);
        ManagerApp.initAfterLogin();
        AppSettings.setFirstCashierLogin(true);

        loginLocalCashier();

    }


    private void fetchUserInfo() {
        String url = ApiConfig.buildUrl("auth/user/get/info/");
        HashMap paramMap = new HashMap(ApiConfig.commonParams);
        ApiRequest request = new ApiRequest(url, paramMap, null, tag + getUserTag);
        ManagerApp.getRequestQueue().add(request);
        addTag(tag + getUserTag);
    }

    private void cashierSignIn(String jobNumber, String cashierPassword, String loginDatetime) {
        String url = ApiConfig.buildUrl("auth/pad/cashier/signin/");
        // Extra cashier fields go into a copy, leaving ApiConfig.commonParams unchanged for other
        // requests.
        Map<String, Object> paramMap = new HashMap<String, Object>(ApiConfig.commonParams);
        paramMap.put("edition", AppGlobals.getEdition());
        paramMap.put("cashierJobNumber", jobNumber);
        paramMap.put("cashierPassword", cashierPassword);
        paramMap.put("applyErrorReceive", 1);
        paramMap.put("loginDatetime", loginDatetime);
        ApiRequest request = new ApiRequest(url, paramMap, null, tag + cashierLoginTag);
        ManagerApp.getRequestQueue().add(request);
        addTag(tag + cashierLoginTag);
    }

    private void enterMainScreen() {
        dismissLoading();

        AppConfig.loginStatus = 1;
        if (resetOnLogin) {
            AppSettings.setFirstCashierLogin(false);
        }

        Intent intent = null;
        // App type 4 opens HysMainActivity; every other type opens MainActivity.
        if(AppConfig.appType == 4){
            intent = new Intent(ManagerApp.getInstance(), HysMainActivity.class);
        }else {
            intent = new Intent(ManagerApp.getInstance(), MainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Finishing removes this login screen once the main screen has been started.
        finish();
    }

    private void saveCashierSession(boolean dateCorrect) {
        // A handover counts as still open when it exists and its end time is null or empty; a
        // handover whose end time is set leads to a new one being created.
        SdkHandover handover = HandoverDao.getInstance().queryByCashierUid(sdkCashier.getUid());
        boolean handoverAlive = false;
        if (handover != null) {
            handoverAlive = StringUtil2.isNullOrEmpty(handover.getEndDatetime());
        }

        if (handoverAlive) {
            // An open handover keeps its stored cashier data, and only the logged-in cashier is
            // replaced.
            AppGlobals.cashierData = handover.getCashierData();
            AppGlobals.cashierData.setLoginCashier(sdkCashier);
            AppGlobals.handover = handover;
        } else {
            AppGlobals.cashierData = new CashierData(sdkCashier);
            String loginDatetime = DateUtil.getDateTimeStr();
            AppGlobals.cashierData.setLoginDatetime(loginDatetime);
            // 创建交班
            long handoverId = HandoverDao.getInstance().insertHandover(0, loginDatetime);
            // insertHandover returns the new row id; -1 skips the lookup and caching, leaving
            // AppGlobals.handover as it was. Otherwise the cashier data is cached with 1 after an
            // online signin and 0 after the offline path.
            if (handoverId > -1) {
                // 获取最新创建的交班
                List<SdkHandover> handovers = HandoverDao.getInstance().query("id=?", new String[]{handoverId + ""});
                AppGlobals.handover = handovers.get(0);
                // 缓存收银员信息
                CashierData.saveCashierData(handoverId, dateCorrect ? 1 : 0);
            }
        }
        // The main screen opens on both branches, including when the handover insert fails.
        enterMainScreen();
    }

    private void loginLocalCashier() {

        String cashierPassword = this.cashierPassword;
        String jobNumber = this.jobNumber;

        // A cashier matches by job number with either the cashier password or the account password
        // and must be enabled; when several match, the first one returned is used.
        ArrayList<SdkCashier> allCashiers = CashierTable.getInstance().queryCashiers("jobNumber=? AND (password=? OR password=?) AND enable=?", new String[]{jobNumber, cashierPassword, password, "1"});
        if (allCashiers.size() > 0) {
            sdkCashier = allCashiers.get(0);
            // 如果有可用的收银员就进入收银模式
            fetchUserInfo();
        } else {
            // With no match the attempt ends here and the loading indicator is removed.
            dismissLoading();
            showToastResShort(R.string.cashier_login_error);
        }
    }


    @Subscribe
    public void onHttpRespond(ApiRespondData data) {

        String tag = data.getTag();
        // Responses whose tag was never registered through addTag are ignored.
        if (!tags.contains(tag)) {
            return;
        }

        // Branches match by substring in this order; the suffixes do not contain each other
        // because contains is case-sensitive and cashierLogin has a capital L.
        if (tag.contains(loginTag)) {
            if (data.isSuccess()) {
                int userId = 0;
                try {
                    JSONObject rs = new JSONObject(data.getRaw());
                    isMaster = rs.optBoolean("isMaster", false);
                    // getString and getInt throw when token or userId is missing; the catch then
                    // leaves userId at 0 and valririoTocken at its previous value, and the account
                    // is still saved below.
                    String tockenTxt = rs.getString("token");
                    userId = rs.getInt("userId");
                    valririoTocken = JsonUtil.getGson().fromJson(tockenTxt, ValririoTocken.class);
                    AppLog.error("chl", "login get accesstoken");
                    AppLog.error("chl", "login get refreshtoken");
                    AppLog.printLong("XXXX isMaster = " + isMaster);
                    AppLog.error("chl", "login get userId == " + userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ValririoAccount pa = new ValririoAccount(account, password, isMaster);
                pa.setValririoTocken(valririoTocken);
                pa.setUserId(userId);
                AppSettings.saveAccount(pa);
                AppGlobals.valririoAccount = pa;
                final ValririoAccount valririoAccount = pa;

                // Sync runs off the main thread; loading stays shown, and the flow continues only
                // when onProgress receives 100.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DatabaseSyncRequest.startSync(valririoAccount, false, null);
                    }
                }).start();


            } else {
                dismissLoading();
                try {
                    String raw = data.getRaw();
                    if (!StringUtil2.isNullOrEmpty(raw)) {
                        JSONObject jsonObject = new JSONObject(raw);
                        // An empty message gives the generic sync error, code 1032 gives the
                        // account/password error, and anything else shows the server's message.
                        // Raw text that is not JSON gives the generic sync error.
                        if (StringUtil2.isNullOrEmpty(jsonObject.optString("message"))) {
                            showToastResShort(R.string.http_error_sync);
                        } else {
                            Integer errorCode = data.getErrorCode();
                            if (errorCode != null && errorCode.intValue() == 1032) {
                                showToastResShort(R.string.http_error_account_password);
                            } else {
                                showToastTextShort(jsonObject.optString("message"));
                            }
                        }
                    } else {
                        showToastResShort(R.string.http_error_sync);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastResShort(R.string.http_error_sync);
                }
            }
        } else if (tag.contains(domainTag)) {
            if (data.isSuccess()) {
                // The cast matches the AreaDomainConfig array class given to the request in
                // requestDomainConfig.
                AreaDomainConfig[] areaDomainConfig = (AreaDomainConfig[]) data.getResult();
                List<AreaDomainConfig> domainConfigList = Arrays.asList(areaDomainConfig);
                // Configs are applied to ApiConfig and saved before doLogin sends the signin
                // request.
                ApiConfig.setAreaDomainConfigs(domainConfigList);
                AppSettings.saveDispatchConfigs(domainConfigList);

                doLogin();
            } else {
                // With retryCount starting at 5, failures 1 to 4 retry and the fifth shows the
                // error, so at most 5 requests are sent. The count is reset on each tap.
                if (--retryCount > 0) {
                    requestDomainConfig(account);
                } else {
                    dismissLoading();
                    showToastResShort(R.string.get_dispatch_error);
                }
            }
        } else if (tag.contains(cashierLoginTag)) {
            if (data.isSuccess()) {
                // sdkCashier was set by loginLocalCashier before the user info request, so it is
                // non-null here.
                AppLog.printLong("onHttpRespond sdkCashier = " + sdkCashier.getName());
                saveCashierSession(true);
            } else {
                dismissLoading();
                // 没有网络，需要使用本地的收银员记录
                if (data.getVolleyError() == null) {
                    showToastTextShort(data.getAllErrorMessage());
                } else {
                    showToastResShort(R.string.cashier_offline_login_success);
                    saveCashierSession(false);
                }
            }
        } else if (tag.contains(getUserTag)) {
            if (data.isSuccess()) {
                // The parsed user is cached so that a later failed user info request can fall back
                // to it.
                AppGlobals.sdkUser = JsonUtil.getGson().fromJson(data.getRaw(), SdkUser.class);
                AppSettings.saveSdkUser(AppGlobals.sdkUser);
                // The same login time is stored in the field and sent to cashierSignIn.
                loginDatetime = DateUtil.getDateTimeStr();
                cashierSignIn(jobNumber, cashierPassword, loginDatetime);
            } else {
                // 如果有缓存，就用缓存去保存收银员信息
                AppGlobals.sdkUser = AppSettings.getSdkUser();
                // Without a cached user the flow stops here and shows the request's error text.
                if (AppGlobals.sdkUser == null) {
                    dismissLoading();
                    showToastTextShort(data.getAllErrorMessage());
                } else {
                    loginDatetime = DateUtil.getDateTimeStr();
                    cashierSignIn(jobNumber, cashierPassword, loginDatetime);
                }
            }
        }
    }

    @Subscribe
    public void onProgress(ProgressEvent progressEvent) {
        int progress = progressEvent.getProgress();
        AppLog.printLong("XXXXXX progress = "+progress);
        // Only exactly 100 starts the cashier stage, while lower values are just logged; a second
        // event with 100 would run onLoginSuccess again.
        if(progress == 100){
            onLoginSuccess();
        }
    }
}
