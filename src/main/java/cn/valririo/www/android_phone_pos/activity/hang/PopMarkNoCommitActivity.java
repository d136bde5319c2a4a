/*
 * Dialog that collects a mark number, an optional guider and an optional remark, and returns them
 * to the caller as its activity result. onCreate reads the markNo and remark extras and shows the
 * number from the extra, or else a new one built from the daily counter in
 * AppGlobals.cashierStatus. A NumberKeyboardFragment types into markNoTv, and its action callback
 * checks the input, then finishes with RESULT_OK. Results with request codes 41 and 42 fill in the
 * guider and the remark. Cancelling restores the counter from savedMarkSeq, so a number drawn for
 * this dialog is not used up.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkGuider;

import java.text.DecimalFormat;

import me.grantland.widget.AutofitTextView;

public class PopMarkNoCommitActivity extends PopBaseActivity {
    AutofitTextView nameTv;
    TextView cancelBtn;
    TextView markNoTv;
    LinearLayout markNoLl;
    TextView guiderTv;
    LinearLayout guiderLl;
    TextView remarkTv;
    LinearLayout remarkLl;
    CheckBox prepareCb;
    LinearLayout prepareLl;
    FrameLayout keyboardFl;
    LinearLayout rootRl;

    private NumberKeyboardFragment keyboardFragment;

    private boolean hasMarkNo;
    private String markNo;
    private String remark;
    private SdkGuider sdkGuider;
    /**
     * Counter value from before the most recent generateMarkNo call, or from when the dialog
     * opened. releaseMarkNo writes it back.
     */
    private int savedMarkSeq;
    /**
     * Set when OK is pressed while a remark is forced but missing. When the remark screen returns,
     * OK is pressed again on the keyboard.
     */
    private boolean needRemark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_mark_no_commit);
        ButterKnife.bind(this);

        // Saved before any number is generated, so cancelling without generating leaves the
        // counter unchanged.
        savedMarkSeq = AppGlobals.cashierStatus;
        markNo = getIntent().getStringExtra("markNo");
        remark = getIntent().getStringExtra("remark");

        // A null or empty extra means a new entry. hasMarkNo also decides, in initOnFirstFocus,
        // whether the number is locked.
        hasMarkNo = !StringUtil2.isNullOrEmpty(markNo);
        if (hasMarkNo) {
            nameTv.setText(R.string.hang_add);
        } else {
            nameTv.setText(R.string.hang);
        }
        if (StringUtil2.isNotEmpty(markNo)) {
            markNoTv.setText(markNo);
        } else {
            // The number is drawn as soon as the dialog opens, which advances the shared counter.
            // Cancelling rolls it back.
            if (AppSettings.isHangGenerateMarkNo()) {
                markNoTv.setText(generateMarkNo());
            }
        }
        remarkTv.setText(remark);

        keyboardFragment = NumberKeyboardFragment.newInstance();
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                // Only a null remark counts as missing. An empty string returned by the remark
                // screen passes this check.
                if (AppConfig.forceHangRemark && remark == null) {
                    needRemark = true;
                    onClick(remarkLl);
                } else {
                    String markno = markNoTv.getText().toString();
                    // The user may have cleared the field. In that case a number is generated now
                    // if the setting allows it; otherwise the toast asks for input and the dialog
                    // stays open.
                    if (StringUtil2.isNullOrEmpty(markno)) {
                        if (AppSettings.isHangGenerateMarkNo()) {
                            markno = generateMarkNo();
                        } else {
                            showToastResShort(R.string.input_first);
                            return;
                        }
                    }

                    try {
                        Intent result = new Intent();
                        result.putExtra("sdkGuider", sdkGuider);
                        result.putExtra("markNo", markno);
                        result.putExtra("remark", remarkTv.getText().toString());
                        setResult(RESULT_OK, result);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastResShort(R.string.qty_error);
                    }
                }
            }
        });
        // From here on, the keyboard writes its digits into markNoTv, which is the field read when
        // OK is pressed.
        keyboardFragment.setInputView(markNoTv);
    }

    @Override
    protected boolean initOnFirstFocus() {
        if (hasMarkNo) {
            // When a mark number was passed in, the shown number is replaced by the current order
            // number. The row and the keys are disabled so it cannot be edited.
            markNoTv.setText(AppGlobals.sellingState.sellingData.orderNo);
            markNoLl.setEnabled(false);
            keyboardFragment.disableKeys();
        }

        return super.initOnFirstFocus();
    }

    @Override
    public void cancelAndFinish() {
        // The counter must be rolled back before the base class closes the dialog.
        releaseMarkNo();
        super.cancelAndFinish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                releaseMarkNo();
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.guider_ll:
                Intent intent = new Intent(this, GuiderChooseActivity.class);
                if (sdkGuider != null) {
                    intent.putExtra("singleGuider", sdkGuider);
                }
                intent.putExtra("singleSelect", true);
                ActivityLauncher.openLogin41(this, intent);
                break;
            case R.id.remark_ll:
                ActivityLauncher.openRemarkInput((Context) this, remark);
                break;
            case R.id.prepare_ll:
                // A tap anywhere on the row toggles the checkbox.
                prepareCb.performClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == 41) {
            if (resultCode == RESULT_OK) {
                sdkGuider = (SdkGuider) result.getSerializableExtra("singleGuider");
                // A missing guider or a uid of 0 clears the label, while sdkGuider keeps whatever
                // value came back.
                if (sdkGuider == null || sdkGuider.getUid() == 0) {
                    guiderTv.setText("");
                } else {
                    guiderTv.setText(sdkGuider.getName());
                }
            }
        } else if (requestCode == 42) {
            if (resultCode == RESULT_OK) {
                remark = result.getStringExtra("remark");
                remarkTv.setText(remark);
            }
            // This runs even when the remark screen was cancelled. In that case remark stays null,
            // so a forced remark opens the remark screen again.
            if (needRemark) {
                keyboardFragment.clickOk();
            }
        }

    }

    /**
     * Example: the counter is 7 and the last saved date is today, so it becomes 8 and the number
     * is the compact month and day followed by 0008. On a new date the counter restarts at 0 and
     * then becomes 1, giving 0001. The "0000" pattern pads to at least four digits, so 12345 is
     * written in full.
     */
    private String generateMarkNo() {
        // Each call moves the rollback point to just before this draw.
        savedMarkSeq = AppGlobals.cashierStatus;

        String lastHangDate = AppSettings.getLastHangDate();
        if (lastHangDate == null || !lastHangDate.equals(DateUtil.getCurrentDate())) {
            AppSettings.saveLastHangDate();
            // New day: restart the hang sequence
            AppGlobals.cashierStatus = 0;
        }
        AppGlobals.cashierStatus += 1;
        // Saves the new counter value.
        AppSettings.saveDefaultHangMarkNo();

        DecimalFormat df = new DecimalFormat("0000");
        String markNo = DateUtil.getMonthDayCompact() + df.format(AppGlobals.cashierStatus);
        AppLog.error("devlog", "hang markno == " + markNo);
        return markNo;
    }

    private void releaseMarkNo() {
        // Only rolls back when auto-generation is on. It restores the value saved by the last
        // generateMarkNo call, or the value held when the dialog opened if none was generated.
        if (AppSettings.isHangGenerateMarkNo()) {
            AppGlobals.cashierStatus = savedMarkSeq;
            AppSettings.saveDefaultHangMarkNo();
        }
    }
}
