/*
 * Shows a message in a pop-up and lets the user attach an optional remark, then answer with either
 * a single confirm button or a cancel/OK pair, chosen by the "isSingle" extra. Tapping the remark
 * row opens a remark input screen, and its RESULT_OK reply fills the remark field and its label.
 * Every button finishes the activity and returns the current remark in a "remark" extra:
 * RESULT_FIRST_USER for cancel, RESULT_OK for OK or confirm.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;

public class PopCheckProductConfirmActivity extends PopBaseActivity {
    TextView msgTv;
    TextView remarkTv;
    LinearLayout remarkLl;
    Button cancelBtn;
    Button okBtn;
    LinearLayout doubleBtnLl;
    Button confirmBtn;
    LinearLayout singleBtnLl;

    private String msg;

    /**
     * Stays null until a remark comes back from the input screen, so the caller gets a null
     * "remark" extra if the user never edits it.
     */
    private String remark;

    /**
     * Defaults to the two-button layout when the caller sets no "isSingle" extra.
     */
    private boolean isSingle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_product_check_confirm);
        ButterKnife.bind(this);

        msg = getIntent().getStringExtra("msg");
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        msgTv.setText(msg);
        // Both rows are in the layout, so hiding the unused one leaves exactly one set of buttons
        // visible.
        if (isSingle) {
            doubleBtnLl.setVisibility(View.GONE);
        } else {
            singleBtnLl.setVisibility(View.GONE);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remark_ll:
                ActivityLauncher.openRemarkInput((Context) this, remark);
                break;
            // Cancel still returns the remark, but under RESULT_FIRST_USER, so the caller can tell
            // it apart from both confirm paths and from a back-press, which yields
            // RESULT_CANCELED.
            case R.id.cancel_btn:
                Intent cancelIntent = new Intent();
                cancelIntent.putExtra("remark", remark);
                setResult(RESULT_FIRST_USER, cancelIntent);
                finish();
                break;
            case R.id.ok_btn:
                Intent okIntent = new Intent();
                okIntent.putExtra("remark", remark);
                setResult(RESULT_OK, okIntent);
                finish();
                break;
            case R.id.confirm_btn:
                Intent confirmIntent = new Intent();
                confirmIntent.putExtra("remark", remark);
                setResult(RESULT_OK, confirmIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 42: request code of the remark input screen
        if (requestCode == 42 && resultCode == RESULT_OK) {
            remark = data.getStringExtra("remark");
            remarkTv.setText(remark);
        }
    }
}
