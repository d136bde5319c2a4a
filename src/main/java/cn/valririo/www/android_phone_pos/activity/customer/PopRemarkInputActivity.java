/*
 * A popup activity for entering a single remark. onCreate prefills the input from the "remark"
 * extra and picks the title, hint and result code from "remark_type". On commit it returns the
 * trimmed text under "remark" with that code. Callers can tell an internal remark apart by result
 * code 11 instead of RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

public class PopRemarkInputActivity extends PopBaseActivity {

    EditText remarkEt;
    TextView commitTv;
    TextView titleDescTv;
    /**
     * The result code used on commit; onCreate sets it to 11 for remark type 11 and to RESULT_OK
     * for every other type.
     */
    private int resultCode = Activity.RESULT_OK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_pay_confirm_remark);
        ButterKnife.bind(this);

        String remark = getIntent().getStringExtra("remark");
        if (!StringUtil2.isNullOrEmpty(remark)) {
            remarkEt.setText(remark);
            if (remark.length() > 0) {
                // Places the cursor after the prefilled text.
                remarkEt.setSelection(remark.length());
            }
        }

        // A missing extra defaults to 10, which falls into the default branch. For example, type
        // 11 gives the internal_remark title, a hint formatted with internal_remark, and result
        // code 11.
        int remarkType = getIntent().getIntExtra("remark_type", 10);
        switch (remarkType) {
            case 12:
                titleDescTv.setText(getString(R.string.chinese_food_order_remark));
                remarkEt.setHint(String.format(getString(R.string.prefix_please_input), getString(R.string.remark)));
                resultCode = Activity.RESULT_OK;
                break;
            case 11:
                titleDescTv.setText(getString(R.string.internal_remark));
                remarkEt.setHint(String.format(getString(R.string.prefix_please_input), getString(R.string.internal_remark)));
                resultCode = 11;
                break;
            // Type 13 sets only the title and leaves the layout's own hint on the input.
            case 13:
                titleDescTv.setText(R.string.remark);
                resultCode = Activity.RESULT_OK;
                break;
            default:
                titleDescTv.setText(getString(R.string.remark));
                remarkEt.setHint(String.format(getString(R.string.prefix_please_input), getString(R.string.remark)));
                resultCode = Activity.RESULT_OK;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_tv:
                ClickGuard.hideKeyboard(remarkEt);
                Intent d = new Intent();
                // The text is trimmed, so input made only of spaces comes back as an empty string.
                d.putExtra("remark", remarkEt.getText().toString().trim());
                setResult(resultCode, d);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard for exits that skip commit, such as leaving with back.
        ClickGuard.hideKeyboard(remarkEt);
        super.onDestroy();
    }
}
