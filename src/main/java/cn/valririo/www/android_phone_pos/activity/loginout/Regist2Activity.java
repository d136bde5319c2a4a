/*
 * Shows the account and phone received from the first step. On confirm it posts account, password
 * and phone to the register endpoint on baseHost while a loading indicator is shown. A successful
 * answer finishes with RESULT_OK carrying account and password. A refusal shows the server's
 * message and a network error shows a generic one, and both keep the screen open for another try.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册第二步：确认第一步填写的账号和手机号，确认后向服务器注册门店账号，成功后把账号和密码交回第一步。
 */
public class Regist2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist2);
        final String account = getIntent().getStringExtra("account");
        final String password = getIntent().getStringExtra("password");
        final String tel = getIntent().getStringExtra("tel");
        ((TextView) findViewById(R.id.account_tv)).setText(account);
        ((TextView) findViewById(R.id.tel_tv)).setText(tel);
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            // Each way out of the request dismisses this indicator again, through either the
            // success listener or the error listener.
            showDefaultLoading();
            Map<String, Object> params = new HashMap<>(3);
            params.put("account", account);
            params.put("password", password);
            params.put("tel", tel);
            ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseHost, "userRegister/register"), params, null, tag + "register", (String) null);
            // This listener receives both accepted and refused answers; only isSuccess decides
            // whether the screen finishes.
            request.setSuccessListener(respondData -> {
                dismissLoading();
                if (respondData.isSuccess()) {
                    Intent data = new Intent();
                    data.putExtra("account", account);
                    data.putExtra("password", password);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showToastTextShort(respondData.getAllErrorMessage());
                }
            }).setErrorListener(error -> {
                // Reached when no usable answer came back, so only the generic network message can
                // be shown.
                dismissLoading();
                showToastResShort(R.string.net_error);
            });
            ManagerApp.getRequestQueue().add(request);
        });
    }
}
