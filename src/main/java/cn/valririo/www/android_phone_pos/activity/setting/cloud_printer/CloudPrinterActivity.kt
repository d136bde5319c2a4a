/*
 * Lets the user enter a cloud printer's serial, key, remark and card number and pick one of three
 * brands, then either run a test print or register the printer and save it locally. On first
 * window focus, the stored record for the intent's uid fills the form. A brand picked in the
 * selector comes back through onActivityResult and redraws the brand label. Both action buttons
 * pass through validateInputs into sendTestPrint, which asks the brand's sender to register the
 * printer; a brand-specific handler then either sends a test label or saves the record and
 * finishes with RESULT_OK. Every outcome is reported by posting a LoadingEvent tagged addTag to
 * the bus, the same tag the loading dialog is shown with.
 */
package cn.valririo.www.android_phone_pos.activity.setting.cloud_printer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.db.CloudPrinterDao
import cn.valririo.www.hardware.cloudprint.sender.CloudPrinterRegistry
import cn.valririo.www.hardware.cloudprint.sender.PrintCallback
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.cloudPrint.ChaseResponse
import cn.valririo.www.vo.cloudPrint.FeieAddPrinterResponse
import cn.valririo.www.vo.cloudPrint.FeieResponse
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse
import cn.valririo.www.vo.cloudPrint.YlyResponse
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken

class CloudPrinterActivity : BaseActivity(), View.OnClickListener {

    /**
     * The dialog shown under addTag while a request is running; the result events posted later
     * carry the same tag.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * The stored record for printerUid, looked up once. It stays null when no row matches, and
     * then the delete button does nothing.
     */
    private var printer: SdkCloudPrinter? = null
    /**
     * Read from the "uid" extra, defaulting to 1. It is used for the database lookup, as the saved
     * record's uid and as the uid in the SettingEvent.
     */
    private var printerUid: Long = 0
    /**
     * A 1-based brand code: 1, 2 and 3 each pick their own sender, response parser and label
     * format, and brand 3 makes the key optional. The selector works with the 0-based position
     * brandType - 1.
     */
    private var brandType = 1
    private lateinit var brandNames: Array<String>
    private val addTag = "addCloudPrinter"
    /**
     * Read from the intent, defaulting to 1. When it is 1, the test label is plain text, printType
     * 1 is saved and a SettingEvent is posted; any other value gives a template label and
     * printType 2.
     */
    private var deviceType = 1
    /**
     * The time of the last request that was actually sent, used by the 3-second throttle in
     * sendTestPrint.
     */
    private var lastTestTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_printer)
        brandNames = UiHelper.getStringArray(R.array.cloud_printer_brand)
        deviceType = intent.getIntExtra("deviceType", 1)
        printerUid = intent.getLongExtra("uid", 1)
        findViewById<LinearLayout>(ViewIds.cloud_brand_ll).setOnClickListener(this)
        findViewById<AppCompatButton>(ViewIds.del_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(ViewIds.test_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(ViewIds.connect_btn).setOnClickListener(this)
    }
    /**
     * Loading waits for first focus so the views are laid out before the form is filled; the base
     * class result is still returned.
     */
    override fun initOnFirstFocus(): Boolean {
        loadPrinterInfo()
        return super.initOnFirstFocus()
    }

    private fun loadPrinterInfo() {
        // The stored record is read only once. Later calls, after a brand pick, keep the picked
        // brandType instead of the stored brand, and the text fields keep what the user typed.
        val firstLoad = printer == null
        if (printer == null) {
            val printers = CloudPrinterDao.getInstance().query("uid=?", arrayOf(printerUid.toString()))
            if (printers.isNotEmpty()) {
                printer = printers[0]
                printer?.let { brandType = it.brand }
            }
        }

        // firstLoad is taken before the lookup so the text fields are filled only on the pass that
        // finds the record. Without a stored record, the fields stay empty.
        if (firstLoad) printer?.let { currentPrinter ->
            findViewById<AppCompatEditText>(ViewIds.printer_sn_et).setText(currentPrinter.serverId)
            findViewById<AppCompatEditText>(ViewIds.printer_sn_et).setSelection(findViewById<AppCompatEditText>(ViewIds.printer_sn_et).length())
            findViewById<AppCompatEditText>(ViewIds.printer_key_et).setText(currentPrinter.serverSecretKey)
            findViewById<AppCompatEditText>(ViewIds.remark_et).setText(currentPrinter.serverName.orEmpty())
            findViewById<AppCompatEditText>(ViewIds.card_no_et).setText(currentPrinter.cardNo.orEmpty())
        }

        // The key marker is made visible again on every call and hidden only for brand 3, which
        // matches validateInputs skipping the key check for that brand. For example, brand 3 hides
        // the marker, and then picking brand 1 shows it again.
        findViewById<TextView>(ViewIds.key_sign_tv).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(ViewIds.printer_brand_tv).text = when (brandType) {
            1 -> getString(R.string.feie_printer)
            2 -> getString(R.string.yly_printer)
            3 -> {
                findViewById<TextView>(ViewIds.key_sign_tv).visibility = View.GONE
                getString(R.string.cs_cloud_printer)
            }
            else -> getString(R.string.feie_printer)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cloud_brand_ll -> {
                // The selector preselects the current brand by position, so brand 2 opens with
                // position 1 highlighted.
                ActivityLauncher.openSingleItemSelector(this, getString(R.string.cloud_printer), brandNames, brandType - 1)
            }
            R.id.test_btn -> {
                // A test registers the printer and then prints a test label; nothing is saved.
                if (validateInputs()) sendTestPrint(true)
            }
            R.id.connect_btn -> {
                // Connect registers the printer and, on success, saves it and closes the screen.
                if (validateInputs()) sendTestPrint(false)
            }
            R.id.del_btn -> {
                // Delete only does something when a stored record exists, and it removes that
                // record only after the warning dialog is confirmed.
                printer?.let { currentPrinter ->
                    val dialog = WarningDialogFragment.createWithMessageRes(R.string.printer_delete)
                    dialog.setCallback(object : BaseDialogFragment.DialogListener {
                        override fun onConfirm(intent: Intent?) {
                            CloudPrinterDao.getInstance().delete(currentPrinter)
                            showToastResShort(R.string.delete_success)
                            ClickGuard.hideKeyboard(findViewById<AppCompatEditText>(ViewIds.printer_sn_et))
                            // Finishing with RESULT_OK lets the caller know the list changed.
                            finishWithResult()
                        }
                        override fun onDismiss() {}
                        override fun onCancel() {}
                    })
                    dialog.showFromActivity(currentActivity)
                }
            }
            else -> {}
        }
    }

    private fun validateInputs(): Boolean {
        if (findViewById<AppCompatEditText>(ViewIds.printer_sn_et).length() == 0) {
            showToastResShort(R.string.input_printer_sn)
            return false
        }
        if (brandType != 3 && findViewById<AppCompatEditText>(ViewIds.printer_key_et).length() == 0) {
            showToastResShort(R.string.input_printer_key)
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only request code 75 together with RESULT_OK (-1) is handled. The returned position is
        // 0-based, so position 0 becomes brand 1; a missing extra gives -1 + 1 = 0, which shows
        // the Feie label through the else branch.
        if (requestCode == 75 && resultCode == -1) {
            brandType = intent!!.getIntExtra("defaultPosition", -1) + 1
            loadPrinterInfo()
        }
    }

    private fun sendTestPrint(isTest: Boolean) {
        // Throttle: with a request at t=1000 ms and a click at t=3500 ms, the gap of 2500 is under
        // 3000, so the click is refused. lastTestTime only moves forward when a request goes out.
        if (System.currentTimeMillis() - lastTestTime < 3000) {
            showToastResShort(R.string.print_test_warning)
            return
        }
        lastTestTime = System.currentTimeMillis()
        // A temporary printer built from the form only for the request. saveNewPrinter builds its
        // own copy from the fields again after success.
        val newPrinter = SdkCloudPrinter()
        newPrinter.serverName = findViewById<AppCompatEditText>(ViewIds.remark_et).text.toString()
        newPrinter.serverId = findViewById<AppCompatEditText>(ViewIds.printer_sn_et).text.toString()
        newPrinter.serverSecretKey = findViewById<AppCompatEditText>(ViewIds.printer_key_et).text.toString()
        newPrinter.brand = brandType
        newPrinter.cardNo = findViewById<AppCompatEditText>(ViewIds.card_no_et).text.toString()
        // The dialog's tag matches the tag of the LoadingEvents that the handlers post later.
        loadingDialog = LoadingDialog.newInstance(addTag).also { it.showFromActivity(this) }
        // Because of ?., no request is made when getSender returns null for brandType.
        CloudPrinterRegistry.getSender(brandType)?.printTest(newPrinter, null,
            object : PrintCallback {
                override fun onSuccess(response: String) {
                    // The callback is handled on the UI thread, because the handlers touch views,
                    // post to the bus and may finish the activity.
                    runOnUiThread {
                        when (brandType) {
                            1 -> {
                                val type = object : TypeToken<FeieResponse<FeieAddPrinterResponse>>() {}.type
                                val resp = JsonUtil.getGson().fromJson<FeieResponse<FeieAddPrinterResponse>>(response, type)
                                handleFeieAddResult(newPrinter, resp, isTest)
                            }
                            2 -> {
                                val type = object : TypeToken<YlyResponse<Any>>() {}.type
                                val resp = JsonUtil.getGson().fromJson<YlyResponse<Any>>(response, type)
                                handleYlyAddResult(newPrinter, resp, isTest)
                            }
                            3 -> {
                                val resp = JsonUtil.getGson().fromJson(response, ChaseResponse::class.java)
                                handleChaseAddResult(newPrinter, resp, isTest)
                            }
                            else -> {}
                        }
                    }
                }

                override fun onError(volleyError: VolleyError?, error: String?) {
                    runOnUiThread {
                        val event = LoadingEvent().apply {
                            tag = addTag
                            type = 0
                            // A fixed message replaces a null or empty error. Status 2 marks a
                            // failure and status 1 a success throughout this class.
                            msg = if (error.isNullOrEmpty()) "接口出现错误" else error
                            status = 2
                        }
                        BusProvider.getInstance().post(event)
                    }
                }
            }
        )
    }

    /**
     * Registration counts as successful when ret is 0 and either the ok list is not empty or the
     * first entry of no says the printer has already been added.
     */
    private fun handleFeieAddResult(printer: SdkCloudPrinter, response: FeieResponse<FeieAddPrinterResponse>, isTest: Boolean) {
        val event = LoadingEvent().apply { tag = addTag; type = 0 }
        // A printer that is already bound also counts as success
        val ok = response.ret == 0 &&
            (!response.data.ok.isNullOrEmpty() || response.data.no[0].contains("已被添加过"))
        // On failure, when the server's msg is just "ok", the first entry of no is shown instead,
        // since that entry holds the actual reason.
        var msg = response.msg
        if (!ok && !response.data?.no.isNullOrEmpty() && msg == "ok") {
            msg = response.data.no[0]
        }
        if (isTest) {
            // On a successful test, no event is posted here; sendTestLabel posts the final one
            // once the label result arrives.
            if (ok) sendTestLabel(printer) else {
                event.msg = msg; event.status = 2
                BusProvider.getInstance().post(event)
            }
        } else {
            if (ok) {
                saveNewPrinter()
                event.msg = "添加打印机成功"; event.status = 1
                BusProvider.getInstance().post(event)
                // The SettingEvent with type 64 is posted only when deviceType is 1. It carries
                // printerUid and the cloud printer label.
                if (deviceType == 1) BusProvider.getInstance().post(SettingEvent().apply { type = 64; uid = printerUid; valueString = getString(R.string.cloud_printer) })
                ClickGuard.hideKeyboard(findViewById<AppCompatEditText>(ViewIds.printer_sn_et))
                finishWithResult()
            } else {
                event.msg = msg; event.status = 2
                BusProvider.getInstance().post(event)
            }
        }
    }

    /**
     * Yly reports success as the error string "0". A failed test shows the whole response
     * serialized as JSON, while a failed add shows error_description.
     */
    private fun handleYlyAddResult(printer: SdkCloudPrinter, response: YlyResponse<Any>, isTest: Boolean) {
        val event = LoadingEvent().apply { tag = addTag; type = 0 }
        if (isTest) {
            if (response.error == "0") sendTestLabel(printer) else {
                event.msg = JsonUtil.getGson().toJson(response); event.status = 2
                BusProvider.getInstance().post(event)
            }
        } else if (response.error == "0") {
            saveNewPrinter(); event.msg = "添加打印机成功"; event.status = 1
            BusProvider.getInstance().post(event)
            if (deviceType == 1) BusProvider.getInstance().post(SettingEvent().apply { type = 64; uid = printerUid; valueString = getString(R.string.cloud_printer) })
            ClickGuard.hideKeyboard(findViewById<AppCompatEditText>(ViewIds.printer_key_et))
            finishWithResult()
        } else { event.msg = response.error_description; event.status = 2; BusProvider.getInstance().post(event) }
    }

    /**
     * Brand 3 sends no separate label on test: a successful registration response is itself
     * reported as the test result through showChaseTestMessage.
     */
    private fun handleChaseAddResult(printer: SdkCloudPrinter, response: ChaseResponse, isTest: Boolean) {
        val event = LoadingEvent().apply { tag = addTag; type = 0 }
        if (isTest) {
            if (response.code == "0") showChaseTestMessage(response) else {
                event.msg = response.msg; event.status = 2
                BusProvider.getInstance().post(event)
            }
        } else if (response.code == "0") {
            saveNewPrinter(); event.msg = "添加打印机成功"; event.status = 1
            BusProvider.getInstance().post(event)
            if (deviceType == 1) BusProvider.getInstance().post(SettingEvent().apply { type = 64; uid = printerUid; valueString = getString(R.string.cloud_printer) })
            ClickGuard.hideKeyboard(findViewById<AppCompatEditText>(ViewIds.printer_key_et))
            finishWithResult()
        } else { event.msg = response.msg; event.status = 2; BusProvider.getInstance().post(event) }
    }

    private fun sendTestLabel(printer: SdkCloudPrinter) {
        // With noTemplate, the text ends in the brand's line-break marker: <BR> for 1, a newline
        // for 2 and <LF> for 3. Otherwise brand 1 gets a positioned TEXT element, brand 2 a
        // centered line and brand 3 plain text. The flag is also passed on to print.
        val noTemplate = deviceType == 1
        val labelInfo: String
        if (noTemplate) {
            labelInfo = when (brandType) {
                1 -> getString(R.string.printer_test) + "<BR>"
                2 -> getString(R.string.printer_test) + "\n"
                3 -> getString(R.string.printer_test) + "<LF>"
                else -> getString(R.string.printer_test)
            }
        } else {
            labelInfo = when (brandType) {
                1 -> "<DIRECTION>1</DIRECTION><TEXT x='9' y='10' font='12' w='1' h='2' r='0'>${getString(R.string.printer_test)}</TEXT>"
                2 -> "<center>${getString(R.string.printer_test)}</center>"
                else -> getString(R.string.printer_test)
            }
        }
        CloudPrinterRegistry.getSender(brandType)?.print(printer, labelInfo, noTemplate,
            object : PrintCallback {
                // Print results use different response types from registration, such as
                // FeieResponse<String> and YlyResponse<YlyPrintResponse>, so they are parsed
                // separately here.
                override fun onSuccess(response: String) {
                    runOnUiThread {
                        when (brandType) {
                            1 -> {
                                val type = object : TypeToken<FeieResponse<String>>() {}.type
                                val resp = JsonUtil.getGson().fromJson<FeieResponse<String>>(response, type)
                                showFeieTestMessage(resp)
                            }
                            2 -> {
                                val type = object : TypeToken<YlyResponse<YlyPrintResponse>>() {}.type
                                val ylyResp = JsonUtil.getGson().fromJson<YlyResponse<YlyPrintResponse>>(response, type)
                                showYlyTestMessage(ylyResp)
                            }
                            3 -> {
                                val resp = JsonUtil.getGson().fromJson(response, ChaseResponse::class.java)
                                showChaseTestMessage(resp)
                            }
                        }
                    }
                }

                override fun onError(volleyError: VolleyError?, error: String?) {
                    runOnUiThread {
                        val event = LoadingEvent().apply {
                            tag = addTag; type = 0
                            msg = if (error.isNullOrEmpty()) "接口出现错误" else error
                            status = 2
                        }
                        BusProvider.getInstance().post(event)
                    }
                }
            }
        )
    }

    /**
     * Each test-message method posts status 1 with a fixed success text, or status 2 with the
     * server's own message, using addTag so the dialog can show it.
     */
    private fun showFeieTestMessage(response: FeieResponse<String>) {
        val event = LoadingEvent().apply { tag = addTag; type = 0 }
        if (response.ret == 0) { event.msg = "打印机测试成功"; event.status = 1 }
        else { event.msg = response.msg; event.status = 2 }
        BusProvider.getInstance().post(event)
    }

    private fun showYlyTestMessage(response: YlyResponse<YlyPrintResponse>) {
        val event = LoadingEvent().apply { tag = addTag; type = 0 }
        if (response.error == "0") { event.msg = "打印机测试成功"; event.status = 1 }
        else { event.msg = response.error_description; event.status = 2 }
        BusProvider.getInstance().post(event)
    }

    private fun showChaseTestMessage(response: ChaseResponse) {
        val event = LoadingEvent().apply { tag = addTag; type = 0 }
        if (response.code == "0") { event.msg = "打印机测试成功"; event.status = 1 }
        else { event.msg = response.msg; event.status = 2 }
        BusProvider.getInstance().post(event)
    }

    private fun saveNewPrinter() {
        // The form is read again here rather than reusing the request object, so the saved record
        // holds whatever the fields contain when the success response is handled.
        val newPrinter = SdkCloudPrinter()
        newPrinter.serverName = findViewById<AppCompatEditText>(ViewIds.remark_et).text.toString()
        newPrinter.serverId = findViewById<AppCompatEditText>(ViewIds.printer_sn_et).text.toString()
        newPrinter.serverSecretKey = findViewById<AppCompatEditText>(ViewIds.printer_key_et).text.toString()
        newPrinter.brand = brandType
        newPrinter.cardNo = findViewById<AppCompatEditText>(ViewIds.card_no_et).text.toString()
        // printType is 1 only for deviceType 1 and 2 for any other value.
        newPrinter.printType = if (deviceType != 1) 2 else 1
        newPrinter.uid = printerUid
        CloudPrinterDao.getInstance().save(newPrinter)
    }

    /**
     * RESULT_OK (-1) is sent with an empty Intent, and the screen is then closed.
     */
    private fun finishWithResult() { setResult(-1, Intent()); finish() }

    companion object

}
