/*
 * Shows a title over the shared simple settings layout and closes with RESULT_OK and no data when
 * confirmed; leaving any other way gives the activity's default RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 针式打印模板的设置页（由收据打印设置打开，request 140）。代码里还没有保存针式打印参数的设置项，所以这里只有标题和确认。
 */
public class PinPrintSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_setting);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.pin_print_setting);
        // No data intent is attached, so the caller can only read the result code.
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
