/*
 * Lets the user view and edit the receipt-printer settings: Bluetooth printer state, receipt
 * printer IP, print count, ticket template, logo printing and a list of network receipt printers.
 * Current values are read from AppSettings into fields when the activity is created and are drawn
 * by initViews. Each row click opens another screen, and onActivityResult writes the chosen value
 * back to both the field and AppSettings. When the screen closes, exit copies the final values
 * into AppConfig so other code sees them without reloading. The network printer list is rebuilt
 * from AppGlobals.localClientPrinters whenever a printer's IP changes.
 */
package cn.valririo.www.android_phone_pos.activity.setting.printer

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity
import cn.valririo.www.android_phone_pos.activity.setting.BluetoothFinderActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivitySettingReceiptPrinterV2Binding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.CloudPrinterDao
import cn.valririo.www.db.ClientPrinterTable
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.LocalClientPrinter
import cn.valririo.www.vo.PrinterPortTypeRule

/**
 * Handles every row click itself through onClick, so each clickable row must be registered in
 * initViews.
 */
class ReceiptPrinterV2Activity : BaseSettingActivity(), View.OnClickListener {
    private lateinit var printerBinding: ActivitySettingReceiptPrinterV2Binding

    /**
     * These three start from stored settings and become the working copy; onActivityResult and
     * exit write them back.
     */
    private var receiptIp: String? = AppSettings.getPrinterIpInfo()
    /**
     * Stored zero-based: 0 means one copy, so the screen shows printCount + 1.
     */
    private var printCount: Int = AppSettings.getPrinterNumInfo()
    private var ticketTemplate: String? = AppSettings.getTicketTempInfo()
    /**
     * Created only after the Bluetooth-enable result comes back as RESULT_OK.
     */
    private var bluetoothWaitTask: BluetoothWaitTask? = null
    private lateinit var ticketTemplates: Array<String>
    private val enableBtRequestCode = 9054//开启蓝牙
    private val bluetoothFinderRequestCode = 9055//寻蓝牙
    /**
     * Network prefix of the device IP, including the trailing dot.
     */
    private var localIpPrefix: String = ""//本地ip段
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * The network printer whose detail screen was opened last; the IP-result branch in
     * onActivityResult updates this printer.
     */
    private var localPrinter: LocalClientPrinter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        printerBinding = ActivitySettingReceiptPrinterV2Binding.inflate(layoutInflater)
        setContentView(printerBinding.root)

        // The template list depends on a feature flag, so a stored template may not appear in the
        // list that is loaded.
        ticketTemplates = resources.getStringArray(if (FeatureFlags.useFullTicketTemplates()) R.array.ticket_temp else R.array.ticket_temp2)
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        // Falls back to a default IP so the row is never blank on first use.
        if (receiptIp.isNullOrEmpty()) {
            receiptIp = ClickGuard.getDefaultIp()
        }

        initViews()
    }

    private fun initViews() {
        val localIp = ClickGuard.getLocalIp()
        if (localIp.isNullOrEmpty()) {
            printerBinding.localIpTv.visibility = View.GONE
            localIpPrefix = getString(R.string.default_input_ip)
        } else {
            printerBinding.localIpTv.text = getString(R.string.local_ip, localIp)
            val index = localIp.lastIndexOf(".") + 1
            localIpPrefix = localIp.substring(0, index)
        }

        printerBinding.bluetoothPrinterLl.setOnClickListener(this)
        printerBinding.receiptIpLl.setOnClickListener(this)
        printerBinding.printCntLl.setOnClickListener(this)
        printerBinding.ticketTemplateLl.setOnClickListener(this)
        printerBinding.pinPrintLl.setOnClickListener(this)
        printerBinding.syncCloudSettingBtn.setOnClickListener(this)

        refreshReceiptIp()
        printerBinding.ticketTemplateTv.text = ticketTemplate
        // The PIN-print row is shown only while the selected template equals the ticket_temp_pin
        // string.
        printerBinding.pinPrintLl.visibility = if (getString(R.string.ticket_temp_pin) == ticketTemplate) View.VISIBLE else View.GONE
        printerBinding.printCntTv.text = (printCount + 1).toString()
        printerBinding.printLogoCb.isChecked = AppSettings.isPrintLogo()
        
        // These options are shown only for certain AppConfig.company values; for other builds the
        // checkboxes stay hidden but are still read in exit.
        if (AppConfig.company == "chinaums") {
            printerBinding.disablePingCb.isChecked = AppConfig.disablePing
            printerBinding.disablePingLl.visibility = View.VISIBLE
        }
        
        printerBinding.receiptPrinterEnableCb.isChecked = AppConfig.receiptPrinterEnabled
        if (AppConfig.company == "selfRetail" || AppConfig.company == "elc") {
            printerBinding.receiptPrinterEnableLl.visibility = View.VISIBLE
        }

        refreshNetPrinters()
    }

    /**
     * An empty IP combined with a stored cloud printer row (uid "1") shows the cloud-printer label
     * instead of blank text.
     */
    private fun refreshReceiptIp() {
        printerBinding.receiptIpTv.text = receiptIp
        if (TextUtils.isEmpty(receiptIp) && CloudPrinterDao.getInstance().query("uid=?", arrayOf("1")).size > 0) {
            printerBinding.receiptIpTv.setText(R.string.cloud_printer)
        }
    }

    /**
     * Exits without clearing the list when the flag is off or there are no printers, so earlier
     * rows would stay on screen.
     */
    private fun refreshNetPrinters() {
        if (!FeatureFlags.isNetReceiptPrinterEnabled()) return
        val netReceiptPrinters = AppGlobals.localClientPrinters
        if (netReceiptPrinters.isNullOrEmpty()) return

        // Removes old rows first, so calling this again after an IP change does not duplicate
        // entries.
        printerBinding.netReceiptLl.removeAllViews()
        printerBinding.netReceiptTitleLl.visibility = View.VISIBLE
        printerBinding.netReceiptLl.visibility = View.VISIBLE

        for (p in netReceiptPrinters) {
            val itemView = layoutInflater.inflate(R.layout.adapter_receipt_net_printer, printerBinding.netReceiptLl, false)
            val nameTv = itemView.findViewById<AppCompatTextView>(R.id.name_tv)
            val typeTv = itemView.findViewById<AppCompatTextView>(R.id.type_tv)
            val areaTv = itemView.findViewById<AppCompatTextView>(R.id.area_tv)
            val receiptTv = itemView.findViewById<AppCompatTextView>(R.id.receipt_tv)

            nameTv.text = p.clientPrinter.name
            // Adds " / ip" after the type only when the printer has an IP.
            val ipText = if (p.ip.isNullOrEmpty()) "" else " / ${p.ip}"
            typeTv.text = getString(R.string.kitchen_device_general) + ipText

            // A null area means no restriction, and "0" means all areas; any other value uses the
            // printer's prepared area text.
            if (p.clientPrinter.restaurantArea == null) {
                areaTv.text = getString(R.string.unlimited_area)
            } else if (p.clientPrinter.restaurantArea == "0") {
                areaTv.text = getString(R.string.limited_all_area)
            } else {
                areaTv.text = p.showAreaContent
            }
            receiptTv.text = p.showPrinterTypeContent

            // Remembers which printer was opened so the returned IP can be stored on that same
            // object.
            itemView.setOnClickListener {
                if (ClickGuard.isFastClick()) return@setOnClickListener
                localPrinter = p
                ActivityLauncher.openReceiptPrinterDetail(this@ReceiptPrinterV2Activity, p)
            }

            printerBinding.netReceiptLl.addView(itemView)
        }
    }

    override fun onClick(v: View?) {
        // Drops a click that ClickGuard.isFastClick flags as too soon after the previous one,
        // before any screen is opened.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.bluetooth_printer_ll -> {
                if (bluetoothAdapter != null) {
                    val intent1 = Intent(currentActivity, BluetoothFinderActivity::class.java)
                    intent1.putExtra("bluetooth_Device_Enum", BluetoothDeviceEnum.POS_PRINTER)
                    startActivityForResult(intent1, bluetoothFinderRequestCode)
                } else {
                    showToastResShort(R.string.bluetooth_is_nonsupport)
                }
            }
            R.id.receipt_ip_ll -> {
                // The cloud-printer label is display text only, so it is replaced with an empty IP
                // before editing.
                var ip = printerBinding.receiptIpTv.text.toString()
                if (ip == getString(R.string.cloud_printer)) {
                    ip = ""
                }
                ActivityLauncher.openIpInput(this, 1L, ip, getString(R.string.menu_receipt_printer), 0)
            }
            R.id.print_cnt_ll -> {
                val values = resources.getStringArray(R.array.receipt_print_times)
                ActivityLauncher.openSingleItemSelector(this, getString(R.string.receipt_print_time), values, printCount)
            }
            R.id.ticket_template_ll -> {
                // Finds the index of the current template; if it is not in the list, the selector
                // opens at 0.
                var position = 0
                ticketTemplates.indices.forEach { index ->
                    if (ticketTemplate == ticketTemplates[index]) {
                        position = index
                    }
                }
                val title = getString(R.string.use_ticket_template)
                ActivityLauncher.openSingleItemSelector(this, title, ticketTemplates, position)
            }
            R.id.pin_print_ll -> {
                ActivityLauncher.openPinPrintSetting(this)
            }
            R.id.sync_cloud_setting_btn -> {
                showSyncCloudDialog()
            }
        }
    }

    /**
     * On confirm, IPs from port rules are applied first, then the list is redrawn to show them.
     */
    private fun showSyncCloudDialog() {
        WarningDialogFragment.createWithMessageRes(R.string.sync_cloud_receipt_printer_ip).apply {
            setCallback(object : BaseDialogFragment.DialogListener {
                override fun onConfirm(intent: Intent?) {
                    resolvePortRuleIps()
                    refreshNetPrinters()
                }

                override fun onCancel() {}

                override fun onClose() {}
            })
        }.showFromActivity(this)
    }

    /**
     * For each network printer whose port rule is JSON with portType 1 and a non-empty portValue,
     * copies that value into the printer's ip and saves the printer. Other rules leave the IP
     * unchanged. Malformed JSON makes Gson throw, which is not caught here.
     */
    private fun resolvePortRuleIps() {
        val printers = AppGlobals.localClientPrinters
        printers.forEach { printer ->
            val rule = printer.clientPrinter.portTypeRule
            if (!rule.isNullOrEmpty()) {
                val gson = JsonUtil.getGson()
                val portType = gson.fromJson(printer.clientPrinter.portTypeRule, PrinterPortTypeRule::class.java)
                if (portType.portType == 1) {
                    if (!portType.portValue.isNullOrEmpty()) {
                        printer.ip = portType.portValue
                        ClientPrinterTable.updatePrinter(printer)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Saves the returned IP right away; exit clears it later only if the displayed text is
            // empty.
            65 -> if (resultCode == Activity.RESULT_OK) {
                receiptIp = data!!.getStringExtra("ip")
                AppSettings.setPrinterIpInfo(receiptIp)
                refreshReceiptIp()
            }
            // Updates only the printer saved in localPrinter. A null extra changes nothing.
            343 -> if (resultCode == Activity.RESULT_OK) {
                val ip = data?.getStringExtra("ip")
                if (null != ip) {
                    localPrinter?.ip = ip
                    ClientPrinterTable.updatePrinter(localPrinter!!)
                    refreshNetPrinters()
                }
            }
            75 -> if (resultCode == Activity.RESULT_OK) {
                val title = data!!.getStringExtra("title")
                if (title != null && getString(R.string.receipt_print_time) == title) {
                    // One request code serves both selectors, so the returned title decides which
                    // setting the position belongs to.
                    printCount = data.getIntExtra("defaultPosition", 0)
                    AppSettings.setPrinterNumInfo(printCount)
                    printerBinding.printCntTv.text = (printCount + 1).toString()
                } else if (title != null && getString(R.string.use_ticket_template) == title) {
                    val position = data.getIntExtra("defaultPosition", 0)
                    // The position indexes the same array the selector was opened with.
                    ticketTemplate = ticketTemplates[position]
                    AppSettings.setTicketTempInfo(ticketTemplate)
                    printerBinding.ticketTemplateTv.text = ticketTemplate
                    printerBinding.pinPrintLl.visibility = if (getString(R.string.ticket_temp_pin) == ticketTemplate) View.VISIBLE else View.GONE
                }
            }
            // Nothing is done here; onResume reads the Bluetooth state again when this screen
            // returns.
            bluetoothFinderRequestCode -> {}
            enableBtRequestCode -> if (resultCode == Activity.RESULT_OK) {
                bluetoothWaitTask = BluetoothWaitTask()
                bluetoothWaitTask!!.execute()
            }
        }
    }

    /**
     * Runs every time the screen is shown, so the status text follows changes made in the
     * Bluetooth finder or system settings.
     */
    override fun onResume() {
        super.onResume()
        if (bluetoothAdapter == null) {
            printerBinding.stateTv.setText(R.string.bluetooth_is_nonsupport)
            return
        }
        // When Bluetooth is off or no address is stored, the saved enable flag is reset to false.
        if (!bluetoothAdapter!!.isEnabled) {
            printerBinding.stateTv.setText(R.string.bluetooth_is_closed)
            AppSettings.saveBtEnable(false)
        } else {
            val mac = AppSettings.getBtAddr()
            if (mac == "") {
                printerBinding.stateTv.setText(R.string.printer_not_connected)
                AppSettings.saveBtEnable(false)
            } else {
                // The status shows connected only when the saved flag is set and AppGlobals.socket
                // is non-null.
                val address = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                if (address != null) {
                    // When the flag is already false, the device is shown as closed and false is
                    // saved again.
                    if (AppSettings.getBtEnable()) {
                        if (AppGlobals.socket != null) {
                            printerBinding.stateTv.text = (getString(R.string.connected_str) + address.getName() + getString(R.string.printer))
                        } else {
                            printerBinding.stateTv.text = (getString(R.string.disconnected_str) + address.getName() + getString(R.string.printer))
                        }
                    } else {
                        printerBinding.stateTv.text = (getString(R.string.has_colsed_str) + address.getName() + getString(R.string.printer))
                        AppSettings.saveBtEnable(false)
                    }
                }
            }
        }
    }

    /**
     * An empty IP text clears the stored IP. The cloud-printer label is not empty, so in that case
     * the stored value is kept.
     */
    override fun exit() {
        if (StringUtil2.isNullOrEmpty(printerBinding.receiptIpTv.getText().toString())) {
            AppSettings.setPrinterIpInfo("")
        }
        AppSettings.setInnerPrinterType(1)
        AppSettings.setPrintLogo(printerBinding.printLogoCb.isChecked)
        AppSettings.setTicketTempInfo(ticketTemplate)
        // AppSettings keeps the zero-based index, so a stored 2 becomes a count of 3.
        AppConfig.receiptPrintCount = AppSettings.getPrinterNumInfo() + 1
        AppConfig.ticketTemplate = ticketTemplate
        AppConfig.printLogo = printerBinding.printLogoCb.isChecked
        AppConfig.receiptPrinterEnabled = printerBinding.receiptPrinterEnableCb.isChecked
        AppConfig.disablePing = printerBinding.disablePingCb.isChecked
        AppSettings.setPrintCheckout(AppConfig.receiptPrinterEnabled)
        finish()
    }

    // Waits while Bluetooth is turning on, then reacts to the resulting adapter state.
    inner class BluetoothWaitTask : AsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            showLoadingLogged("开启蓝牙中")
            super.onPreExecute()
        }

        /**
         * Checks the adapter state every 500 ms while it is turning on, off the main thread. If
         * the sleep is interrupted, it logs and keeps checking.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            while (bluetoothAdapter!!.state == BluetoothAdapter.STATE_TURNING_ON) {
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            return null
        }

        /**
         * Opens the Bluetooth finder only if the adapter ended up ON, and shows a toast if it
         * ended up OFF. Any other state does nothing.
         */
        override fun onPostExecute(result: Void?) {
            dismissLoading()
            if (this@ReceiptPrinterV2Activity.bluetoothAdapter!!.state == BluetoothAdapter.STATE_ON) {
                val intent = Intent(currentActivity, BluetoothFinderActivity::class.java)
                intent.putExtra("bluetooth_Device_Enum", BluetoothDeviceEnum.POS_PRINTER)
                startActivityForResult(intent, bluetoothFinderRequestCode)
            } else if (bluetoothAdapter!!.state == BluetoothAdapter.STATE_OFF) {
                showToastTextShort("蓝牙处于关闭状态")
            }
            super.onPostExecute(result)
        }
    }
}
