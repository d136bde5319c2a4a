package com.garsafen.bean.moodel

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.http.ApiConfig
import com.garsafen.download.ToggleListener
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * A recognition model: where it is downloaded from, where it is kept on the device and which
 * files survive an update.
 */
abstract class Moodel {
    abstract var currentMode: String
    abstract var fileName: String
    abstract var downloadLocalPath: String
    abstract var downloadUrl: String
    open var localFolder: String = ""
    open var modelType: Int = 0
    open var keepFileNames: List<String> = emptyList()
    open var account: String? = AppGlobals.valririoAccount?.account

    /** Path of the native library the recognizer loads, when the model brings one. */
    open val localSo: String? = null

    /** Models are files on the server's file domain. */
    val httpPrefix: String get() = ApiConfig.imageUrlPrefix ?: ApiConfig.buildUrl("")

    /** Key part of encrypted model files; none is known to this build. */
    open val kStart: String? = null

    /** Password of encrypted model archives; none is known to this build. */
    open val ziK: String? = null

    /**
     * Asks the server whether the model at downloadUrl is newer than the local copy and tells
     * listener (true when an update is there or nothing is installed yet), on a background thread.
     */
    fun checkLastModified(listener: ToggleListener) {
        Thread {
            var newer = true
            try {
                val connection = URL(downloadUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "HEAD"
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                val remote = connection.lastModified
                connection.disconnect()
                val local = File(downloadLocalPath)
                newer = !local.exists() || remote == 0L || remote > local.lastModified()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            listener.onToggle(newer)
        }.start()
    }

    companion object {
        const val modeltype_dishes_v4 = 1
        const val modeltype_bake_v4 = 2
        const val modeltype_bake_produced_v4 = 3
        const val modeltype_plate_v4 = 4
        const val modeltype_fresh_v4 = 5
        const val modeltype_flowers = 6
        const val modeltype_snack_v4 = 7
        const val modeltype_bake_check_v4 = 8
        const val modeltype_check_v4 = 9
        const val modeltype_retail = 10
        const val modeltype_fresh = 11
        const val modeltype_fresh_tl = 12
    }
}
