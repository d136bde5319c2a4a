/*
 * Shows a stored print task's text and lets the user resend it to the same printer. onCreate
 * parses printData as a JSON list of strings, removes three fixed byte sequences from each line
 * and shows the joined result. It also parses printDeviceInfo as a LocalUserPrinter to get the
 * printer uid, using 0 when anything in that chain is missing. After confirmation, the retry
 * button queues a ReprintTask built from the unmodified lines for that uid and closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.message

import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.hardware.receipt.KitchenTicketSelector
import cn.valririo.www.hardware.receipt.PrintTask
import cn.valririo.www.hardware.receipt.ReprintTask
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.util.JsonUtil
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_print_history_detail.*

class PrintHistoryDetailActivity : BaseActivity() {
    companion object

    // Null when the "printTask" extra is absent, because of the nullable cast in onCreate.
    private var printTask: PrintTask? = null

    // These sequences are stripped only for on-screen text; the reprint sends the original lines
    // with them kept.
    private val escapeSeq1Bytes = byteArrayOf(28, 33, 12, 27, 33, 48)
    private val escapeSeq1 = String(escapeSeq1Bytes)
    private val escapeSeq2Bytes = byteArrayOf(28, 33, 8, 27, 33, 16)
    private val escapeSeq2 = String(escapeSeq2Bytes)
    private val escapeSeq3Bytes = byteArrayOf(28, 33, 0, 27, 33, 0)
    private val escapeSeq3 = String(escapeSeq3Bytes)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_history_detail)

        printTask = intent.getSerializableExtra("printTask") as PrintTask?
        var lines: List<String>? = null

        // Computed once in onCreate and captured by the retry listener, so the target printer is
        // fixed when the screen opens.
        val uid = if (printTask != null) {
            val type = object : TypeToken<List<String>>() {}.type
            lines = JsonUtil.getGson().fromJson<List<String>>(printTask!!.printData, type)
            val stringBuilder = StringBuilder()
            for (line in lines!!) {
                // Replacements run in the order seq1, seq2, seq3 on each line, and no separator is
                // added between lines.
                stringBuilder.append(line.replace(escapeSeq1, "").replace(escapeSeq2, "").replace(escapeSeq3, ""))
            }
            print_data_tv.text = stringBuilder.toString()
            // 取对应打印机的uid
            if (!printTask!!.printDeviceInfo.isNullOrEmpty()) {
                val localUserPrinter: LocalUserPrinter? = JsonUtil.getGson().fromJson<LocalUserPrinter>(printTask!!.printDeviceInfo, LocalUserPrinter::class.java)
                // The Elvis gives 0L when parsing yields null, or when syncUserPrinter or its uid
                // is null.
                localUserPrinter?.syncUserPrinter?.uid ?: 0L
            } else {
                0L
            }
        } else {
            0L
        }

        retry_btn.setOnClickListener {
            // If printTask was null, lines stays null and the button does nothing.
            lines?.let { l ->
                WarningDialogFragment.createWithTitleAndMessage("提示", "确定要重新打印该单据吗?").let {
                    it.setCallback(object : BaseDialogFragment.DialogListener {
                        override fun onConfirm(intent: Intent?) {
                            val task = ReprintTask(KitchenTicketSelector::class.java, l)
                            // The reprint keeps the history record's uid and printAbstract.
                            task.uid = printTask!!.uid
                            task.printAbstract = printTask!!.printAbstract
                            ServiceHub.getInstance().addPrintJobToPrinter(task, uid)
                            showToastTextShort("已发送重新打印任务")
                            // Finishes right after queuing, without waiting for the print result.
                            finish()
                        }

                        override fun onCancel() {
                        }

                        override fun onDismiss() {
                        }
                    })
                    it.showFromActivity(currentActivity)
                }
            }
        }
    }

}
