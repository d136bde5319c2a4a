/*
 * Label-printer settings screen. onCreate copies the stored values from AppSettings into fields
 * and fills in the views, and each tapped row opens an editor screen through onClick.
 * onActivityResult then reloads or receives the edited values and refreshes their text. onResume
 * recomputes the Bluetooth connection status each time the screen returns. exit writes the
 * checkbox states to both AppConfig and AppSettings and saves every entry of the shared
 * AppGlobals.userLabelPrinters list. That list is drawn as rows by refreshNetPrinters and edited
 * in place when an address result comes back. The network-printer section is built only when the
 * screen was not opened from product labels.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CloudPrinterDao;
import cn.valririo.www.db.UserLabelPrinterDao;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkUserLabelPrinter;

import me.grantland.widget.AutofitTextView;

/**
 * Fields without a modifier are assigned by the view binder and cleared again when it unbinds.
 */
public class LabelPrinterActivity extends BaseSettingActivity {


    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    TextView ipStrTv;
    TextView ipTv;
    LinearLayout printerIpLl;
    TextView sizeTv;
    LinearLayout sizeLl;
    TextView offsetTv;
    LinearLayout offsetLl;
    CheckBox labelPrintBarcodeCb;
    CheckBox labelPrintDatetimeCb;
    CheckBox labelShelfLifeCb;
    CheckBox labelDeliveryTypeCb;
    CheckBox labelPrintEndCb;
    TextView typeTv;
    LinearLayout typeLl;
    TextView stateTv;
    LinearLayout bluetoothPrinterLl;
    CheckBox labelPrintDaySeqCb;
    TextView templateTv;
    CheckBox reversePrintCb;
    LinearLayout netLabelLl;
    View net_label_dv;
    LinearLayout net_label_title_ll;
    LinearLayout template_ll;

    /**
     * Checkbox values as loaded in onCreate; exit reads the checkboxes themselves, not these
     * fields.
     */
    private boolean printBarcode;
    private boolean printDatetime;
    private boolean shelfLife;
    private boolean deliveryType;
    private boolean printEnd;
    private boolean printDaySeq;
    /**
     * True when the intent extra asks for the reduced product-label variant, which hides the
     * network printer list and the template row.
     */
    private boolean fromProductLabel = false;
    private int width;
    private int height;
    private int gap;
    private int topMargin;
    private int leftMargin;
    private int textSpace;
    /**
     * Index into labelTypes, used both to show the current type and to preselect it in the
     * selector.
     */
    private int labelType;
    private String printerIp;
    private String[] labelTypes;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Static, so the value is shared by every instance of this screen; it only seeds the checkbox,
     * and exit reads the checkbox.
     */
    private static boolean reversePrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_label_printer);
        // Must come after setContentView and before any field use, because it fills the view
        // fields from this layout.
        ButterKnife.bind(this);
        fromProductLabel = getIntent().getBooleanExtra("arg_from_product_label", false);
        labelTypes = getResources().getStringArray(R.array.label_type);
        printerIp = AppSettings.getLabelPrinterIpInfo();
        width = AppSettings.getLabelWidth();
        height = AppSettings.getLabelHeight();
        gap = AppSettings.getLabelGap();
        topMargin = AppSettings.getLabelTopMargin();
        leftMargin = AppSettings.getLabelLeftMargin();
        textSpace = AppSettings.getLabelTextSpace();
        printBarcode = AppSettings.isLabelPrintBarcode();
        printDatetime = AppSettings.isLabelPrintDatetime();
        shelfLife = AppSettings.isLabelPrintShelfLife();
        deliveryType = AppSettings.isLabelPrintDeliveryType();
        printEnd = AppSettings.isLabelPrintEndMsg();
        labelType = AppSettings.getLabelPrintType();
        printDaySeq = AppSettings.isLabelPrintDaySeq();
        reversePrint = AppSettings.isLabelReversePrint();

        if (FeatureFlags.isPriceLabelEdition() || FeatureFlags.isPriceLabelVariant()) {
            titleTv.setText(R.string.menu_price_label_printer);
        } else {
            titleTv.setText(R.string.menu_label_printer);
        }

        // A saved IP wins. Without one, a cloud printer record with uid 3 shows the cloud label.
        // If neither exists, the layout's own text stays.
        if (!StringUtil2.isNullOrEmpty(printerIp)) {
            ipTv.setText(printerIp);
        } else if (CloudPrinterDao.getInstance().query("uid=?", new String[]{"3"}).size() > 0) {
            ipTv.setText(R.string.cloud_printer);
        }

        // With width 40, height 30 and gap 2 this shows "40X30, <gap label>: 2".
        sizeTv.setText(width + "X" + height + ", " + UiHelper.getString(R.string.gap) + ": " + gap);
        offsetTv.setText(UiHelper.getString(R.string.label_printer_top_margin) + ": " + topMargin + "," +
                " " + UiHelper.getString(R.string.label_printer_left_margin) + ": " + leftMargin + ","
                + " " + UiHelper.getString(R.string.label_printer_text_space) + ": " + textSpace);
        labelPrintBarcodeCb.setChecked(printBarcode);
        labelPrintDatetimeCb.setChecked(printDatetime);
        labelShelfLifeCb.setChecked(shelfLife);
        labelDeliveryTypeCb.setChecked(deliveryType);
        labelPrintEndCb.setChecked(printEnd);
        // Relies on the stored type being a valid index into the label_type array.
        typeTv.setText(labelTypes[labelType]);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        labelPrintDaySeqCb.setChecked(printDaySeq);
        reversePrintCb.setChecked(reversePrint);

        // No default adapter means the device has no Bluetooth, so the Bluetooth printer row is
        // hidden instead of offering a scan.
        if (bluetoothAdapter == null) {
            bluetoothPrinterLl.setVisibility(View.GONE);
        }

        // When a template is set, it shows its title and size, such as "Title-<size text>";
        // otherwise it shows the default template string.
        if (AppConfig.receiptLabelTemplate != null) {
            String s = AppConfig.receiptLabelTemplate.getTitle() + "-" + LabelSizeUtil.getSizeText(AppConfig.receiptLabelTemplate);
            templateTv.setText(s);
        } else {
            templateTv.setText(getString(R.string.default_receipt_label_template));
        }

        // Hides the section title, divider, list and template row together so no empty header is
        // left behind.
        if (fromProductLabel) {
            net_label_title_ll.setVisibility(View.GONE);
            net_label_dv.setVisibility(View.GONE);
            netLabelLl.setVisibility(View.GONE);
            template_ll.setVisibility(View.GONE);
        } else {
            refreshNetPrinters();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                String addr = AppSettings.getLabelBtAddr();
                // No saved address means no printer was chosen, so the enable flag is also turned
                // off.
                if (addr.equals("")) {
                    stateTv.setText(R.string.printer_not_connected);
                    AppSettings.setLabelBtEnable(false);
                } else {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr);
                    if (device != null) {
                        // An enabled flag with a live AppGlobals socket reads as connected, and an
                        // enabled flag with no socket as disconnected. A disabled flag shows the
                        // printer as closed and rewrites the flag to false.
                        if (AppSettings.isLabelBtEnable()) {
                            if (AppGlobals.socket != null)
                                stateTv.setText(getString(R.string.connected_str) + device.getName() + getString(R.string.printer));
                            else
                                stateTv.setText(getString(R.string.disconnected_str) + device.getName() + getString(R.string.printer));
                        } else {
                            stateTv.setText(getString(R.string.has_colsed_str) + device.getName() + getString(R.string.printer));
                            AppSettings.setLabelBtEnable(false);
                        }
                    }
                }
            } else {
                // When Bluetooth is off, the flag is switched off so label printing does not try
                // the Bluetooth route.
                stateTv.setText(R.string.bluetooth_is_closed);
                AppSettings.setLabelBtEnable(false);
            }
        }
    }

    /**
     * Single handler for the six rows bound with listeners, chosen by view id; other ids fall
     * through and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.printer_ip_ll:
                String ip = ipTv.getText().toString();
                // uid 3 marks this screen's own printer. When the field shows the cloud-printer
                // label, an empty address is passed so that label text is not edited as an IP.
                ActivityLauncher.openIpInput(this, 3, ip.equals(getString(R.string.cloud_printer)) ? "" : ip, getString(R.string.lable_printer), 1);
                break;
            case R.id.size_ll:
                ActivityLauncher.openLabelPrinterFormat(this);
                break;
            case R.id.offset_ll:
                ActivityLauncher.openLabelPrinterSetting(this);
                break;
            case R.id.type_ll:
                // Passes the current index so the selector opens with it selected; the choice
                // returns as defaultPosition under request 75.
                ActivityLauncher.openSingleItemSelector(this, UiHelper.getString(R.string.label_printer_type), labelTypes, labelType);
                break;
            case R.id.bluetooth_printer_ll:
                Intent intent = new Intent(currentActivity, BluetoothFinderActivity.class);
                // The enum extra tells the finder screen that the chosen device is the label
                // printer.
                intent.putExtra("bluetooth_Device_Enum", BluetoothDeviceEnum.LABEL_PRINTER);
                startActivityForResult(intent, 9055);
                break;
            case R.id.template_ll:
                ActivityLauncher.openReceiptLabelTemplate(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 65) {
            // printer address edited; uid 3 is this screen's own label printer
            if (resultCode == Activity.RESULT_OK) {
                // A missing uid extra falls back to 3, so such a result is treated as this
                // screen's own printer.
                long uid = data.getLongExtra("uid", 3L);
                String ip = data.getStringExtra("ip");
                if (uid != 3L) {
                    // Other printers are changed only in memory here; exit saves them through
                    // UserLabelPrinterDao.
                    for (SdkUserLabelPrinter labelPrinter : AppGlobals.userLabelPrinters) {
                        if (labelPrinter.getUid() == uid) {
                            labelPrinter.setAddress(ip);
                            // Finds the row by the untagged key set in refreshNetPrinters; the
                            // boxed uid must equal that tag for the row to be found and refreshed.
                            LinearLayout linearLayout = (LinearLayout) netLabelLl.findViewWithTag(uid);
                            if (linearLayout != null) {
                                TextView printerIpTv = (TextView) linearLayout.findViewById(R.id.printer_ip_et);
                                TextView deviceTv = (TextView) linearLayout.findViewById(R.id.device_tv);
                                // A non-empty address shows as a general device. An empty address
                                // with a cloud printer record for this uid shows the cloud label
                                // and a blank IP. Otherwise the empty address is shown as a
                                // general device.
                                if (!TextUtils.isEmpty(labelPrinter.getAddress())) {
                                    printerIpTv.setText(labelPrinter.getAddress());
                                    deviceTv.setText(R.string.kitchen_device_general);
                                } else if (CloudPrinterDao.getInstance().query("uid=?", new String[]{uid + ""}).size() > 0) {
                                    printerIpTv.setText("");
                                    deviceTv.setText(R.string.cloud_printer);
                                } else {
                                    printerIpTv.setText(labelPrinter.getAddress());
                                    deviceTv.setText(R.string.kitchen_device_general);
                                }
                            }
                            break;
                        }
                    }
                } else {
                    // Unlike the list entries, this printer's address is saved to AppSettings at
                    // once.
                    printerIp = ip;
                    AppSettings.setLabelPrinterIpInfo(printerIp);
                    ipTv.setText(printerIp);
                    // An empty address is replaced by the cloud label when a cloud printer record
                    // exists for uid 3, matching what onCreate shows.
                    if (TextUtils.isEmpty(printerIp) && (CloudPrinterDao.getInstance().query("uid=?", new String[]{uid + ""}).size() > 0)) {
                        ipTv.setText(R.string.cloud_printer);
                    }
                }
            }

        } else if (requestCode == 69) {
            // margins and text space changed
            if (resultCode == Activity.RESULT_OK) {
                // The editor has already saved the values, so they are re-read from AppSettings
                // instead of taken from the result intent.
                topMargin = AppSettings.getLabelTopMargin();
                leftMargin = AppSettings.getLabelLeftMargin();
                textSpace = AppSettings.getLabelTextSpace();
                offsetTv.setText(UiHelper.getString(R.string.label_printer_top_margin) + ": " + topMargin + "," +
                        " " + UiHelper.getString(R.string.label_printer_left_margin) + ": " + leftMargin + ","
                        + " " + UiHelper.getString(R.string.label_printer_text_space) + ": " + textSpace);
            }

        } else if (requestCode == 70) {
            // label size changed
            if (resultCode == Activity.RESULT_OK) {
                width = AppSettings.getLabelWidth();
                height = AppSettings.getLabelHeight();
                gap = AppSettings.getLabelGap();
                sizeTv.setText(width + "X" + height + ", " + UiHelper.getString(R.string.gap) + ": " + gap);
            }

        } else if (requestCode == 75) {
            // label type selected
            if (resultCode == Activity.RESULT_OK) {
                // Written to both AppSettings and AppConfig so the new type takes effect now and
                // after a restart; a missing extra selects index 0.
                labelType = data.getIntExtra("defaultPosition", 0);
                AppSettings.setLabelPrintType(labelType);
                AppConfig.labelPrintType = labelType;
                typeTv.setText(labelTypes[labelType]);
            }


        } else if (requestCode == 0x9c) {
            // Only a non-empty template name replaces the shown text, so a cancelled or empty
            // result keeps the current one.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String name = data.getStringExtra("tempLateName");
                if (!TextUtils.isEmpty(name)) {
                    templateTv.setText(name);
                }
            }
        }
    }

    /**
     * Saves the settings as the screen is left: checkbox states go first into AppConfig, then are
     * persisted through AppSettings, and super.exit runs last.
     */
    @Override
    protected void exit() {
        AppConfig.labelPrintBarcode = labelPrintBarcodeCb.isChecked();
        AppConfig.labelPrintDatetime = labelPrintDatetimeCb.isChecked();
        AppConfig.labelPrintShelfLife = labelShelfLifeCb.isChecked();
        AppConfig.labelPrintDeliveryType = labelDeliveryTypeCb.isChecked();
        AppConfig.labelPrintEndMsg = labelPrintEndCb.isChecked();
        AppConfig.labelPrintDaySeq = labelPrintDaySeqCb.isChecked();
        AppConfig.labelReversePrint = reversePrintCb.isChecked();
        // The single reverse-print checkbox drives both the label and the price-label reverse
        // settings.
        AppConfig.priceLabelReversePrint = reversePrintCb.isChecked();
        AppSettings.setLabelPrintBarcode(AppConfig.labelPrintBarcode);
        AppSettings.setLabelPrintDatetime(AppConfig.labelPrintDatetime);
        AppSettings.setLabelPrintShelfLife(AppConfig.labelPrintShelfLife);
        AppSettings.setLabelPrintDeliveryType(AppConfig.labelPrintDeliveryType);
        AppSettings.setLabelPrintEndMsg(AppConfig.labelPrintEndMsg);
        AppSettings.setLabelPrintDaySeq(AppConfig.labelPrintDaySeq);
        AppSettings.setLabelReversePrint(AppConfig.labelReversePrint);
        AppSettings.setPriceLabelReversePrint(AppConfig.priceLabelReversePrint);

        // Persists every network printer, including addresses changed in memory by request 65
        // results.
        for (SdkUserLabelPrinter labelPrinter : AppGlobals.userLabelPrinters) {
            UserLabelPrinterDao.getInstance().save(labelPrinter);
        }

        super.exit();
    }

    /**
     * Called only from onCreate and appends without clearing, so it builds the list once per
     * screen instance.
     */
    private void refreshNetPrinters() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An empty list shows one tip row pointing to the settings instead of printer rows.
        if (AppGlobals.userLabelPrinters.size() == 0) {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.no_kitchen_net_printer, netLabelLl, false);
            TextView textView = (TextView) linearLayout.findViewById(R.id.tv_tip);
            textView.setText(R.string.no_label_printer_go_setting);
            netLabelLl.addView(linearLayout);
        } else {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < AppGlobals.userLabelPrinters.size(); i++) {
                SdkUserLabelPrinter labelPrinter = AppGlobals.userLabelPrinters.get(i);
                // Inflated with attachToRoot false so the row can be added below with its own
                // match-parent width and wrap-content height.
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.adapter_label_net_printer, netLabelLl, false);
                TextView printerNameTv = (TextView) linearLayout.findViewById(R.id.printer_name_tv);
                TextView printerIpTv = (TextView) linearLayout.findViewById(R.id.printer_ip_et);
                TextView deviceTv = (TextView) linearLayout.findViewById(R.id.device_tv);
                printerNameTv.setText(labelPrinter.getName());
                printerIpTv.setText(labelPrinter.getAddress());
                deviceTv.setText(R.string.kitchen_device_general);
                // The cloud label replaces the general device text only when the address is empty
                // and a cloud printer record exists for this uid.
                if (TextUtils.isEmpty(labelPrinter.getAddress()) && CloudPrinterDao.getInstance().query("uid=?", new String[]{labelPrinter.getUid() + ""}).size() > 0) {
                    deviceTv.setText(R.string.cloud_printer);
                }
                // The keyed tag is read by onNetPrinterClick. The plain tag lets onActivityResult
                // find the row with findViewWithTag.
                linearLayout.setTag(R.id.tag_uid, labelPrinter.getUid());
                linearLayout.setTag(labelPrinter.getUid());
                linearLayout.setOnClickListener(v -> {
                    onNetPrinterClick(v);
                });
                netLabelLl.addView(linearLayout, layoutParams);
            }
        }
    }

    private void onNetPrinterClick(View v) {
        // Reads the uid stored under tag_uid; the row's click listener is the only caller.
        long uid = (long) v.getTag(R.id.tag_uid);
        // If no list entry matches the uid, ip and name stay null and are passed that way.
        String ip = null;
        String name = null;
        for (SdkUserLabelPrinter labelPrinter : AppGlobals.userLabelPrinters) {
            if (uid == labelPrinter.getUid()) {
                ip = labelPrinter.getAddress();
                name = labelPrinter.getName();
                break;
            }
        }

        // Opens the address editor for this printer's uid; the result handler uses that uid to
        // update the matching list entry and row.
        ActivityLauncher.openIpInput(this, uid, ip, name, 1);
    }

}
