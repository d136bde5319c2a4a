/*
 * Lets the user configure receipt printing: the network printer address, Bluetooth and USB printer
 * status, copy count, ticket template, logo printing and, for some AppConfig.company values,
 * checkout printing and ping disabling. Starting values come from AppSettings in the field
 * initializers; onCreate fills the screen through refreshUi, and onResume refreshes the Bluetooth
 * and USB status lines. Each clickable row opens another screen, and the results that come back
 * through onActivityResult are saved at once. exit writes the checkbox and template state into
 * both AppSettings and the in-memory AppConfig before finishing.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.setting.usb_printer.UsbPrinterAddActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CloudPrinterDao;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

/**
 * 小票打印机设置
 */
public class ReceiptPrinterActivity extends BaseSettingActivity {
    /**
     * These initializers read saved settings when the activity object is built, before onCreate;
     * receiptIp may be replaced in onCreate when it is empty.
     */
    private String receiptIp = AppSettings.getPrinterIpInfo();
    private String printerName = AppSettings.getTablePrinterIpInfo3();
    /**
     * Zero-based index into the print-times choices; the screen shows it plus one, so index 2
     * shows "3".
     */
    private int printCountIndex = AppSettings.getPrinterNumInfo();
    private String ticketTemplate = AppSettings.getTicketTempInfo();

    /**
     * Filled by refreshUi from one of two arrays; onClick and onActivityResult index into it, so
     * they rely on refreshUi having run first.
     */
    String[] ticketTemplates;

    /**
     * Holds the local address up to and including its last dot.
     */
    private String ipPrefix = "";

    TextView receiptIpTv;
    TextView stateTv;
    LinearLayout bluetoothPrinterLl;
    TextView usbStateTv;
    LinearLayout usbPrinterLl;
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    LinearLayout receiptIpLl;
    ImageView usbArrow;
    TextView printCntTv;
    LinearLayout printCntLl;
    CheckBox printLogoCb;
    TextView ticketTemplateTv;
    LinearLayout ticketTemplateLl;
    LinearLayout pinPrintLl;
    LinearLayout receipt_printer_enable_ll;
    CheckBox receipt_printer_enable_cb;
    LinearLayout disable_ping_ll;
    CheckBox disable_ping_cb;


    private String[] printTimeOptions;
    /**
     * Null when the device has no Bluetooth; onResume and the Bluetooth row both check for that.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothEnableTask bluetoothTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_printer);
        // Binding must follow setContentView so the IDs resolve, and must come before any use of
        // the view fields below.
        ButterKnife.bind(this);

        titleTv.setText(R.string.menu_receipt_printer);
        printTimeOptions = getResources().getStringArray(R.array.receipt_print_times);

        String lastIp = ClickGuard.getLocalIp();
        if (!StringUtil2.isNullOrEmpty(lastIp)) {
            ipPrefix = lastIp.substring(0, lastIp.lastIndexOf(".") + 1);
        } else {
            ipPrefix = getString(R.string.default_input_ip);
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // An absent or empty saved address is replaced by ClickGuard's default for display; the
        // replacement is not written to AppSettings here.
        if (receiptIp == null || receiptIp.equals("")) {
            receiptIp = ClickGuard.getDefaultIp();
        }

        // Runs last because it reads receiptIp after the fallback above and needs the bound views.
        refreshUi();
    }

    @Override
    protected boolean canExit() {
        return true;
    }

    @Override
    protected void exit() {
        // The label may hold the cloud-printer text instead of an address, which is not empty, so
        // the stored address is cleared only when the label is truly blank.
        if (StringUtil2.isNullOrEmpty(receiptIpTv.getText().toString())) {
            AppSettings.setPrinterIpInfo("");
        }

        AppSettings.setInnerPrinterType(1);
        AppSettings.setPrintLogo(printLogoCb.isChecked());
        AppSettings.setTicketTempInfo(ticketTemplate);

        // Turns the stored zero-based index into a copy count, so index 0 gives 1 copy; it reads
        // the saved value, which onActivityResult updates together with printCountIndex.
        AppConfig.receiptPrintCount = AppSettings.getPrinterNumInfo() + 1;

        // Mirrors the choices into AppConfig so the rest of the app sees them without reloading
        // settings.
        AppConfig.ticketTemp = ticketTemplate;
        AppConfig.printLogo = printLogoCb.isChecked();

        AppConfig.printCheckout = receipt_printer_enable_cb.isChecked();
        // disablePing is set only on AppConfig here; no AppSettings call in this method stores it.
        AppConfig.disablePing = disable_ping_cb.isChecked();
        AppSettings.setPrintCheckout(AppConfig.printCheckout);

        finish();
    }

    protected void refreshUi() {
        // With no address, the label shows the cloud-printer text only if a cloud printer row
        // exists for uid 1; otherwise it keeps its layout default.
        if (!StringUtil2.isNullOrEmpty(receiptIp)) {
            receiptIpTv.setText(receiptIp);
        } else {
            if (CloudPrinterDao.getInstance().query("uid=?", new String[]{1 + ""}).size() > 0) {
                receiptIpTv.setText(R.string.cloud_printer);
            }
        }

        // FeatureFlags picks which template list is offered; the saved template text is shown as
        // is, even if that list does not contain it.
        ticketTemplates = getResources().getStringArray(FeatureFlags.isTicketTempMode() ? R.array.ticket_temp : R.array.ticket_temp2);
        ticketTemplateTv.setText(ticketTemplate);
        // The pin print row appears only when the template equals the ticket_temp_pin string;
        // onActivityResult repeats this check after a new choice.
        pinPrintLl.setVisibility(getString(R.string.ticket_temp_pin).equals(ticketTemplate) ? View.VISIBLE : View.GONE);

        printCntTv.setText("" + (printCountIndex + 1));
        // The logo box reads AppSettings directly, so it shows the last saved value.
        printLogoCb.setChecked(AppSettings.isPrintLogo());

        // The checkout box always reflects AppConfig, but its row is made visible only for
        // selfRetail and elc; for other companies it keeps the layout's visibility.
        receipt_printer_enable_cb.setChecked(AppConfig.printCheckout);
        if (AppConfig.company.equals("selfRetail") || AppConfig.company.equals("elc")) {
            receipt_printer_enable_ll.setVisibility(View.VISIBLE);
        }

        // The ping box is set and its row shown only for chinaums.
        if (AppConfig.company.equals("chinaums")) {
            disable_ping_cb.setChecked(AppConfig.disablePing);
            disable_ping_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The adapter may still be turning on when this result arrives, so a background task
            // waits for it before opening the device finder.
            case 9054:
                // 打开了蓝牙
                if (resultCode == RESULT_OK) {
                    bluetoothTask = new BluetoothEnableTask();
                    bluetoothTask.execute();
                }
                break;

            // The returned "ip" extra is saved and shown at once; with RESULT_OK the data intent
            // must be present, or getStringExtra is called on null.
            case 65:
                if (resultCode == RESULT_OK) {
                    receiptIp = data.getStringExtra("ip");
                    AppSettings.setPrinterIpInfo(receiptIp);

                    receiptIpTv.setText(receiptIp);

                    // 如果取消了 则显示云小票
                    if (TextUtils.isEmpty(receiptIp) && CloudPrinterDao.getInstance().query("uid=?", new String[]{1 + ""}).size() > 0) {
                        receiptIpTv.setText(R.string.cloud_printer);
                    }
                }
                break;

            // Both single-item selectors return here; the "title" extra, compared with the string
            // each was opened with, tells which one answered.
            case 75:
                if (resultCode == RESULT_OK) {
                    String title = data.getStringExtra("title");

                    if (title != null && getString(R.string.receipt_print_time).equals(title)) {
                        // The position is zero-based and saved as is; the label adds one, so
                        // position 0 shows "1".
                        int position = data.getIntExtra("defaultPosition", 0);
                        printCountIndex = position;
                        AppSettings.setPrinterNumInfo(position);
                        printCntTv.setText("" + (position + 1));
                    } else if (title != null && getString(R.string.use_ticket_template).equals(title)) {
                        int position = data.getIntExtra("defaultPosition", 0);
                        // Indexes the array refreshUi loaded; the template's text, not its index,
                        // is what gets saved.
                        ticketTemplate = ticketTemplates[position];
                        AppSettings.setTicketTempInfo(ticketTemplate);
                        ticketTemplateTv.setText(ticketTemplate);
                        pinPrintLl.setVisibility(getString(R.string.ticket_temp_pin).equals(ticketTemplate) ? View.VISIBLE : View.GONE);
                    }
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        // With no adapter the label reads unsupported; with the adapter off it reads closed; with
        // no saved address it reads not connected. The off and no-address cases also save the
        // Bluetooth-enabled flag as false.
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                String address = AppSettings.getBtAddr();
                if (address.equals("")) {
                    stateTv.setText(R.string.printer_not_connected);
                    AppSettings.saveBtEnable(false);
                } else {
                    // With a saved address, the label depends on the saved enabled flag and on
                    // AppGlobals: enabled with a printer object shows connected, enabled without
                    // one shows disconnected, and not enabled shows closed and saves the flag as
                    // false.
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                    if (device != null) {
                        if (AppSettings.getBtEnable()) {
                            if (AppGlobals.bluetoothPrinter != null) {
                                stateTv.setText(getString(R.string.connected_str) + device.getName() + getString(R.string.printer));
                            } else {
                                stateTv.setText(getString(R.string.disconnected_str) + device.getName() + getString(R.string.printer));
                            }
                        } else {
                            stateTv.setText(getString(R.string.has_colsed_str) + device.getName() + getString(R.string.printer));
                            AppSettings.saveBtEnable(false);
                        }
                    }
                }
            } else {
                stateTv.setText(R.string.bluetooth_is_closed);
                AppSettings.saveBtEnable(false);
            }
        } else {
            stateTv.setText(R.string.bluetooth_is_nonsupport);
        }

        // With no saved USB device the label reads not connected; with one saved but no attached
        // devices it reads disconnected.
        SdkUsbInfo sdkUsbInfo = AppSettings.loadUsbInfo();
        if (sdkUsbInfo != null) {
            UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
            HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
            Set<String> key = devices.keySet();
            if (key.size() != 0) {
                // 枚举到设备
                List<UsbDevice> dupDevices = new ArrayList<>();
                // An exact match sets the label to connected and nulls the list, which skips the
                // count check below; other devices of the same type are collected.
                for (String keyName : key) {
                    UsbDevice device = devices.get(keyName);
                    if (sdkUsbInfo.isSameDevice(device)) {
                        usbStateTv.setText("已连接");
                        dupDevices = null;
                        break;
                    } else if (sdkUsbInfo.isSameType(device)) {
                        dupDevices.add(device);
                    }
                }

                // Exactly one same-type device counts as connected; two or more ask the user to
                // add the USB printer again; with none the label keeps its previous text.
                if (dupDevices != null) {
                    if (dupDevices.size() == 1) {
                        usbStateTv.setText("已连接");
                    } else if (dupDevices.size() > 1) {
                        usbStateTv.setText("请重新添加USB打印机");
                    }
                }
            } else {
                usbStateTv.setText("打印机已经断开");
            }
        } else {
            usbStateTv.setText("未连接");
        }

        super.onResume();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.receipt_ip_ll:
                // When the label shows the cloud-printer text, the input screen opens blank
                // instead of treating that text as an address.
                String receiptIps = receiptIpTv.getText().toString();
                ActivityLauncher.openIpInput(this, 1, receiptIps.equals(getString(R.string.cloud_printer)) ? "" : receiptIps, getString(R.string.menu_receipt_printer), 0);
                break;

            case R.id.bluetooth_printer_ll:
                //若有bluetoothAdapter，才进行跳转
                if (bluetoothAdapter != null) {
                    Intent intent = new Intent(currentActivity, BluetoothFinderActivity.class);
                    // The extra tells the finder to list POS printers.
                    intent.putExtra("bluetooth_Device_Enum", BluetoothDeviceEnum.POS_PRINTER);
                    startActivityForResult(intent, 9055);
                } else {
                    showToastResShort(R.string.bluetooth_is_nonsupport);
                }
                break;

            case R.id.usb_printer_ll:
                Intent i = new Intent(currentActivity, UsbPrinterAddActivity.class);
                ActivityLauncher.open(currentActivity, i);
                break;

            case R.id.print_cnt_ll:
                // Reloads the array on each tap; the current index preselects the matching entry.
                String[] printTimes = getResources().getStringArray(R.array.receipt_print_times);
                ActivityLauncher.openSingleItemSelector(this, getString(R.string.receipt_print_time), printTimes, printCountIndex);
                break;

            case R.id.ticket_template_ll:
                int ticketIndex = 0;
                // Finds the saved template's position so the selector opens on it; if nothing
                // matches the first entry is preselected, and with duplicates the last match wins.
                for (int n = 0; n < ticketTemplates.length; n++) {
                    if (ticketTemplate.equals(ticketTemplates[n])) {
                        ticketIndex = n;
                    }
                }
                ActivityLauncher.openSingleItemSelector(this, getString(R.string.use_ticket_template), ticketTemplates, ticketIndex);
                break;

            case R.id.pin_print_ll:
                ActivityLauncher.openPinPrintSetting(this);
                break;

            default:
                break;
        }
    }

    /**
     * Waits with a loading indicator until the adapter finishes turning on, then opens the
     * Bluetooth printer finder.
     */
    private class BluetoothEnableTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the wait begins; onPostExecute dismisses it.
            showLoadingLogged("开启蓝牙中");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Polls every 500 ms off the UI thread while the state is TURNING_ON; an interrupt
            // only prints its trace and the loop goes on.
            while (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissLoading();
            // Only ON opens the finder and only OFF shows a toast; any other state, such as
            // TURNING_OFF, ends without a message.
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                Intent intent = new Intent(currentActivity, BluetoothFinderActivity.class);
                intent.putExtra("bluetooth_Device_Enum", BluetoothDeviceEnum.POS_PRINTER);
                startActivityForResult(intent, 9055);
            } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                showToastTextShort("蓝牙处于关闭状态");
            }
            super.onPostExecute(result);
        }
    }
}
