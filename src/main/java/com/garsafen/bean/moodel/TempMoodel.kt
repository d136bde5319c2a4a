package com.garsafen.bean.moodel

import android.content.Context
import java.io.File

/**
 * A one-off download (such as learned data from another device) into the temp folder.
 */
class TempMoodel(context: Context, url: String?) : Moodel() {
    override var currentMode: String = ""
    override var fileName: String = "temp.zip"
    override var localFolder: String = folder(context)
    override var downloadLocalPath: String = folder(context) + File.separator + "temp.zip"
    override var downloadUrl: String = url ?: ""

    init {
        File(downloadLocalPath).parentFile?.mkdirs()
    }
}

private fun folder(context: Context) = context.filesDir.absolutePath + File.separator + "ai_temp"
