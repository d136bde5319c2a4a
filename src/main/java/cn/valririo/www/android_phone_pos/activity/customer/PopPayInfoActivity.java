/*
 * Confirms a customer payment before it goes through, showing the amount, a payment method, the
 * guider or guiders, and a print option. onCreate reads the amount, print flag, selection mode,
 * type and last guiders from the intent, then initPayMethod picks a default method from
 * AppGlobals.collectPayMethods. The pay-type and guider rows open chooser screens.
 * onActivityResult treats request code 40 as a new payment method and 41 as new guiders, replacing
 * the shown choice. Confirming opens a remark dialog, and only its result finishes the screen with
 * RESULT_OK and every selection in the returned intent.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PopPayInfoActivity extends PopBaseActivity {
    ImageButton closeIb;
    LinearLayout payTypeLl;
    LinearLayout guiderLl;
    CheckBox printCb;
    TextView okTv;
    TextView payTypeTv;
    TextView guiderTv;
    LinearLayout printLl;
    TextView current_symbol_tv;
    TextView amount_tv;


    /**
     * Null means no payment method was collected; ok and the pay-type row then only show a toast.
     */
    private SdkCustomerPayMethod sdkCustomerPayMethod = null;
    private SdkGuider sdkGuider;
    private BigDecimal amount;
    /**
     * Caller-supplied mode, default 0: 4 hides the guider row, 1 changes the flag passed to
     * collectPayMethods, and 0 enables the headquarters rule in initPayMethod.
     */
    private int type;
    /**
     * Store option read once in onCreate; a value of 1 steers the default method away from code 1
     * when type is 0.
     */
    private Integer customerRechargeToHeadquarter;
    private boolean printEnabled;
    /**
     * Decides which guider state is used, sdkGuider when true and sdkGuiders when false, and which
     * extra key is sent and read back.
     */
    private boolean singleSelect = true;
    private List<SdkGuider> sdkGuiders;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_confirm_new);
        ButterKnife.bind(this);

        customerRechargeToHeadquarter = AppGlobals.userOption.getCustomerRechargeToHeadquarter();

        // Printing defaults to on when the caller omits "have2Print".
        printEnabled = getIntent().getBooleanExtra("have2Print", true);
        // Callers must pass "amount"; it is formatted for display and compared with zero in
        // initPayMethod.
        amount = (BigDecimal) getIntent().getSerializableExtra("amount");
        singleSelect = getIntent().getBooleanExtra("singleSelect", true);

        type = getIntent().getIntExtra("type", 0);
        printCb.setChecked(printEnabled);

        // Type 4 hides the guider row entirely and ignores any last guiders.
        if (type != 4) {
            ArrayList<SdkGuider> lastGuiders = (ArrayList<SdkGuider>) getIntent().getSerializableExtra("lastGuiders");

            if (ListUtils.isNotEmpty(lastGuiders)) {
                // In single mode only the first of the last guiders is kept, e.g. [A, B]
                // preselects A.
                if (singleSelect) {
                    sdkGuider = lastGuiders.get(0);
                    refreshSingleGuider();
                } else {
                    sdkGuiders = lastGuiders;
                    refreshMultiGuiders();
                }
            }
        } else {
            guiderLl.setVisibility(View.GONE);
        }

        current_symbol_tv.setText(CurrencyConfig.currencySymbol);
        amount_tv.setText(NumberUtil2.formatDecimal(amount));
        AppLog.printLong("customerRechargeToHeadquarter = " + customerRechargeToHeadquarter);

        // Must run after amount and type are read, since the method is chosen by both.
        initPayMethod();

        if (sdkCustomerPayMethod != null) {
            payTypeTv.setText(sdkCustomerPayMethod.getDisplayName());
        } else {
            payTypeTv.setText(R.string.payment_not_support);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.ok_tv:
                // Without a payment method the screen cannot confirm, so it stays open with a
                // toast.
                if (sdkCustomerPayMethod == null) {
                    showToastResShort(R.string.payment_null_toast);
                    return;
                }

                Intent intent = new Intent();

                // 弹出输入备注对话框
                CommInputDialog commInputDialog = new CommInputDialog();
                commInputDialog.setUseNewLayout(true);
                // onCancel and onDismiss do nothing, so dismissing the remark dialog leaves this
                // screen open with no result set.
                commInputDialog.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onResult(Intent data) {
                        // The dialog's own result intent is reused as this screen's result, so the
                        // remark under "input_result" is added to it again under "remark".
                        String remark = data.getStringExtra("input_result");

                        data.putExtra("payType", sdkCustomerPayMethod);
                        // Only the key for the current mode is set, so the caller must read
                        // "singleGuider" or "sdkGuiders" to match the singleSelect it passed.
                        if (singleSelect) {
                            data.putExtra("singleGuider", sdkGuider);
                        } else {
                            data.putExtra("sdkGuiders", (Serializable) sdkGuiders);
                        }
                        data.putExtra("have2Print", printCb.isChecked());
                        data.putExtra("remark", remark);
                        PopPayInfoActivity.this.setResult(Activity.RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                commInputDialog.showFromActivity(currentActivity);
                break;
            case R.id.pay_type_ll:
                // Passes the current method and amount so the chooser can show the selection; its
                // answer returns through onActivityResult.
                if (sdkCustomerPayMethod != null) {
                    ActivityLauncher.openPayTypeChoose(this, amount, sdkCustomerPayMethod, type);
                } else {
                    showToastResShort(R.string.payment_null_toast);
                    payTypeTv.setText(R.string.payment_not_support);
                }
                break;
            case R.id.guider_ll:
                Intent guiderIntent = new Intent(this, GuiderChooseActivity.class);
                // In single mode the current guider is passed only if one is set; in multi mode
                // the list is passed even when null.
                if (singleSelect) {
                    if (sdkGuider != null) {
                        guiderIntent.putExtra("singleGuider", sdkGuider);
                    }
                } else {
                    guiderIntent.putExtra("sdkGuiders", (Serializable) sdkGuiders);
                }

                // The chooser receives the mode so it can return the extra that onActivityResult
                // reads back.
                guiderIntent.putExtra("singleSelect", singleSelect);
                ActivityLauncher.openLogin41(this, guiderIntent);
                break;
            case R.id.print_ll:
                // performClick toggles the check box as if it were tapped, so a tap anywhere on
                // the print row changes printing.
                printCb.performClick();
                break;
            default:
                break;
        }
    }

    private void initPayMethod() {

        List<SdkCustomerPayMethod> sdkCustomerPayMethods = new ArrayList<>(10);
        // The list is filled in place; the last argument is false only when type is 1.
        AppGlobals.collectPayMethods(amount, sdkCustomerPayMethods, type != 1);

        // The first collected method becomes the default; an empty list leaves
        // sdkCustomerPayMethod null and skips the rules below.
        if (sdkCustomerPayMethods.size() > 0) {
            sdkCustomerPayMethod = sdkCustomerPayMethods.get(0);
        } else {
            return;
        }

        // For a negative amount the first method with code 1 wins, e.g. amount -5 with codes [3,
        // 1, 2] picks code 1; with no code 1 the first method stays.
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            for (SdkCustomerPayMethod payMethod : sdkCustomerPayMethods) {
                if (payMethod.getCode().intValue() == 1) {
                    sdkCustomerPayMethod = payMethod;
                    break;
                }
            }
        } else {
            // For a non-negative amount the headquarters rule applies only to type 0; other types
            // keep the first method.
            if (type == 0) {
                // 开启总部充值时，默认选择第一个 code 不为 1 的支付方式
                if (customerRechargeToHeadquarter != null && customerRechargeToHeadquarter == 1) {
                    // Example: codes [1, 3, 2] with the option at 1 pick code 3; if every code is
                    // 1, the first method stays.
                    for (SdkCustomerPayMethod payMethod : sdkCustomerPayMethods) {
                        if (payMethod.getCode().intValue() != 1) {
                            sdkCustomerPayMethod = payMethod;
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes other than 40 and 41 are passed to super only, and a non-OK result keeps
        // the current choice.
        if (requestCode == 40) {
            // 从支付方式选择返回的结果
            if (resultCode == Activity.RESULT_OK) {
                sdkCustomerPayMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payType");
                payTypeTv.setText(sdkCustomerPayMethod.getDisplayName());
            }
        } else if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads back the key matching the current mode, mirroring what the guider row
                // sent.
                if (singleSelect) {
                    sdkGuider = (SdkGuider) data.getSerializableExtra("singleGuider");
                    refreshSingleGuider();
                } else {
                    sdkGuiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                    refreshMultiGuiders();
                }
            }
        }
    }

    private void refreshSingleGuider() {
        // A uid of 0 counts as no guider, giving empty text in normal weight, while a chosen
        // guider is shown in bold.
        if (sdkGuider == null || sdkGuider.getUid() == 0) {
            guiderTv.setText("");
            guiderTv.setTypeface(Typeface.DEFAULT);
        } else {
            guiderTv.setText(sdkGuider.getName());
            guiderTv.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private void refreshMultiGuiders() {
        if (ListUtils.isNotEmpty(sdkGuiders)) {
            StringBuilder stringBuilder = new StringBuilder(32);
            // Each name is followed by ", " and the last two characters are trimmed after the
            // loop, e.g. [A, B] gives "A, B".
            for (SdkGuider sdkGuider : sdkGuiders) {
                stringBuilder.append(sdkGuider.getName());
                stringBuilder.append(", ");
            }
            // The list is non-empty here, so there is always a trailing separator to remove.
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            guiderTv.setText(stringBuilder.toString());
            guiderTv.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            guiderTv.setText("");
            guiderTv.setTypeface(Typeface.DEFAULT);
        }
    }
}
