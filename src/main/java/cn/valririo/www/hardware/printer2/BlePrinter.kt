/*
 * Drives a Bluetooth Low Energy receipt printer through the fastble manager: open() starts an
 * asynchronous connection to the MAC address, and the GATT callbacks record the outcome in state.
 * On success, findWriter picks a writable characteristic, and bytes written through BufferStream
 * collect in a shared buffer until sendBuffer sends them in one BLE write. waitUntilReady polls
 * isOpen and then queues a test receipt. shutdown drops every connection reference, so a later
 * open() can connect again.
 */
package cn.valririo.www.hardware.printer2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.SystemClock
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.receipt.PrinterTestReceipt
import cn.valririo.www.log.AppLog
import cn.valririo.www.res.R
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.android_phone_pos.util.UiHelper
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

@SuppressLint("MissingPermission")
class BlePrinter(val mac: String, index: Long, type: Int) : BasePrinter() {

    private var name: String
    /**
     * -1 while connecting, 0 when ready to write, 2 after a disconnect, 3 after a connect,
     * characteristic-lookup or write failure; isOpen and isConnected are true only at 0.
     */
    private var state = -1
    /**
     * Filled by BufferStream and emptied by sendBuffer, whether the send happens or not.
     */
    private val buffer = ByteArrayOutputStream(8192)
    private var device: BleDevice? = null
    private var gatt: BluetoothGatt? = null
    private var service: BluetoothGattService? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null

    init {
        port = 4
        this.type = type
        this.index = index
        lineWidth = PaperUtil.getPaperLineWidth()
        name = this.buildName()
    }

    /**
     * Type 0 gets the generic BLE name. Otherwise, indexes 0 to 3 get fixed labels (index 2 gives
     * NAME followed by "2"), and higher indexes are matched against user printer uids, falling
     * back to an empty string when none matches.
     */
    private fun buildName(): String {
        if (type == 0) {
            return UiHelper.getString(R.string.printer_name_ble)!!
        } else {
            if (index == 0L) {
                return kitchenAllLabel
            } else if (index == 1L) {
                return NAME + index
            } else if (index == 2L) {
                return NAME + index
            } else if (index == 3L) {
                return NAME + index
            } else {
                for (userPrinter in AppGlobals.userPrinters) {
                    val syncUserPrinter = userPrinter.syncUserPrinter;
                    if (syncUserPrinter.getUid() == index) {
                        return NAME + " - " + userPrinter.syncUserPrinter.getName()
                    }
                }
                return ""
            }
        }
    }

    private fun connectDevice() {
        // device is assigned only in onConnectSuccess and cleared in shutdown, so this returns
        // early only while a connection is established.
        if (device != null) return
        if (!ManagerApp.bleManager.isSupportBle()) return
        if (!ManagerApp.bleManager.isBlueEnable()) return
        AppLog.printLong("BleDevice connect mac = $mac")
        // The connect attempt times out after 10 seconds (10 * 1000 ms), which ends in
        // onConnectFail.
        ManagerApp.bleManager.setConnectOverTime(10 * 1000)
        // 开始连接设备
        ManagerApp.bleManager.connect(mac, object : BleGattCallback() {
            override fun onStartConnect() {
                state = -1
                postStatus(0)
                AppLog.printLong("BleDevice onStartConnect")
            }

            override fun onConnectSuccess(
                bleDevice: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) { // 成功
                AppLog.printLong("000 BleDevice onConnectSuccess bleDevice = $bleDevice")
                // Must be stored before findWriter, because findWriter's failure path calls
                // shutdown, which needs device to release the connection.
                device = bleDevice
                this@BlePrinter.gatt = gatt
                findWriter(gatt)
                AppLog.printLong("111 BleDevice onConnectSuccess bleDevice = $bleDevice")
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                state = 3
                postStatus(4)
                AppLog.printLong("BleDevice onConnectFail")
            }

            override fun onDisConnected(
                isActive: Boolean,
                device: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
                onDisconnect()
                AppLog.printLong("BleDevice onDisConnected")
            }
        })
        AppLog.printLong("BleDevice connect end")
    }

    private fun findWriter(gatt: BluetoothGatt) {
        if (!gatt.services.isNullOrEmpty()) {
            AppLog.printLong("BleDevice getWriter 111")
            // 优先选可写特征，没有时再选无响应写特征，找到第一个即停止
            for (iService in gatt.services.reversed()) {
                writeCharacteristic = iService.characteristics?.firstOrNull { iCharacteristic ->
                    (iCharacteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                } ?: iService.characteristics?.firstOrNull { iCharacteristic ->
                    (iCharacteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0
                }
                if (writeCharacteristic != null) {
                    AppLog.printLong("BleDevice getWriter 222")
                    service = iService
                    break
                }
            }
        }

        // The printer is usable only when both a service and a characteristic were found;
        // otherwise the new connection is torn down right away.
        if ((writeCharacteristic != null) && (service != null)) {
            AppLog.printLong("PPPPP PrintByBle2 service = ${service!!.uuid} writeCharacteristic = ${writeCharacteristic!!.uuid}")
            this.state = 0
            postStatus(1)
        } else {
            this.state = 3
            postStatus(4)
            shutdown()
        }
    }

    private fun onDisconnect() {
        // shutdown clears device, so the next open() passes the guard in connectDevice and
        // reconnects.
        this.state = 2
        postStatus(3)
        shutdown()
    }

    /**
     * Always returns true because connecting is asynchronous; callers learn the result from isOpen
     * or getStatus.
     */
    override fun open(): Boolean {
        super.open()
        connectDevice()
        return true
    }

    override fun release() {
    }

    override fun isOpen(): Boolean {
        AppLog.printLong("BleDevice isInitedOK = ${state == 0}")
        return state == 0
    }

    override fun isConnected(): Boolean {
        return state == 0
    }

    override fun getName(): String {
        return this.name
    }

    override fun openOutputStream(): OutputStream {
        return BufferStream()
    }

    override fun openInputStream(): InputStream? {
        return null
    }

    override fun sendBuffer(): Boolean {
        // With no connection, queued bytes are discarded instead of kept for a later send.
        if (device == null) {
            buffer.reset()
            return false
        }
        // The payload is split into packets, each sent after the previous one succeeds, 10 ms
        // apart. toByteArray copies the bytes, so the reset below does not affect the write.
        ManagerApp.bleManager.write(
            device!!,
            service!!.uuid.toString(),
            writeCharacteristic!!.uuid.toString(),
            buffer.toByteArray(),
            true,
            true,
            10,
            callback
        )
        buffer.reset()
        return super.sendBuffer()
    }

    override fun shutdown() {
        // Does nothing unless a connection exists. It removes both callbacks before disconnecting,
        // then nulls every reference so connectDevice can start fresh.
        if (device != null) {
            writeCharacteristic?.let {
                ManagerApp.bleManager.removeWriteCallback(device, it.uuid.toString())
            }
            ManagerApp.bleManager.removeConnectGattCallback(device)
            ManagerApp.bleManager.disconnect(device)
            writeCharacteristic = null
            service = null
            device = null
            gatt?.close()
            gatt = null
        }
    }

    /**
     * Only type 0 printers add type-specific tasks.
     */
    override fun prepare() {
        if (type == 0) {
            this.addTypeTasks()
        }
    }

    override fun getStatus(): Int {
        return state
    }

    /**
     * In sync mode, isOpen is polled once a second and the method gives up after 30 sleeps, about
     * 30 s. It then waits up to 30 half-second sleeps, about 15 s, for the test receipt to reach
     * status 2. Each sync exit unregisters, while the non-sync branch stays registered.
     */
    override fun waitUntilReady(sync: Boolean): Boolean {
        ServiceHub.getInstance().register(this)
        if (sync) {
            var failtCnt = 30
            var testCnt = 30
            while (!this.isOpen()) {
                SystemClock.sleep(1000L)
                if (--failtCnt == 0) {
                    ServiceHub.getInstance().unregister(this)
                    return false
                }
            }
            val receipt = PrinterTestReceipt()
            pendingJobs.add(receipt)
            while (receipt.status != 2) {
                SystemClock.sleep(500L)
                if (--testCnt == 0) {
                    ServiceHub.getInstance().unregister(this)
                    return false
                }
            }
            ServiceHub.getInstance().unregister(this)
        } else {
            val receipt = PrinterTestReceipt()
            pendingJobs.add(receipt)
        }
        return true
    }

    /**
     * onWriteSuccess fires per packet, so state returns to 0 only after the last packet (current
     * == total). A failure sets 3, making isOpen false until a later write fully succeeds.
     */
    private val callback = object : BleWriteCallback() {
        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
            AppLog.printLong("BleDevice onWriteSuccess")
            if (current == total) {
                state = 0
            }
        }

        override fun onWriteFailure(exception: BleException) {
            state = 3
            AppLog.printLong("BleDevice onWriteFailure")
        }
    }

    private val lock = ByteArray(1)
    /**
     * Only appends to the printer's shared buffer; nothing goes to the device until sendBuffer is
     * called.
     */
    inner class BufferStream : OutputStream() {

        override fun write(oneByte: Int) {
            buffer.write(oneByte)
        }

        @Throws(IOException::class)
        override fun write(buffer: ByteArray?) {
            this@BlePrinter.buffer.write(buffer)
        }
    }

    companion object {
        /**
         * Resolved once, when the companion object is first initialised.
         */
        private val kitchenAllLabel = ManagerApp.getInstance().getString(R.string.kichen_all)
        private val NAME = ManagerApp.getInstance().getString(R.string.printer_name_kitchen)
    }
}
