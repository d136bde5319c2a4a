/*
 * Menu screen for the ways of sending stock out. The common and allot entries first check the
 * logged-in cashier with hasAuth; if that fails, they show an AuthDialogFragment for the same
 * value and continue only on success. Both entries then open the store selector and differ only in
 * the 0 or 1 they pass. The log entry opens FlowOutLogActivity with no check, and the scan entry
 * hands off to OrientationHelper. onActivityResult finishes this screen on one success code and
 * opens a web page for a scanned code on another.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.vo.SdkCashier
import kotlinx.android.synthetic.main.activity_flow_out_type_select.*

/**
 * 商品调出类型选择页面
 */
class FlowOutTypeSelectActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_out_type_select)

        //常规调出
        flow_out_common_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val cashierData = AppGlobals.cashierData
                if (cashierData.loginCashier.hasAuth(1369620170904171735L)) {
                    ActivityLauncher.openStoreSelector(currentActivity, 0)
                } else {
                    // The dialog asks for the same auth value; on success the launch is the same
                    // as the direct path, and cancelling leaves the user on this screen.
                    val fragment = AuthDialogFragment.newInstance(*longArrayOf(1369620170904171735L))
                    fragment.setCallback(object : AuthDialogFragment.AuthListener {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            ActivityLauncher.openStoreSelector(currentActivity, 0)
                        }
                        override fun onCancel() {
                        }
                    })
                    fragment.showFromActivity(this@FlowOutTypeSelectActivity)
                }
            }
        })

        //调拨
        flow_out_allot_ll.setOnClickListener(object : View.OnClickListener {
            // Allot follows the same check-then-dialog pattern with its own auth value and passes
            // 1 to the store selector.
            override fun onClick(v: View?) {

                val cashierData = AppGlobals.cashierData
                if (cashierData.loginCashier.hasAuth(1592378149779266915L)) {
                    ActivityLauncher.openStoreSelector(currentActivity, 1)
                } else {
                    val fragment = AuthDialogFragment.newInstance(*longArrayOf(1592378149779266915L))
                    fragment.setCallback(object : AuthDialogFragment.AuthListener {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            ActivityLauncher.openStoreSelector(currentActivity, 1)
                        }
                        override fun onCancel() {
                        }
                    })
                    fragment.showFromActivity(this@FlowOutTypeSelectActivity)
                }
            }
        })

        //调出对账
        flow_out_allot_log_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(currentActivity, FlowOutLogActivity::class.java))
            }
        })

        flow_out_scan_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                OrientationHelper.applyOrientation(currentActivity, 2)
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A success under request 111 is passed up: this screen also returns RESULT_OK and closes;
        // other results for that code are ignored.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }

        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            // The local name shadows the data parameter; a missing or empty qrCode is ignored.
            val data = data?.getStringExtra("qrCode")
            if (!data.isNullOrEmpty()) {
                val job = getString(R.string.flow_out_scan_distribution)
                // Opens the web page with the localized job title and the scanned code.
                ActivityLauncher.openOrderGoodsWeb(this, job, data)
            }
        }
    }
}
