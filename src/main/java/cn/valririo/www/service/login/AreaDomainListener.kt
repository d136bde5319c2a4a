/*
 * Volley listener for the area-domain query. On a successful reply it caches the configs in
 * ApiConfig and AppSettings, then calls signIn, so login runs only after the domains are stored.
 */
package cn.valririo.www.service.login

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.AreaDomainConfig
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.setting.AppSettings

import com.android.volley.Response

/**
 * 调度服务器，查询地区域名配置。回调处理。
 * */
internal object AreaDomainListener : Response.Listener<ApiRespondData<Array<AreaDomainConfig>>> {
    override fun onResponse(respond: ApiRespondData<Array<AreaDomainConfig>>) {
        // A failed reply ends the flow quietly, and sign-in is not attempted.
        if (!respond.isSuccess()) {
            return
        }

        //缓存配置到 ApiConfig
        val dispatchConfigs = mutableListOf<AreaDomainConfig>()
        dispatchConfigs.addAll(respond.result)
        ApiConfig.setAreaDomainConfigs(dispatchConfigs)
        //初始化AppSettings url 相关配置
        AppSettings.saveDispatchConfigs(dispatchConfigs)

        //登录
        signIn()
    }
}
