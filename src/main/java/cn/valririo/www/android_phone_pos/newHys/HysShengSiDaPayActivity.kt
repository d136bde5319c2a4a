/*
 * Runs a card payment through a serial-port terminal and saves the resulting order locally.
 * onCreate opens the port, starts SerialReadThread and sends a consume frame for the current
 * selling amount. Frames are built as hex strings: a 5A lead byte, a header, a data field and an
 * XOR checksum. Replies are read on the background thread and passed to dispatchResponse on the UI
 * thread; a success reply records the payment and finishes with RESULT_OK. The cancel button sends
 * a second frame that reuses the current packet number, and failures finish with result -2021.
 */
package cn.valririo.www.android_phone_pos.newHys

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import android_serialport_api.SerialPort

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.hardware.serial.SerialPortManager
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.ticket.TicketUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ByteUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkTicketPayment

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigDecimal
import java.security.InvalidParameterException
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class HysShengSiDaPayActivity : PopBaseActivity() {

    /**
     * Opens the port in initSerialPort and is closed in stop; serialPort stays null when opening
     * throws.
     */
    private var serialHelper: SerialPortManager? = null
    private var errorMessage: String? = null
    private var serialPort: SerialPort? = null
    private var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null
    /**
     * Set by stop on the UI thread and polled by SerialReadThread to end its loop.
     */
    private var stopped: Boolean = false
    private var readThread: SerialReadThread? = null
    /**
     * Created on first use by getCachedView.
     */
    private var viewCache: HashMap<Int,View?>? = null
    /**
     * Created with the activity, so posted tasks run on the main thread; onDestroy clears them.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sheng_si_da_pay)
        initSerialPort()
        (getCachedView(ViewIds.cancel_btn) as TextView).setOnClickListener {
            // The frame is sent only after the user confirms; dismissing or cancelling the dialog
            // does nothing.
            HysCommDialogFragment.ofMessage("确定取消支付吗？").apply {
                setCallback(object : BaseDialogFragment.DialogListener{
                    override fun onConfirm(data: Intent?) {
                        this@HysShengSiDaPayActivity.showLoadingLogged("取消支付中...")
                        var result = false
                        // The write runs off the UI thread. result is true once the bytes are
                        // written and flushed; no device reply is awaited.
                        Thread{
                            result = sendQueryCommand()
                            this@HysShengSiDaPayActivity.runOnUiThread {
                                this@HysShengSiDaPayActivity.dismissLoading()
                                if (result) {
                                    this@HysShengSiDaPayActivity.showToastTextShort("取消成功")
                                    // -2021 is also the result the error dialog returns, so the
                                    // caller sees a cancel and a port failure the same way.
                                    this@HysShengSiDaPayActivity.setResult(-2021)
                                    this@HysShengSiDaPayActivity.finish()
                                } else {
                                    this@HysShengSiDaPayActivity.showToastTextShort("取消失败")
                                }
                            }
                        }.start()
                    }

                    override fun onDismiss() {}
                    override fun onCancel() {}
                })
            }.showFromActivity(currentActivity)
        }
    }

    companion object{
        /**
         * Lives in the companion object, so numbering carries on across activity instances within
         * the same process.
         */
        private var packageNumber : Int = 0
    }

    private fun initSerialPort(){
        try {
            serialHelper = SerialPortManager()
            val serialPath = AppSettings.getShengsidaPort()
            AppLog.printAll("ShengSiDaUtil serialPath ==", serialPath)
            //这里的波特率目前固定
            serialPort = serialHelper!!.open(serialPath, 9600)
        } catch (e: SecurityException) {
            errorMessage = "You do not have read/write permission to the serial port"
            AppLog.printLong(errorMessage)
        } catch (e: IOException) {
            errorMessage = "The serial port can not be opened for an unknown reason"
            AppLog.printLong(errorMessage)
        } catch (e: InvalidParameterException) {
            errorMessage = "Please configure your serial port first"
            AppLog.printLong(errorMessage)
        } catch (e: Exception) {
            errorMessage = "exception..."
            AppLog.printLong(errorMessage)
        }

        // The read thread starts before the payment frame is sent, so the reply can be picked up.
        if (serialPort != null) {
            stopped = false
            outputStream = serialPort!!.outputStream
            inputStream = serialPort!!.inputStream
            readThread = SerialReadThread()
            readThread!!.start()
            sendPaymentCommand()
        } else  if (errorMessage != null){
            // Posting delays the dialog until onCreate has returned.
            handler.post {
                showErrorDialog()
            }
        }
    }

    /**
     * Has one button and ignores back. Confirming always finishes with -2021.
     */
    private fun showErrorDialog(){
        HysCommDialogFragment.ofMessage(errorMessage.toString()).apply {
            setCallback(object : BaseDialogFragment.DialogListener{
                override fun onConfirm(data: Intent?) {
                    this@HysShengSiDaPayActivity.setResult(-2021)
                    this@HysShengSiDaPayActivity.finish()
                }

                override fun onDismiss() {}
                override fun onCancel() {}
            })
            setSingleButton(true)
            setBackCancelable(false)
        }.showFromActivity(this)
    }

    /**
     * 发起消费交易
     */
    private fun sendPaymentCommand() {
        // Read from the global selling state at send time.
        val payAmount = AppGlobals.sellingState.sellingData.amount
        //amount不够8位用0补齐
        val amountHexString = amountToHex(payAmount)

        val sb = StringBuilder()
        //头部：包序号+包总数+指令标识符+数据域长度
        sb.append(nextPackageNumber(true))
        sb.append("01")
        sb.append("A2")
        // Four data bytes, which is the 8-hex-digit amount.
        sb.append("0004")
        //数据域：交易金额
        sb.append(amountHexString)

        // The checksum covers the header and data only; the 5A lead byte is added afterwards.
        val finalDataBytes = ByteUtil.hexStringToBytes(sb.toString())
        //校验
        val checkCode = calcChecksum(finalDataBytes)
        //引导码
        sb.insert(0, "5A")
        // Final frame, e.g. 5A 0001 01 A2 0004 000004D2 70 for 12.34 with packet number 1.
        sb.append(checkCode)

        val finalData = sb.toString()
        AppLog.printAll("ShengSiDaUtil finalData >>>", finalData)
        val finalDataBytes1 = ByteUtil.hexStringToBytes(finalData)
        if (!writeBytes(finalDataBytes1)) {
            errorMessage = "The serial port can not be written"
            handler.post {
                showErrorDialog()
            }
        }

    }

    /**
     * 取消支付时发送的指令
     */
    private fun sendQueryCommand(): Boolean {
        //amount默认0000000000
        val amountHexString = "0000000000"

        val sb = StringBuilder()
        //头部：包序号+包总数+指令标识符+数据域长度
        sb.append(nextPackageNumber(false))
        sb.append("01")
        sb.append("A2")
        // Declares five data bytes, matching the ten zero hex digits appended below.
        sb.append("0005")
        //数据域
        sb.append(amountHexString)

        val finalDataBytes = ByteUtil.hexStringToBytes(sb.toString())
        //校验
        val checkCode = calcChecksum(finalDataBytes)
        //引导码
        sb.insert(0, "5A")
        sb.append(checkCode)

        val finalData = sb.toString()
        AppLog.printAll("ShengSiDaUtil finalData >>>", finalData)
        val finalDataBytes1 = ByteUtil.hexStringToBytes(finalData)
        // false when the port never opened or the write throws.
        return writeBytes(finalDataBytes1)
    }

    /**
     * 异或校验
     */
    private fun calcChecksum(dataBytes: ByteArray): String {
        // Running XOR of every byte. For 00 01 01 A2 00 04 00 00 04 D2 it ends as 0x70.
        var x = 0
        for (byte in dataBytes) {
            // Byte.toInt sign-extends, so a byte such as D2 becomes FFFFFFD2 and x can turn
            // negative.
            x = x xor byte.toInt()
        }
        var hexString = java.lang.Integer.toHexString(x).uppercase(Locale.getDefault())
        // Keeps only the low two hex digits, which removes the sign-extended FFFFFF.
        if (hexString.length > 2) {
            hexString = hexString.substring(hexString.length - 2, hexString.length)
        }
        // Pads values below 0x10 to two digits, e.g. 5 becomes "05".
        if (hexString.length == 1) {
            hexString = "0$hexString"
        }
        return hexString
    }

    /**
     * amount十六进制
     */
    private fun amountToHex(amount: BigDecimal): String {
        // Converts the amount to cents before hex conversion, e.g. 12.34 → 1234 → "4d2". Any
        // fraction of a cent is dropped.
        var amountHexString = Integer.toHexString(amount.multiply(NumberUtil2.ONE_HUNDRED).toInt())
        // Left-pads to eight digits ("4d2" becomes "000004d2"). When the hex is already eight or
        // more digits, count is zero or negative and nothing is added.
        val count = 8 - amountHexString.length
        for (i in 0 until count) {
            amountHexString = "0$amountHexString"
        }
        AppLog.printAll("ShengSiDaUtil amountHexString >>>", amountHexString)
        return amountHexString
    }

    /**
     * 包序号累加（不足四位补零），最大值FFFF
     */
    private fun nextPackageNumber(next : Boolean): String {
        if (next) {
            packageNumber++
        }
        // Wraps to 0 once the value passes 65535, so it always fits four hex digits.
        if (packageNumber > 65535){
            packageNumber = 0;
        }
        // Lowercase hex, padded to four digits, e.g. 255 → "00ff".
        val packageNumberHexString = Integer.toHexString(packageNumber)
        val sb = StringBuffer()
        val size = 4 - packageNumberHexString.length
        for (i in 0 until size) {
            sb.append("0")
        }
        sb.append(packageNumberHexString)
        return sb.toString()
    }

    /**
     * 向串口写数据
     */
    private fun writeBytes(dataBytes: ByteArray):Boolean {
        AppLog.printLong("ShengSiDaUtil  write data111111111111111111!!")
        try {
            // A null stream means the port is not open, so nothing is written.
            val os = outputStream ?: return false
            AppLog.printLong("ShengSiDaUtil  write data!!")
            os.write(dataBytes)
            os.flush()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    override fun onDestroy() {
        // Stops the reader and closes the port before pending dialog posts are removed.
        stop()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun stop() {
        AppLog.printLong("ShengSiDaUtil  stop!")
        stopped = true
        if (inputStream != null) {
            try {
                inputStream!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }finally {
                // Clearing the stream makes SerialReadThread return on its next pass.
                inputStream = null
            }
        }
        serialHelper?.close()
    }

    /**
     * 串口数据读取线程
     */
    inner class SerialReadThread : Thread() {
        override fun run() {
            super.run()
            // Polls available() instead of blocking in read, so stopped and interrupt are checked
            // on every pass.
            while (!stopped&& !isInterrupted) {
                try {
                    // Exits the thread once stop has cleared the stream.
                    val stream = inputStream?:return
                    val size = stream.available()
                    if (size > 0) {
                        AppLog.printLong("ShengSiDaUtil size = $size")
                        // Waits 20 ms so the rest of a frame can arrive before reading.
                        sleep(20)

                        val size2 = stream.available()
                        if (size2  > 0) {
                            AppLog.printLong("ShengSiDaUtil size2 = $size2")

                            // Reads what is available after the wait, so one call handles one
                            // burst of bytes as one reply.
                            val dataBytes = ByteArray(size2)
                            AppLog.printLong("ShengSiDaUtil  start! read=")
                            stream.read(dataBytes)
                            val data : String = ByteUtil.bytesToHex(dataBytes)
                            AppLog.printLong("ShengSiDaUtil data = $data")
                            dispatchResponse(data)
                        }
                    }
                } catch (e: IOException) {
                    // The loop keeps polling after a read error.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 返回数据解析
     */
    private fun dispatchResponse(data: String) {
        // 18 hex characters is the shortest reply that reaches the status byte plus one more byte.
        if (data.isEmpty() || data.length < 18) {
            return
        }
        //状态码（包括异常）
        val statusCode = data.substring(14, 16);
        // Switches to the UI thread because the handling shows toasts and finishes the activity.
        runOnUiThread {
            when (statusCode) {
                //交易成功
                "00" -> {
                    //响应包数据解析
                    val dataFieldLength = data.substring(10, 14).toInt(16)

                    // Each byte is two hex characters, e.g. length 000F = 15 gives 14 + 30 = 44.
                    val dataLength = 14 + dataFieldLength * 2
                    // 15 bytes is the smallest field that holds the status byte, a 10-byte card
                    // number and a 4-byte amount.
                    if (data.length >= dataLength && dataFieldLength >= 15) {
                        AppLog.printLong("ShengSiDaUtil dataFieldLength = $dataFieldLength")

                        val dataField = data.substring(14, dataLength)
                        AppLog.printLong("ShengSiDaUtil dataFieldContent = $dataField")

                        // Card number: data bytes 1–10, as 20 hex characters.
                        val cardNo = dataField.substring(2, 22)
                        AppLog.printLong("ShengSiDaUtil cardNo = $cardNo")

                        val payAmountHex = dataField.substring(22, 30)
                        AppLog.printLong("ShengSiDaUtil payAmountHex = $payAmountHex")

                        // Amount: data bytes 11–14 read as cents, e.g. 000004D2 = 1234 → 12.34.
                        val payAmount = BigDecimal(payAmountHex.toInt(16)).divide(NumberUtil2.ONE_HUNDRED)
                        AppLog.printLong("ShengSiDaUtil payAmount = $payAmount")
                        //保存支付流水
                        recordPayment(payAmount, cardNo)
                        // The order is saved before the OK result is set and the activity
                        // finishes.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        ServiceLogger.getInstance().log(tag, "数据长度异常：$data")
                        showToastTextShort("数据长度异常")
                    }
                }

                "01" -> {

                }

                else -> {
                    // Any other status code is shown to the user as its raw hex and the activity
                    // stays open.
                    AppLog.printLong("ShengSiDaUtil resultCode = $statusCode")
                    showToastTextShort(statusCode)
                }
            }
        }
    }

    /**
     * 保存流水
     */
    private fun recordPayment(payAmount: BigDecimal, cardNo: String?) {
        // One payment line holding the whole amount reported by the terminal.
        val paymentList: MutableList<SdkTicketPayment> = ArrayList(1)
        val payment = SdkTicketPayment()
        payment.setAmount(payAmount)
        payment.payMethod = "盛思达"
        payment.payMethodCode = -879
        AppLog.printLong("ShengSiDaUtil payment = " + payment.payMethod + ", code = " + payment.payMethodCode + ", amount = " + payment.amount)
        paymentList.add(payment)

        // Total and payment both use the amount from the reply, not the amount that was requested.
        val ticketUtil = TicketUtil(AppGlobals.sellingState.ticketUid, payAmount, paymentList)

        val resultPlus = AppGlobals.sellingState.sellingData.resultPlus
        // Deep copies let the saved order keep the products as they are now, even if the live
        // selling list changes later.
        val clonedResultPlus: MutableList<Product> = ArrayList()
        for (orderP in resultPlus) {
            val clonedOrderP = orderP.deepCopy()
            clonedResultPlus.add(clonedOrderP)
        }
        ticketUtil.setProducts(clonedResultPlus)

        // orderNo is used unless markNoMode is 0.
        var showMarkNo = AppGlobals.sellingState.sellingData.orderNo
        if (AppConfig.markNoMode == 0) {
            if (!AppConfig.useDailyMarkNo) {
                val minMarkNo = AppSettings.getMinMarkNo()
                // If cashierCode equals today's date, posMode is used; otherwise the configured
                // minimum mark number is used.
                showMarkNo =
                    ((if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate() == AppGlobals.cashierCode) {
                        AppGlobals.posMode.toLong()
                    } else {
                        minMarkNo
                    }).toString() + "")
            } else {
                var dailyMarkNo: Long
                // Uses cashierNumber + 1 when cashierCode equals today's date; otherwise it starts
                // at 1.
                dailyMarkNo = if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate() == AppGlobals.cashierCode) {
                    AppGlobals.cashierNumber + 1L
                } else {
                    1L
                }
                // Pads to at least two digits, e.g. 7 → "07", while 123 stays "123".
                var dailyMarkNoS: String? = DecimalFormat("00").format(dailyMarkNo)
                // Only funMode 4 adds markNoPrefix.
                if (AppConfig.funMode == 4) {
                    dailyMarkNoS = AppConfig.markNoPrefix + dailyMarkNoS
                }
                showMarkNo = dailyMarkNoS!!
            }
        }
        AppLog.error("dev",  "hys showMarkNo >> $showMarkNo")
        ticketUtil.setMarkNO(showMarkNo)

        val thirdPartyPayments: MutableList<SdkThirdPartyPayment> = ArrayList()
        val thirdPartyPayment = SdkThirdPartyPayment()
        thirdPartyPayment.setSn(cardNo)
        thirdPartyPayment.setStatus(0)
        thirdPartyPayments.add(thirdPartyPayment)
        // The card number is stored as the third-party payment serial with status 0.
        ticketUtil.setThirdPartyPayments(thirdPartyPayments)
        //保存本地工单
        ticketUtil.saveLocalOrder()

    }

    // 缓存 findViewById 的结果
    fun getCachedView(id: Int): View? {
        // The cache map is created on the first lookup.
        if (viewCache == null){
            viewCache =HashMap()
        }
        var t = viewCache?.get(id)
        // A null result is not kept as a hit, so findViewById runs again on the next lookup.
        if (t == null) {
            t = findViewById(id)
            viewCache?.put(id,t)
        }
        return t
    }
}
