/*
 * Lets the user enter or edit a mark number and returns it to the caller as the markNo extra with
 * RESULT_OK, or returns RESULT_CANCELED from the close button. onCreate prefills the field from
 * the incoming markNo extra. On first focus, when the current selling data lists restaurant
 * tables, the screen switches to table labels and the field is locked; otherwise the keyboard is
 * shown. The keyboard is hidden again on every pause.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import com.andreabaccega.widget.FormEditText;

/**
 * 备注（标记号）输入
 */

public class MarkNoInputActivity extends PopBaseActivity {

    TextView titleTv;
    FormEditText markNoEt;
    LinearLayout markNoLl;
    TextView confirmBtn;
    LinearLayout singleBtnLl;
    LinearLayout rootRl;
    TextView inputHeaderTv;

    private String markNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hang_mark_remark_input);
        ButterKnife.bind(this);
        markNo = getIntent().getStringExtra("markNo");
        if (StringUtil2.isNullOrEmpty(markNo)) {
            markNoEt.setText("");
        } else {
            markNoEt.setText(markNo);
            // Selecting the prefilled text lets the first keystroke replace it.
            markNoEt.selectAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //沉浸模式
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    @Override
    protected boolean initOnFirstFocus() {

        if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.sdkRestaurantTables)) {
            titleTv.setText(R.string.hang_type_table);
            confirmBtn.setText(R.string.ok);
            inputHeaderTv.setText(R.string.hang_table);
            // With the field disabled and unclickable, it keeps its prefilled value, which confirm
            // still validates and returns.
            markNoEt.setEnabled(false);
            markNoEt.setClickable(false);
        } else {
            ClickGuard.showKeyboard(markNoEt);
        }

        // The table setup or the keyboard comes first; the base class's first-focus result is then
        // returned unchanged.
        return super.initOnFirstFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ClickGuard.hideKeyboard(markNoEt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Beyond the FormEditText validators, the value 0 is refused with an error on the
                // field, and the activity stays open.
                if (markNoEt.testValidity()) {
                    String markNoTemp = markNoEt.getText().toString();
                    if (markNoTemp.equals("0")) {
                        markNoEt.setError(UiHelper.getString(R.string.mark_no_can_not_zero));
                        return;
                    }
                    if (markNoEt.testValidity()) {
                        Intent i = new Intent();
                        i.putExtra("markNo", markNoTemp);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }
                break;
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
