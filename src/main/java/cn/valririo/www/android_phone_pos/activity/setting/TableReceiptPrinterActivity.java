/*
 * Settings screen for the table printer: the IP address, the number of copies, the 58 mm paper
 * flag, and whether table tickets go to the receipt printer instead. Saved values are read from
 * AppSettings into fields when the object is built, and they are shown in initViews. The IP and
 * copy count are changed through child screens opened by onClick, whose results come back in
 * onActivityResult under request codes 65 and 75. Ticking the receipt-printer box first shows a
 * warning dialog, and only a confirm locks the other rows. exit checks the IP shown on screen and
 * writes the flags to both AppSettings and the static AppConfig fields before finishing.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.db.CloudPrinterDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;

import me.grantland.widget.AutofitTextView;

public class TableReceiptPrinterActivity extends BaseSettingActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.table_use_receipt_printer_cb)
    CheckBox tableUseReceiptPrinterCb;
    @Bind(R.id.need_table_cnt_ll)
    LinearLayout needTableCntLl;
    @Bind(R.id.receipt_ip_tv)
    TextView receiptIpTv;
    @Bind(R.id.table_ip_ll)
    LinearLayout tableIpLl;
    @Bind(R.id.w58_cb)
    CheckBox w58Cb;
    @Bind(R.id.width_et)
    EditText widthEt;
    @Bind(R.id.heigh_et)
    EditText heighEt;
    @Bind(R.id.usb_state_tv)
    TextView usbStateTv;
    @Bind(R.id.usb_arrow)
    ImageView usbArrow;
    @Bind(R.id.usb_printer_ll)
    LinearLayout usbPrinterLl;
    @Bind(R.id.usb_printer_dv)
    View usbPrinterDv;
    @Bind(R.id.print_cnt_tv)
    TextView printCntTv;
    @Bind(R.id.print_cnt_ll)
    LinearLayout printCntLl;
    @Bind(R.id.w58_ll)
    LinearLayout w58Ll;


    /**
     * These three fields are filled when the object is constructed, before onCreate runs.
     * printTimesPosition is a zero-based index into the copy-count list.
     */
    private String receiptIp = AppSettings.getTablePrinterIpInfo3();
    private int printTimesPosition = AppSettings.getTablePrinterNumInfo();
    private boolean tableUseW58 = AppSettings.isW58Table();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_table_printer);
        ButterKnife.bind(this);

        titleTv.setText(R.string.kitchen_print_table);
        // An empty saved IP is replaced by the default address. Because of this, initViews reaches
        // its cloud-printer branch only if that default is itself empty.
        if (receiptIp == null || receiptIp.equals("")) {
            receiptIp = ClickGuard.getDefaultIp();
        }
        AppLog.printLong("xxx isTableW58 = " + tableUseW58);
        initViews();
    }

    @Override
    protected void exit() {
        // The IP is read from the text view, not from receiptIp, so it may be the cloud-printer
        // label rather than an address.
        String ip = receiptIpTv.getText().toString();
        // A valid IP was already saved in onActivityResult, so this branch stores only the paper
        // flag and the printing mode.
        if (ClickGuard.isIp(ip)) {
            //有效的ip，保存
            AppSettings.setW58Table(w58Cb.isChecked());
            AppConfig.tableW58 = w58Cb.isChecked();
            AppSettings.setW58Table(AppConfig.tableW58);
            //桌号打印、结账单打印方式
            AppConfig.tableUseType = tableUseReceiptPrinterCb.isChecked() ? 0 : 1;
            AppSettings.setTablePrinterUseType(AppConfig.tableUseType);
            finish();
        } else if (ip.equals("") || ip.equals(getString(R.string.cloud_printer))) {
            AppSettings.setTablePrinterIpInfo3(ip);
            AppSettings.setW58Table(w58Cb.isChecked());
            AppConfig.tableW58 = w58Cb.isChecked();
            AppSettings.setW58Table(AppConfig.tableW58);
            //桌号打印、结账单打印方式
            AppConfig.tableUseType = tableUseReceiptPrinterCb.isChecked() ? 0 : 1;
            AppSettings.setTablePrinterUseType(AppConfig.tableUseType);
            AppLog.printLong("2222 ManagerData.getTableUseType() = " + AppConfig.tableUseType);
            finish();
        } else {
            showToastResShort(R.string.input_ip_error);
        }

    }

    protected void initViews() {
        // When there is no IP, the cloud-printer label is shown only if a cloud printer row with
        // uid "2" exists. Otherwise the text keeps its layout default.
        if (!TextUtils.isEmpty(receiptIp)) {
            receiptIpTv.setText(receiptIp);
        } else if (CloudPrinterDao.getInstance().query("uid=?", new String[]{"2"}).size() > 0) {
            receiptIpTv.setText(R.string.cloud_printer);
        }

        // The stored index is zero-based, so position 0 is shown as "1" copy.
        printCntTv.setText((printTimesPosition + 1) + "");
        w58Cb.setChecked(tableUseW58);
        // A click listener is used rather than a checked-change listener. As a result, the
        // setChecked calls in onReceiptPrinterToggled and disableTableSettings do not trigger this
        // handler again.
        tableUseReceiptPrinterCb.setOnClickListener(this::onReceiptPrinterToggled);
    }

    private void onReceiptPrinterToggled(View view) {
        // The box has already flipped by the time this runs. A box that is now checked is set back
        // to unchecked until the user confirms. Confirming calls disableTableSettings, which ticks
        // it again, while cancelling or dismissing leaves it unchecked.
        if (tableUseReceiptPrinterCb.isChecked()) {
            // use receipt printer, display warning dialog
            tableUseReceiptPrinterCb.setChecked(false);
            WarningDialogFragment fragment = WarningDialogFragment.createWithMessageRes(R.string.printer_use_receipt_warning);
            fragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent intent) {
                    disableTableSettings();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            fragment.showFromActivity(this);
        } else {
            // Unchecking re-enables the rows and restores the 58 mm box to the value loaded at
            // construction. That value is never updated while the screen is open.
            tableIpLl.setEnabled(true);
            printCntLl.setEnabled(true);

            w58Ll.setEnabled(true);

            w58Cb.setChecked(tableUseW58);
            w58Cb.setEnabled(true);
            w58Cb.setClickable(true);
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        AppLog.printLong("ManagerData.getTableUseType() = " + AppConfig.tableUseType);
        // When the saved mode is 0 (the receipt printer), the screen is locked as soon as the
        // window first gains focus.
        if (AppConfig.tableUseType == 0) {
            disableTableSettings();
        }
        return super.initOnFirstFocus();
    }

    private void disableTableSettings() {
        tableUseReceiptPrinterCb.setChecked(true);
        tableIpLl.setEnabled(false);
        printCntLl.setEnabled(false);

        w58Ll.setEnabled(false);

        // While locked, the 58 mm box mirrors the receipt printer's paper width: it is checked
        // only when that width is exactly "58mm".
        w58Cb.setChecked(AppConfig.receiptPaperWidth.equals("58mm"));
        w58Cb.setEnabled(false);
        w58Cb.setClickable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 65) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned IP is saved at once. If it is empty and the uid "2" cloud printer
                // exists, the label is shown instead, and exit will then store the label text as
                // the IP.
                receiptIp = data.getStringExtra("ip");
                AppSettings.setTablePrinterIpInfo3(receiptIp);
                receiptIpTv.setText(receiptIp);
                if (TextUtils.isEmpty(receiptIp) && CloudPrinterDao.getInstance().query("uid=?", new String[]{"2"}).size() > 0) {
                    receiptIpTv.setText(R.string.cloud_printer);
                }
            }
        } else if (requestCode == 75) {
            if (resultCode == Activity.RESULT_OK) {
                // The selector returns a zero-based index. For example, index 2 is stored as 2,
                // sets tablePrintCount to 3, and is shown as "3".
                printTimesPosition = data.getIntExtra("defaultPosition", 0);
                AppSettings.setTablePrinterNumInfo(printTimesPosition);
                //这里的+1，是为了将0修正为1
                AppConfig.tablePrintCount = AppSettings.getTablePrinterNumInfo() + 1;
                printCntTv.setText((printTimesPosition + 1) + "");
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.print_cnt_ll:
                // The copy-count list opens with the current index preselected. The IP input is
                // given the text currently shown, which may be the cloud-printer label.
                String[] times = getResources().getStringArray(R.array.receipt_print_times);
                ActivityLauncher.openSingleItemSelector(this, getString(R.string.table_print_time), times, printTimesPosition);
                break;
            case R.id.table_ip_ll:
                ActivityLauncher.openIpInput(this, 2L, receiptIpTv.getText().toString(), getString(R.string.kitchen_print_table), 0);
                break;
            default:
        }
    }
}
