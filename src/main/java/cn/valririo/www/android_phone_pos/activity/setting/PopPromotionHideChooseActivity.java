/*
 * Shows a title over the shared simple settings layout as a pop-up and closes with RESULT_OK and
 * no data when confirmed; leaving any other way gives the default RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 选择隐藏促销（功能设置打开）。代码里还没有保存隐藏促销的设置项，所以这里只有标题和确认。
 */
public class PopPromotionHideChooseActivity extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_setting);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.promotion_hide_choose);
        // The caller gets only the result code, with no extras.
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
