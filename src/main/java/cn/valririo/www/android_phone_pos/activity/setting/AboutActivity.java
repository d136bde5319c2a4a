/*
 * Shows app information and contact rows, and handles taps on them. onCreate fills in the version
 * text, hides some views depending on the configured company value and on whether the qq number
 * resource is empty, and for one company value starts a silent version check. onClick opens web
 * pages through a chooser, starts the dialer with the shown phone number, opens a chat link, or
 * runs a version check with visible results. checkVersion posts the client version to the version
 * endpoint. Its callback may show the red dot, an update dialog or a toast. Requests are tied to
 * this activity and cancelled in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.update.UpdateDialog;
import cn.valririo.www.util.AppMarketHelper;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkVersion;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class AboutActivity extends BaseSettingActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;

    ImageView logoIv;
    TextView appNameTv;
    TextView versionTv;
    TextView websiteTv;
    LinearLayout websiteLl;
    TextView helpTv;
    LinearLayout helpLl;
    TextView protocolTv;
    LinearLayout protocolLl;
    TextView telTv;
    LinearLayout telLl;
    TextView qqTv;
    LinearLayout qqLl;

    View qq_dv;
    LinearLayout detailLl;
    ImageView companyIv;
    LinearLayout aboutLl;
    ImageView reddotIv;
    TextView versionNumTv;
    LinearLayout versionLl;

    /**
     * Kept between callbacks so that a second check does not open another dialog while one is
     * already showing.
     */
    UpdateDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about_new);
        ButterKnife.bind(this);
        // Views must be bound before the text and visibility changes that follow.
        registerBus();

        titleTv.setText(R.string.menu_about);
        // The header version gets a "V" prefix, while the version row shows the bare version name
        // from the same source.
        versionTv.setText("V" + ClickGuard.getVersionName());
        versionNumTv.setText(ClickGuard.getVersionName());

        // Only for this company value is a check started on open. It passes false, so the only
        // visible effect is the red dot when a newer version exists.
        if (AppConfig.company.equals("Valririo")) {
            checkVersion(false);
        }

        if (AppConfig.company.equals("kybiopos")) {
            companyIv.setVisibility(View.GONE);
        }

        // If the qq number resource is null or empty, both the qq row and its divider are hidden.
        if (StringUtil2.isNullOrEmpty(getString(R.string.about_qq_num))) {
            qqLl.setVisibility(View.GONE);
            qq_dv.setVisibility(View.GONE);
        }

    }

    /**
     * Branches on the id of the tapped row. An id not listed here does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.website_ll:
                try {
                    String websiteUrl = getString(R.string.web_site);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(websiteUrl));
                    // The chooser lets the user pick a browser each time. If starting it throws,
                    // the toast below is shown instead of crashing.
                    startActivity(Intent.createChooser(intent, getString(R.string.open_web)));
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastResShort(R.string.open_website_fail);
                }
                break;
            case R.id.help_ll:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.vendor.example/help.html"));
                    startActivity(Intent.createChooser(intent, getString(R.string.open_web)));
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastResShort(R.string.open_website_fail);
                }
                break;
            case R.id.protocol_ll:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://beta.vendor.example/agreement_phone.html"));
                    startActivity(Intent.createChooser(intent, getString(R.string.open_web)));
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastResShort(R.string.open_website_fail);
                }
                break;
            case R.id.tel_ll:
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The number is taken from the text currently shown in telTv and formatted as
                    // a tel: URI, so the dialer opens with it filled in but does not place the
                    // call.
                    intent.setData(Uri.parse(String.format("tel:%s", telTv.getText())));
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // When no dialer can be started, a one-button warning dialog is shown instead
                    // of a toast.
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.tel_fail_warning);
                    warningDialogFragment.setUseSingleButton(true);
                    warningDialogFragment.showFromActivity(this);
                }
                break;
            case R.id.qq_ll:
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=000000000&version=1&src_type=web&web_src=b.qq.com";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    // This failure is only logged, with no message to the user, unlike the other
                    // rows.
                    e.printStackTrace();
                }
                break;

            case R.id.version_ll:
                // A boolean resource chooses the path: true runs an in-app check with visible
                // results, false shows a toast and opens the app market.
                if (getResources().getBoolean(R.bool.auto_update)) {
                    checkVersion(true);
                } else {
                    showToastResShort(R.string.update_in_app_market);
                    AppMarketHelper.openAppMarket(this);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests added with this activity as context, including any pending version
        // check, so its callback does not run after the screen is gone.
        VolleyRequests.cancelByContext(this);
    }


    /**
     * showResult is false for the silent check from onCreate and true for a tap on the version
     * row. It only controls dialogs and toasts; the red dot is shown whenever a newer version is
     * found.
     */
    private void checkVersion(final boolean showResult) {
        Map params = new HashMap<>(4);
        // The edition sent is a fixed prefix followed by the company value, so each company build
        // is checked separately.
        params.put("edition", "android_pos_phone_" + AppConfig.company);
        params.put("clientVersion", ClickGuard.getVersionName());

        VolleyRequests.addRequest(ApiConfig.buildUrl("version/get/"), AboutActivity.this, params, SdkVersion.class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                if (data.isSuccess()) {
                    final SdkVersion sdkVersion = (SdkVersion) data.getResult();
                    // A successful response with no result is reported as no version info, but
                    // only when showResult is true.
                    if (sdkVersion != null) {
                        // Compared part by part as numbers, so "1.10" ranks above "1.9".
                        if (ClickGuard.compareVersions(sdkVersion.getNumber(), ClickGuard.getVersionName()) > 0) {
                            //公布为最新版本
                            if (reddotIv != null) {
                                // Shown whenever the server version is newer, even during the
                                // silent check.
                                reddotIv.setVisibility(View.VISIBLE);
                            }

                            if (showResult) {
                                // A new dialog is made only if none exists or the earlier one is
                                // no longer showing.
                                if (updateDialog == null || !updateDialog.isShowing()) {
                                    //有新版本
                                    updateDialog = new UpdateDialog(AboutActivity.this, R.style.TransParentDialogStyle, sdkVersion);
                                    updateDialog.show();

                                }
                            }
                        } else {
                            // When the two versions compare equal or the server's is lower, for
                            // example "2.0" against "2.0", the comparison is not above 0 and the
                            // up-to-date toast is shown.
                            if (showResult) {
                                showToastResShort(R.string.version_new_already);
                            }
                        }
                    } else {
                        if (showResult) {
                            showToastResShort(R.string.version_new_null);
                        }
                    }
                } else {
                    // A response that is not successful gets the same error toast as a network
                    // error.
                    if (showResult) {
                        showToastTextShort(getString(R.string.version_new_error));
                    }
                }
            }

            @Override
            public void error(ApiRespondData volleyError) {
                // Network failures stay silent during the check started from onCreate.
                if (showResult) {
                    showToastTextShort(getString(R.string.version_new_error));
                }
            }
        });

    }
}
