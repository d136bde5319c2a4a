/*
 * Lets the user choose how scan-buy starts and passes that choice to the scan-buy screen as a
 * boolean. camera_btn calls ActivityLauncher.openScanBuy with true and sacn_btn with false. Either
 * way this chooser then finishes, so it does not remain in the back stack.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;

import deadline.statebutton.StateButton;

public class PopScanBuyTypeActivity extends BaseActivity {
    TextView msgTv;
    StateButton cameraBtn;
    StateButton sacnBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_scan_buy_type);
        ButterKnife.bind(this);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.camera_btn:
                ActivityLauncher.openScanBuy(this, true);
                finish();
                break;

            case R.id.sacn_btn:
                ActivityLauncher.openScanBuy(this, false);
                finish();
                break;
        }
    }
}
