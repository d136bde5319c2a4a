/*
 * Makes the user sign in again with a new password for the account already held in AppGlobals. The
 * OK handler validates both fields, compares the typed account, then calls signInWithPassword,
 * which posts a signed sign-in request on the app's Volley queue. On success the token and
 * password are stored, the account is saved, the update-password flag is cleared and the activity
 * finishes with RESULT_OK. Close and cancel only show a warning.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.JsonUtil
import com.android.volley.Response
import kotlinx.android.synthetic.main.activity_update_store_password.*
import org.json.JSONException
import org.json.JSONObject

class UpdateStorePasswordActivity : BaseActivity(), View.OnClickListener {

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_store_password)
        close_ib.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)
        ok_btn.setOnClickListener(this)
    }

    // The back key only shows the warning; the screen cannot be left without updating
    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun onClick(v: View?) {

        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                cancelAndFinish()
            }
            R.id.ok_btn -> {
                if (account_tv.testValidity() && password_tv.testValidity()) {
                    val account = account_tv.getText().toString()
                    // The typed account must exactly equal the current one. A mismatch shows a
                    // toast and sends no request.
                    if (AppGlobals.valririoAccount.account != account) {
                        showToastResShort(R.string.enter_correct_account)
                        return
                    }
                    signInWithPassword(password_tv.getText().toString())
                }

            }
        }
    }

    /**
     * Shows only a toast and never calls finish(), which keeps the user on this screen.
     */
    public override fun cancelAndFinish() {
        showToastResShort(R.string.update_store_password_warn)
    }

    private fun signInWithPassword(password: String) {
        // Loading is dismissed in both the success listener and the error listener.
        showDefaultLoading()
        val url = ApiConfig.buildUrl("auth/user/signin/")
        // The map holds three fields. The password is not sent in it but is passed to
        // CryptoUtil.sign together with the map's JSON.
        val signMap = HashMap<String, Any?>(3)
        signMap.put("account", AppGlobals.valririoAccount.getAccount())
        signMap.put("terminalType", 200)
        signMap.put("clientDeviceUid", ClickGuard.getDeviceUid())
        // The request tag is the activity's tag with the endpoint path appended.
        val tag = tag + "auth/user/signin/"
        val sign = CryptoUtil.sign(JsonUtil.getGson().toJson(signMap), password)
        val request = ApiRequest<ApiRespondData<*>>(url, signMap, null, tag, sign)
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(Response.Listener { apiRespondData ->
            dismissLoading()
            // On failure the server's combined error text is shown. A JSONException while reading
            // the token is only printed, so loading is dismissed but the screen stays open.
            if (apiRespondData.isSuccess) {
                try {
                    // The "token" field is read as text and parsed a second time with Gson into
                    // ValririoTocken.
                    val realData = JSONObject(apiRespondData.getRaw()).getString("token")
                    val valririoToken = JsonUtil.getGson().fromJson(realData, ValririoTocken::class.java)
                    AppGlobals.valririoAccount.setValririoTocken(valririoToken)
                    AppGlobals.valririoAccount.setPassword(password)
                    AppSettings.saveAccount(AppGlobals.valririoAccount)
                    AppSettings.setUpdateStorePassword(false)

                    showToastResShort(R.string.login_success)
                    setResult(Activity.RESULT_OK)
                    finish()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                showToastTextShort(apiRespondData.allErrorMessage)
            }
        }).setErrorListener(Response.ErrorListener {
            // Network or HTTP errors dismiss loading and show the network warning dialog, leaving
            // the screen open for another try.
            dismissLoading()
            NetWarningDialogFragment.newInstance().showFromActivity(this@UpdateStorePasswordActivity)
        })
    }
}
