/*
 * Starts the login chain. queryAreaDomainConfig clears the notify flags and, for a correct
 * account, asks the dispatch server for area domains. AreaDomainListener then calls signIn, which
 * sends a signed sign-in request whose reply SignInTokenListener handles. All requests go through
 * the app's shared request queue.
 */
package cn.valririo.www.service.login

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.NotifyFlagDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.mo.AreaDomainConfig
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.JsonUtil

/**
 * 调度服务器，查询地区域名配置。
 * 回调用 [AreaDomainListener] 实现。在回调处继续登陆流程。
 * */
fun queryAreaDomainConfig() {
    NotifyFlagDao.getInstance().clear()

    // Without a correct account nothing is sent, so the login chain stops here.
    if (AppGlobals.valririoAccount != null && AppGlobals.valririoAccount.isCorrect()) {

        val queryAreaDomainConfigUrl = ApiConfig.apiRootUrl + "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" + AppGlobals.valririoAccount.getAccount().trim()
        val request = ApiRequest<Array<AreaDomainConfig>>(queryAreaDomainConfigUrl, HashMap<String, Any>(0), Array<AreaDomainConfig>::class.java, "").setSuccessListener(AreaDomainListener)

        request.setRetryPolicy(ApiRequest.newRetryPolicy5sNoRetry())

        ManagerApp.getRequestQueue().add(request)
    }
}

/**
 * 登录
 * */
private fun requestSignIn() {
    val url: String = ApiConfig.buildUrl("auth/user/signin/")

    val params = HashMap<String, Any?>(3).apply {
        put("account", AppGlobals.valririoAccount.getAccount())
        put("terminalType", 200)
        put("clientDeviceUid", ClickGuard.getDeviceUid())
    }

    // The signature covers the Gson JSON of the same params map that is sent, keyed with the
    // account password.
    val json = JsonUtil.getGson().toJson(params)
    val token = CryptoUtil.sign(json, AppGlobals.valririoAccount.getPassword())

    val request = ApiRequest<Any>(url, params, null, "", token)
    request.setSuccessListener(SignInTokenListener)

    ManagerApp.getRequestQueue().add(request)
}

fun signIn() {
    requestSignIn()
}
