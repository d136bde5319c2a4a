/*
 * A popup activity that edits a mark number and, optionally, a remark, then returns both to its
 * caller. onCreate reads the type, the current mark number and the remark from the starting
 * intent, then arranges the views in setupViews. Type 1 hides the remark input, and when the
 * current sale has restaurant tables it also locks the mark-number field. Commit validates the
 * mark number and rejects "0". It then finishes with RESULT_OK, putting the text under
 * "intent_markno" and "intent_remark".
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import com.andreabaccega.widget.FormEditText;

public class PopRemarkAndMarkNoActivity extends PopBaseActivity {

    /**
     * These view fields are assigned by the ViewBinder during ButterKnife.bind in onCreate and are
     * null before that call.
     */
    LinearLayout rootView;
    LinearLayout marknoLl;
    View remarkDv;
    TextView titleTv;
    FormEditText markNoEt;
    EditText remarkEt;
    TextView markNoHeaderTv;

    private int type = 0;// 0:备注+挂单号 1:挂单号
    private String markNo;
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_remark_markno_input);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // setupViews runs only when an intent exists; without one, type stays 0 and the views keep
        // their layout defaults.
        if (intent != null) {
            type = intent.getIntExtra("intent_type", 0);
            markNo = intent.getStringExtra("intent_markno");
            remark = intent.getStringExtra("intent_remark");

            setupViews();
        }

    }

    private void setupViews() {
        // A non-empty mark number is fully selected so typing replaces it instead of appending to
        // it.
        if (StringUtil2.isNullOrEmpty(markNo)) {
            markNoEt.setText("");
        } else {
            markNoEt.setText(markNo);
            markNoEt.selectAll();
        }

        String hangText = getResources().getString(R.string.hang_num);
        String remarkText = getResources().getString(R.string.remark);


        int onlyMarknoRootH = getResources().getDimensionPixelSize(R.dimen.only_markno_root_height);
        int onlyMarknoH = getResources().getDimensionPixelSize(R.dimen.only_markno_input_height);
        // The two layout params objects are changed in place, and only in the type 1 branch below.
        LinearLayout.LayoutParams onlyMarknoLayoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        LinearLayout.LayoutParams onlyMarknoParams = (LinearLayout.LayoutParams) marknoLl.getLayoutParams();
        // The remark input is filled even for type 1, where it is hidden, so commit returns the
        // passed-in remark unchanged in that mode.
        remarkEt.setText(remark);
        if (type == 1) {
            // When the sale has restaurant tables, the title and header switch to the table
            // strings. The mark-number field is disabled and made unclickable, so only its
            // prefilled value can be committed.
            if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.sdkRestaurantTables)) {
                titleTv.setText(R.string.hang_type_table);
                markNoHeaderTv.setText(R.string.hang_table);
                markNoEt.setEnabled(false);
                markNoEt.setClickable(false);
            } else {
                titleTv.setText(hangText);
            }

            onlyMarknoLayoutParams.height = onlyMarknoRootH;
            onlyMarknoParams.height = onlyMarknoH;
            remarkEt.setVisibility(View.GONE);
            remarkDv.setVisibility(View.GONE);
        } else {
            titleTv.setText(hangText + "&" + remarkText);
            remarkEt.setVisibility(View.VISIBLE);
            remarkDv.setVisibility(View.VISIBLE);
            // Places the cursor after any existing remark text.
            if (remarkEt.length() > 0) {
                remarkEt.setSelection(remarkEt.length());
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_tv:

                // If the FormEditText validators fail, nothing is returned and the popup stays
                // open.
                if (markNoEt.testValidity()) {
                    // This local shadows the markNo field, which keeps the value from the intent.
                    String markNo = markNoEt.getText().toString();

                    // The comparison is exact: "0" is rejected here, but text such as "00" passes
                    // this check.
                    if (markNo.equals("0")) {
                        markNoEt.setError(UiHelper.getString(R.string.mark_no_can_not_zero));
                        return;
                    }

                    String remark = remarkEt.getText().toString();
                    Intent d = new Intent();
                    d.putExtra("intent_remark", remark);
                    d.putExtra("intent_markno", markNo);
                    setResult(Activity.RESULT_OK, d);
                    finish();
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard that may still be attached to the mark-number field before the
        // activity goes away.
        ClickGuard.hideKeyboard(markNoEt);
        super.onDestroy();
    }
}
