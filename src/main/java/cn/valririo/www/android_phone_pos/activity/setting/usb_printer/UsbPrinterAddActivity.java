package cn.valririo.www.android_phone_pos.activity.setting.usb_printer;

import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 添加 USB 打印机（"addType" 为打印机用途）。
 * The screen itself is not written yet: it only says so and returns RESULT_CANCELED.
 */
public class UsbPrinterAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_setting);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.function_not_ready);
        findViewById(R.id.ok_btn).setOnClickListener(v -> cancelAndFinish());
    }
}
