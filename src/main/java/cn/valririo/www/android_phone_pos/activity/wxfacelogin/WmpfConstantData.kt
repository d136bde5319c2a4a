/*
 * Mutable WMPF settings; WmpfApiHelper reads hostAppId, launchAppid, launchPath and appType from
 * them.
 */
package cn.valririo.www.android_phone_pos.activity.wxfacelogin

class WmpfConstantData {
    var hostAppId: String = ""
    var deviceId = ""
    var signature = ""
    var productId = 0
    var launchAppid = ""
    var launchPath = ""
    var appType = 0
    var keyVersion = 0
}
