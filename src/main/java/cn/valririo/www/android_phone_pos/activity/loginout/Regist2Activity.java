package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 注册第二步：确认第一步填写的账号和手机号，确认后把账号和密码交回第一步。
 */
public class Regist2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist2);
        final String account = getIntent().getStringExtra("account");
        final String password = getIntent().getStringExtra("password");
        String tel = getIntent().getStringExtra("tel");
        ((TextView) findViewById(R.id.account_tv)).setText(account);
        ((TextView) findViewById(R.id.tel_tv)).setText(tel);
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("account", account);
            data.putExtra("password", password);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
