/*
 * Asks which refund mode to use and reports the answer as the activity result code: RESULT_OK for
 * the not-customer button, 1 for the customer button and RESULT_CANCELED for back.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

import deadline.statebutton.StateButton;

public class PopRefundModeActivity extends PopBaseActivity {
    StateButton notCustomerBtn;
    StateButton customerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_refund_mode);
        ButterKnife.bind(this);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.not_customer_btn:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.customer_btn:
                // 1 equals Activity.RESULT_FIRST_USER, the first code left for app use, so the
                // caller can tell it apart from RESULT_OK (-1) and RESULT_CANCELED (0).
                setResult(1);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the result is set to RESULT_CANCELED explicitly; other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
