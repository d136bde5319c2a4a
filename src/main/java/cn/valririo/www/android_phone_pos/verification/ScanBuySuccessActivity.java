/*
 * Shows the scan-to-pay success screen and closes it after a five-second delay or when the content
 * area is tapped, whichever comes first.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.util.ClickGuard;

/**
 * Des:扫码买单成功界面
 */

public class ScanBuySuccessActivity extends BaseActivity {

    LinearLayout llContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (restoredFromState) {
            return;
        }
        setContentView(R.layout.activity_scan_buy_success);
        ButterKnife.bind(this);
        ClickGuard.setStatusBarColor(this, R.color.scan_success_bg);
        // The handler never checks code 111 and finishes on any message, so this closes the screen
        // after 5000 ms.
        handler.sendEmptyMessageDelayed(111, 5000);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    protected void onResume() {
        applyImmersiveMode();
        super.onResume();
    }

    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed message so finish is not called on an activity that is already
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
