/*
 * Finds attached USB devices that look like printers and are not yet known, and asks the system
 * for access to them. findNewPrinters drops each device that is excluded, already in
 * printerDevices, or already matched by an initPrinters entry. It keeps what remains if an
 * interface passes isPrinter or its manufacturer or product name contains "printer".
 * requestUsbPermission sends its result as the custom broadcast that UsbPermissionReceiver
 * handles, and matchesPrinter applies the receiver's ID-and-name rule.
 */
package cn.valririo.www.hardware.usb

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.SdkUsbInfo

/**
 * getPrinterDevices returns this same mutable list, so changes made through it change which
 * devices findNewPrinters skips.
 */
private val printerDevices = mutableListOf<UsbDevice>()

fun getPrinterDevices() = printerDevices

/**
 * 找出尚未排除、尚未添加且看起来是打印机的USB设备
 */
fun findNewPrinters(initPrinters: List<SdkUsbInfo>, usbDeviceMap: HashMap<String, UsbDevice>): List<UsbDevice> {

    val newPrinters = mutableListOf<UsbDevice>()

    usbDeviceMap.values.forEach { usbDevice ->

        var isExsit: SdkUsbInfo? = null

        //1.在排除的打印机中查找
        for (excludePrinter in ManagerApp.instance.excludePrinters) {
            if (excludePrinter.isSameDeviceWithoutSerial(usbDevice)) {
                isExsit = excludePrinter
                break
            }
        }

        //如果已存在直接跳过
        if (isExsit != null) {
            return@forEach
        }

        //如果以添加过该打印直接跳过
        if (printerDevices.contains(usbDevice)) {
            return@forEach
        }

        //再对比转换过的Printer
        var alreadyHas = false
        // The ID-and-name rule matches matchesPrinter: names count only when stored non-null and
        // on API 21 or higher.
        for (initPrinter in initPrinters) {
            if (initPrinter.productId == usbDevice.productId
                    && initPrinter.vendorId == usbDevice.vendorId
                    && (initPrinter.vendorName == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || initPrinter.vendorName == usbDevice.manufacturerName)
                    && (initPrinter.productName == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || initPrinter.productName == usbDevice.productName)) {

                alreadyHas = true
                AppLog.printLong("alreadyHas Printer = $initPrinter")
                break
            }
        }

        if (alreadyHas) {
            return@forEach
        }

        var isPrinter = usbDevice.isPrinter()

        // Names are lowercased so that any case matches, for example "USB Thermal PRINTER" becomes
        // "usb thermal printer" and contains "printer". Below API 21 both names are null, so only
        // the interface check decides.
        val manufacturerName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) usbDevice.manufacturerName?.toLowerCase() else null
        val productName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) usbDevice.productName?.toLowerCase() else null
        if (!isPrinter
                && (manufacturerName?.contains("printer") == true || productName?.contains("printer") == true)) {
            isPrinter = true
        }

        //根据接口类型及名称，判断是否为打印机
        if (isPrinter) {
            newPrinters.add(usbDevice)
        }
    }

    return newPrinters
}

fun UsbDevice.isPrinter(): Boolean {
    var isPrinter = false
    // The scan returns true at the first interface whose class is 7; a device with zero interfaces
    // gives false.
    for (j in 0 until interfaceCount) {
        val intf = getInterface(j)
        if (intf.interfaceClass == 7) {
            isPrinter = true
            break
        }
    }

    return isPrinter
}

fun requestUsbPermission(usbDevice: UsbDevice) {
    AppLog.printLong("requestUsbPermission = $usbDevice")
    // Any exception is only printed, so the caller gets no failure signal; the answer arrives
    // later as a broadcast.
    try {
        val permissionIntent = PendingIntent.getBroadcast(ManagerApp.getInstance(), 0, Intent("cn.valririo.www.action.USB_PERMISSION"), 0)
        val usbManage = ManagerApp.getInstance().getSystemService(Context.USB_SERVICE) as UsbManager
        usbManage.requestPermission(usbDevice, permissionIntent)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * Uses the same rule as the receiver; short-circuiting reads the device's names only on API 21 or
 * higher.
 */
fun matchesPrinter(insertDevice: UsbDevice, printer: SdkUsbInfo): Boolean {
    return printer.vendorId == insertDevice.vendorId
            && printer.productId == insertDevice.productId
            && (printer.vendorName == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || printer.vendorName == insertDevice.manufacturerName)
            && (printer.productName == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || printer.productName == insertDevice.productName)
}
