/*
 * Drives a multi-step login screen that takes a store account, a cashier job number and a
 * password. A validated login click first asks the dispatch host for area domain configs, retrying
 * up to five times. It then signs in with "account:jobNumber", uses the returned name as the
 * signing password for the account sign-in, and starts database sync on a daemon thread. All
 * server replies come back through the Otto bus into onHttpRespond and are routed by their request
 * tag. Progress events move the main bar, and at 100 the account is saved and the system service
 * is started. When that service reports init type 0, the cashier is matched locally, user info and
 * child-store status are fetched in parallel, and the cashier logs in online or offline before a
 * shift record is opened and the main screen is launched.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.AppExitHelper;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CashierTable;
import cn.valririo.www.db.HandoverDao;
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
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

import com.andreabaccega.widget.FormEditText;
import com.umeng.analytics.MobclickAgent;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.CrashReport;

import deadline.statebutton.StateButton;

import hardware.my_printer.PrinterManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginQuickActivity extends BaseActivity {
    /**
     * These ten view fields are assigned by the generated ViewBinder and are null after unbind.
     */
    FormEditText accountNameEt;
    ImageView accountNameClearIv;
    FormEditText accountTv;
    ImageView accountClearIv;
    FormEditText passwordTv;
    ImageView passwordClearIv;
    ProgressBar loginMainPb;
    ProgressBar loginSubPb;
    RelativeLayout loginBtn;
    StateButton normalLoginBtn;

    /**
     * account is the trimmed store account. password is not what the user typed: it is derived
     * from the quick-login response and used only as the signing key. isMaster comes from the
     * account-login response and defaults to false.
     */
    private String account;
    private String jobNumber;
    private String password;
    private boolean isMaster;
    private ValririoTocken valririoTocken;
    private String loginDatetime;

    private ValririoAccount valririoAccount;
    /**
     * inputPassword is the typed password. It is sent to quick login and to cashier login, and it
     * is also used to match the cashier in the local table.
     */
    private String inputPassword;
    private SdkCashier sdkCashier;
    /**
     * This counts the area-domain attempts left. A click resets it to 5 and each failed domain
     * reply decrements it, so there are at most five requests: after the fifth failure it reaches
     * 0 and the login is abandoned.
     */
    private int retryCount = 5;

    /**
     * Each suffix is appended to the inherited tag to form a request tag. onHttpRespond uses these
     * suffixes to route replies, matching the first four by substring and the last three by
     * equality.
     */
    private final String quickLoginTag = "quick_login";
    private final String accountLoginTag = "account_login";
    private final String bindDeviceTag = "bindDevice";
    private final String domainTag = "domain";
    private final String messageTag = "message";
    private final String saveSnTag = "saveSN";
    private final String getUserTag = "getUser";
    private final String cashierLoginTag = "cashier_login";
    private final String isChildStoreTag = "isChildStore";

    /**
     * These two flags join the parallel user-info and child-store requests. Whichever reply
     * arrives second finds the other flag set and fires the cashier login, so that call happens
     * once per attempt.
     */
    private boolean userInfoLoaded = false;
    private boolean childStoreLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_login_quick);
        // The ButterKnife bind call fills the view fields from the layout just set. The watchers
        // below dereference those fields, so the order matters.
        ButterKnife.bind(this);

        // Registering with the bus is what routes ApiRespondData, ProgressEvent and InitEvent
        // deliveries into the @Subscribe methods of this activity.
        registerBus();

        accountNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon becomes INVISIBLE rather than GONE, so it keeps its space and the
                // layout does not shift as text is typed or cleared.
                if (s.length() > 0) {
                    accountNameClearIv.setVisibility(View.VISIBLE);
                } else {
                    accountNameClearIv.setVisibility(View.INVISIBLE);
                }

                // Each of the three watchers checks its own text plus the other two fields, so the
                // login button is enabled only while all three are non-empty. For example, if the
                // account and job number are filled but the password is empty, the button stays
                // disabled.
                if (s.length() > 0 && accountTv.length() > 0 && passwordTv.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        accountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    accountClearIv.setVisibility(View.VISIBLE);
                } else {
                    accountClearIv.setVisibility(View.INVISIBLE);
                }

                if (s.length() > 0 && accountNameEt.length() > 0 && passwordTv.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        passwordTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    passwordClearIv.setVisibility(View.VISIBLE);
                } else {
                    passwordClearIv.setVisibility(View.INVISIBLE);
                }

                if (s.length() > 0 && accountNameEt.length() > 0 && accountTv.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
        passwordTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event comes from the soft keyboard's action button, and ACTION_DOWN
                // covers a hardware Enter key. Filtering on these means a key's down and up events
                // do not both trigger a login.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                        // Going through performClick runs the same validation and in-progress
                        // guard as a tap. It is ignored while the button is disabled.
                        loginBtn.performClick();
                        return true;
                    }
                }
                return false;
            }
        });


        // The button starts disabled because the watchers only run on later text changes.
        loginBtn.setEnabled(false);
        // setRawInputType makes the keyboard offer digits for the job number without changing how
        // the field displays its text.
        accountTv.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_name_clear_iv:
                accountNameEt.setText("");
                accountNameEt.requestFocus();
                break;
            case R.id.account_clear_iv:
                accountTv.setText("");
                accountTv.requestFocus();
                break;
            case R.id.password_clear_iv:
                passwordTv.setText("");
                passwordTv.requestFocus();
                break;
            case R.id.login_btn:
                // Any running system service is stopped before a new login begins. onProgress
                // starts it again once sync reaches 100.
                if (SystemService.getInstance() != null) {
                    SystemService.getInstance().stopSelf();
                }

                // A visible sub progress bar means an attempt is already running, so a second
                // click is dropped.
                if (loginSubPb.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (!checkNetwork()) {
                    return;
                }

                // The non-short-circuit & runs testValidity on all three fields, so every invalid
                // field shows its error at once rather than only the first one.
                if (accountNameEt.testValidity() & accountTv.testValidity() & passwordTv.testValidity()) {
                    ClickGuard.hideKeyboard(accountNameEt);
                    showSubLoading();
                    // Only the account is trimmed. The job number and password are used exactly as
                    // typed, both in the requests and in the local cashier query.
                    account = accountNameEt.getText().toString().trim();
                    jobNumber = accountTv.getText().toString();
                    inputPassword = passwordTv.getText().toString();
                    retryCount = 5;
                    requestAreaDomain(account);
                }
                break;
            case R.id.normal_login_btn:
                ClickGuard.hideKeyboard(accountNameEt);
                // Switches to the ordinary account login screen and closes this one, so Back does
                // not return here.
                ActivityLauncher.openAccountLogin(this);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        ClickGuard.showKeyboard(accountNameEt);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed. While an attempt is in progress it does nothing; otherwise
            // it exits the whole app instead of just closing this activity.
            if (loginSubPb.getVisibility() != View.VISIBLE) {
                AppExitHelper.exitApp();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String apiTag = apiRespondData.getTag();
        // tags holds only the tags this activity added through addTag, so replies to other
        // screens' requests are ignored. The account-login branch is checked first, and none of
        // the other suffixes contains "account_login".
        if (tags.contains(apiTag)) {
            if (apiTag.contains(accountLoginTag)) {
                if (apiRespondData.isSuccess()) {
                    String tockenStr = null;
                    int userId = 0;

                    try {
                        JSONObject responseObj = new JSONObject(apiRespondData.getRaw());
                        // A malformed body is only logged by the catch below. In that case the
                        // account is still built with a null token and userId 0.
                        isMaster = responseObj.optBoolean("isMaster", false);
                        tockenStr = responseObj.getString("token");
                        userId = responseObj.getInt("userId");
                        valririoTocken = JsonUtil.getGson().fromJson(tockenStr, ValririoTocken.class);
                        AppLog.printLong("XXXX isMaster = " + isMaster);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //走到这里才视为正常登录
                    normalLoginBtn.setVisibility(View.GONE);

                    valririoAccount = new ValririoAccount(account, password, isMaster);
                    valririoAccount.setValririoTocken(valririoTocken);
                    valririoAccount.setUserId(userId);
                    AppGlobals.valririoAccount = valririoAccount;

                    // The sync runs on a daemon thread so it cannot keep the process alive. Its
                    // progress is expected to arrive later as ProgressEvents that drive onProgress
                    // toward 100.
                    Thread downFileThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseSyncRequest.startSync(valririoAccount, false, ValririoApp.instance.getSyncListener());
                        }
                    });
                    downFileThread.setDaemon(true);
                    downFileThread.start();

                    saveSnToCrm();

                    // These two settings keep the job number and typed password only when the
                    // corresponding flags are set. The second one depends on the configured
                    // company value.
                    if (Constants.alwaysFalseCopy) {
                        AppSettings.setWholesaleJobNumber(jobNumber);
                        AppSettings.setWholesaleJobPassword(inputPassword);
                    }
                    if ("selfhelpH5".equals(AppConfig.company)) {
                        AppSettings.setSelfHelpH5JobNumber(jobNumber);
                    }


                    ProgressEvent progressEvent = new ProgressEvent();
                    progressEvent.setProgress(20);
                    // onProgress is called directly to push the bar to 20 after account login,
                    // just as the domain step pushes it to 10.
                    onProgress(progressEvent);
                } else {
                    resetLoginUi();

                    try {
                        String raw = apiRespondData.getRaw();
                        if (!StringUtil2.isNullOrEmpty(raw)) {
                            JSONObject jsonObject = new JSONObject(raw);
                            // The error message is chosen in this order: an empty or absent
                            // message gives the generic sync error; error code 1032 gives the
                            // wrong-account-or-password string; anything else shows the server's
                            // own message.
                            if (StringUtil2.isNullOrEmpty(jsonObject.optString(messageTag))) {
                                showToastResShort(R.string.http_error_sync);
                                loginMainPb.setProgress(0);
                            } else {
                                Integer errorCode = apiRespondData.getErrorCode();
                                if (errorCode == null) {
                                    showToastTextShort(jsonObject.optString(messageTag));
                                } else if (errorCode == 1032) {
                                    showToastResShort(R.string.http_error_account_password);
                                } else {
                                    showToastTextShort(jsonObject.optString(messageTag));
                                }
                            }
                        } else {
                            resetLoginUi();
                            showToastResShort(R.string.http_error_sync);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (apiTag.contains(domainTag)) {
                if (apiRespondData.isSuccess()) {
                    // The domain request was built with AreaDomainConfig[].class, which is why the
                    // result can be cast to an array here.
                    List<AreaDomainConfig> areaDomainConfigs = Arrays.asList((AreaDomainConfig[]) apiRespondData.getResult());
                    // The configs are applied to ApiConfig for this session and also persisted,
                    // before quick login is requested against them.
                    ApiConfig.setAreaDomainConfigs(areaDomainConfigs);
                    AppSettings.saveDispatchConfigs(areaDomainConfigs);
                    requestQuickLogin();

                    ProgressEvent progressEvent = new ProgressEvent();
                    progressEvent.setProgress(10);
                    onProgress(progressEvent);
                } else {
                    // Example: with retryCount at 5, failures leave 4, 3, 2, 1 and retry each
                    // time. The fifth failure leaves 0 and shows the dispatch error.
                    retryCount--;
                    if (retryCount > 0) {
                        requestAreaDomain(account);
                    } else {
                        resetLoginUi();
                        showToastResShort(R.string.get_dispatch_error);
                    }
                }
            } else if (apiTag.contains(bindDeviceTag)) {
                // The bindDevice branch is never reached from this class, since no request here
                // uses that tag. If such a reply were delivered, success would lead to account
                // login.
                if (apiRespondData.isSuccess()) {
                    requestAccountLogin();
                } else {
                    resetLoginUi();
                    showToastTextShort(apiRespondData.getMessage());
                }
            } else if (apiTag.contains(quickLoginTag)) {
                if (apiRespondData.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(apiRespondData.getRaw());
                        // The password used to sign the account login is the response's "name"
                        // field with every "**" removed. If the field is absent, optString gives
                        // "".
                        password = jsonObject.optString("name").replace("**", "");
                        requestAccountLogin();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    resetLoginUi();
                    showToastTextShort(apiRespondData.getAllErrorMessage());
                }
            } else if (apiRespondData.getTag().equals(tag + cashierLoginTag)) {
                dismissLoading();
                if (apiRespondData.isSuccess()) {
                    finishCashierLogin(true);
                    //收银员登录成功
                    HangOrderLogger.logSystemInfo("登录成功");
                } else {
                    resetLoginUi();
                    dismissLoading();

                    // A reply with no network error is a server rejection, so the cashier stays on
                    // this screen. A network error instead falls back to an offline login through
                    // the locally matched cashier, and that shift is recorded as offline.
                    if (apiRespondData.getVolleyError() == null) {
                        showToastTextShort(apiRespondData.getAllErrorMessage());
                        ClickGuard.showKeyboard(accountTv);
                        //收银员登录失败
                        HangOrderLogger.logSystemInfo("登录失败" + apiRespondData.getAllErrorMessage());
                    } else {
                        //网络报错了
                        // 收银员离线登录
                        showToastResShort(R.string.cashier_offline_login_success);
                        finishCashierLogin(false);
                        HangOrderLogger.logSystemInfo("离线登录成功");
                    }
                }
            } else if (apiRespondData.getTag().equals(tag + getUserTag)) {
                if (apiRespondData.isSuccess()) {
                    AppGlobals.sdkUser = JsonUtil.getGson().fromJson(apiRespondData.getRaw(), SdkUser.class);
                    AppSettings.saveSdkUser(AppGlobals.sdkUser);
                    userInfoLoaded = true;
                    if (childStoreLoaded) {
                        loginDatetime = DateUtil.getDateTimeStr();
                        requestCashierLogin(jobNumber, inputPassword, loginDatetime);
                    }
                } else {
                    // 查询失败时使用本地缓存的用户信息
                    AppGlobals.sdkUser = AppSettings.getSdkUser();
                    if (AppGlobals.sdkUser == null) {
                        resetLoginUi();
                        dismissLoading();
                        showToastTextShort(apiRespondData.getAllErrorMessage());
                        ClickGuard.showKeyboard(accountTv);
                    } else {
                        userInfoLoaded = true;
                        if (childStoreLoaded) {
                            loginDatetime = DateUtil.getDateTimeStr();
                            requestCashierLogin(jobNumber, inputPassword, loginDatetime);
                        }
                    }
                }
                // This runs after both outcomes, so it sees whichever user ended up in
                // AppGlobals.sdkUser.
                AppGlobals.updateMacauFlag();
            } else if (apiRespondData.getTag().equals(tag + isChildStoreTag)) {
                AppLog.printLong("isChildStore.raw = " + apiRespondData.getRaw());

                if (apiRespondData.isSuccess()) {
                    Integer apiResult = (Integer) apiRespondData.getResult();
                    AppLog.printLong("isChildStore.result = " + apiResult);

                    // Only a result equal to 1 marks a child store. A null result, any other
                    // value, or a failed request all store false, and the child-store flag is set
                    // as loaded in every case, so a failure never blocks cashier login.
                    AppConfig.isChildStore = apiResult != null && apiResult.equals(1);
                } else {
                    AppConfig.isChildStore = false;
                }
                AppSettings.setChildStore(AppConfig.isChildStore);
                childStoreLoaded = true;
                if (userInfoLoaded) {
                    loginDatetime = DateUtil.getDateTimeStr();
                    requestCashierLogin(jobNumber, inputPassword, loginDatetime);
                }
            }
        }
    }

    @Subscribe
    public void onProgress(ProgressEvent progressEvent) {
        // Events that arrive after the activity starts finishing are ignored. The remaining work
        // is posted to the UI thread because ProgressEvents may be delivered from the sync thread.
        if (isFinishing()) {
            return;
        }
        final int progress = progressEvent.getProgress();
        AppLog.printLong("XXXXXX progress = " + progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values from 0 to 100 move the bar and -1 signals a failed sync. Other negative
                // values are ignored.
                if (progress > -1) {
                    loginMainPb.setProgress(progress);
                    if (progress == 100) {
                        // This completion step runs only at exactly 100. It saves the account,
                        // tags crash and analytics reports with the account name, resets the
                        // database sync markers, adds "account" to the common request params and
                        // starts the system service if none is running. That service's InitEvent
                        // then continues with the cashier step.
                        AppSettings.saveAccount(valririoAccount);

                        CrashReport.setUserId(AppGlobals.valririoAccount.getAccount());
                        MobclickAgent.onProfileSignIn(AppGlobals.valririoAccount.getAccount());

                        ValririoDatabase.setDatabaseVersion(58);
                        // requestUserInfo, requestChildStoreStatus and requestCashierLogin all
                        // copy commonParams, so they depend on this "account" entry being in
                        // place.
                        ApiConfig.commonParams.put("account", AppGlobals.valririoAccount.getAccount());
                        ValririoDatabase.lastUpdateTime = 0;
                        AppSettings.setNeedSyncVersion(0);

                        ManagerApp.initAfterLogin();

                        AppSettings.setFirstCashierLogin(true);

                        if (SystemService.getInstance() == null) {
                            ManagerApp.getInstance().startSystemService();
                        }
                    }
                } else if (progress == -1) {
                    resetLoginUi();
                    // The normal-login button is shown again so the user can switch to that screen
                    // after a failed sync.
                    normalLoginBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void requestAreaDomain(String account) {
        // The account is trimmed again and placed straight into the query string. The request
        // carries no params.
        String url = ApiConfig.dispatchHost + "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" + account.trim();
        String apiTag = tag + domainTag;
        ApiRequest apiRequest = new ApiRequest(url, new HashMap(0), AreaDomainConfig[].class, apiTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        // The tag is added to tags here so that onHttpRespond accepts the reply.
        addTag(apiTag);
    }

    private void requestQuickLogin() {
        AppLog.printLong("xxxx quickLogin");
        String url = ApiConfig.buildUrl(ApiConfig.myshopHost, "myshop/v1/account/SignIn/");
        Map<String, Object> params = new HashMap<>(3);
        // The job number is joined to the account with a colon. For example, account "shop1" and
        // job number "1001" are sent as "shop1:1001".
        params.put("account", account + ":" + jobNumber);
        params.put("password", inputPassword);
        params.put("terminalType", 200);
        String apiTag = tag + quickLoginTag;
        // With a null response class, the handler parses the raw JSON itself. The final null is
        // the signature slot that the account login fills.
        ApiRequest apiRequest = new ApiRequest(url, params, null, apiTag, (String) null);
        ManagerApp.getRequestQueue().add(apiRequest);
        AppLog.printLong("xxxx quickLogin end");
        addTag(apiTag);
    }

    private void requestAccountLogin() {
        AppLog.printLong("xxxx checkLogin");
        String url = ApiConfig.buildUrl("auth/user/signin/");
        Map<String, Object> params = new HashMap<>(3);
        params.put("account", account);
        params.put("terminalType", 200);
        String apiTag = tag + accountLoginTag;
        // The JSON of these params is signed with the password derived from quick login, not the
        // typed one, so this call must come after that reply.
        String sign = CryptoUtil.sign(JsonUtil.getGson().toJson(params), password);
        ApiRequest apiRequest = new ApiRequest(url, params, null, apiTag, sign);
        ManagerApp.getRequestQueue().add(apiRequest);
        AppLog.printLong("xxxx checkLogin end");
        addTag(apiTag);
    }

    private void showSubLoading() {
        loginSubPb.setVisibility(View.VISIBLE);
    }

    private void resetLoginUi() {
        // This hides the in-progress bar, which also reopens the click and Back guards, and zeroes
        // the main bar.
        loginSubPb.setVisibility(View.INVISIBLE);
        loginMainPb.setProgress(0);
    }

    @Subscribe
    public void onServiceInitedOK(InitEvent initEvent) {
        AppLog.printLong("onServiceInitedOK");

        int initType = initEvent.getType();

        // Type 0 is where the cashier login starts. The typed job number and password must match
        // an enabled row, with enable equal to "1", in the local cashier table, and the first
        // match is taken.
        if (initType == 0) {
            PrinterManager.startPrinters();

            ArrayList<SdkCashier> cashiers = CashierTable.getInstance().queryCashiers("jobNumber=? AND  password=? AND enable=?",
                    new String[]{jobNumber, inputPassword, "1"});
            if (cashiers.size() > 0) {
                showSubLoading();
                ClickGuard.hideKeyboard(accountTv);
                sdkCashier = cashiers.get(0);
                showSubLoading();

                // Both flags are cleared before the two requests go out, so a previous attempt's
                // state cannot trigger cashier login early.
                userInfoLoaded = false;
                childStoreLoaded = false;
                requestUserInfo();
                requestChildStoreStatus();
            } else {
                resetLoginUi();
                showToastResShort(R.string.cashier_login_error);
            }
        }

        if (initType == 1) {
            initEvent.getStatus();
        }

        // Type 3 with status 0 starts the system service.
        if (initType == 3) {
            int status = initEvent.getStatus();

            //全部完成
            if (status == 0) {
                ManagerApp.getInstance().startSystemService();
            }
        }
    }

    private void requestUserInfo() {
        String url = ApiConfig.buildUrl("auth/user/get/info/");
        // These params are a copy of the common params, so the shared map is not modified.
        HashMap<String, String> params = new HashMap<String, String>(ApiConfig.commonParams);
        ApiRequest apiRequest = new ApiRequest(url, params, null, tag + getUserTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addTag(tag + getUserTag);
    }


    private void requestCashierLogin(String cashierJobNumber, String cashierPassword, String loginDatetime) {
        String url = ApiConfig.buildUrl("auth/pad/cashier/signin/");
        // The common params, including "account", are copied and the cashier credentials and
        // device info are added on top. loginDatetime is the time taken when the second of the two
        // parallel replies arrived.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("edition", AppGlobals.getEdition());
        params.put("cashierJobNumber", cashierJobNumber);
        params.put("cashierPassword", cashierPassword);
        params.put("applyErrorReceive", 1);
        params.put("loginDatetime", loginDatetime);
        params.put("terminalDeviceInfo", ClickGuard.getTerminalDeviceInfo());
        ApiRequest apiRequest = new ApiRequest(url, params, null, tag + cashierLoginTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addTag(tag + cashierLoginTag);
    }

    private void requestChildStoreStatus() {
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/user/isChildStore");
        HashMap<String, Object> params = new HashMap<String, Object>(ApiConfig.commonParams);
        ApiRequest apiRequest = new ApiRequest(url, params, Integer.class, tag + isChildStoreTag);
        // This request uses the retry policy returned by ApiRequest.newRetryPolicy5sNoRetry().
        // Because failure counts as "not a child store", a slow or failed reply only changes the
        // flag and never blocks cashier login.
        apiRequest.setRetryPolicy(ApiRequest.newRetryPolicy5sNoRetry());
        ManagerApp.getRequestQueue().add(apiRequest);
        addTag(tag + isChildStoreTag);
    }


    private void enterMainScreen() {
        dismissLoading();

        // The cashier and ticket styles are set to fixed values, first-cashier-login is cleared,
        // and the stock-taking uid is reset before navigating.
        AppConfig.cashierStyle = 1;
        AppConfig.ticketStyle = 3;
        AppSettings.setFirstCashierLogin(false);
        StockTakingApi.lastQueriedUid = 0;

        //判断是否使用cdui首页
        ResolveInfo resolveInfo = ClickGuard.resolveActivity(ClickGuard.getPackageName() + ".entry");
        // A matching activity for the package name plus ".entry" takes priority. Otherwise
        // MainActivity opens, except that funMode 4 with either of two company values opens
        // HysMainActivity.
        if (resolveInfo != null) {
            Intent intentToCdui = new Intent();
            ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            intentToCdui.setComponent(cn);
            intentToCdui.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentToCdui);
        } else {
            // 要跳转的activity
            Class target = MainActivity.class;

            if (AppConfig.funMode == 4 && ("elc".equals(AppConfig.company) || "tyro".equals(AppConfig.company))) {
                target = HysMainActivity.class;
            }

            Intent intent = new Intent(ManagerApp.getInstance(), target);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // This screen is finished in every case, so Back from the main screen does not return to
        // login.
        finish();
    }

    /**
     * 完成登录操作
     *
     * @param cashierLoginNet 是否在线登录
     */
    private void finishCashierLogin(boolean cashierLoginNet) {
        //记录当前登录的收银员班次信息
        SdkHandover handover = HandoverDao.getInstance().queryByCashierUid(sdkCashier.getUid());
        // sdkCashier must already be set by onServiceInitedOK before this runs. A shift counts as
        // still open when its end time is null or empty.
        boolean hasNotHandovered = false;
        if (handover != null) {
            hasNotHandovered = StringUtil2.isNullOrEmpty(handover.getEndDatetime());
        }

        //如果已经签到了、并且尚未交班，就不再重新签到
        if (hasNotHandovered) {
            AppGlobals.cashierData = handover.getCashierData();
            AppGlobals.cashierData.setLoginCashier(sdkCashier);
            AppGlobals.handover = handover;
        } else {
            //不管是不是离线还是在线登录，都是相同方式
            AppGlobals.cashierData = new CashierData(sdkCashier);
            String loginDatetime = DateUtil.getDateTimeStr();
            AppGlobals.cashierData.setLoginDatetime(loginDatetime);
            // A new shift row is inserted and read back by its id. The cashier data is saved with
            // 1 for an online login and 0 for an offline one. If the insert returns an id of -1 or
            // below, neither step runs.
            long handoverId = HandoverDao.getInstance().insertHandover(0, loginDatetime);
            if (handoverId > -1) {
                AppGlobals.handover = HandoverDao.getInstance().query("id=?", new String[]{handoverId + ""}).get(0);
                CashierData.saveCashierData(handoverId, cashierLoginNet ? 1 : 0);
            }
        }
        // Both the reused-shift path and the new-shift path end by opening the main screen.
        enterMainScreen();
    }

    private void saveSnToCrm() {
        // 登录界面需要上传sn到crm接口
        if (AppConfig.company.equals("landiERP")) {
            String sn = ClickGuard.getDeviceUid();
            if (sn != null) {
                String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/agentSpecifyApi/saveSnToCrmForLianLandicorp");
                Map<String, Object> params = new HashMap<>(2);
                params.put("account", account);
                params.put("sn", sn);
                String apiTag = tag + saveSnTag;
                // Like the account login, this request is signed with the password derived from
                // quick login.
                String sign = CryptoUtil.sign(JsonUtil.getGson().toJson(params), password);
                ApiRequest apiRequest = new ApiRequest(url, params, null, apiTag, sign);
                ManagerApp.getRequestQueue().add(apiRequest);
                addTag(apiTag);
            }
        }
    }
}
