/*
 * Edits the IP address of one receipt printer, which arrives as a LocalClientPrinter in the "data"
 * extra. onCreate works out an IP prefix from the device's own address, fills the field with the
 * saved IP or that prefix, and sets up a rate-limited test print. When the user leaves, canExit
 * checks the field, and exit returns the IP as the "ip" result only if it differs from the prefix.
 */
package cn.valririo.www.android_phone_pos.activity.setting.printer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityReceiptPrinterDetailBinding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.LocalClientPrinter

class ReceiptPrinterDetailActivity : BaseSettingActivity() {
    private lateinit var binding: ActivityReceiptPrinterDetailBinding
    private lateinit var localClientPrinter: LocalClientPrinter
    private var ipPrefix = ""
    private var clickTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceiptPrinterDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast throws if the screen is started without a LocalClientPrinter under "data".
        localClientPrinter = intent.getSerializableExtra("data") as LocalClientPrinter

        val currentIp = ClickGuard.getLocalIp()
        ipPrefix = if (StringUtil2.isNullOrEmpty(currentIp) || !ClickGuard.isIp(currentIp)) {
            getString(R.string.default_input_ip)
        } else {
            currentIp.substring(0, 1 + currentIp.lastIndexOf("."))
        }

        binding.nameTv.text = localClientPrinter.clientPrinter.name
        if (localClientPrinter.ip.isNullOrEmpty()) {
            binding.ipEt.setText(ipPrefix)
        } else {
            binding.ipEt.setText(localClientPrinter.ip)
        }
        // Moves the cursor to the end so typing continues after the prefix or saved IP.
        binding.ipEt.setSelection(binding.ipEt.length())

        binding.areaTv.text = localClientPrinter.showAreaContent
        binding.receiptTv.text = localClientPrinter.showPrinterTypeContent

        binding.testBtn.setOnClickListener {
            val printerIp = binding.ipEt.text.toString()
            // An empty or malformed address is rejected before the time check, so it does not
            // update clickTime.
            if (printerIp == "" || !ClickGuard.isIp(printerIp)) {
                showToastResShort(R.string.input_ip_error)
            } else if (System.currentTimeMillis() - clickTime > 3000) {
                // Allow at most one test print every 3 seconds
                clickTime = System.currentTimeMillis()
                ServiceHub.getInstance().printTest(printerIp, 0)
            } else {
                showToastResShort(R.string.print_test_warning)
            }
        }
    }

    override fun canExit(): Boolean {
        val inputIp = binding.ipEt.text.toString()
        // An empty field or the unchanged prefix passes; only a different, invalid address stops
        // the user from leaving.
        if (!StringUtil2.isNullOrEmpty(inputIp)
            && inputIp != ipPrefix
            && !ClickGuard.isIp(inputIp)
        ) {
            showToastResShort(R.string.input_ip_error)
            return false
        }

        return true
    }

    override fun exit() {
        if (!canExit()) {
            return
        }

        val ip = binding.ipEt.text.toString()
        // If the prefix is untouched, no result is set. A cleared field differs from the prefix,
        // so it is returned as an empty ip.
        if (ip != ipPrefix) {
            val intent = Intent()
            intent.putExtra("ip", ip)
            setResult(Activity.RESULT_OK, intent)
        }
    }

    override fun onDestroy() {
        ClickGuard.hideKeyboard(binding.ipEt)
        super.onDestroy()
    }

    companion object
}
