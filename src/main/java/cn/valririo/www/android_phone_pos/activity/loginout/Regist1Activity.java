/*
 * Collects account, password and phone and checks all three fields before opening the second step.
 * When the second step comes back with request code 4, RESULT_OK and data, that same Intent is
 * passed on unchanged to this activity's caller, and this screen closes.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.Intent;
import android.os.Bundle;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.util.ClickGuard;

import com.andreabaccega.widget.FormEditText;

/**
 * 注册第一步：账号、密码和手机号，交给第二步确认；第二步成功后把账号和密码（"account"、
 * "password"）交回登录页。
 */
public class Regist1Activity extends BaseActivity {

    private FormEditText accountEt;
    private FormEditText passwordEt;
    private FormEditText telEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist1);
        accountEt = findViewById(R.id.account_et);
        passwordEt = findViewById(R.id.password_et);
        telEt = findViewById(R.id.tel_et);
        findViewById(R.id.next_btn).setOnClickListener(v -> {
            // The single & runs every testValidity, so each invalid field shows its error at once.
            if (accountEt.testValidity() & passwordEt.testValidity() & telEt.testValidity()) {
                ClickGuard.hideKeyboard(telEt);
                // The password is passed untrimmed, unlike account and phone, so leading or
                // trailing spaces stay part of it.
                ActivityLauncher.openRegisterStep2(this, accountEt.getText().toString().trim(),
                        passwordEt.getText().toString(), telEt.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is forwarded; a cancelled second step leaves this
        // screen open for editing.
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
