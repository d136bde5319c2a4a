/*
 * Shows a popup with a single status message built from AppGlobals.deviceEvents. The message is
 * built on creation and rebuilt on each DeviceEvent posted on the bus; the confirm button closes
 * the popup.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.hardware.printer2.DeviceNames
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.DeviceEvent
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.pop_net_warning.*

class PopNetWarning : PopBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_net_warning)
        registerBus()
        confirm_btn.setOnClickListener {
            cancelAndFinish()
        }

        refreshStatusMessage()
    }

    private fun refreshStatusMessage() {
        // Collects a comma-separated list of faulty items; while ok stays true, the fixed "ok"
        // text is shown instead.
        val sb = StringBuilder(32 * 2)
        var ok = true
        for (i in 0 until AppGlobals.deviceEvents.size) {
            val event = AppGlobals.deviceEvents[i]
            when (event?.device) {
                // Any device-0 entry whose type is not 1 is listed by name; DeviceNames.NAME gets
                // the event index appended, and type 4 adds a "part disabled" note.
                0 -> {
                    if (event.type != 1) {
                        ok = false
                        var deviceName = event.deviceName
                        if (deviceName == DeviceNames.NAME) {
                            deviceName += event.index
                        }
                        sb.append(deviceName).append(if (event.type == 4) getString(R.string.printer_part_disable) else "").append(", ")
                    }
                }
                5 -> {
                    when (event.type) {
                        3 -> {
                            ok = false
                            sb.append(getString(R.string.net_error)).append(", ")
                            // This exits the whole loop, so entries after a device-5 type-3 event
                            // are not listed.
                            break
                        }
                        5 -> {
                            ok = false
                            sb.append(getString(R.string.net_lan)).append(", ")
                        }
                    }
                }
            }
        }
        AppLog.printLong("sb = $sb")
        if (ok) {
            msg_tv.setText(R.string.net_ok)
        } else {
            if (sb.isNotEmpty()) {
                // Each entry ends with ", ", so the last two characters are removed, e.g. "A, B, "
                // becomes "A, B".
                sb.delete(sb.length - 2, sb.length)
            }
            msg_tv.text = sb.toString()
        }
    }

    @Subscribe
    fun onDeviceChange(event: DeviceEvent) {
        // Bus events may arrive off the main thread, so the view update is posted to the UI thread
        // and skipped once the activity is finishing.
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }

            refreshStatusMessage()
        }
    }

    companion object
}
