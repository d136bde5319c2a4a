/*
 * Shows and edits order-related settings. init copies stored values from AppSettings into fields
 * and widgets and wires click handlers. The start number, min and max mark numbers and the bank
 * are edited on other screens, whose results arrive in onActivityResult and update the fields and
 * labels. Checkbox values are read only in saveSettings, which writes everything back when the
 * activity stops. The lifecycle order is: onCreate sets the layout, binds views, then runs init;
 * onStop saves; onDestroy unbinds.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;

import me.grantland.widget.AutofitTextView;

/**
 * 订单设置
 */
public class OrderSettingActivity extends BaseSettingActivity {
    private String[] startNumbers;
    private boolean tableNo;
    private boolean deliveryType;
    private boolean paymentNeedMarkNoPop;
    private boolean showCustomerSet;
    private boolean hangMarkNoSet;
    private String[] bankValues;
    /**
     * Set at the start of init, and saveSettings returns early while it is false, so stored values
     * are never overwritten by unfilled fields.
     */
    private boolean initialized = false;
    /**
     * Starts from the stored manual flag and becomes true once a start-number result arrives.
     * saveSettings persists it.
     */
    private boolean startNumChanged = false;

    private boolean useReceiptRemarks;
    private boolean useDefaultMarkno;
    /**
     * Null or empty means no start number, which the label shows as the not_use string.
     */
    private String startNum;
    private int minMarkNo;
    private int maxMarkNo;
    /**
     * Position in bankValues. It must stay within that array's bounds, because it indexes the
     * array directly.
     */
    private int bankIndex;
    private boolean landiQueryConfirm;

    /**
     * The bound widgets are package-private so the binder in this package can assign them.
     */
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.delivery_type_cb)
    CheckBox deliveryTypeCb;
    @Bind(R.id.table_no_cb)
    CheckBox tableNoCb;
    @Bind(R.id.use_default_markno_cb)
    CheckBox useDefaultMarknoCb;
    @Bind(R.id.start_num_tv)
    TextView startNumTv;
    @Bind(R.id.start_num_ll)
    LinearLayout startNumLl;
    @Bind(R.id.min_markno_ll)
    LinearLayout minMarkNoLl;
    @Bind(R.id.min_markno_tv)
    TextView minMarkNoTv;
    @Bind(R.id.max_markno_ll)
    LinearLayout maxMarkNoLl;
    @Bind(R.id.max_markno_tv)
    TextView maxMarkNoTv;
    @Bind(R.id.payment_need_markNo_pop_cb)
    CheckBox paymentNeedMarkNoPopCb;
    @Bind(R.id.use_receipt_remarks_cb)
    CheckBox useReceiptRemarksCb;
    @Bind(R.id.show_customer_set_cb)
    CheckBox showCustomerSetCb;

    @Bind(R.id.hang_markno_set_cb)
    CheckBox hangMarkNoSetCb;

    @Bind(R.id.hang_wait_ll)
    LinearLayout hang_wait_ll;
    @Bind(R.id.hang_wait_cb)
    CheckBox hang_wait_cb;

    @Bind(R.id.select_bank_ll)
    LinearLayout selectBankLl;
    @Bind(R.id.bank_tv)
    TextView bankTv;
    @Bind(R.id.tw_invoice_ll)
    LinearLayout twInvoiceLl;
    @Bind(R.id.payment_ll)
    LinearLayout paymentLl;
    @Bind(R.id.landi_query_confirm_ll)
    LinearLayout landiQueryConfirmLl;
    @Bind(R.id.landi_query_confirm_cb)
    CheckBox landiQueryConfirmCb;

    @Bind(R.id.unique_barcode_ll)
    LinearLayout uniqueBarcodeLl;
    @Bind(R.id.unique_barcode_tv)
    TextView uniqueBarcodeTv;

    /**
     * Order matters here: the layout must be set before binding can find the ids, and binding must
     * finish before init, which uses every widget.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_orders);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Marks the screen as initialized first, then loads the stored values, fills the widgets and
     * attaches the listeners.
     */
    private void init() {
        initialized = true;
        startNumbers = getResources().getStringArray(R.array.start_numbers);
        titleTv.setText(R.string.menu_order_info);
        tableNo = AppSettings.isUseNum();
        deliveryType = AppSettings.isUseDelivery();
        paymentNeedMarkNoPop = AppSettings.isPaymentNeedMarkNoPop();
        useReceiptRemarks = AppSettings.isUseReceiptRemarks();
        useDefaultMarkno = AppSettings.isDefaultMarkNo();
        startNum = AppSettings.getHysStartNum();
        minMarkNo = AppSettings.getMinMarkNo();
        maxMarkNo = AppSettings.getMaxMarkNo();
        showCustomerSet = AppSettings.isShowCustomerSet();
        hangMarkNoSet = AppSettings.isHangGenerateMarkNo();
        landiQueryConfirm = AppSettings.isLandiQueryConfirm();
        startNumChanged = AppSettings.isManualConfigStartNum();

        // CompoundButton calls this listener only when the checked state actually changes. The
        // setChecked below therefore enables or disables the popup checkbox only if the stored
        // value differs from the layout's initial state.
        tableNoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paymentNeedMarkNoPopCb.setEnabled(true);
                } else {
                    paymentNeedMarkNoPopCb.setEnabled(false);
                }
            }
        });
        tableNoCb.setChecked(tableNo);

        deliveryTypeCb.setChecked(deliveryType);
        paymentNeedMarkNoPopCb.setChecked(paymentNeedMarkNoPop);
        useReceiptRemarksCb.setChecked(useReceiptRemarks);
        useDefaultMarknoCb.setChecked(useDefaultMarkno);

        if (!TextUtils.isEmpty(startNum)) {
            startNumTv.setText(startNum);
        } else {
            startNumTv.setText(R.string.not_use);
        }

        // Appending an empty string turns the int into text. Passing a bare int to setText would
        // be treated as a string resource id.
        minMarkNoTv.setText(minMarkNo + "");
        maxMarkNoTv.setText(maxMarkNo + "");

        useDefaultMarknoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    minMarkNoLl.setVisibility(View.GONE);
                    maxMarkNoLl.setVisibility(View.GONE);
                } else {
                    minMarkNoLl.setVisibility(View.VISIBLE);
                    maxMarkNoLl.setVisibility(View.VISIBLE);
                }
            }
        });

        // The visibility is also set explicitly below, because this setChecked repeats the value
        // applied earlier. The state does not change, so the listener is not called.
        useDefaultMarknoCb.setChecked(useDefaultMarkno);
        if (useDefaultMarkno) {
            minMarkNoLl.setVisibility(View.GONE);
            maxMarkNoLl.setVisibility(View.GONE);
        } else {
            minMarkNoLl.setVisibility(View.VISIBLE);
            maxMarkNoLl.setVisibility(View.VISIBLE);
        }

        // Passes the current start number. onActivityResult reads the returned value under request
        // code 234 and marks it as manually changed.
        startNumLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openMarkStartNum(currentActivity, startNum);
            }
        });

        // Both bounds are passed so the editor sees the current range. The last argument is true
        // here and false for the max row. The returned markno_is_min extra tells onActivityResult
        // which bound to update.
        minMarkNoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.min_markno);
                Intent intent = MarkNoSettingActivity.createIntent(OrderSettingActivity.this, title, minMarkNo, maxMarkNo, true);
                ActivityLauncher.openScanCheckFunction2(OrderSettingActivity.this, intent);
            }
        });

        maxMarkNoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.max_markno);
                Intent intent = MarkNoSettingActivity.createIntent(OrderSettingActivity.this, title, minMarkNo, maxMarkNo, false);
                ActivityLauncher.openScanCheckFunction2(OrderSettingActivity.this, intent);
            }
        });

        showCustomerSetCb.setChecked(showCustomerSet);
        hangMarkNoSetCb.setChecked(hangMarkNoSet);

        // 设置挂单等待模式
        hang_wait_cb.setChecked(AppConfig.hangWaitEnabled);

        // The hang-wait checkbox starts from AppConfig.hangWaitEnabled, but its row is shown only
        // when hangWaitMode is 1. saveSettings stores the box either way.
        if (AppConfig.hangWaitMode == 1) {
            hang_wait_ll.setVisibility(View.VISIBLE);
        } else {
            hang_wait_ll.setVisibility(View.GONE);
        }

        // A stored index that is not below the array length would throw here, before any label is
        // shown.
        bankValues = getResources().getStringArray(R.array.bank_values);
        bankIndex = AppSettings.getAnkValue();
        bankTv.setText(bankValues[bankIndex]);

        // The bank row is shown and made clickable only for one configured company value.
        // Otherwise it keeps its layout visibility and has no click handler.
        if (AppConfig.company.equals("kybiopos")) {
            selectBankLl.setVisibility(View.VISIBLE);
            selectBankLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selector receives the full list and the current index. The chosen
                    // position comes back as defaultPosition under request code 82.
                    Intent intent = ValueSelectActivity.createIntent(OrderSettingActivity.this, "Select Bank", bankValues, bankIndex);
                    ActivityLauncher.openScanCheckFunction(OrderSettingActivity.this, intent);
                }
            });
        }

        // 台湾发票
        if (ClickGuard.isTwInvoiceEnabled()) {
            twInvoiceLl.setVisibility(View.VISIBLE);
        }

        // The listener is attached regardless of the feature check. It can only fire when the row
        // above was made visible.
        twInvoiceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openTwInvoiceSetting(OrderSettingActivity.this);
            }
        });

        // For one configured company value, this shows the query-confirm row with its stored state
        // and hides the payment row.
        if (AppConfig.company.equals("landiERP")) {
            landiQueryConfirmLl.setVisibility(View.VISIBLE);
            landiQueryConfirmCb.setChecked(landiQueryConfirm);
            paymentLl.setVisibility(View.GONE);
        }

        // Opens the pay-method screen only when ManagerApp has at least one pay method. Otherwise
        // it shows the payment_setting text as a short toast.
        paymentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListUtils.isNotEmpty(ManagerApp.instance.getPayMethods())) {
                    startActivity(new Intent(currentActivity, OemPayMethodSetActivity.class));
                } else {
                    showToastTextShort(getString(R.string.payment_setting));
                }

                if (ClickGuard.getVersionName().compareTo("1.4.7.2") >= 0) {

                }
            }
        });

        // 唯一性条码点击事件
        uniqueBarcodeLl.setOnClickListener(this::openUniqueBarcode);
    }

    /**
     * 打开唯一性条码配置
     */
    private void openUniqueBarcode(View view) {
        // Opens the unique barcode screen. onResume refreshes the label when this activity comes
        // back to the front.
        UniqueBarCodeActivity.start(this);
    }
    /**
     * Runs on every return to the screen, so a barcode saved on the unique barcode screen is shown
     * without restarting this activity. When the feature is off, the row is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 唯一性条码显示
        if (FeatureFlags.isUniqueBarcodeEnabled()) {
            uniqueBarcodeLl.setVisibility(View.VISIBLE);
            String barCode = AppSettings.getUniqueBarcode();
            if (!TextUtils.isEmpty(barCode)) {
                uniqueBarcodeTv.setText(barCode);
            } else {
                uniqueBarcodeTv.setText(R.string.time_error_to_setting);
            }
        } else {
            uniqueBarcodeLl.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on request code and ignores calls with no data Intent. Any returned data is
     * applied whatever the resultCode is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == 234) {
                // Null or empty shows not_use. Any returned value, even empty, sets
                // startNumChanged.
                startNum = data.getStringExtra("markno_start_num_value");
                if (!TextUtils.isEmpty(startNum)) {
                    startNumTv.setText(startNum);
                } else {
                    startNumTv.setText(R.string.not_use);
                }
                startNumChanged = true;
            } else if (requestCode == 83) {
                boolean isMin = data.getBooleanExtra("markno_is_min", false);
                if (isMin) {
                    // Falls back to 1 for min and 9999 for max if the extra is missing. For
                    // example, a returned min of 5 sets minMarkNo to 5 and the label to "5",
                    // leaving maxMarkNo unchanged.
                    minMarkNo = data.getIntExtra("result_markno", 1);
                    minMarkNoTv.setText(minMarkNo + "");
                } else {
                    maxMarkNo = data.getIntExtra("result_markno", 9999);
                    maxMarkNoTv.setText(maxMarkNo + "");
                }
                AppLog.error("dev", "minMarkNo == " + minMarkNo);
                AppLog.error("dev", "maxMarkNo == " + maxMarkNo);
            } else if (requestCode == 82) {
                // Keeps the current index when the extra is absent, so the label is redrawn with
                // the same bank.
                bankIndex = data.getIntExtra("defaultPosition", bankIndex);
                bankTv.setText(bankValues[bankIndex]);
            }
        }
    }

    /**
     * Copies each checkbox state into its field, then writes all fields to AppSettings. Start
     * number, bounds and bank come from the fields set in onActivityResult.
     */
    private void saveSettings() {
        if (!initialized) {
            return;
        }
        tableNo = tableNoCb.isChecked();
        deliveryType = deliveryTypeCb.isChecked();
        paymentNeedMarkNoPop = paymentNeedMarkNoPopCb.isChecked();
        useReceiptRemarks = useReceiptRemarksCb.isChecked();
        useDefaultMarkno = useDefaultMarknoCb.isChecked();
        showCustomerSet = showCustomerSetCb.isChecked();
        hangMarkNoSet = hangMarkNoSetCb.isChecked();
        landiQueryConfirm = landiQueryConfirmCb.isChecked();

        AppSettings.setUseNum(tableNo);
        AppSettings.setUseDelivery(deliveryType);
        AppSettings.setDefaultMarkNo(useDefaultMarkno);
        AppSettings.setPaymentNeedMarkNoPop(paymentNeedMarkNoPop);
        AppSettings.setUseReceiptRemarks(useReceiptRemarks);
        AppSettings.setHysStartNum(startNum);
        AppSettings.setShowCustomerSet(showCustomerSet);
        AppSettings.setHangGenerateMarkNo(hangMarkNoSet);

        // The min bound is written only when it differs from the stored one, and only then is it
        // also copied into AppGlobals.posMode. For example, stored 1 and new 10 writes 10 to both,
        // while stored 10 and new 10 writes nothing. The max bound is written every time.
        int oldMin = AppSettings.getMinMarkNo();
        if (oldMin != minMarkNo) {
            AppSettings.setMinMarkNo(minMarkNo);
            AppGlobals.posMode = minMarkNo;
            AppLog.error("dev", "change min mark no!!!!");
        }
        AppSettings.setMaxMarkNo(maxMarkNo);

        AppSettings.setHangWait(hang_wait_cb.isChecked());

        AppSettings.setAnkValue(bankIndex);
        AppSettings.setLandiQueryConfirm(landiQueryConfirm);
        AppSettings.setManualConfigStartNum(startNumChanged);
    }

    /**
     * Saving before super.onStop means leaving or backgrounding the screen persists the edits
     * while the views are still bound.
     */
    @Override
    protected void onStop() {
        saveSettings();
        super.onStop();
    }

    /**
     * Unbinding after onStop's save keeps saveSettings from reading widget fields that are already
     * null.
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}
