/*
 * Wraps each WMPF IPC task as an RxJava Single. Every public call builds its proto request, fills
 * in the fields it takes and hands it to the shared invoke helper. invoke attaches a fresh base
 * request, sends the call asynchronously to the WMPF process and turns the single callback into
 * success or error. Because the Single is built with create, nothing is sent until something
 * subscribes, and each subscription sends the call again.
 */
package cn.valririo.www.android_phone_pos.activity.wxfacelogin

import cn.valririo.www.util.JsonUtil
import com.tencent.mm.ipcinvoker.IPCInvokeCallback
import com.tencent.wmpf.cli.task.IPCInvokerTask_ActivateDeviceByIoT
import com.tencent.wmpf.cli.task.IPCInvokerTask_ActiveStatus
import com.tencent.wmpf.cli.task.IPCInvokerTask_AuthorizeByWxFacePay
import com.tencent.wmpf.cli.task.IPCInvokerTask_CloseWxaApp
import com.tencent.wmpf.cli.task.IPCInvokerTask_Deauthorize
import com.tencent.wmpf.cli.task.IPCInvokerTask_InitWxFacePayInfo
import com.tencent.wmpf.cli.task.IPCInvokerTask_LaunchWxaApp
import com.tencent.wmpf.cli.task.IPCInvokerTask_NotifyActivateDevice
import com.tencent.wmpf.cli.task.IPCInvokerTask_PreloadRuntime
import com.tencent.wmpf.cli.task.WMPFAsyncInvokeTask
import com.tencent.wmpf.cli.task.pb.WMPFIPCInvoker
import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest
import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse
import com.tencent.wmpf.proto.WMPFActivateDeviceByIoTRequest
import com.tencent.wmpf.proto.WMPFActiveStatusRequest
import com.tencent.wmpf.proto.WMPFAuthorizeByWxFacePayRequest
import com.tencent.wmpf.proto.WMPFBaseRequest
import com.tencent.wmpf.proto.WMPFCloseWxaAppRequest
import com.tencent.wmpf.proto.WMPFDeauthorizeRequest
import com.tencent.wmpf.proto.WMPFInitWxFacePayInfoRequest
import com.tencent.wmpf.proto.WMPFLaunchWxaAppRequest
import com.tencent.wmpf.proto.WMPFNotifyActivateDeviceRequest
import com.tencent.wmpf.proto.WMPFPreloadRuntimeRequest
import io.reactivex.Single

/**
 * The WMPF (WeChat mini-program framework) calls the face login uses, each sent to the WMPF
 * process and answered once with its response (or an error when it cannot be sent).
 */
object Api {

    /**
     * The result is emitted as Any; on success it is the WMPFResponse the task returned.
     */
    private fun <T : WMPFAsyncInvokeTask<*, *, *>> invoke(request: WMPFRequest, task: Class<T>): Single<Any> {
        // A new base request is set on every call, replacing whatever the request already carried.
        request.baseRequest = WMPFBaseRequest()
        return Single.create { emitter ->
            val sent = WMPFIPCInvoker.invokeAsync(request, task, IPCInvokeCallback<WMPFResponse> { response ->
                if (response == null) {
                    // A null response becomes an error, since an RxJava Single cannot emit null.
                    emitter.onError(IllegalStateException("WMPF returned no response"))
                } else {
                    emitter.onSuccess(response)
                }
            })
            // When invokeAsync returns false, the Single fails at once, with the task's class name
            // in the message.
            if (!sent) {
                emitter.onError(IllegalStateException("WMPF call not sent: " + task.simpleName))
            }
        }
    }

    fun activateDeviceByIoT(hostAppId: String?): Single<Any> {
        val request = WMPFActivateDeviceByIoTRequest()
        request.hostAppId = hostAppId
        return invoke(request, IPCInvokerTask_ActivateDeviceByIoT::class.java)
    }

    fun notifyActivateDevice(): Single<Any> =
        invoke(WMPFNotifyActivateDeviceRequest(), IPCInvokerTask_NotifyActivateDevice::class.java)

    fun activeStatus(): Single<Any> = invoke(WMPFActiveStatusRequest(), IPCInvokerTask_ActiveStatus::class.java)

    fun initWxPayInfoAuthInfo(wxFacePayInfo: Map<String, Any>): Single<Any> {
        val request = WMPFInitWxFacePayInfoRequest()
        // The face-pay info map is sent as one JSON object string built with Gson, not as separate
        // fields.
        request.wxFacePayInfo = JsonUtil.getGson().toJson(wxFacePayInfo)
        return invoke(request, IPCInvokerTask_InitWxFacePayInfo::class.java)
    }

    fun authorizeFaceLogin(): Single<Any> =
        invoke(WMPFAuthorizeByWxFacePayRequest(), IPCInvokerTask_AuthorizeByWxFacePay::class.java)

    /**
     * The request has no field for the screen orientation, so landscapeMode is not sent.
     */
    fun launchWxaApp(appId: String?, path: String?, appType: Int, landscapeMode: Int): Single<Any> {
        val request = WMPFLaunchWxaAppRequest()
        request.appId = appId
        request.path = path
        request.appType = appType
        return invoke(request, IPCInvokerTask_LaunchWxaApp::class.java)
    }

    fun closeWxaApp(appId: String?): Single<Any> {
        val request = WMPFCloseWxaAppRequest()
        request.appId = appId
        return invoke(request, IPCInvokerTask_CloseWxaApp::class.java)
    }

    fun preloadRuntime(): Single<Any> = invoke(WMPFPreloadRuntimeRequest(), IPCInvokerTask_PreloadRuntime::class.java)

    fun deauthorize(): Single<Any> = invoke(WMPFDeauthorizeRequest(), IPCInvokerTask_Deauthorize::class.java)
}
