/*
 * Edits the scale settings: barcode type, continuous mode, unit exchange, the scale unit and the
 * displayed unit, and shows which Bluetooth scale is bound. The fields copy their values from
 * AppSettings and AppConfig when the activity is built. Checkboxes and picker activities change
 * only these fields, and picker results come back through onActivityResult. exit is the only place
 * the values are written back. onResume refreshes the bound scale's name every time the screen
 * comes back into view, for example after returning from the Bluetooth finder.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.FeatureFlags
import me.grantland.widget.AutofitTextView
import java.io.Serializable

class ScaleSettingActivity : BaseSettingActivity(), View.OnClickListener {
    /**
     * These five fields are a working copy made at construction. Config is untouched until exit
     * copies them back, so any new setting needs a field here and a matching write in exit.
     */
    private var barcodeTypeIndex: Int = AppSettings.getScaleBarcodeType()
    private var continueMode: Boolean = AppConfig.scaleContinueMode
    private var unitExchangeEnabled: Boolean = AppConfig.scaleUnitExchange
    private var scaleUnitIndex: Int = AppConfig.scaleUnitIndex
    private var showScaleUnitIndex: Int = AppConfig.showScaleUnitIndex
    /**
     * Both arrays are filled in onCreate from resources. scaleUnitIndex and showScaleUnitIndex
     * index into them with get, so an index outside the array's size throws when a label is set.
     */
    private lateinit var scaleUnits: Array<String>
    private lateinit var showScaleUnits: Array<String>
    // 0: picking the scale unit, 1: picking the displayed scale unit
    private var unitPickerTarget: Int = 0

    companion object {}

    /**
     * A null view maps to id 0, which matches no branch, so nothing happens.
     */
    override fun onClick(view: View?) {
        when (view?.id ?: 0) {
            R.id.scale_barcode_set_ll -> {
                ActivityLauncher.openScaleBarcodeType(this, barcodeTypeIndex)
            }

            R.id.scale_unit_ll -> {
                // Both unit pickers return through the same request-code-82 branch of
                // onActivityResult. This field, set before launch, is the only thing that tells
                // that branch which index to update.
                unitPickerTarget = 0
                val title = getString(R.string.scale_unit)
                val intent = ValueSelectActivity.createIntent(this, title, scaleUnits, scaleUnitIndex)
                ActivityLauncher.openScanCheckFunction(this, intent)
            }

            R.id.show_scale_unit_ll -> {
                unitPickerTarget = 1
                val title = getString(R.string.scale_show_unit)
                val intent = ValueSelectActivity.createIntent(this, title, showScaleUnits, showScaleUnitIndex)
                ActivityLauncher.openScanCheckFunction(this, intent)
            }

            R.id.bluetooth_scale_add_ll -> {
                // The device type goes in as a Serializable extra under "bluetooth_Device_Enum".
                // Whatever the finder binds is shown by onResume when this screen returns.
                startActivity(Intent(currentActivity, BluetoothFinderActivity::class.java)
                    .putExtra("bluetooth_Device_Enum", BluetoothDeviceEnum.ELE_SCALE as Serializable))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scale_setting)
        (findViewById<View>(ViewIds.title_tv) as AutofitTextView).setText(R.string.menu_scale_setting)
        // Both arrays must be loaded before the lines below call get on them to set the unit
        // labels.
        scaleUnits = getResources().getStringArray(R.array.scale_units)
        showScaleUnits = getResources().getStringArray(R.array.show_scale_units)
        (findViewById<View>(ViewIds.scale_barcode_tv) as TextView).setText(CurrencyConfig.scaleBarcodeTypeNames.get(barcodeTypeIndex))
        (findViewById<View>(ViewIds.scale_continue_mode_cb) as CheckBox).setChecked(continueMode)
        (findViewById<View>(ViewIds.scale_unit_exchange_cb) as CheckBox).setChecked(unitExchangeEnabled)
        (findViewById<View>(ViewIds.scale_unit_tv) as TextView).setText(scaleUnits.get(scaleUnitIndex))
        (findViewById<View>(ViewIds.show_scale_unit_tv) as TextView).setText(showScaleUnits.get(showScaleUnitIndex))
        // When the flag is off, all four rows are gone whatever is stored. When it is on, the
        // exchange and continue rows show, and the two unit rows follow unitExchangeEnabled.
        if (FeatureFlags.supportsScaleUnitExchange()) {
            (findViewById<View>(ViewIds.scale_unit_exchange_ll) as LinearLayout).setVisibility(View.VISIBLE)
            (findViewById<View>(ViewIds.scale_continue_mode_ll) as LinearLayout).setVisibility(View.VISIBLE)
            if (unitExchangeEnabled) {
                (findViewById<View>(ViewIds.scale_unit_ll) as LinearLayout).setVisibility(View.VISIBLE)
                (findViewById<View>(ViewIds.show_scale_unit_ll) as LinearLayout).setVisibility(View.VISIBLE)
            } else {
                (findViewById<View>(ViewIds.scale_unit_ll) as LinearLayout).setVisibility(View.GONE)
                (findViewById<View>(ViewIds.show_scale_unit_ll) as LinearLayout).setVisibility(View.GONE)
            }
        } else {
            (findViewById<View>(ViewIds.scale_unit_exchange_ll) as LinearLayout).setVisibility(View.GONE)
            (findViewById<View>(ViewIds.scale_continue_mode_ll) as LinearLayout).setVisibility(View.GONE)
            (findViewById<View>(ViewIds.scale_unit_ll) as LinearLayout).setVisibility(View.GONE)
            (findViewById<View>(ViewIds.show_scale_unit_ll) as LinearLayout).setVisibility(View.GONE)
        }
        (findViewById<View>(ViewIds.scale_continue_mode_cb) as CheckBox).setOnCheckedChangeListener(OnCheckedChangeListener { compoundButton, check -> continueMode = check })
        (findViewById<View>(ViewIds.scale_unit_exchange_cb) as CheckBox).setOnCheckedChangeListener(OnCheckedChangeListener { compoundButton, check ->
            unitExchangeEnabled = check
            // This repeats the onCreate rule for later toggles. It does not check the feature
            // flag, but this checkbox sits in the row that is gone when the flag is off.
            if (unitExchangeEnabled) {
                (findViewById<View>(ViewIds.scale_unit_ll) as LinearLayout).setVisibility(View.VISIBLE)
                (findViewById<View>(ViewIds.show_scale_unit_ll) as LinearLayout).setVisibility(View.VISIBLE)
                return@OnCheckedChangeListener
            }
            (findViewById<View>(ViewIds.scale_unit_ll) as LinearLayout).setVisibility(View.GONE)
            (findViewById<View>(ViewIds.show_scale_unit_ll) as LinearLayout).setVisibility(View.GONE)
        })
        (findViewById<View>(ViewIds.scale_barcode_set_ll) as LinearLayout).setOnClickListener(this)
        (findViewById<View>(ViewIds.scale_unit_ll) as LinearLayout).setOnClickListener(this)
        (findViewById<View>(ViewIds.show_scale_unit_ll) as LinearLayout).setOnClickListener(this)
        (findViewById<View>(ViewIds.bluetooth_scale_add_ll) as LinearLayout).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        showBoundScaleName()
    }

    /**
     * The label first gets the default add text. It is replaced with the device name only when a
     * stored address is non-empty, the default adapter exists and it is enabled. So with Bluetooth
     * off, the default text shows even if a scale is bound.
     */
    private fun showBoundScaleName() {
        (findViewById<View>(ViewIds.bluetooth_scale_add_ll) as LinearLayout).setVisibility(View.VISIBLE)
        (findViewById<View>(ViewIds.bluetooth_scale_add_tv) as TextView).setText(R.string.bluetooth_scale_add)
        val address: String? = AppSettings.getBluetoothScaleAddress()
        if (!TextUtils.isEmpty(address)) {
            val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                val bluetoothDevice: BluetoothDevice? = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                if (bluetoothDevice != null) {
                    (findViewById<View>(ViewIds.bluetooth_scale_add_tv) as TextView).setText(bluetoothDevice.getName())
                }
            }
        }
    }

    /**
     * Each value is written to both AppConfig and AppSettings before super.exit(). This is the
     * only place edits made on this screen reach either one.
     */
    override fun exit() {
        AppSettings.setScaleBarcodeType(barcodeTypeIndex)
        AppConfig.scaleContinueMode = continueMode
        AppConfig.scaleUnitExchange = unitExchangeEnabled
        AppConfig.scaleUnitIndex = scaleUnitIndex
        AppConfig.showScaleUnitIndex = showScaleUnitIndex
        AppSettings.setScaleContinueMode(continueMode)
        AppSettings.setScaleUnitExchange(unitExchangeEnabled)
        AppSettings.setScaleUnit(scaleUnitIndex)
        AppSettings.setShowScaleUnit(showScaleUnitIndex)
        super.exit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A barcode-type result uses key "selectedPosition". If the extra is missing, the current
        // index is kept. A non-OK result or null data changes nothing.
        if (requestCode == 155) {
            if (resultCode == RESULT_OK && data != null) {
                barcodeTypeIndex = data.getIntExtra("selectedPosition", barcodeTypeIndex)
                (findViewById<View>(ViewIds.scale_barcode_tv) as TextView).setText(CurrencyConfig.scaleBarcodeTypeNames.get(barcodeTypeIndex))
            }
        } else if (requestCode == 82 && resultCode == RESULT_OK && data != null) {
            // Unit results use key "defaultPosition", and unitPickerTarget chooses which index it
            // sets. For example, with target 1 and a result of 2, showScaleUnitIndex becomes 2 and
            // the label shows showScaleUnits[2].
            if (unitPickerTarget == 0) {
                scaleUnitIndex = data.getIntExtra("defaultPosition", scaleUnitIndex)
                (findViewById<View>(ViewIds.scale_unit_tv) as TextView).setText(scaleUnits.get(scaleUnitIndex))
            } else if (unitPickerTarget == 1) {
                showScaleUnitIndex = data.getIntExtra("defaultPosition", showScaleUnitIndex)
                (findViewById<View>(ViewIds.show_scale_unit_tv) as TextView).setText(showScaleUnits.get(showScaleUnitIndex))
            }
        }
    }
}
