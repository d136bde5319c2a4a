/*
 * Runs WeChat face login on the POS through the WMPF SDK and sends the results to the backend.
 * wxFaceLogin boots WMPF once per process and restores any saved invoke token, then hands off to
 * WxApiHelper.goWxFacePay. When that helper asks for device activation, a private chain runs:
 * activeState, then activateDeviceByIoT if needed, then initAuthInfo, then authorizeFaceLogin, and
 * each step starts the next one from its success consumer. A failing step in this chain reports
 * through WxFaceLoginCallBack.onFail, and the last step delivers a parsed WxFaceLoginResult. The
 * invoke token is state shared through AppSettings. findCustomerByOpenId and findOrAddCustomer
 * then post the face openid and the mini-program data to the Kiosk endpoints through Volley.
 */
package cn.valririo.www.android_phone_pos.activity.wxfacelogin

import android.content.Context
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.callback.VolleyRequests
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.WxFaceLoginResult
import cn.valririo.www.mo.WxFaceMiniAppResult
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.json.JsonParser
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.wxfacepay.WxApiHelper
import cn.valririo.www.wxfacepay.WxFacePayCallBack
import com.tencent.wmpf.app.WMPFBoot
import com.tencent.wmpf.cli.task.pb.WMPFIPCInvoker
import com.tencent.wmpf.proto.WMPFActivateDeviceByIoTResponse
import com.tencent.wmpf.proto.WMPFActiveStatusResponse
import com.tencent.wmpf.proto.WMPFAuthorizeByWxFacePayResponse
import com.tencent.wmpf.proto.WMPFCloseWxaAppResponse
import com.tencent.wmpf.proto.WMPFDeauthorizeResponse
import com.tencent.wmpf.proto.WMPFInitWxFacePayInfoResponse
import com.tencent.wmpf.proto.WMPFLaunchWxaAppResponse
import com.tencent.wmpf.proto.WMPFNotifyActivateDeviceResponse
import com.tencent.wmpf.proto.WMPFPreloadRuntimeResponse
import io.reactivex.functions.Consumer
import java.math.BigDecimal

object WmpfApiHelper {

    const val TAG = "lmt---->"

    /**
     * Guards the one-time WMPF boot in wxFaceLogin; it is set before init runs and never reset, so
     * later calls skip both the boot and the token restore.
     */
    private var firstInit = false

    /**
     * Looks up the customer for the face openid under the current account; the request goes out
     * through VolleyRequests tagged 1122, which keeps it apart from findOrAddCustomer's 1123.
     */
    @JvmStatic
    fun findCustomerByOpenId(context: Context, faceOpenId: String, apiCallback: ApiCallback) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1_02/Kiosk/FindCustomerByOpenId")
        val map: HashMap<String, Any?> = HashMap(ApiConfig.AVG_PARAMETER_LEN);
        map["account"] = AppGlobals.valririoAccount.account
        map["faceOpenId"] = faceOpenId
        ServiceLogger.getInstance().log("url = $url")
        ServiceLogger.getInstance().log("map = " + JsonUtil.getGson().toJson(map))
        VolleyRequests.addRequest(url, context, map, null, 1122, apiCallback)
    }

    /**
     * Puts the face login result (nickname, openid) and the mini-program payload (code, iv,
     * encryptedData) into one request, so the server can find the customer or create one.
     */
    @JvmStatic
    fun findOrAddCustomer(
        context: Context,
        result: WxFaceLoginResult,
        result1: WxFaceMiniAppResult,
        apiCallback: ApiCallback,
    ) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1_02/Kiosk/FindOrAddCustomer")
        val map: HashMap<String, Any?> = HashMap(ApiConfig.AVG_PARAMETER_LEN);
        map["account"] = AppGlobals.valririoAccount.account
        map["code"] = result1.code
        map["iv"] = result1.iv
        map["encryptedData"] = result1.encryptedData
        map["nickname"] = result.nickname
        map["faceOpenId"] = result.openid

        // Only the faceDoor and selfRetail companies send scope = 1; for any other company the key
        // is left out entirely.
        if ("faceDoor" == AppConfig.company || "selfRetail" == AppConfig.company) {
            map["scope"] = 1;
        }
        ServiceLogger.getInstance().log("url = $url")
        ServiceLogger.getInstance().log("map = " + JsonUtil.getGson().toJson(map))
        VolleyRequests.addRequest(url, context, map, null, 1123, apiCallback)
    }

    /**
     * Starts a face session through goWxFacePay as a non-payment with a zero amount; only
     * goActivateDevice and payFail are acted on, so the login result arrives through the
     * activeState chain.
     */
    @JvmStatic
    fun wxFaceLogin(method: SdkCustomerPayMethod, wxFaceLoginCallBack: WxFaceLoginCallBack) {
        if (!firstInit) {
            firstInit = true
            WMPFBoot.attachAppContext(ManagerApp.getInstance())
            WMPFBoot.init(ManagerApp.getInstance())

            val wxInvokeToken = AppSettings.getWxInvokeToken()
            AppLog.printLong("lmt----->initInvokeToken = $wxInvokeToken")
            // A null or "0" saved token is not restored; a "0" also makes activeState run
            // activateDeviceByIoT later, whatever isActive says, while a null token leaves that
            // choice to isActive alone.
            if (wxInvokeToken != null && "0" != wxInvokeToken) {
                WMPFIPCInvoker.initInvokeToken(wxInvokeToken)
            }

        }

        WxApiHelper.goWxFacePay(
            false,
            BigDecimal.ZERO,
            method,
            "0",
            object : WxFacePayCallBack {
                override fun brushFaceSuccess(data: String, resultJson: String) {

                }

                // The params map from the pay helper passes down the chain unchanged until
                // initAuthInfo adds its flag and sends it.
                override fun goActivateDevice(data: java.util.HashMap<String, Any>?) {
                    activeState(data, wxFaceLoginCallBack)
                }

                override fun payFail(errMsg: String?) {
                    wxFaceLoginCallBack.onFail(errMsg)
                }

                override fun paySuccess(
                    outTradeNo: String?,
                    payMethod: String?,
                    orderId: String?,
                    amount: String?,
                ) {

                }
            })
    }


    /**
     * Activates the device with the configured hostAppId, then stores and installs the returned
     * invoke token before moving on to initAuthInfo; an error ends the chain with onFail.
     */
    private fun activateDeviceByIoT(
        params: java.util.HashMap<String, Any>?,
        wxFaceLoginCallBack: WxFaceLoginCallBack,
    ) {
        val productId = WmpfConstants.getWmpfConstantData().hostAppId
        val activateDeviceByIoT = Api.activateDeviceByIoT(productId)
        activateDeviceByIoT.subscribe(Consumer<Any> { o ->
            val response = o as WMPFActivateDeviceByIoTResponse
            AppLog.printAll("${TAG}", "activateDeviceByIoT..success: " + response.baseResponse.errCode + " " + response.baseResponse.errMsg + " ")
            AppLog.printAll("${TAG}", "activateDeviceByIoT..success: " + response.invokeToken + " ")
            // Saving the token here lets the next process start restore it in wxFaceLogin rather
            // than starting without one.
            AppSettings.setWxInvokeToken(response.invokeToken)
            WMPFIPCInvoker.initInvokeToken(response.invokeToken);
            initAuthInfo(params, wxFaceLoginCallBack)
        }, Consumer<Any> { o ->
            val e = o as Throwable
            AppLog.printAll("${TAG}", "activateDeviceByIoT..error: $e")
            wxFaceLoginCallBack.onFail(e.toString())
        })
    }

    /**
     * Reads activation through notifyActivateDevice and only logs the outcome; nothing is chained
     * after it and no callback is told.
     */
    private fun notifyActivateDevice() {
        val notifyActivateDevice = Api.notifyActivateDevice()

        notifyActivateDevice.subscribe(Consumer<Any> { o ->
            val response = o as WMPFNotifyActivateDeviceResponse
            AppLog.printAll("${TAG}", "activeState..success: " + response.baseResponse.errCode + " " + response.baseResponse.errMsg + " ")
            AppLog.printAll("${TAG}", "activeState..success: " + response.isActive + " ")
        }, Consumer<Any> { o ->
            val e = o as Throwable
            AppLog.printAll("${TAG}", "activeState..error: $e")
        })

    }

    /**
     * Decides whether activation must run before authorization; if the status query fails, it
     * reports onFail and the chain stops.
     */
    private fun activeState(
        params: java.util.HashMap<String, Any>?,
        wxFaceLoginCallBack: WxFaceLoginCallBack,
    ) {
        val activeState = Api.activeStatus()
        activeState.subscribe(Consumer<Any> { o ->
            val response = o as WMPFActiveStatusResponse
            AppLog.printAll("${TAG}", "activeState..success: " + response.baseResponse.errCode + " " + response.baseResponse.errMsg + " ")
            AppLog.printAll("${TAG}", "activeState..success: " + response.isActive + " ")
            // Example: a stored token "abc" with isActive true goes straight to initAuthInfo; a
            // stored "0" with isActive true still goes through activateDeviceByIoT.
            if ("0" == AppSettings.getWxInvokeToken() || !response.isActive) {
                activateDeviceByIoT(params, wxFaceLoginCallBack)
            } else {
                initAuthInfo(params, wxFaceLoginCallBack)
            }
        }, Consumer<Any> { o ->
            val e = o as Throwable
            ServiceLogger.getInstance().log("WmpfApiHelper.activeState 失败：", e.toString())
            wxFaceLoginCallBack.onFail(e.toString())
            AppLog.printAll("${TAG}", "activeState..error: $e")
        })
    }

    /**
     * Needs a non-null map, since the !! throws NullPointerException otherwise; it changes the
     * caller's map in place by adding ignore_update_pay_result = "1", and only on success does
     * authorizeFaceLogin run.
     */
    private fun initAuthInfo(
        map: java.util.HashMap<String, Any>?,
        wxFaceLoginCallBack: WxFaceLoginCallBack,
    ) {
        map!!.put("ignore_update_pay_result", "1")

        WxApiHelper.showParamsLogs(map)
        val initWxPayInfoAuthInfo = Api.initWxPayInfoAuthInfo(map)

        initWxPayInfoAuthInfo.subscribe(Consumer<Any> { o ->
            val resp2 = o as WMPFInitWxFacePayInfoResponse
            AppLog.printAll("${TAG}", "initAuthInfo..success: " + resp2.baseResponse.errCode + " " + resp2.baseResponse.errMsg + " ")
            authorizeFaceLogin(wxFaceLoginCallBack)
        }, Consumer<Any> { o ->
            val e = o as Throwable
            ServiceLogger.getInstance().log("WmpfApiHelper.initAuthInfo 失败：", e.toString())
            wxFaceLoginCallBack.onFail(e.toString())
            AppLog.printAll("${TAG}", "initAuthInfo..error: $e")
        })

    }

    /**
     * Final step: the SDK's resultJson is turned into a WxFaceLoginResult by JsonParser and handed
     * to brushFaceSuccess; the baseResponse errCode is only logged.
     */
    private fun authorizeFaceLogin(wxFaceLoginCallBack: WxFaceLoginCallBack) {
        val authorizeFaceLogin = Api.authorizeFaceLogin()
        authorizeFaceLogin.subscribe(Consumer<Any> { o ->
            val resp = o as WMPFAuthorizeByWxFacePayResponse
            AppLog.printAll("${TAG}", "authorizeFaceLogin..success: resultJson = ${resp.resultJson}")
            AppLog.printAll("${TAG}", "authorizeFaceLogin..success: " + resp.baseResponse.errCode + " " + resp.baseResponse.errMsg + " ")
            val result = JsonParser.fromJson(resp.resultJson, WxFaceLoginResult::class.java)
            wxFaceLoginCallBack.brushFaceSuccess(result)
        }, Consumer<Any> { o ->
            val e = o as Throwable
            ServiceLogger.getInstance().log("WmpfApiHelper.authorizeFaceLogin 失败：", e.toString())
            wxFaceLoginCallBack.onFail(e.toString())
            AppLog.printAll("${TAG}", "authorizeFaceLogin..error: $e")
        })
    }

    /**
     * Opens the mini-program set by launchAppid, launchPath and appType in WmpfConstants; success
     * is only logged, while failure goes to onFail.
     */
    @JvmStatic
    fun launchWxApp(wxFaceLoginCallBack: WxFaceLoginCallBack) {
        val launchWxaApp =
            Api.launchWxaApp(
                WmpfConstants.getWmpfConstantData().launchAppid,
                WmpfConstants.getWmpfConstantData().launchPath,
                WmpfConstants.getWmpfConstantData().appType,
                2
            )
        launchWxaApp.subscribe(Consumer<Any> { o ->
            val response = o as WMPFLaunchWxaAppResponse
            AppLog.printAll("${TAG}", "launchWxaApp..success: " + response.baseResponse.errCode + " " + response.baseResponse.errMsg)
        }, Consumer<Any> { o ->
            val e = o as Throwable
            ServiceLogger.getInstance().log("WmpfApiHelper.launchWxApp 失败：", e.toString())
            wxFaceLoginCallBack.onFail(e.toString())
            AppLog.printAll("${TAG}", "launchWxaApp..error: $e")
        })
    }

    /**
     * Closes the mini-program that launchWxApp opens, keyed by the same launchAppid; the outcome
     * is only logged and there is no callback.
     */
    @JvmStatic
    fun closeWxApp() {
        val launchWxaApp = Api.closeWxaApp(WmpfConstants.getWmpfConstantData().launchAppid)
        launchWxaApp.subscribe(Consumer<Any> { o ->
            val response = o as WMPFCloseWxaAppResponse
            AppLog.printAll("${TAG}", "closeWxApp..success: " + response.baseResponse.errCode + " " + response.baseResponse.errMsg)
        }, Consumer<Any> { o ->
            val e = o as Throwable
            AppLog.printAll("${TAG}", "closeWxApp..error: $e")
        })
    }

    /**
     * Asks WMPF to preload its runtime without waiting; the result is only logged, so callers get
     * no signal when it finishes.
     */
    @JvmStatic
    fun preloadRuntime() {
        AppLog.printAll("${TAG}", "preloadRuntime..start")
        val preloadRuntime = Api.preloadRuntime()
        preloadRuntime.subscribe(Consumer<Any> { o ->
            val response = o as WMPFPreloadRuntimeResponse
            AppLog.printAll("${TAG}", "preloadRuntime..success: " + response.baseResponse.errCode + " " + response.baseResponse.errMsg)
        }, Consumer<Any> { o ->
            val e = o as Throwable
            AppLog.printAll("${TAG}", "preloadRuntime..error: $e")
        })
    }

    /**
     * Revokes the WMPF authorization; both success and error are only logged.
     */
    private fun deauthorize() {
        val deauthorize = Api.deauthorize()
        deauthorize.subscribe(Consumer<Any> { o ->
            val response = o as WMPFDeauthorizeResponse
            AppLog.printAll("${TAG}", "deauthorize..success: " + response.baseResponse.errCode + " " + response.baseResponse.errMsg)
        }, Consumer<Any> { o ->
            val e = o as Throwable
            AppLog.printAll("${TAG}", "deauthorize..error: $e")
        })
    }


}
