package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 单个商品编辑（"product"，request 183）。
 * The screen itself is not written yet: it only says so and returns RESULT_CANCELED, so the
 * caller stays where it was.
 */
public class SingleProductEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_setting);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.function_not_ready);
        findViewById(R.id.ok_btn).setOnClickListener(v -> cancelAndFinish());
    }
}
