/*
 * Handles USB broadcasts: permission results for the custom USB_PERMISSION action, and device
 * attach and detach. A permission result is only acted on after setPendingPrinter has stored the
 * SdkUsbInfo that was asked for. If access is granted and the device's IDs and names match that
 * printer, it may build and register a printer through registerPrinter and then reports true to
 * afterPermissionGot. A denial or a mismatch shows a toast, sends notifyPrinterState(null, 4) and
 * reports false. Attach and detach each build a DeviceEvent, store it in AppGlobals and post it on
 * the bus.
 */
package cn.valririo.www.hardware.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Parcelable
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.hardware.printer2.BasePrinter2
import cn.valririo.www.hardware.printer2.BasicUsbPrinter
import cn.valririo.www.hardware.printer2.ExtraBasicUsbPrinter
import cn.valririo.www.hardware.printer2.ExtraProtocolUsbPrinter
import cn.valririo.www.hardware.printer2.ProtocolUsbPrinter
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.res.R
import cn.valririo.www.service.SystemService
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.app.ManagerApp

class UsbPermissionReceiver(private val afterPermissionGot: (Boolean) -> Unit, private val have2Register: Boolean) : BroadcastReceiver() {

    /**
     * The printer that the next permission result is checked against; while it is null, permission
     * broadcasts are ignored, and each setPendingPrinter call replaces it.
     */
    private var pendingPrinter: SdkUsbInfo? = null

    fun setPendingPrinter(initPrinter: SdkUsbInfo?) {
        this.pendingPrinter = initPrinter
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        AppLog.printLong("UsbReceiver action = $action, initPrinter = $pendingPrinter")
        if ("cn.valririo.www.action.USB_PERMISSION" == action) {

            if (pendingPrinter == null) return

            synchronized(this) {
                // The safe cast yields null when the extra is missing or is not a UsbDevice.
                val usbDevice = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as? UsbDevice
                AppLog.printLong("UsbReceiver onReceive usbDevice = $usbDevice")
                // The grant flag defaults to false when absent, so a broadcast without it takes
                // the denial branch.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    AppLog.printLong("UsbReceiver onReceive success")
                    // If access is granted but no device came with the intent, no toast is shown,
                    // no state is sent and the callback is not invoked.
                    if (usbDevice != null) {
                        // Vendor and product IDs must be equal; a stored name is compared only
                        // when it is non-null and the API level is 21 or higher. For example, a
                        // stored vendorName of null with equal IDs matches any manufacturer name.
                        // This is the same rule as matchesPrinter.
                        if (usbDevice.vendorId == pendingPrinter!!.vendorId
                                && usbDevice.productId == pendingPrinter!!.productId
                                && (pendingPrinter!!.vendorName == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || pendingPrinter!!.vendorName == usbDevice.manufacturerName)
                                && (pendingPrinter!!.productName == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || pendingPrinter!!.productName == usbDevice.productName)) {
                            ManagerApp.getInstance().showToast(R.string.printer_permise_success)
                            // Registration runs before the callback, so the printer is already
                            // added and started when afterPermissionGot(true) is called; with
                            // have2Register false only the result is reported.
                            if (have2Register) registerPrinter(context, usbDevice)

                            afterPermissionGot.invoke(true)
                        } else {
                            ManagerApp.getInstance().showToast(R.string.printer_permise_fail)
                            SystemService.notifyPrinterState(null, 4)

                            afterPermissionGot.invoke(false)
                        }
                    }
                } else {
                    ManagerApp.getInstance().showToast(R.string.printer_not_found)
                    SystemService.notifyPrinterState(null, 4)

                    afterPermissionGot.invoke(false)
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED == action) {
            // An attach gives an event with device 20 and type 11, which is stored in AppGlobals
            // before it is posted.
            val newEvent = DeviceEvent()
            newEvent.device = 20
            newEvent.type = 11
            AppGlobals.updateDeviceEvent(newEvent)
            BusProvider.getInstance().post(newEvent)
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
            // A detach differs from an attach only in type 12.
            val newEvent = DeviceEvent()
            newEvent.device = 20
            newEvent.type = 12
            AppGlobals.updateDeviceEvent(newEvent)
            BusProvider.getInstance().post(newEvent)
        }
    }

    /**
     * 按待授权打印机的扩展类型和协议类型创建USB打印机并注册
     */
    fun registerPrinter(context: Context, usbDevice: UsbDevice) {
        // extraType 0 with protocolType 0 gives BasicUsbPrinter, and extraType 0 with any other
        // protocolType gives ProtocolUsbPrinter. A non-zero extraType gives ExtraBasicUsbPrinter
        // or ExtraProtocolUsbPrinter in the same way. pendingPrinter must be non-null here, or the
        // !! throws.
        val basePrinter: BasePrinter2 = if (pendingPrinter!!.extraType == 0) {
            if (pendingPrinter!!.protocolType == 0) {
                BasicUsbPrinter(context, usbDevice)
            } else {
                ProtocolUsbPrinter(context, usbDevice)
            }
        } else {
            if (pendingPrinter!!.protocolType == 0) {
                ExtraBasicUsbPrinter(context, usbDevice)
            } else {
                ExtraProtocolUsbPrinter(context, usbDevice)
            }
        }

        AppLog.printLong("registerInsertPrinter = $basePrinter")

        // The printer is added to ServiceHub before it is started, then state 1 is reported under
        // its name.
        ServiceHub.getInstance().addPrinter(basePrinter)
        ServiceHub.getInstance().startPrinter(basePrinter)

        SystemService.notifyPrinterState(basePrinter.name, 1)
    }
}
