/*
 * Presents a choice of verification types and reacts to the chosen button. Only scan_buy_btn opens
 * another screen, the scan-buy type chooser, through ActivityLauncher before closing. The other
 * three buttons just finish.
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

public class PopChooseHeXiaoTypeActivity extends BaseActivity {
    TextView msgTv;
    StateButton onlineStoreBtn;
    StateButton groupPurchaseBtn;
    StateButton scanBuyBtn;
    StateButton couponBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_hexiao_mode);
        ButterKnife.bind(this);
    }

    /**
     * Views are matched by id, so a click from any id not listed here does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.online_store_btn:
            case R.id.group_purchase_btn:
                finish();
                break;

            case R.id.scan_buy_btn:
                ActivityLauncher.openScanBuyType(this);
                finish();
                break;

            case R.id.coupon_btn:
                finish();
                break;
        }
    }
}
