/*
 * Asks for a customer's password in a dialog-style screen and reports to its caller whether it
 * matched. onCreate reads the SdkCustomer passed under the "sdkCustomer" extra, shows its name and
 * number, and keeps it for onClick. onClick compares the typed text with the customer's stored
 * password. A match returns RESULT_OK, while cancel, close and back all return RESULT_CANCELED. A
 * mismatch leaves the dialog open.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.vo.SdkCustomer;

public class PopCustomerPasswordActivity extends PopBaseActivity {
    TextView nameTv;
    EditText passwordTv;
    ImageButton closeIb;
    Button cancelBtn;
    Button okBtn;

    private SdkCustomer sdkCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customer_password);
        // Binding must follow setContentView so the binder can find the views, and nameTv is used
        // right after.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        sdkCustomer = (SdkCustomer) intent.getSerializableExtra("sdkCustomer");
        // Shows name and number joined by a slash, e.g. name A and number 1001 appear as "A/1001".
        nameTv.setText(sdkCustomer.getName() + "/" + sdkCustomer.getNumber());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                String password = passwordTv.getText().toString();
                // Exact, case-sensitive match on the raw input with no trimming, so a trailing
                // space counts as a wrong password.
                if (sdkCustomer.getPassword().equals(password)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // On a wrong password no result is set and the dialog stays open, so the user
                    // can retry.
                    showToastResShort(R.string.customer_password_error);
                }
                break;
            case R.id.cancel_btn:
            case R.id.close_ib:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so RESULT_CANCELED is set explicitly before finishing; other keys
        // fall through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
