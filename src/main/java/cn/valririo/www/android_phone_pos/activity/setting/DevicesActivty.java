/*
 * Shows device settings: USB receipt and label printer state, Bluetooth scale pairing, scale
 * barcode type, card read type, scale type and serial scale port. onCreate binds the views and
 * fills the labels from AppSettings and from the serial ports found on the system. onResume and
 * each device-change event recompute the printer labels by matching AppGlobals.usbInfos against
 * the USB devices currently attached. onClick opens a sub-screen or selector for each row, and
 * onActivityResult applies what they return, writing scale type and serial port back to
 * AppSettings. Device events arrive through Otto and pass through a Handler before views are
 * touched.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.SerialPortFinder;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.setting.usb_printer.UsbPrinterAddActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.setting.AppSettings;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

public class DevicesActivty extends BaseSettingActivity {
    /**
     * Assigned by the view binder in onCreate; package-private so the binder in this package can
     * write them.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    LinearLayout receiptPrinterAddLl;
    TextView receiptPrinterAddTv;
    LinearLayout labelPrinterAddLl;
    TextView labelPrinterAddTv;
    TextView scaleBarcodeTv;
    LinearLayout scaleBarcodeSetLl;
    LinearLayout cardReadTypeLl;
    TextView cardReadTypeTv;
    TextView bluetoothScaleAddTv;
    LinearLayout bluetoothScaleAddLl;
    TextView scaleTypeTv;
    TextView serialScalePortTv;

    /**
     * -1 means no printer info of this kind has been checked yet. Otherwise these two hold the
     * last getPrinterStatus result for the receipt and label printer.
     */
    private int receiptPrinterStatus = -1;
    private int labelPrinterStatus = -1;
    /**
     * Index into CurrencyConfig.scaleBarcodeTypeNames. It is passed to the barcode-type chooser as
     * the current choice and replaced from that chooser's result.
     */
    private int scaleBarcodeIndex;
    private String[] scaleTypeItems;
    /**
     * Index into scaleTypeItems; read from AppSettings and written back there when the selector
     * returns.
     */
    private int scaleType;
    private String serialPortPath;
    /**
     * Array copy of serialPortList, used by the selector and by the position search. Both are
     * built once in onCreate, so ports that appear later are not listed until the screen is
     * created again.
     */
    private String[] serialPortPaths;
    private List<String> serialPortList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_devices);
        ButterKnife.bind(this);

        titleTv.setText(R.string.menu_device);
        scaleBarcodeIndex = AppSettings.getScaleBarcodeType();
        // The stored index must lie within scaleBarcodeTypeNames, otherwise this lookup throws
        // ArrayIndexOutOfBoundsException.
        scaleBarcodeTv.setText(CurrencyConfig.scaleBarcodeTypeNames[scaleBarcodeIndex]);
        // true from isReadCardId shows the id label and false shows the number label. The same
        // expression runs again when request 214 returns.
        cardReadTypeTv.setText(UiHelper.getString(AppSettings.isReadCardId() ? R.string.card_read_type_id : R.string.card_read_type_number));

        scaleTypeItems = getResources().getStringArray(R.array.scale_type_items);
        scaleType = AppSettings.getScaleType();
        scaleTypeTv.setText(scaleTypeItems[scaleType]);

        serialPortPath = AppSettings.getSerialScalePort();
        // Shows the stored port path as it is, even when that path is not among the ports found
        // below.
        serialScalePortTv.setText(serialPortPath);
        SerialPortFinder serialPortFinder = new SerialPortFinder();
        // getAllDevicesPath returns an array; wrapping it gives a list of the port paths present
        // when the screen is created.
        serialPortList = new ArrayList<>(Arrays.asList(serialPortFinder.getAllDevicesPath()));
        serialPortPaths = serialPortList.toArray(new String[serialPortList.size()]);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so that changes made in the printer add screen, or by plugging in
        // devices, show up on return.
        refreshPrinterStatus();
    }

    /**
     * Resets both labels to the add prompt, then lets each usbInfos entry of type 2 overwrite the
     * label for its protocol type: 0 updates the receipt printer and 1 the label printer. Null
     * entries, other types and other protocols are skipped, so a printer kind with no entry keeps
     * the prompt. When two entries share a protocol type, the later one in the list sets the text.
     */
    private void refreshPrinterStatus() {
        receiptPrinterAddTv.setText(R.string.receipt_print_add);
        labelPrinterAddTv.setText(R.string.receipt_print_add);
        for (SdkUsbInfo info : AppGlobals.usbInfos) {
            if (info == null) {
                continue;
            }
            if (info.getType() == 2) {
                if (info.getProtocolType() == 0) {
                    // getPrinterStatus returns only 0, 1 or 2, so exactly one of the three checks
                    // below matches and picks the label.
                    receiptPrinterStatus = getPrinterStatus(info);
                    if (receiptPrinterStatus == 2) {
                        //连接状态
                        //0，已连接。
                        //1，权限不足。
                        //2，设备没插上。
                        receiptPrinterAddTv.setText(R.string.printer_disconnect);
                    }
                    if (receiptPrinterStatus == 1) {
                        receiptPrinterAddTv.setText(R.string.printer_no_permission);
                    }
                    if (receiptPrinterStatus == 0) {
                        receiptPrinterAddTv.setText(R.string.printer_added);
                    }
                }
                if (info.getProtocolType() == 1) {
                    labelPrinterStatus = getPrinterStatus(info);
                    if (labelPrinterStatus == 2) {
                        //连接状态
                        //0，已连接。
                        //1，权限不足。
                        //2，设备没插上。
                        labelPrinterAddTv.setText(R.string.printer_disconnect);
                    }
                    if (labelPrinterStatus == 1) {
                        labelPrinterAddTv.setText(R.string.printer_no_permission);
                    }
                    if (labelPrinterStatus == 0) {
                        labelPrinterAddTv.setText(R.string.printer_added);
                    }
                }
            }

        }
    }

    /**
     * Returns 0 when the printer is attached with permission, 1 when it is attached without
     * permission, and 2 when it is absent. An exact device match decides at once; otherwise the
     * first attached device of the same type decides by its permission. Example: with X (same
     * type, no permission) and Y (exact match, permitted) attached, the loop returns 0 when it
     * reaches Y. With only X attached, the result is 1.
     */
    private int getPrinterStatus(SdkUsbInfo printer) {
        AppLog.printLong("XXXXXXAAA printer = " + printer);
        UsbManager usbManager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        // getDeviceList is keyed by device name and its iteration order is not defined, so which
        // same-type device counts as first can vary.
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Set<String> keySet = deviceList.keySet();
        List<UsbDevice> devs = new ArrayList<>();
        for (String deviceKey : keySet) {
            devs.add(deviceList.get(deviceKey));
        }

        AppLog.printLong("XXXXXX devs = " + devs);

        List<UsbDevice> tmpUsbDevices = new ArrayList<>();
        for (UsbDevice usbDevice : devs) {
            AppLog.printLong("XXXXXX usbDevice = " + usbDevice.getDeviceName());
            // An exact match returns immediately, even if same-type devices were collected earlier
            // in the loop.
            if (printer.isSameDevice(usbDevice)) {
                if (usbManager.hasPermission(usbDevice)) {
                    return 0;
                } else {
                    return 1;
                }
            }

            if (printer.isSameType(usbDevice)) {
                tmpUsbDevices.add(usbDevice);
            }
        }

        // No exact match was found, so the first collected same-type device decides.
        if (tmpUsbDevices.size() >= 1) {
            if (usbManager.hasPermission(tmpUsbDevices.get(0))) {
                return 0;
            } else {
                return 1;
            }
        }
        // No attached device matches the printer in any way.
        return 2;
    }

    /**
     * Called by the binder's debounced listeners for seven rows and dispatched on view id; any
     * other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receipt_printer_add_ll:
                // addType 0 and 1 match the protocol types 0 and 1 that refreshPrinterStatus uses
                // for the receipt and label printer.
                startPrinterAdd(0);
                break;
            case R.id.label_printer_add_ll:
                startPrinterAdd(1);
                break;
            case R.id.bluetooth_scale_add_ll:
                // The extra limits the Bluetooth finder to electronic scales.
                startActivity(new Intent(currentActivity, BluetoothFinderActivity.class)
                        .putExtra("bluetooth_Device_Enum", BluetoothDeviceEnum.ELE_SCALE));
                break;
            case R.id.scale_barcode_set_ll:
                ActivityLauncher.openScaleBarcodeType(this, scaleBarcodeIndex);
                break;
            case R.id.card_read_type_ll:
                ActivityLauncher.openCardReadType(this);
                break;
            case R.id.scale_type_ll:
                // Opens the shared selector with the current scaleType preselected. The result
                // reaches onActivityResult, where it is told apart from the serial port selector
                // by its title.
                ActivityLauncher.openSingleItemSelectorDisabled(this, getString(R.string.scale_type),
                        scaleTypeItems, scaleType, false, null);
                break;
            case R.id.serial_scale_port_ll:
                // Changing the serial port goes through a warning first: only confirming opens the
                // port selector, while dismissing or cancelling does nothing.
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.serial_port_warning);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(Intent data) {
                        // Finds the index of the stored port among the ports found at creation. It
                        // stays -1 when the stored port is not in that list, and is then passed to
                        // the selector as the current position.
                        int position = -1;
                        for(int i=0;i<serialPortPaths.length;i++){
                            if(serialPortPath.equals(serialPortPaths[i])) {
                                position = i;
                                break;
                            }
                        }
                        ActivityLauncher.openSingleItemSelectorDisabled(currentActivity, getString(R.string.serial_scale_port),
                            serialPortPaths, position, false, null);
                    }
                });
                warningDialogFragment.showFromActivity(currentActivity);
                break;
        }
    }

    /**
     * Opens the USB printer add screen; the addType extra tells it which printer kind is being set
     * up.
     */
    private void startPrinterAdd(int addType) {
        Intent intent = new Intent(this, UsbPrinterAddActivity.class);
        intent.putExtra("addType", addType);
        ActivityLauncher.open(this, intent);
    }

    /**
     * Message code that marks a device-change refresh on the handler below.
     */
    private final int deviceChangeMessage = 54646;

    /**
     * Otto calls this for each posted DeviceEvent while this activity is registered on the bus.
     * Only device 0 events are handled. The work is posted to the handler so that
     * refreshPrinterStatus, which changes views, runs on the handler's thread rather than the
     * poster's.
     */
    @Subscribe
    public void onDeviceChange(DeviceEvent event) {
        if (event.getDevice() == 0) {
            AppLog.printLong("onDeviceChange");
            handler.sendEmptyMessage(deviceChangeMessage);
        }
    }


    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * activity, which is the main thread. Other messages get the default handling.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == deviceChangeMessage) {
                refreshPrinterStatus();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reads the chosen index from selectedPosition, keeping the current index when the extra
        // is absent, and updates only the label.
        if (requestCode == 155) {
            if (resultCode == Activity.RESULT_OK &&
                    data != null) {
                scaleBarcodeIndex = data.getIntExtra("selectedPosition", scaleBarcodeIndex);
                scaleBarcodeTv.setText(CurrencyConfig.scaleBarcodeTypeNames[scaleBarcodeIndex]);
            }
            return;
        }

        // Rereads the card setting from AppSettings whatever the result code, because this branch
        // takes nothing from data.
        if (requestCode == 214) {
            cardReadTypeTv.setText(UiHelper.getString(AppSettings.isReadCardId() ? R.string.card_read_type_id : R.string.card_read_type_number));
            return;
        }

        // Result of the shared single-item selector: the title extra identifies which list was
        // shown, and defaultPosition carries the chosen index. That index is stored in AppSettings
        // and displayed.
        if (requestCode == 75) {
            if (data != null) {
                String title = data.getStringExtra("title");
                int selectedPosition = data.getIntExtra("defaultPosition", -1);
                if (getString(R.string.scale_type).equals(title)) {
                    scaleType = selectedPosition;
                    AppSettings.setScaleType(scaleType);
                    scaleTypeTv.setText(scaleTypeItems[scaleType]);
                } else if (getString(R.string.serial_scale_port).equals(title)) {
                    // selectedPosition indexes the port array built in onCreate, so the returned
                    // index must lie within that array.
                    serialPortPath = serialPortPaths[selectedPosition];
                    AppSettings.setSerialScalePort(serialPortPath);
                    serialScalePortTv.setText(serialPortPath);
                }
            }
        }
    }
}
