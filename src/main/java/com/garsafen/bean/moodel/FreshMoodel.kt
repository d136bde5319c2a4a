/*
 * Fresh-food model package: a zip fetched from the server's model path into filesDir/ai_models,
 * with its native library found in the folder the zip unpacks to.
 */
package com.garsafen.bean.moodel

import android.content.Context
import com.garsafen.R
import java.io.File

/**
 * The fresh-food model of the AIM engine; its library comes with the download.
 */
open class FreshMoodel(context: Context) : Moodel() {
    open var fixedFolder: String = "fresh"
    override var currentMode: String = context.getString(R.string.recognition_mode_fresh_v3)
    override var fileName: String = "fresh.zip"
    override var localFolder: String = folder(context)
    override var downloadLocalPath: String = folder(context) + File.separator + "fresh.zip"
    override var downloadUrl: String = "${httpPrefix}example_models/fresh/common/AIMRecognizer_V3.zip"
    override var modelType: Int = Moodel.modeltype_fresh
    /**
     * Computed on each read, so it follows later changes to downloadLocalPath:
     * .../ai_models/fresh.zip gives .../ai_models/fresh/libAIMRecognizer.so.
     */
    override val localSo: String? get() = downloadLocalPath.replace(".zip", "") + File.separator + "libAIMRecognizer.so"
}

private fun folder(context: Context) = context.filesDir.absolutePath + File.separator + "ai_models"
