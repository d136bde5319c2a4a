/*
 * FreshMoodel for one file named d: its URL is the given base plus /d, and it is stored at
 * filesDir/fixedFolder/d.
 */
package com.garsafen.bean.moodel

import android.content.Context
import java.io.File

class DMoodel(context: Context, downloadUrl : String?) : FreshMoodel(context) {
    override var fileName = "d"
    override lateinit var localFolder: String
    override lateinit var downloadLocalPath: String
    var savePath: String? = null
    override lateinit var downloadUrl: String
    override lateinit var keepFileNames: List<String>
    init {
        localFolder = context.filesDir.absolutePath + File.separator + fixedFolder
        downloadLocalPath = localFolder + File.separator + fileName
        // The this. prefix is required because the constructor parameter shadows the property of
        // the same name.
        this.downloadUrl = downloadUrl + File.separator + fileName
        keepFileNames = listOf("d")
    }
}
