/*
 * Runs account login: it checks the form, clears and upgrades the local database, fetches the
 * routing domains for the account, then sends a signed sign-in request and starts data sync.
 * Requests go on the shared request queue under a tag made of the base-class prefix and a suffix,
 * and the Otto handler onHttpRespond sends each reply to a branch by that suffix. Progress events,
 * from the sync or raised here, move the main bar: 10 after routing, 20 after sign-in, and at 100
 * the account is saved and the next screen opens. A value of -1 resets the form. The visible sub
 * progress bar marks a login in progress and blocks new attempts and the back key.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.AppExitHelper;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.DatabaseSyncRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.VipUserStatus;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;

import com.andreabaccega.widget.FormEditText;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.CrashReport;

import deadline.statebutton.StateButton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Discription: 账号登录
 */

public class AccountLoginActivity extends BaseActivity {

    /**
     * Filled by the view binder from the layout before onCreate uses them; package-private so the
     * binder can assign them.
     */
    FormEditText accountNameEt;
    ImageView accountClearIv;
    FormEditText accountPswEt;
    ImageView passwordClearIv;
    ProgressBar loginMainPb;
    ProgressBar loginSubPb;
    RelativeLayout loginBtn;
    TextView registBtn;
    TextView tryBtn;
    StateButton quickLoginBtn;

    /**
     * 域名连接失败后需要重试的次数
     */
    private int domainRetries = 5;

    /**
     * Suffixes added to the base tag. onHttpRespond matches them with contains, checking login
     * first, then domain, bindDevice and validateVipService.
     */
    private final String loginTag = "login";
    private final String bindDeviceTag = "bindDevice";
    private final String domainTag = "domain";
    private final String messageTag = "message";
    private final String saveSnTag = "saveSN";
    private final String validateVipServiceTag = "validateVipService";

    /**
     * Set from the sign-in reply and reused when the VIP check later builds its own account for
     * sync.
     */
    private boolean isMaster;
    private ValririoTocken valririoTocken;
    private ValririoAccount currentAccount;

    /**
     * Taken from the form when login starts; the password is also the key passed to
     * CryptoUtil.sign for every signed request here.
     */
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login_new);
        ButterKnife.bind(this);

        // Registers with the event bus so the @Subscribe methods get HTTP replies and progress
        // events.
        registerBus();

        // The trial button is hidden or made invisible for some company build settings; the check
        // reads AppConfig.company at startup only.
        if (AppConfig.company.equals("nong365")) {
            tryBtn.setVisibility(View.GONE);
        }

        ValririoApp.instance.registerActivity(this);
        accountNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the text length: visible with any text, invisible when
                // empty, so it still keeps its layout space.
                if (s.length() > 0) {
                    accountClearIv.setVisibility(View.VISIBLE);
                } else {
                    accountClearIv.setVisibility(View.INVISIBLE);
                }

                // Login is allowed only when both fields hold text; the password watcher applies
                // the same rule, so typing in either field updates the button.
                if (s.length() > 0 && accountPswEt.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        accountPswEt.addTextChangedListener(new TextWatcher() {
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

                if (s.length() > 0 && accountNameEt.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        //密码输入框点击确认按钮进行登录操作
        accountPswEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A key-down event, or a callback with a null KeyEvent as soft keyboards send,
                // starts login. Other events return false, leaving the default editor handling.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                        loginBtn.performClick();
                        return true;
                    }
                }
                return false;
            }
        });


        // Starts disabled because the watchers fire only on later edits, and both fields are empty
        // at first.
        loginBtn.setEnabled(false);

        if ("artTraining".equals(AppConfig.company)) {
            tryBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void onClick(View v) {
        // One gate for every button: a click is ignored while a fast-click guard or the inherited
        // isLoading flag is set.
        if (ClickGuard.isFastClick() || isLoading) {
            return;
        }

        switch (v.getId()) {
            case R.id.account_clear_iv:
                accountNameEt.setText("");
                accountNameEt.requestFocus();
                break;
            case R.id.password_clear_iv:
                accountPswEt.setText("");
                accountPswEt.requestFocus();
                break;
            case R.id.regist_btn:// 注册
                if (!checkNetwork()) {
                    return;
                }
                String registerUrl = ManagerApp.instance.getRegisterUrl();
                // When Constants.alwaysFalseCopy is set, a fixed registration page replaces the
                // one from ManagerApp.
                if (Constants.alwaysFalseCopy) {
                    registerUrl = "http://beta.vendor.example/mWholesaleRegister.html#/tel?source=ZSPF";
                }
                // With a URL, app parameters are added and a web activity opens it; with none, the
                // native registration flow is opened.
                if (StringUtil2.isNotEmpty(registerUrl)) {
                    registerUrl = registerUrl + "?type=app&userAgent=android&edition=" + ClickGuard.getVersionName();
                    Intent i = new Intent(this, CommWebActivity.class);
                    i.putExtra("args_url", registerUrl);
                    ActivityLauncher.openCollectProductActivity(this, i);
                } else {
                    ActivityLauncher.openRegisterStep1(this);
                }
                break;
            case R.id.try_btn:// 行业试用
                // Under the same constant, the trial button fills in a demo account and runs the
                // login branch directly.
                if (Constants.alwaysFalseCopy) {
                    account = "pspldemo0161";
                    password = "<DEMO_PASSWORD>";
                    accountNameEt.setText(account);
                    accountPswEt.setText(password);
                    onClick(loginBtn);
                } else {
                    ActivityLauncher.openIndustry(this);
                }
                break;
            case R.id.login_btn:// 登录按钮
                // A visible sub progress bar means a login is already running, so a second one is
                // not started.
                if (loginSubPb.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (!checkNetwork()) {
                    return;
                }

                // The non-short-circuit & runs testValidity on both fields, so both show their
                // error even when the first one fails.
                if (accountNameEt.testValidity() & accountPswEt.testValidity()) {
                    ClickGuard.hideKeyboard(accountPswEt);
                    showLoginProgress();
                    // Reset on each attempt so every login gets the full routing retry count
                    // again.
                    domainRetries = 5;
                    // The account is trimmed but the password is kept exactly as typed, since it
                    // is used as the signing key.
                    account = accountNameEt.getText().toString().trim();
                    password = accountPswEt.getText().toString();

                    // The work runs on a background executor. Local tables are wiped and the
                    // schema upgraded before any network call, so data from an earlier account
                    // cannot mix with the new login; the routing query then starts the request
                    // chain.
                    ExecutorHolder.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ValririoDatabase.deleteAllTableData();
                            ValririoDatabase.upgradeSchema();
                            queryAreaDomain(account);
                        }
                    });


                }
                break;
            // Switches to the quick login screen and finishes this one, so going back does not
            // return here.
            case R.id.quick_login_btn:
                ClickGuard.hideKeyboard(accountNameEt);
                ActivityLauncher.openAccountLoginQuick(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //进入登录界面后，直接获取焦点
        ClickGuard.showKeyboard(accountNameEt);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //未在登录中时点击返回键，直接关闭APP
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed: it exits the app only when no login is running, and during
            // a login it does nothing.
            if (loginSubPb.getVisibility() != View.VISIBLE) {
                AppExitHelper.exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fields used only by autoLogin, which keeps the credentials it got from the returned intent
     * here.
     */
    String intentAccount = null;
    String intentPassword = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 3, 135 and 227 return credentials and trigger a login; 95 closes this
        // screen on success. Code 3 sets the fields even if an extra is missing, while 135 sets
        // only the non-empty values and clicks only when both are present.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");
                accountNameEt.setText(account);
                accountPswEt.setText(password);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginBtn.performClick();
                    }
                });
            }
        } else if (requestCode == 95) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == 135) {
            if (resultCode == Activity.RESULT_OK) {
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");

                if (!TextUtils.isEmpty(account)) {
                    accountNameEt.setText(account);
                }

                if (!TextUtils.isEmpty(password)) {
                    accountPswEt.setText(password);
                }

                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginBtn.performClick();
                        }
                    });
                }
            }
        } else if (requestCode == 227) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 227 goes through autoLogin, which also checks that both values are present.
                autoLogin(data);
            }
        }


    }

    /**
     * 拿到账号密码之后自动登录
     */
    private void autoLogin(Intent data) {
        intentAccount = data.getStringExtra("account");
        intentPassword = data.getStringExtra("password");
        // Both values must be non-empty; otherwise nothing is filled in and a support toast is
        // shown.
        if (!TextUtils.isEmpty(intentAccount) && !TextUtils.isEmpty(intentPassword)) {
            accountNameEt.setText(intentAccount);
            accountPswEt.setText(intentPassword);
            // Calls onClick directly instead of performClick, so it goes through the same guards
            // as a tap.
            onClick(loginBtn);
        } else {
            showToastTextShort("测试账号出错，请联系我们客服解决");
        }
    }

    /**
     * Checks the account's VIP status for the given type number. The parameters are serialized
     * with Gson and signed with the password, and the reply is parsed into VipUserStatus and
     * handled in the validateVipService branch.
     */
    private void queryVipUser(String vipTypeNumber) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/user/queryVipUser");
        Map<String, Object> params = new HashMap<>(2);
        params.put("account", account);
        params.put("vipTypeNumber", vipTypeNumber);

        String token = tag + validateVipServiceTag;
        String sign = CryptoUtil.sign(JsonUtil.getGson().toJson(params), password);
        ApiRequest request = new ApiRequest(url, params, VipUserStatus.class, token, sign);
        ManagerApp.getRequestQueue().add(request);
        addTag(token);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();

        //判断这次回复是否是本页面的请求
        if (!tags.contains(tag)) {
            return;
        }

        // The order of the branches matters because matching uses contains.
        if (tag.contains(loginTag)) {// 先判断登录
            if (respondData.isSuccess()) {
                // If parsing throws, userId stays 0 and valririoTocken keeps its earlier value. The
                // account is still built from them.
                int userId = 0;
                try {
                    JSONObject jsonObject = new JSONObject(respondData.getRaw());
                    // isMaster defaults to false when the key is missing. token is read as a JSON
                    // string and parsed again with Gson into ValririoTocken.
                    isMaster = jsonObject.optBoolean("isMaster", false);

                    String tageStr = jsonObject.getString("token");
                    userId = jsonObject.getInt("userId");

                    valririoTocken = JsonUtil.getGson().fromJson(tageStr, ValririoTocken.class);
                    AppLog.printLong("XXXX isMaster = " + isMaster);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // After sign-in succeeds, quick login is hidden; it comes back only on a -1
                // progress event.
                quickLoginBtn.setVisibility(View.GONE);
                //保存账号信息，单例化
                currentAccount = new ValririoAccount(account, password, isMaster);
                currentAccount.setValririoTocken(valririoTocken);
                currentAccount.setUserId(userId);
                AppGlobals.valririoAccount = currentAccount;

                // Some configurations must pass a VIP check before sync, with type 1100 or 901;
                // all others sync at once.
                if (Constants.alwaysFalseCopy && !isDemoAccount()) {
                    queryVipUser("1100");
                } else if (AppConfig.company.equals("webOrderSorting")) {
                    queryVipUser("901");
                } else {
                    syncData(currentAccount);
                }

                //上传SN至CRM
                saveSnToCrm();

                //设置进度条progress
                ProgressEvent event = new ProgressEvent();
                // Called directly, not posted on the bus, so the bar moves to 20 right away.
                event.setProgress(20);
                onProgress(event);
            } else {
                //隐藏进度条框
                hideLoginProgress();

                // Failed sign-in: with a body, an empty message gives a generic sync error, and
                // otherwise errorCode 1032 maps to the account/password error string while any
                // other code, or none, shows the server message as it is.
                try {
                    String raw = respondData.getRaw();
                    if (!StringUtil2.isNullOrEmpty(raw)) {
                        JSONObject jsonObject = new JSONObject(raw);
                        if (StringUtil2.isNullOrEmpty(jsonObject.optString("message"))) {
                            showToastResShort(R.string.http_error_sync);
                            loginMainPb.setProgress(0);

                        } else {
                            Integer errorCode = respondData.getErrorCode();
                            if (errorCode == null) {
                                showToastTextShort(jsonObject.optString("message"));
                            } else if (errorCode == 1032) {//账号或密码错误
                                showToastResShort(R.string.http_error_account_password);

                            } else {
                                showToastTextShort(jsonObject.optString("message"));
                            }
                        }
                    } else {
                        //隐藏进度条框
                        hideLoginProgress();
                        showToastResShort(R.string.http_error_sync);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (tag.contains(domainTag)) {// 路由分发
            // The domain list replaces the routing config in ApiConfig and is stored in settings,
            // and only then is sign-in sent, so the sign-in URL is built from the new routing.
            if (respondData.isSuccess()) {
                AreaDomainConfig[] dispatchConfigs = (AreaDomainConfig[]) respondData.getResult();
                List<AreaDomainConfig> areaDomainsList = Arrays.asList(dispatchConfigs);
                ApiConfig.setAreaDomainConfigs(areaDomainsList);
                AppSettings.saveDispatchConfigs(areaDomainsList);
                checkLogin();

                //设置进度条progress
                ProgressEvent event = new ProgressEvent();
                event.setProgress(10);
                onProgress(event);
            } else {
                // With the starting count of 5, failures drop it to 4, 3, 2, 1, retrying each
                // time, and the fifth failure reaches 0 and gives up, so at most five routing
                // requests are sent per attempt.
                domainRetries--;
                if (domainRetries > 0) {
                    queryAreaDomain(account);
                } else {
                    //隐藏进度条框
                    hideLoginProgress();
                    showToastResShort(R.string.get_dispatch_error);
                }
            }
        } else if (tag.contains(bindDeviceTag)) {// 绑定设备
            // Device binding success goes on to sign-in; failure ends the attempt with the server
            // message.
            if (respondData.isSuccess()) {
                checkLogin();
            } else {
                //隐藏进度条框
                hideLoginProgress();
                showToastTextShort(respondData.getMessage());
            }
        } else if (tag.contains(validateVipServiceTag)) {
            if (respondData.isSuccess()) {
                VipUserStatus vipUserStatus = (VipUserStatus) respondData.getResult();
                // An empty upgrade message means the account may go on: a new account with the
                // stored token starts sync. Unlike the direct path, its userId is not set. A
                // non-empty message blocks login behind the upgrade dialog.
                if (TextUtils.isEmpty(vipUserStatus.getUpgradeMsg())) {
                    ValririoAccount account = new ValririoAccount(this.account, password, isMaster);
                    account.setValririoTocken(valririoTocken);

                    // Sync runs on a daemon thread so it cannot keep the process alive; its
                    // progress comes back through the sync listener and the bus.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseSyncRequest.startSync(account, false, ValririoApp.instance.getSyncListener());
                        }
                    });
                    thread.setDaemon(true);
                    thread.start();

                } else {
                    showUpgradeWarning(vipUserStatus.getUpgradeMsg());
                }
            } else {
                //隐藏进度条框
                hideLoginProgress();

                showToastTextShort(respondData.getMessage());
            }
        }
    }

    /**
     * Starts the full data sync for the signed-in account on a daemon background thread, so the UI
     * thread is not blocked.
     */
    private void syncData(ValririoAccount account) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseSyncRequest.startSync(account, false, ValririoApp.instance.getSyncListener());
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Compares the trimmed account field to the demo account name, so a demo login skips the VIP
     * check.
     */
    private boolean isDemoAccount() {
        String demoAccount = accountNameEt.getText().toString().trim();
        return "pspldemo0161".equals(demoAccount);
    }

    /**
     * The dialog cannot be dismissed by back or by a close icon, so the user has to choose one of
     * its two buttons.
     */
    private void showUpgradeWarning(String message) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleAndMessage(
                getString(R.string.hint),
                message
        );
        warningDialogFragment.setCancelable(false);
        warningDialogFragment.setCloseVisible(false);
        warningDialogFragment.setOkText(getString(R.string.already_purchase));
        warningDialogFragment.setCancelText(getString(R.string.return_login));
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                // Both buttons post -1, which resets the progress UI and shows quick login again;
                // neither one retries.
                ProgressEvent event = new ProgressEvent();
                event.setProgress(-1);
                onProgress(event);
            }

            @Override
            public void onConfirm(Intent data) {
                ProgressEvent event = new ProgressEvent();
                event.setProgress(-1);
                onProgress(event);
            }

            @Override
            public void onOtherAction() {

            }
        });
        warningDialogFragment.showFromActivity(this);
    }

    @Subscribe
    public void onProgress(ProgressEvent event) {
        // Events that arrive after the activity has begun finishing are ignored, so a late sync
        // update cannot open the next screen twice.
        if (isFinishing()) {
            return;
        }

        final int progress = event.getProgress();
        AppLog.printLong("XXXXXX progress = " + progress);
        // Sync events may come from a background thread, so all view work is moved to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress > -1) {
                    loginMainPb.setProgress(progress);
                    // 100 means sync is complete: the account is saved, the crash and analytics
                    // user id is set, the database version is set to 58, the sync markers are
                    // reset, and the account is added to the common request parameters. Then the
                    // next login screen opens, chosen by company config, and this activity
                    // finishes.
                    if (progress == 100) {
                        AppSettings.saveAccount(currentAccount);
                        CrashReport.setUserId(AppGlobals.valririoAccount.getAccount());
                        com.umeng.analytics.MobclickAgent.onProfileSignIn(AppGlobals.valririoAccount.getAccount());
                        ValririoDatabase.setDatabaseVersion(58);
                        ApiConfig.commonParams.put("account", AppGlobals.valririoAccount.getAccount());
                        ValririoDatabase.lastUpdateTime = 0;
                        AppSettings.setNeedSyncVersion(0);
                        ManagerApp.initAfterLogin();
                        AppSettings.setFirstCashierLogin(true);

                        //自助H5版本进入H5登录页
                        if ("selfhelpH5".equals(AppConfig.company)) {
                            AccountLoginActivity.this.startActivity(new Intent(AccountLoginActivity.this, H5LoginActivity.class));
                        } else {
                            ActivityLauncher.openCashierLogin(AccountLoginActivity.this);
                        }

                        finish();
                    }
                } else if (progress == -1) {
                    hideLoginProgress();
                    quickLoginBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The routing request is a plain GET with the trimmed account in the query string and no
     * signature; its reply is parsed as an AreaDomainConfig array.
     */
    private void queryAreaDomain(String account) {
        String url = ApiConfig.dispatchHost + "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" + account.trim();
        String domainRequestTag = tag + domainTag;
        ApiRequest request = new ApiRequest(url, new HashMap(0), AreaDomainConfig[].class, domainRequestTag);
        ManagerApp.getRequestQueue().add(request);
        addTag(domainRequestTag);
    }

    /**
     * Sends the sign-in request, signed with the password over the JSON of account and
     * terminalType 200. With no result class, the reply is read as raw JSON in the login branch.
     */
    private void checkLogin() {
        AppLog.printLong("xxxx checkLogin");
        String url = ApiConfig.buildUrl("auth/user/signin/");
        Map<String, Object> params = new HashMap<>(3);
        params.put("account", account);
        params.put("terminalType", 200);

        String TOKEN = tag + loginTag;
        String sign = CryptoUtil.sign(JsonUtil.getGson().toJson(params), password);
        ApiRequest request = new ApiRequest(url, params, null, TOKEN, sign);
        ManagerApp.getRequestQueue().add(request);
        AppLog.printLong("xxxx checkLogin end");

        addTag(TOKEN);
    }

    /**
     * Turns on the in-progress state that onClick and onKeyDown check, and disables register and
     * trial while the attempt runs.
     */
    private void showLoginProgress() {
        loginSubPb.setVisibility(View.VISIBLE);
        registBtn.setEnabled(false);
        tryBtn.setEnabled(false);
    }

    /**
     * Ends the in-progress state, puts the main bar back to zero and enables register and trial
     * again.
     */
    private void hideLoginProgress() {
        loginSubPb.setVisibility(View.INVISIBLE);
        loginMainPb.setProgress(0);
        registBtn.setEnabled(true);
        tryBtn.setEnabled(true);
    }

    /**
     * landiERP版本需要上传SN信息至CRM
     */
    private void saveSnToCrm() {

        // Only one company configuration uploads the serial; the others return at once.
        if (!AppConfig.company.equals("landiERP")) {
            return;
        }

        // A null device id skips the upload without affecting the login that is already under way.
        String sn = ClickGuard.getDeviceUid();
        AppLog.error("chl", "sn == " + sn);
        if (sn == null) {
            return;
        }

        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/agentSpecifyApi/saveSnToCrmForLianLandicorp");
        Map<String, Object> params = new HashMap<>(2);
        params.put("account", account);
        params.put("sn", sn);

        String token = tag + saveSnTag;
        String sign = CryptoUtil.sign(JsonUtil.getGson().toJson(params), password);
        ApiRequest request = new ApiRequest(url, params, null, token, sign);
        ManagerApp.getRequestQueue().add(request);
        addTag(token);
    }

    /**
     * Hides the keyboard before the activity leaves the foreground; onResume shows it again on the
     * account field.
     */
    @Override
    protected void onPause() {
        ClickGuard.hideKeyboard(accountNameEt);
        super.onPause();
    }
}
