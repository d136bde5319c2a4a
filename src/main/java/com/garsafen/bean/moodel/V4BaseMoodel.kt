package com.garsafen.bean.moodel

import android.content.Context
import java.io.File

/**
 * Base of the version-4 models: each lives in localFolder/fixedFolder, brings its native library
 * (copied under soStartPath/fixedFolder) and keeps its learned pictures in folderImages.
 */
abstract class V4BaseMoodel(context: Context) : Moodel() {
    open var fixedFolder: String = ""
    open val soName: String = "libTAIRecognizer.so"
    override var localFolder: String = context.filesDir.absolutePath + File.separator + "ai_models"
    val soStartPath: String = context.filesDir.absolutePath + File.separator + "ai_so"
    val folderImages: String = "images"
    val configName: String = "config.json"
    val dbName: String = "feature.db"
    fun getLocalTempPath(): String = localFolder + File.separator + "temp"

    /** Name of the zip the learned data of this model is backed up to. */
    fun getTempZip(): String = fixedFolder + "_study.zip"


    override val localSo: String? get() = soStartPath + File.separator + fixedFolder + File.separator + soName

    init {
        File(localFolder).mkdirs()
    }
}
