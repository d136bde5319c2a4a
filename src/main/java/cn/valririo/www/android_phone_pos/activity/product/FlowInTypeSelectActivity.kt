/*
 * Lets the user pick between a manual stock-in flow and an OCR flow. The manual choice opens the
 * supplier setting screen and closes this page. The OCR choice first asks the server whether the
 * account allows the agreement and has uses left, then opens either the camera or the agreement
 * page. The shared OcrTableManager instance is cleared whenever the page resumes.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.activity.ocr.OcrCameraActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.vo.OcrIsAllowAgreement

/**
 * 入库方式选择页。
 */
class FlowInTypeSelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_type_select)

        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from the camera or agreement page, so
        // each visit starts with a cleared OcrTableManager.
        OcrTableManager.getInstance().clear()
    }

    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.flow_in_common_ll).setOnClickListener {
            ActivityLauncher.openFlowSupplierSetting(this, 1)
            // Finishing removes this page from the back stack. The OCR path does not finish, so
            // pressing back returns here.
            finish()
        }
        findViewById<LinearLayout>(R.id.flow_in_ocr_ll).setOnClickListener {
            requestOcrAgreement()
        }
    }

    private fun requestOcrAgreement() {
        val url = ApiConfig.buildUrl(ApiConfig.API_URL_OCR, "open/api/ocr/isAllowAgreement")

        val map = HashMap<String, Any?>(ApiConfig.defaultParams)

        val request = ApiRequest(url, map, OcrIsAllowAgreement::class.java, "open/api/ocr/isAllowAgreement")
        val headers = HashMap<String, String>()
        // The account is sent as a request header, not in the default parameter map.
        headers["account"] = AppGlobals.valririoAccount.account
        request.addHeaders(headers)
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { result ->
            if (result.isSuccess) {
                val otherData = result.result as OcrIsAllowAgreement
                // The camera opens only when both flags are true. Otherwise the agreement page
                // gets both flags and systemFreeCount as extras. When result.isSuccess is false,
                // nothing is opened or shown.
                if (otherData.allowAgreement && otherData.hasAvailableCount) {
                    val intent = Intent(this, OcrCameraActivity::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, FlowInOcrAgreementActivity::class.java)
                    intent.putExtra("ALLOW_AGREEMENT", otherData.allowAgreement)
                    intent.putExtra("FREE_COUNT", otherData.systemFreeCount)
                    intent.putExtra("HAS_AVAILABLE_COUNT", otherData.hasAvailableCount)
                    startActivity(intent)
                }
            }
        }.setErrorListener {
            // A request error shows api_error while the network is available and net_error_warning
            // when it is not.
            this@FlowInTypeSelectActivity.showToastResShort(
                    if (NetworkUtil.isNetworkAvailable()) R.string.api_error else R.string.net_error_warning
            )
        }
    }
}
