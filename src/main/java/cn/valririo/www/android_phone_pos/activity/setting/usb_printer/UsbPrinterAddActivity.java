/*
 * Lists the attached USB devices that UsbPrinterKt.isPrinter accepts and, on a tap, records the
 * chosen one as the printer for the requested use. The record goes into AppGlobals.usbInfos and
 * through PrinterDao, replacing any earlier USB printer of the same use, before USB permission is
 * sought. If permission is already held, the printer is registered with the receiver and the
 * screen closes at once. Otherwise a UsbPermissionReceiver waits for the system's answer and
 * closes the screen when its callback runs.
 */
package cn.valririo.www.android_phone_pos.activity.setting.usb_printer;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.PrinterDao;
import cn.valririo.www.hardware.usb.UsbPermissionReceiver;
import cn.valririo.www.hardware.usb.UsbPrinterKt;
import cn.valririo.www.mo.SdkUsbInfo;
import kotlin.Unit;

/**
 * 添加 USB 打印机（"addType" 为打印机用途）。
 * Lists the attached USB printers; the one picked becomes the USB printer (type 2) of this use
 * (protocol type = addType: 0 receipt, 1 label), is saved, and is started once USB permission is
 * granted. The caller rereads AppGlobals.usbInfos when it resumes.
 */
public class UsbPrinterAddActivity extends BaseActivity {
    private int addType;
    /**
     * Filled in the same order as the names shown, so a row position indexes the device directly.
     */
    private final List<UsbDevice> printers = new ArrayList<>();
    private UsbPermissionReceiver usbReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_printer_add);
        addType = getIntent().getIntExtra("addType", 0);

        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<String> names = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (UsbPrinterKt.isPrinter(device)) {
                printers.add(device);
                String productName = device.getProductName();
                // Some devices report no product name, so the system device name is shown instead.
                names.add(productName == null ? device.getDeviceName() : productName);
            }
        }
        // With no printer the list stays empty and only a toast tells the user; the screen stays
        // open.
        if (printers.isEmpty()) {
            showToastResShort(R.string.printer_not_found);
        }

        findViewById(R.id.close_ib).setOnClickListener(v -> cancelAndFinish());
        ListView deviceLs = (ListView) findViewById(R.id.device_ls);
        deviceLs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        deviceLs.setOnItemClickListener((parent, view, position, id) -> addPrinter(usbManager, printers.get(position)));
    }

    private void addPrinter(UsbManager usbManager, UsbDevice device) {
        // The 2 and addType here are what getType and getProtocolType return in the loop below,
        // which is how an earlier printer of this use is found.
        SdkUsbInfo info = new SdkUsbInfo(device.getVendorId(), device.getProductId(), device.getDeviceName(),
                2, addType, 0, device.getManufacturerName(), device.getProductName());

        // One USB printer per use: the one added before for this use is replaced.
        if (AppGlobals.usbInfos == null) {
            AppGlobals.usbInfos = new ArrayList<>();
        }
        // Iterates over a copy so entries can be removed from the shared list during the loop.
        for (SdkUsbInfo old : new ArrayList<>(AppGlobals.usbInfos)) {
            if (old != null && old.getType() == 2 && old.getProtocolType() == addType) {
                AppGlobals.usbInfos.remove(old);
                PrinterDao.getInstance().deleteByProtocol(old);
            }
        }
        PrinterDao.getInstance().deleteByProtocol(info);
        PrinterDao.getInstance().insert(info);
        AppGlobals.usbInfos.add(info);

        // Created and registered only once per screen, even if several rows are tapped; onDestroy
        // unregisters it.
        if (usbReceiver == null) {
            // Closes the screen whether or not permission was granted; returning Unit satisfies
            // the Kotlin function type.
            usbReceiver = new UsbPermissionReceiver(granted -> {
                finish();
                return Unit.INSTANCE;
            }, true);
            registerReceiver(usbReceiver, new IntentFilter("cn.valririo.www.action.USB_PERMISSION"));
        }
        // Each tap hands over the latest record, so the receiver holds the last tapped printer.
        usbReceiver.setPendingPrinter(info);
        // With permission already held no permission broadcast will come, so the printer is
        // registered here directly.
        if (usbManager.hasPermission(device)) {
            usbReceiver.registerPrinter(this, device);
            showToastResShort(R.string.printer_added);
            finish();
        } else {
            UsbPrinterKt.requestUsbPermission(device);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only after a row tap. Unregistering one that was never registered
        // would throw, hence the null check.
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
        }
        super.onDestroy();
    }
}
