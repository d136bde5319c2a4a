/*
 * Shows the general settings screen and keeps its choices in memory until the user leaves, then
 * writes them all back to the stored settings. loadSettings reads stored values and option lists,
 * and fillViews then puts them on the bound views. Rows that offer a list open a value-selection
 * screen. pendingRequestType remembers which list was opened, so the returned position can be
 * applied to the right index and label. On leaving, canExit checks the barcode-length field first,
 * and exit then persists every value and refreshes the shared config.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.BarcodeUtilKt;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;

import me.grantland.widget.AutofitTextView;

/**
 * 常规设置
 */
public class GeneralActivity extends BaseSettingActivity {

    /**
     * These widgets are filled in by the view binder, which assigns them directly; they must stay
     * visible to it within the package.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    CheckBox useReceiptRemarksCb;
    CheckBox customerUseM1CardCb;
    LinearLayout customerUseM1CardLl;
    CheckBox guiderNoticeCb;
    TextView notifyIntervalTv;
    LinearLayout checkModeLl;
    TextView checkModeTv;
    LinearLayout payVoiceLl;
    CheckBox payVoiceCb;
    CheckBox combineCb;
    TextView currencySymbolTv;
    LinearLayout ticket_save_time_ll;
    TextView ticket_save_time_tv;
    LinearLayout add_customer_need_guider_ll;
    CheckBox add_customer_need_guider_cb;
    LinearLayout rfid_ll;
    EditText barcode_length_et;
    CheckBox checkNetPrinterByCmdCb;
    LinearLayout replenishTicketModelLl;
    TextView replenishTicketModelTv;

    /**
     * Option arrays; each matching index field below is a position into its array, and that
     * position is both what is stored and what is shown.
     */
    private String[] notifyIntervals;
    private String[] checkModes;
    private String[] currencySymbols;
    private String[] ticketSaveTimes;
    private String[] replenishTicketModelOptions;

    private int notifyIntervalIndex;
    private int checkModeIndex;
    /**
     * These three are read once when the instance is constructed, not in loadSettings, so they
     * hold the values current at that moment.
     */
    private boolean useReceiptRemarks = AppSettings.isUseReceiptRemarks();
    private boolean checkNetPrinterByCmd;
    private boolean customerUseM1Card = AppSettings.isCustomerUseM1Card();
    private boolean guiderNotice = AppConfig.guiderNotice;
    private boolean payVoice = AppConfig.payVoiceEnabled;
    /**
     * Static, so all instances share one value; loadSettings overwrites it on every create.
     */
    private static boolean combine;
    private int currencySymbolIndex;
    private int ticketSaveTimeIndex;
    /**
     * Records which selector was opened last, because a result is applied according to this field,
     * not according to the request. It starts at 1, the notify-interval type.
     */
    private int pendingRequestType = 1;
    private String replenishTicketModelText;
    private boolean barcodeLengthEnabled;
    private int replenishTicketModelIndex;

    /**
     * Type codes held in pendingRequestType; as final fields given constant values they can serve
     * as switch case labels in onActivityResult.
     */
    public final int notifyIntervalType = 1;
    public final int checkModeType = 2;
    public final int currencySymbolType = 3;
    public final int ticketSaveTimeType = 4;
    public final int replenishTicketModelType = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen can be recreated while the selector is open, and the result then reaches the
        // new instance. Restoring the saved type lets that result update the right setting; the
        // fallback is the notify-interval type.
        if (savedInstanceState != null) {
            pendingRequestType = savedInstanceState.getInt("pendingRequestType", notifyIntervalType);
        }

        setContentView(R.layout.activity_setting_general);
        // Binding must follow setContentView, because the views are looked up in the layout that
        // was just set.
        ButterKnife.bind(this);

        titleTv.setText(R.string.menu_gen);

        if (!AppSettings.isShowCustomerUseM1Card()) {
            customerUseM1CardLl.setVisibility(View.GONE);
        }

        // loadSettings has to run before fillViews, which reads the arrays and indexes it sets.
        loadSettings();
        fillViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingRequestType", pendingRequestType);
    }

    private void loadSettings() {
        barcodeLengthEnabled = BarcodeUtilKt.isCustomDeviceSet();
        notifyIntervals = getResources().getStringArray(R.array.notify_interval_times);
        notifyIntervalIndex = AppSettings.getNotifyIntervalValue();
        checkModes = getResources().getStringArray(R.array.check_modes);
        checkModeIndex = AppSettings.getCheckMode();
        combine = AppSettings.isSaleListCombined();
        currencySymbols = getResources().getStringArray(R.array.currency_symbol);
        currencySymbolIndex = AppSettings.getCurrencySymbolPosition();
        ticketSaveTimes = getResources().getStringArray(R.array.ticket_save_times);
        ticketSaveTimeIndex = AppSettings.getTicketSaveTimeValue();
        checkNetPrinterByCmd = AppSettings.isCheckNetPrinterByCmd();

        // Index 0 is the "close" option, and indexes 1 to 7 are dates counting back from today.
        // Index 1 is one day before today and index 7 is seven days before.
        replenishTicketModelOptions = new String[8];
        replenishTicketModelOptions[0] = getString(R.string.close);
        for (int i = 1; i <= 7; i++) {
            String day = DateUtil.addDays(DateUtil.getCurrentDate(), i * -1);
            replenishTicketModelOptions[i] = day;
        }

        replenishTicketModelIndex = 0;

        // The stored date is matched against the seven options. For example, a date stored three
        // days ago matches index 3. An empty value, or a date no longer within the last seven
        // days, leaves the index at 0, which means closed.
        replenishTicketModelText = AppSettings.getReplenishTicketDateValue();
        if (!TextUtils.isEmpty(replenishTicketModelText)) {
            for (int i = 1; i <= 7; i++) {
                String day = replenishTicketModelOptions[i];
                if (replenishTicketModelText.equals(day)) {
                    replenishTicketModelIndex = i;
                    break;
                }
            }
        }

        // Keeps the text consistent with the index, so an outdated stored date becomes the "close"
        // label.
        replenishTicketModelText = replenishTicketModelOptions[replenishTicketModelIndex];
    }

    private void fillViews() {
        useReceiptRemarksCb.setChecked(useReceiptRemarks);
        customerUseM1CardCb.setChecked(customerUseM1Card);
        guiderNoticeCb.setChecked(guiderNotice);
        payVoiceCb.setChecked(payVoice);
        // Stored indexes are used directly as array positions, so each must lie within its string
        // array's bounds.
        notifyIntervalTv.setText(notifyIntervals[notifyIntervalIndex]);
        checkModeTv.setText(checkModes[checkModeIndex]);
        combineCb.setChecked(combine);
        currencySymbolTv.setText(currencySymbols[currencySymbolIndex]);
        ticket_save_time_tv.setText(ticketSaveTimes[ticketSaveTimeIndex]);
        // The guider row appears only when the feature flag is on. Its checkbox is still saved in
        // exit when hidden, holding whatever state it had.
        if (FeatureFlags.isAddCustomerNeedGuiderEnabled()) {
            add_customer_need_guider_cb.setChecked(AppConfig.addCustomerNeedGuider);
            add_customer_need_guider_ll.setVisibility(View.VISIBLE);
        }

        if (barcodeLengthEnabled) {
            rfid_ll.setVisibility(View.VISIBLE);
            barcode_length_et.setText(AppSettings.getRfidBarcodeLength() + "");
            // Puts the cursor after the prefilled number so typing appends to it.
            barcode_length_et.setSelection(barcode_length_et.length());
        }
        checkNetPrinterByCmdCb.setChecked(checkNetPrinterByCmd);

        refreshReplenishTicketModel();

        // The replenish-ticket row is visible only when the config's replenish mode is 0.
        replenishTicketModelLl.setVisibility(AppConfig.replenishTicketMode == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean canExit() {
        if (barcodeLengthEnabled) {
            if (barcode_length_et.getText().toString().isEmpty()) {
                AppSettings.setRfidBarcodeLength(0);
            } else if (Integer.parseInt(barcode_length_et.getText().toString()) > 14) {
                showToastTextShort(getString(R.string.check_epc_barcode_length_warning_2, 14));
                return false;
            } else {
                AppSettings.setRfidBarcodeLength(Integer.parseInt(barcode_length_et.getText().toString()));
            }
        }
        return super.canExit();
    }

    @Override
    protected void exit() {
        AppSettings.setUseReceiptRemarks(useReceiptRemarksCb.isChecked());
        AppSettings.setCustomerUseM1Card(customerUseM1CardCb.isChecked());
        AppSettings.setNotifyIntervalValue(notifyIntervalIndex);
        AppSettings.setCheckMode(checkModeIndex);
        AppSettings.setSaleListCombined(combineCb.isChecked());
        AppSettings.setGuiderNotice(guiderNoticeCb.isChecked());
        AppSettings.setPlayPayVoice(payVoiceCb.isChecked());
        AppSettings.setCurrencySymbolPosition(currencySymbolIndex);
        AppSettings.setTicketSaveTimeValue(ticketSaveTimeIndex);
        AppSettings.setAddCustomerNeedGuider(add_customer_need_guider_cb.isChecked());
        AppSettings.setCheckNetPrinterByCmd(checkNetPrinterByCmdCb.isChecked());
        // An empty string marks replenishing as closed, the same value loadSettings treats as
        // index 0.
        AppSettings.setReplenishTicketDateValue(replenishTicketModelIndex > 0 ? replenishTicketModelText : "");
        AppConfig.refreshConfig();

        super.exit();
    }

    public void onClick(View v) {
        // Each row first records its type in pendingRequestType and then opens the selector with
        // its option list and current index, so the result can be matched when it returns.
        switch (v.getId()) {
            case R.id.notify_interval_ll:
                pendingRequestType = notifyIntervalType;
                ActivityLauncher.openScanCheckFunction(this, ValueSelectActivity.createIntent(this, getResources().getString(R.string.notify_interval)
                        , notifyIntervals, notifyIntervalIndex));
                break;
            case R.id.check_mode_ll:
                pendingRequestType = checkModeType;
                ActivityLauncher.openScanCheckFunction(this, ValueSelectActivity.createIntent(this, getString(R.string.check_mode)
                        , checkModes, checkModeIndex));
                break;
            case R.id.currency_symbol_ll:
                pendingRequestType = currencySymbolType;
                ActivityLauncher.openScanCheckFunction(this, ValueSelectActivity.createIntent(this, getResources().getString(R.string.currency_symbol)
                        , currencySymbols, currencySymbolIndex));
                break;
            case R.id.ticket_save_time_ll:
                pendingRequestType = ticketSaveTimeType;
                ActivityLauncher.openScanCheckFunction(this, ValueSelectActivity.createIntent(this, getResources().getString(R.string.local_ticket_save_datetime)
                        , ticketSaveTimes, ticketSaveTimeIndex));
                break;
            case R.id.replenish_ticket_model_ll:
                pendingRequestType = replenishTicketModelType;
                ActivityLauncher.openScanCheckFunction(this, ValueSelectActivity.createIntent(this, getResources().getString(R.string.replenish_ticket_model_date_select)
                        , replenishTicketModelOptions, replenishTicketModelIndex));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result is applied only with an OK result, request code 82 and a non-null intent.
        // Anything else leaves every index unchanged.
        if (resultCode == RESULT_OK && requestCode == 82 && intent != null) {
            switch (pendingRequestType) {
                case notifyIntervalType:
                    // The selector returns the chosen position as "defaultPosition". If that extra
                    // is absent, the current index is kept, and the label is refreshed from the
                    // array at that position.
                    notifyIntervalIndex = intent.getIntExtra("defaultPosition", notifyIntervalIndex);
                    notifyIntervalTv.setText(notifyIntervals[notifyIntervalIndex]);
                    break;
                case checkModeType:
                    checkModeIndex = intent.getIntExtra("defaultPosition", checkModeIndex);
                    checkModeTv.setText(checkModes[checkModeIndex]);
                    break;
                case currencySymbolType:
                    currencySymbolIndex = intent.getIntExtra("defaultPosition", currencySymbolIndex);
                    currencySymbolTv.setText(currencySymbols[currencySymbolIndex]);
                    break;
                case ticketSaveTimeType:
                    ticketSaveTimeIndex = intent.getIntExtra("defaultPosition", ticketSaveTimeIndex);
                    ticket_save_time_tv.setText(ticketSaveTimes[ticketSaveTimeIndex]);
                    break;
                case replenishTicketModelType:
                    replenishTicketModelIndex = intent.getIntExtra("defaultPosition", replenishTicketModelIndex);
                    // The text is taken from the option list as it was built when the screen was
                    // created, so the dates count back from that day.
                    replenishTicketModelText = replenishTicketModelOptions[replenishTicketModelIndex];
                    refreshReplenishTicketModel();
                    break;
                default:
                    break;
            }
        }

        // The superclass is called for every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void refreshReplenishTicketModel() {
        // When a date is chosen, the label shows the date inside a formatted string. At index 0 it
        // shows the plain "close" option text.
        if (replenishTicketModelIndex > 0) {
            replenishTicketModelTv.setText(getString(R.string.replenish_ticket_model_date, replenishTicketModelText));
        } else {
            replenishTicketModelTv.setText(replenishTicketModelText);
        }
    }
}
