/*
 * Hosts a settings screen for logging out the cashier or the whole account, uploading pending
 * records, opening the printer and about screens, and editing an auto-adjust flag and two RFID
 * barcode numbers. Leaving through the title button or the back key saves the flag, validates the
 * RFID fields, then reloads account services on a worker thread and finishes with the pending
 * result code. Both logouts start CashierHandover with a tag ending in "handover". The bus-driven
 * onLoadingEvent then routes by handoverMode. An account logout clears data, releases config on a
 * thread, and finishes only when an InitEvent of type 6 arrives while clearingAccount is set.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CashierHandover
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.hardware.device.ZeroCountDevice
import cn.valririo.www.hardware.led.LedDisplayHelper
import cn.valririo.www.log.AppLog
import cn.valririo.www.upload.DataReloader
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.PreferenceStore
import cn.valririo.www.util.ClickGuard
import com.squareup.otto.Subscribe
import hardware.scaleaccess.ScaleProvider
import me.grantland.widget.AutofitTextView

class WkSettingActivity : BaseSettingActivity(), View.OnClickListener {

    /**
     * Set in resetAllData; onInitEvent ignores type 6 events unless this is true.
     */
    private var clearingAccount = false
    /**
     * The two values handoverMode can take; both bus handlers branch on them.
     */
    private val cashierLogoutMode = 0
    private val accountLogoutMode = 1
    /**
     * Guards against starting a second reload thread. Nothing in the shown code sets it back to
     * false.
     */
    private var reloadInProgress = false
    private var needsReload = false
    /**
     * Assigned only by the cashier logout flow.
     */
    private var loadingDialog: LoadingDialog? = null
    // Which logout flow started the pending handover
    private var handoverMode = cashierLogoutMode
    /**
     * Read when the reload thread posts back to the UI thread. It is Activity.RESULT_OK (-1) for a
     * plain exit and 2 after a cashier handover.
     */
    private var resultCode = Activity.RESULT_OK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wk_setting)
        registerBus()
        (findViewById<View>(R.id.cashier_logout_btn) as Button).setOnClickListener(this)
        (findViewById<View>(R.id.data_upload_btn) as Button).setOnClickListener(this)
        (findViewById<View>(R.id.account_logout_btn) as Button).setOnClickListener(this)
        findViewById<View>(R.id.printer_ll).setOnClickListener(this)
        findViewById<View>(R.id.about_ll).setOnClickListener(this)
        // RFID rows appear only for a non-null printerProvider that is not a ZeroCountDevice.
        // validateRfidInputs checks this visibility, so hidden rows are never parsed or saved.
        if (AppGlobals.printerProvider != null && AppGlobals.printerProvider !is ZeroCountDevice) {
            findViewById<View>(R.id.rfid_ll).visibility = View.VISIBLE
            findViewById<View>(R.id.rfid_dv).visibility = View.VISIBLE
            (findViewById<View>(R.id.epc_position_et) as EditText).setText(AppSettings.getRfidEpcBarcodePosition().toString())
            (findViewById<View>(R.id.epc_position_et) as EditText).setSelection((findViewById<View>(R.id.epc_position_et) as EditText).length())
            (findViewById<View>(R.id.rfid_ll_2) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.rfid_dv_2) as View).visibility = View.VISIBLE
            (findViewById<View>(R.id.barcode_length_et) as EditText).setText(AppSettings.getRfidBarcodeLength().toString())
            (findViewById<View>(R.id.barcode_length_et) as EditText).setSelection((findViewById<View>(R.id.barcode_length_et) as EditText).length())
        }
        val titleBar = findViewById<View>(R.id.title_bar)
        val tvTitle = titleBar.findViewById<View>(R.id.title_tv) as AutofitTextView
        tvTitle.text = getString(R.string.menu_setting)
        (findViewById<View>(R.id.cashier_name_tv) as TextView).text = AppGlobals.cashierData.loginCashier?.name
        (findViewById<View>(R.id.cashier_num_tv) as TextView).text = AppGlobals.cashierData.loginCashier?.jobNumber
        (findViewById<View>(R.id.account_name_tv) as TextView).text = AppGlobals.valririoAccount.account
        (findViewById<View>(R.id.account_num_tv) as TextView).text = AppGlobals.sdkUser.company
        (findViewById<View>(R.id.auto_adjust_cb) as CheckBox).isChecked = AppSettings.isWkAutoAdjust()
    }

    /**
     * The title back button goes through the same save-and-reload path as the hardware back key.
     */
    override fun onTitleLeftClick(view: View) {
        finishWithSave()
    }

    /**
     * Consumes the back key so the activity does not close at once; the reload thread calls finish
     * later.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSave()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The checkbox is stored in AppSettings and AppConfig before validation, so it is kept even
     * when invalid RFID input keeps the screen open.
     */
    private fun finishWithSave() {
        // Resets any earlier code, so leaving normally always reports RESULT_OK. The cashier
        // logout path calls reloadAccountAndFinish directly and keeps its 2.
        resultCode = Activity.RESULT_OK
        AppSettings.setWkAutoAdjust((findViewById<View>(R.id.auto_adjust_cb) as CheckBox).isChecked)
        AppConfig.wkAutoAdjust = (findViewById<View>(R.id.auto_adjust_cb) as CheckBox).isChecked
        if (!validateRfidInputs()) {
            return
        }
        reloadAccountAndFinish()
    }

    private fun reloadAccountAndFinish() {
        if (reloadInProgress) {
            return
        }
        reloadInProgress = true
        showDefaultLoading()
        // Reload the account state in the background, then close with the pending result
        object : Thread() {
            override fun run() {
                // Runs on the worker thread, so the account load and service restarts do not block
                // the UI.
                PreferenceStore.init(applicationContext)
                AppGlobals.valririoAccount = AppSettings.loadValririoAccount()
                // Services, the LED display and the scale driver are rebuilt only if an account
                // loads. Otherwise the screen just closes.
                if (AppGlobals.valririoAccount != null) {
                    ManagerApp.resetServices()
                    ManagerApp.getInstance().initAccountServices()
                    LedDisplayHelper.resetLedDisplay()
                    AppGlobals.deviceDriver = ScaleProvider.getScale()
                }
                AppLog.printLong("######")
                try {
                    // The loading dialog is dismissed only after this pause, so it stays visible
                    // for at least 456 ms.
                    Thread.sleep(456)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // setResult and finish must run on the main thread. resultCode is read here, after
                // any change made by handleHandoverResult.
                runOnUiThread {
                    dismissLoading()
                    setResult(resultCode)
                    finish()
                }
            }

        }.start()
    }

    /**
     * Unlike the cashier flow, no LoadingDialog is shown before the handover starts.
     */
    private fun showAccountLogoutDialog() {
        val dialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.warning, R.string.comfirm_account_logout)
        dialogFragment.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onResult(data: Intent?) {
                // addTag registers the tag, because onLoadingEvent drops events whose tag is not
                // in tags.
                val tag = tag + "handover"
                addTag(tag)
                CashierHandover.handover(this@WkSettingActivity, null, tag)
            }

            override fun onCancel() {}

            override fun onConfirm() {}
        })
        dialogFragment.showFromActivity(this)
    }

    /**
     * clearingAccount is set before the release thread starts, so a type 6 InitEvent that comes
     * after it is handled.
     */
    private fun resetAllData() {
        AppLog.printLong("清除账号信息中……")
        clearingAccount = true
        showLoadingLogged(getString(R.string.account_clearing))
        // Every account reset reuses the single shared AccountResetTask instance.
        Thread(AccountResetTask.instance).start()
    }

    private fun handleHandoverResult() {
        // Account mode wipes the saved cashier, device events, ticket data and login time, then
        // starts the full reset. Cashier mode keeps the data and only reloads services.
        if (handoverMode == accountLogoutMode) {
            AppSettings.saveLastCashier(null)
            AppSettings.clearLoginCashier()
            AppGlobals.deviceEvents.clear()
            ValririoDatabase.clearTicketData()
            AppGlobals.cashierData.loginDatetime = ""
            resetAllData()
        } else if (handoverMode == cashierLogoutMode) {
            // 2 lets the caller tell a cashier logout apart from a plain exit (-1) and an account
            // reset (1).
            resultCode = 2
            reloadAccountAndFinish()
        }
    }

    /**
     * Moves AppConfig.releaseAll off the UI thread.
     */
    private class AccountResetTask : Runnable {
        override fun run() {
            AppConfig.releaseAll()
        }

        companion object {
            val instance = AccountResetTask()
        }
    }

    @Subscribe
    fun onLoadingEvent(loadingEvent: LoadingEvent) {
        // The loading dialog is dismissed for every LoadingEvent, even one whose tag is filtered
        // out below.
        dismissLoading()
        val tag = loadingEvent.tag
        if (!tags.contains(tag)) {
            return
        }
        if (tag.contains("handover")) {
            if (handoverMode == accountLogoutMode) {
                val status = loadingEvent.status
                // The two modes read different fields. Account mode accepts status 1 or 3, and
                // cashier mode accepts callBackCode 1 or 4. Any other value leaves the screen
                // open.
                if (status == 1 || status == 3) {
                    handleHandoverResult()
                }
            } else if (handoverMode == cashierLogoutMode) {
                val callbackCode = loadingEvent.callBackCode
                if (callbackCode == 1 || callbackCode == 4) {
                    handleHandoverResult()
                }
            }
        }
    }

    @Subscribe
    fun onInitEvent(initEvent: InitEvent) {
        // Only a type 6 event during an account reset counts. The cleanup runs on whatever thread
        // posts the event, and only the UI steps are moved to the main thread.
        if (clearingAccount && initEvent.type == 6) {
            AppConfig.resetConfig()
            AppGlobals.resetCashierData()
            AppConfig.resetConfig()
            ValririoDatabase.dropAllTables()
            ManagerApp.resetServices()
            AppLog.printLong("清除账号信息完成")
            runOnUiThread {
                needsReload = false
                dismissLoading()
                // Result 1 equals Activity.RESULT_FIRST_USER, which differs from RESULT_OK (-1)
                // and the cashier logout code 2.
                setResult(1)
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        // Repeated taps that come too fast are dropped before any branch runs.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.cashier_logout_btn -> {
                // The mode is set before the dialog opens, so the later bus events take the
                // cashier branch.
                handoverMode = cashierLogoutMode
                showCashierLogoutDialog()
            }
            R.id.data_upload_btn -> {
                // Starts all four uploads and returns without waiting for any of them.
                showToastTextShort("数据上传中...")
                DataReloader.uploadTickets()
                DataReloader.uploadHandovers()
                DataReloader.uploadStockRecords()
                DataReloader.uploadPendingLogs()
            }
            R.id.account_logout_btn -> {
                handoverMode = accountLogoutMode
                showAccountLogoutDialog()
            }
            R.id.printer_ll -> ActivityLauncher.openReceiptPrinter(this)
            R.id.about_ll -> ActivityLauncher.openAbout(this)
        }
    }

    /**
     * Shows a LoadingDialog under the same tag as the handover, and onLoadingEvent dismisses
     * loading when the result event arrives.
     */
    private fun showCashierLogoutDialog() {
        val dialogFragment = WarningDialogFragment.createWithMessageRes(R.string.handover_warning)
        dialogFragment.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onResult(data: Intent?) {
                val tag = tag + "handover"
                addTag(tag)
                loadingDialog = LoadingDialog.newInstance(tag, UiHelper.getString(R.string.handover_ing))
                loadingDialog?.showFromActivity(this@WkSettingActivity)
                CashierHandover.handover(this@WkSettingActivity, null, tag)
            }

            override fun onCancel() {}

            override fun onConfirm() {}
        })
        dialogFragment.showFromActivity(this)
    }

    /**
     * Checks each visible RFID field and persists it only after it passes. The EPC position must
     * be 1 to 32, so "33" shows the warning formatted with 32 and "0" is rejected. The barcode
     * length is checked only against 14, so "14" is saved and "15" is rejected.
     */
    private fun validateRfidInputs(): Boolean {
        if ((findViewById<View>(R.id.rfid_ll) as LinearLayout).visibility == View.VISIBLE) {
            if ((findViewById<View>(R.id.epc_position_et) as EditText).text.toString().isEmpty()) {
                showToastResShort(R.string.check_epc_barcode_length_warning_1)
                return false
            }

            if (Integer.parseInt((findViewById<View>(R.id.epc_position_et) as EditText).text.toString()) > 32) {
                showToastTextShort(getString(R.string.check_epc_barcode_length_warning_2, 32))
                return false
            }

            if (Integer.parseInt((findViewById<View>(R.id.epc_position_et) as EditText).text.toString()) < 1) {
                showToastResShort(R.string.check_epc_barcode_length_warning_1)
                return false
            }

            // The position is saved before the length is checked, so it stays stored even if the
            // length check then fails.
            AppSettings.setRfidEpcBarcodePosition(Integer.parseInt((findViewById<View>(R.id.epc_position_et) as EditText).text.toString()))
        }

        if ((findViewById<View>(R.id.rfid_ll_2) as LinearLayout).visibility == View.VISIBLE) {
            if ((findViewById<View>(R.id.barcode_length_et) as EditText).text.toString().isEmpty()) {
                showToastResShort(R.string.check_epc_barcode_length_warning_1)
                return false
            }

            if (Integer.parseInt((findViewById<View>(R.id.barcode_length_et) as EditText).text.toString()) > 14) {
                showToastTextShort(getString(R.string.check_epc_barcode_length_warning_2, 14))
                return false
            }

            AppSettings.setRfidBarcodeLength(Integer.parseInt((findViewById<View>(R.id.barcode_length_et) as EditText).text.toString()))
        }

        return true
    }

    companion object
}
