/*
 * Shows the appointment settings screen and saves each change through AppSettings as soon as it
 * happens. Two checkboxes load their saved state and then write every toggle back through
 * stateless listener objects. When the KDS bake feature flag is on, the first focus starts a query
 * for bake settings. A successful reply fills AppGlobals.kdsBakeResults, reveals the default-bake
 * row and marks the saved choice. Tapping the row opens a selector over that same list, and
 * onActivityResult stores the chosen index and entry.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.vo.KdsBakeResult

/**
 * 预约设置
 */
class AppointmentSettingActivity : BaseActivity() {

    companion object {
        private const val REQ_DEFAULT_BAKE = 75
    }

    /**
     * Holds no state, so one instance serves the checkbox and writes each toggle straight to the
     * saved setting.
     */
    object PrepayAmountListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppSettings.setPrepayTotalAmount(isChecked)
        }
    }

    /**
     * Like PrepayAmountListener, but for the setting that controls uploading pictures for
     * appointments.
     */
    object UploadPictureListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppSettings.setAppointmentUploadPicture(isChecked)
        }
    }

    /**
     * An index into AppGlobals.kdsBakeResults, where index 0 is the disable placeholder, not a
     * server entry; it is passed to the selector as the preselected row.
     */
    private var defaultPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_setting)

        val titleTv = findViewById<AppCompatTextView>(ViewIds.title_tv)
        titleTv.text = getString(R.string.settings)

        // The saved value is applied before the listener is attached, so restoring it does not
        // write the same value straight back.
        findViewById<CheckBox>(ViewIds.prepay_amount_cb).apply {
            isChecked = AppSettings.isPrepayTotalAmount()
        }
        findViewById<CheckBox>(ViewIds.prepay_amount_cb).setOnCheckedChangeListener(PrepayAmountListener)

        findViewById<CheckBox>(ViewIds.upload_picture_cb).apply {
            isChecked = AppSettings.isAppointmentUploadPicture()
        }
        findViewById<CheckBox>(ViewIds.upload_picture_cb).setOnCheckedChangeListener(UploadPictureListener)

        val defaultBakeLl = findViewById<LinearLayout>(ViewIds.default_kds_bake_ll)
        // Stays hidden until a successful bake query has filled AppGlobals.kdsBakeResults, which
        // the click handler below reads with !!.
        defaultBakeLl.visibility = View.GONE
        defaultBakeLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val items = mutableListOf<String>()
                // Labels are built in list order, so a position picked in the selector maps
                // straight back to the same index in AppGlobals.kdsBakeResults.
                for (result in AppGlobals.kdsBakeResults!!) {
                    items.add(result.showClientNo())
                }
                ActivityLauncher.openSingleItemSelectorStyled(
                    this@AppointmentSettingActivity,
                    getString(R.string.please_select_kds_bake),
                    items.toTypedArray(),
                    defaultPosition,
                    true
                )
            }
        })
    }

    /**
     * The query runs asynchronously, so super.initOnFirstFocus() returns before any result
     * arrives; with the flag off, no query is made and the row stays hidden.
     */
    override fun initOnFirstFocus(): Boolean {
        if (FeatureFlags.isKdsBakeEnabled()) {
            this.showDefaultLoading()
            AppointmentApi.queryKdsBakeSettings(currentActivity, object : ApiCallback {
                override fun success(respondData: ApiRespondData<*>) {
                    dismissLoading()
                    if (respondData.result != null) {
                        // This assumes the server result is an array of KdsBakeResult; an empty
                        // array leaves the row hidden and the global list unchanged.
                        val data = (respondData.result as Array<KdsBakeResult>).toList()
                        if (data.isNotEmpty()) {
                            // The list is rebuilt on each successful query: a disable placeholder
                            // goes first, then the server entries. For example, three server
                            // entries give indexes 1 to 3.
                            AppGlobals.kdsBakeResults = mutableListOf()
                            val disableBakeKds = KdsBakeResult().apply {
                                clientNo = UiHelper.getString(R.string.disable_bake_kds)
                                storeCompany = getString(R.string.null_str)
                            }
                            AppGlobals.kdsBakeResults.add(disableBakeKds)
                            AppGlobals.kdsBakeResults.addAll(data)
                            // With no saved choice yet, the first server entry becomes the
                            // default; it sits at index 1 in the global list.
                            if (AppSettings.loadKdsBake() == null) {
                                AppSettings.saveKdsBake(data[0])
                            }
                            val defaultBakeLl = findViewById<LinearLayout>(ViewIds.default_kds_bake_ll)
                            defaultBakeLl.visibility = View.VISIBLE

                            // The saved entry is matched by equality; the bare return leaves
                            // success() at the first match. With no match, the label and
                            // defaultPosition stay as they were.
                            AppSettings.loadKdsBake()?.let { defaultBakeResult ->
                                AppGlobals.kdsBakeResults!!.forEachIndexed { index, item ->
                                    if (item == defaultBakeResult) {
                                        val defaultKdsBakeTv = findViewById<TextView>(ViewIds.default_kds_bake_tv)
                                        defaultKdsBakeTv.text = item?.showClientNo()
                                        defaultPosition = index
                                        return
                                    }
                                }
                            }
                        }
                    }
                }

                override fun error(respondData: ApiRespondData<*>?) {
                    dismissLoading()
                    // A network failure gets the generic network warning; otherwise the
                    // collected server message is shown.
                    if (respondData == null || respondData.volleyError != null) {
                        showToastResShort(R.string.net_error_warning)
                    } else {
                        showToastTextShort(respondData.allErrorMessage)
                    }
                }
            })
        }
        return super.initOnFirstFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_DEFAULT_BAKE && resultCode == Activity.RESULT_OK) {
            // A missing extra yields 0, which selects the disable placeholder. That placeholder is
            // then saved as the default like any other entry.
            val defaultPosition = data!!.getIntExtra("defaultPosition", 0)
            this.defaultPosition = defaultPosition
            val defaultBakeResult = AppGlobals.kdsBakeResults?.get(defaultPosition)
            val defaultKdsBakeTv = findViewById<TextView>(ViewIds.default_kds_bake_tv)
            defaultKdsBakeTv.text = defaultBakeResult?.showClientNo()
            AppSettings.saveKdsBake(defaultBakeResult)
        }
    }
}
