/*
 * Shows the OCR agreement and free-count screen from intent extras, lets the user tick a consent
 * box, and on confirm posts the agreement to the OCR API. The selected state of check_iv is the
 * consent flag: the row click toggles it and the confirm button reads it. A successful response
 * opens OcrCameraActivity and closes this screen; any error only shows a toast.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.activity.ocr.OcrCameraActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.android.synthetic.main.activity_flow_in_ocr_agreement.*

class FlowInOcrAgreementActivity : BaseActivity() {
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_ocr_agreement)

        val intent: Intent = getIntent()
        bindIntentExtras(intent)
    }

    private fun bindIntentExtras(intent: Intent) {
        // Missing extras default to not yet agreed, a free count of 5 and no remaining count.
        val allowAgreement: Boolean = intent.getBooleanExtra("ALLOW_AGREEMENT", false)
        val freeCount: Int = intent.getIntExtra("FREE_COUNT", 5)
        val hasAvailableCount: Boolean = intent.getBooleanExtra("HAS_AVAILABLE_COUNT", false)
        // Only the case agreed with no remaining count (true, false) shows the no-free-count tip,
        // hides the count and shows the pay warning; every other combination shows the count.
        tip_tv.setText(getString(if (allowAgreement && !hasAvailableCount) R.string.ocr_not_have_free_count else R.string.ocr_have_free_count))
        account_tv.setText(getString(R.string.ocr_free_count,
                freeCount))
        account_tv.setVisibility(if (allowAgreement && !hasAvailableCount) View.GONE else View.VISIBLE)
        // If the agreement was already given, the consent row is hidden and the box is
        // preselected, so confirm submits at once.
        allow_ll.setVisibility(if (allowAgreement) View.GONE else View.VISIBLE)
        check_iv.setSelected(allowAgreement)
        pay_warn_ll.setVisibility(if (allowAgreement && !hasAvailableCount) View.VISIBLE else View.GONE)
        check_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val selected: Boolean = check_iv.isSelected
                check_iv.setSelected(!selected)
            }
        })

        confirm_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val selected: Boolean = check_iv.isSelected
                if (selected) {
                    // The loading dialog is dismissed by both the success and the error listener.
                    showDefaultLoading()
                    submitAllowAgreement()
                } else {
                    showToastResShort(R.string.ocr_allow_agreement_warn)
                }
            }
        })
    }

    private fun submitAllowAgreement() {
        val url: String = ApiConfig.buildUrl(ApiConfig.API_URL_OCR, "open/api/ocr/setAllowAgreement")
        // The common params are copied into a new map, so the shared map is not used directly.
        val request = ApiRequest<ApiRespondData<*>>(url, HashMap(ApiConfig.commonParams), null, "open/api/ocr/setAllowAgreement")
        val headers = HashMap<String, String>()
        headers.put("account", AppGlobals.valririoAccount.getAccount())
        request.addHeaders(headers)
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(object : Response.Listener<ApiRespondData<ApiRespondData<*>>> {
            override fun onResponse(data: ApiRespondData<ApiRespondData<*>>) {
                dismissLoading()
                // A response that is not a success dismisses the loading dialog but shows no
                // message and keeps the user here.
                if (data.isSuccess()) {
                    val intent: Intent = Intent(this@FlowInOcrAgreementActivity, OcrCameraActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(e: VolleyError) {
                dismissLoading()
                showToastResShort(R.string.api_error)
            }
        })
    }

    companion object
}
