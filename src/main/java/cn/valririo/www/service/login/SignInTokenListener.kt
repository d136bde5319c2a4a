/*
 * Handles the sign-in reply. It reads the token field from the raw JSON and stores the parsed
 * token both in settings and on the account. It then restarts the sync service with a cleared
 * notify stamp cache.
 */
package cn.valririo.www.service.login

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.service.notify.NotifyStampCache
import cn.valririo.www.service.notify.SyncServiceManager
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.JsonUtil

import com.android.volley.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * 登录回调监听
 * */
internal object SignInTokenListener : Response.Listener<ApiRespondData<Any>> {
    override fun onResponse(respond: ApiRespondData<Any>) {
        if (!respond.isSuccess) return;

        try {
            val jsonObject = JSONObject(respond.raw)
            val tockenJson = jsonObject.getString("token")

            val tocken = JsonUtil.getGson().fromJson(tockenJson, ValririoTocken::class.java)
            AppSettings.saveToken(tocken)
            AppGlobals.valririoAccount.setValririoTocken(tocken)

            // The service is stopped before the cache is cleared and started after it, so the
            // restarted sync begins with empty stamps.
            SyncServiceManager.getInstance().stop()

            // 每次登录都重新初始化
            NotifyStampCache.clearCache()

            SyncServiceManager.getInstance().start()

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
