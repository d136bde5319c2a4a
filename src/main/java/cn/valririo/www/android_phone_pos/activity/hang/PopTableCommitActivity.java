/*
 * Shows a dialog that commits one or more restaurant tables as a held order. It collects a diner
 * count, an optional guider, a remark, wait and print choices and a seating fee, then returns them
 * to the caller as result extras. onCreate reads the tables and add flag from the intent and wires
 * the title, checkboxes and keyboard. initOnFirstFocus then sets the initial count-entry state,
 * and the keyboard's OK action validates the input and finishes. Guider and remark pickers report
 * back through onActivityResult; a required remark missing at OK time opens the remark picker, and
 * its return presses OK again.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 餐饮桌子挂单弹框
 */

public class PopTableCommitActivity extends PopBaseActivity {

    AutofitTextView nameTv;
    TextView cancelBtn;
    TextView cntTv;
    LinearLayout notNeedInputLl;
    TextView guiderTv;
    LinearLayout guiderLl;
    TextView remarkTv;
    LinearLayout remarkLl;
    FrameLayout keyboardFl;
    LinearLayout rootRl;
    LinearLayout cntLl;
    View ext_dv;
    LinearLayout ext_ll;
    LinearLayout wait_ll;
    CheckBox wait_scb;
    LinearLayout print_ll;
    CheckBox print_scb;
    LinearLayout seatFeeLl;
    TextView seatFeeTv;
    View seatFeeDv;

    private NumberKeyboardFragment keyboardFragment;

    private List<SdkRestaurantTable> tableList;
    private boolean addMode;
    /**
     * Set when OK was pressed without a required remark, so that the remark result resumes the
     * submit by clicking OK again.
     */
    private boolean remarkPending = false;
    private SdkGuider sdkGuider;
    private String remark;
    /**
     * Boxed so it keeps three states. null means the caller passed no wait extra and the user may
     * toggle waiting; true or false fixes the wait state to the passed value.
     */
    private Boolean waitFlag;
    /**
     * Per-diner seating fee, taken from the first table only. Only a value above zero makes
     * initOnFirstFocus show the seat-fee row.
     */
    private BigDecimal seatFee;

    /**
     * Recomputes the seat-fee total as the count is typed. With seatFee 5 and input "3" the total
     * shows 15; an empty input shows 0.
     */
    private final NumberKeyboardFragment.OnInputListener inputListener = new NumberKeyboardFragment.OnInputListener() {
        @Override
        public boolean onInput(String number) {
            if (seatFeeLl.getVisibility() == View.VISIBLE) {
                if (!TextUtils.isEmpty(number)) {
                    int cnt = Integer.parseInt(number);
                    BigDecimal fee = seatFee.multiply(new BigDecimal(cnt));
                    seatFeeTv.setText(NumberUtil2.formatDecimal(fee));
                } else {
                    seatFeeTv.setText("0");
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_table_commit);
        ButterKnife.bind(this);

        tableList = (List<SdkRestaurantTable>) getIntent().getSerializableExtra("tables");
        addMode = getIntent().getBooleanExtra("isAdd", false);
        // With no tables there is nothing to commit, so the dialog closes at once. The return
        // keeps the rest of onCreate from reading the first table.
        if (!ListUtils.isNotEmpty(tableList)) {
            showToastTextShort("请先选择桌子");
            finish();
            return;
        }
        seatFee = tableList.get(0).getSeatingFee();

        // The title is the hang or add-to-hang label, two spaces, the first table's area name,
        // then each table name followed by a comma, with the last comma removed. Area "Hall" with
        // tables A1 and A2 gives label + "  HallA1,A2".
        StringBuilder sb = new StringBuilder(32);
        if (addMode) {
            sb.append(UiHelper.getString(R.string.hang_add));
            sb.append("  ");
        } else {
            sb.append(UiHelper.getString(R.string.hang));
            sb.append("  ");
        }
        sb.append(tableList.get(0).getRestaurantAreaName());
        for (SdkRestaurantTable table : tableList) {
            sb.append(table.getName());
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        nameTv.setText(sb.toString());

        // The hasExtra check keeps waitFlag null when the caller sent nothing, which differs from
        // an explicit false.
        if (getIntent().hasExtra("wait")) {
            waitFlag = getIntent().getBooleanExtra("wait", false);
        }

        // Registered before the wait state is applied below, so a forced setChecked(true) also
        // reveals the print row. Print is offered only while waiting is on.
        wait_scb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    print_ll.setVisibility(View.VISIBLE);
                } else {
                    print_ll.setVisibility(View.GONE);
                }
            }
        });

        // Wait and print options appear only for business type 1 with table waiting enabled. A
        // passed true locks the box checked, a passed false hides the options, and no extra shows
        // them for the user to choose.
        if (AppConfig.businessType == 1 && AppConfig.tableWaitEnabled) {
            if (waitFlag != null) {
                if (waitFlag) {
                    wait_scb.setChecked(true);
                    wait_scb.setClickable(false);
                    ext_dv.setVisibility(View.VISIBLE);
                    ext_ll.setVisibility(View.VISIBLE);
                } else {
                    ext_dv.setVisibility(View.GONE);
                    ext_ll.setVisibility(View.GONE);
                }
            } else {
                ext_dv.setVisibility(View.VISIBLE);
                ext_ll.setVisibility(View.VISIBLE);
            }
        } else {
            ext_dv.setVisibility(View.GONE);
            ext_ll.setVisibility(View.GONE);
        }

        // The keyboard fills its container and types into the count field; its OK key runs the
        // action listener below.
        keyboardFragment = NumberKeyboardFragment.newInstance();
        keyboardFragment.setInputType(1);
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String number) {
                // A required remark that has not been entered yet diverts OK to the remark picker
                // instead of submitting.
                if (AppConfig.remarkRequired && remark == null) {
                    remarkPending = true;
                    onClick(remarkLl);
                } else {
                    String cntStr = cntTv.getText().toString();
                    boolean wait = wait_scb.isChecked();
                    // Print defaults to true and follows its checkbox only when waiting is on,
                    // since the print row is hidden otherwise.
                    boolean print = true;
                    if (wait) {
                        print = print_scb.isChecked();
                    }

                    // With the no-count option active, that choice is saved to settings and
                    // AppConfig. The result then carries a count of 0 and no seat fee.
                    if (notNeedInputLl.isActivated()) {
                        AppSettings.setNeedTableCnt(false);
                        AppConfig.needTableCnt = false;
                        Intent intentBack = new Intent();
                        intentBack.putExtra("remark", remark);
                        intentBack.putExtra("cnt", 0);
                        intentBack.putExtra("sdkGuider", sdkGuider);
                        intentBack.putExtra("wait", wait);
                        intentBack.putExtra("print", print);

                        setResult(RESULT_OK, intentBack);
                        finish();
                    } else if (StringUtil2.isNullOrEmpty(cntStr)) {
                        showToastResShort(R.string.input_first);
                    } else {
                        try {
                            BigDecimal cntBigDecimal = NumberUtil2.parseDecimal(cntStr);
                            // A count of zero or less is refused only when no held receipt is
                            // active in the selling state. A count that fails to parse lands in
                            // the catch below with the same toast.
                            if (AppGlobals.sellingState.hangReceipt == null && cntBigDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                                showToastResShort(R.string.qty_error);
                                return;
                            }

                            // The seat fee is returned per diner: the shown total divided by the
                            // count, to two decimals, rounded half up. A total of 20 for 3 diners
                            // gives 6.67. It stays null when the row is hidden.
                            BigDecimal seatFeeFinal = null;
                            if (seatFeeLl.getVisibility() == View.VISIBLE && cntBigDecimal.compareTo(BigDecimal.ZERO) > 0) {
                                seatFeeFinal = NumberUtil2.parseDecimal(seatFeeTv.getText().toString()).divide(cntBigDecimal, 2, RoundingMode.HALF_UP);
                            }

                            AppSettings.setNeedTableCnt(true);
                            AppConfig.needTableCnt = true;
                            Intent intentBack = new Intent();
                            intentBack.putExtra("remark", remark);
                            // intValue drops any fraction, so an entry of 2.5 returns a count of
                            // 2.
                            intentBack.putExtra("cnt", cntBigDecimal.intValue());
                            intentBack.putExtra("sdkGuider", sdkGuider);
                            intentBack.putExtra("wait", wait);
                            intentBack.putExtra("print", print);
                            intentBack.putExtra("seatFee", seatFeeFinal);

                            setResult(RESULT_OK, intentBack);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastResShort(R.string.qty_error);
                        }
                    }
                }
            }
        });
        keyboardFragment.setInputView(cntTv);
        keyboardFragment.setInputListener(inputListener);
    }

    @Override
    protected boolean initOnFirstFocus() {
        // In add mode, the count comes from the active held receipt and the count keys are
        // disabled. The seat-fee total is shown for that count.
        if (addMode) {
            int cnt = AppGlobals.sellingState.hangReceipt.getCnt();
            cntTv.setText(cnt + "");
            cntLl.setEnabled(false);
            keyboardFragment.disableKeys();
            if (seatFee != null) {
                BigDecimal fee = seatFee.multiply(new BigDecimal(cnt));
                seatFeeTv.setText(NumberUtil2.formatDecimal(fee));
            }
        }

        // The saved needTableCnt choice decides whether the count is entered or the no-count
        // option starts active, overriding the add-mode enable above.
        if (AppConfig.needTableCnt) {
            cntLl.setEnabled(true);
            notNeedInputLl.setActivated(false);
            keyboardFragment.setInputView(cntTv);
        } else {
            cntLl.setEnabled(false);
            notNeedInputLl.setActivated(true);
            keyboardFragment.clearInputView();
        }

        // A positive seat fee needs a diner count, so the no-count option is hidden and switched
        // off and count entry is forced on. This block comes last so it has the final say.
        if (seatFee != null && seatFee.compareTo(BigDecimal.ZERO) > 0) {
            seatFeeLl.setVisibility(View.VISIBLE);
            seatFeeDv.setVisibility(View.VISIBLE);

            notNeedInputLl.setVisibility(View.GONE);
            cntLl.setEnabled(true);
            notNeedInputLl.setActivated(false);
            keyboardFragment.setInputView(cntTv);
        }

        return super.initOnFirstFocus();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.not_need_input_ll:
                // Toggles the no-count option. Turning it on clears the count and detaches the
                // keyboard so nothing can be typed.
                boolean notNeed = !notNeedInputLl.isActivated();
                notNeedInputLl.setActivated(notNeed);
                if (notNeed) {
                    cntLl.setEnabled(false);
                    cntTv.setText("");
                    keyboardFragment.clearInputView();
                } else {
                    cntLl.setEnabled(true);
                    keyboardFragment.setInputView(cntTv);
                }
                break;
            case R.id.guider_ll: {
                // Passes the current guider, if any, so the chooser can preselect it, and asks for
                // a single selection.
                Intent i = new Intent(PopTableCommitActivity.this, GuiderChooseActivity.class);
                if (sdkGuider != null) {
                    i.putExtra("singleGuider", sdkGuider);
                }
                i.putExtra("singleSelect", true);
                ActivityLauncher.openLogin41(this, i);
            }
            break;
            case R.id.remark_ll:
                ActivityLauncher.openRemarkInput((Context) this, remark);
                break;
            // Re-attaching inputListener matters after the seat-fee row was selected, because that
            // removed it.
            case R.id.cnt_ll:
                keyboardFragment.setInputType(1);
                keyboardFragment.setInputView(cntTv);
                keyboardFragment.setInputListener(inputListener);
                break;
            case R.id.wait_ll:
                // The wait box can be changed only when the caller did not fix the wait state.
                if (waitFlag == null) {
                    wait_scb.performClick();
                } else {
                    showToastTextShort("追加单据不能修改");
                }
                break;
            case R.id.print_ll:
                print_scb.performClick();
                break;
            // Typing into the seat-fee field edits the total directly, with no listener, so the
            // total is not recomputed from the count until count entry is selected again.
            case R.id.seat_fee_ll:
                keyboardFragment.setInputType(1);
                keyboardFragment.setInputView(seatFeeTv);
                keyboardFragment.setInputListener((NumberKeyboardFragment.OnInputListener) null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 41 carries the guider choice. A missing guider, or one with uid 0, is shown
        // as blank text but is still stored.
        if (requestCode == 41) {
            if (resultCode == RESULT_OK) {
                sdkGuider = (SdkGuider) data.getSerializableExtra("singleGuider");
                if (sdkGuider != null && sdkGuider.getUid() != 0) {
                    guiderTv.setText(sdkGuider.getName());
                } else {
                    guiderTv.setText("");
                }
            }
        } else if (requestCode == 42) {
            if (resultCode == RESULT_OK) {
                remark = data.getStringExtra("remark");
                remarkTv.setText(remark);
            }

            // Resumes a submit that was held back for the remark by pressing OK again, whatever
            // result code the picker returned.
            if (remarkPending) {
                remarkPending = false;
                keyboardFragment.clickOk();
            }
        }
    }
}
