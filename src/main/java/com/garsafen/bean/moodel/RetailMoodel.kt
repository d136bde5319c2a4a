/*
 * Retail model kept separately for each version: the zip name, the local path and the server
 * folder all carry the version, so zips of different versions get different names in
 * filesDir/ai_models.
 */
package com.garsafen.bean.moodel

import android.content.Context
import com.garsafen.R
import java.io.File

/**
 * The retail model, kept per version: retail_<version>.zip.
 */
class RetailMoodel(val version: String?, context: Context) : Moodel() {
    override var currentMode: String = context.getString(R.string.recognition_mode_retial)
    /**
     * A null version becomes 0 everywhere: retail_0.zip locally and .../retail/0/retail.zip on the
     * server.
     */
    override var fileName: String = "retail_" + (version ?: "0") + ".zip"
    override var localFolder: String = context.filesDir.absolutePath + File.separator + "ai_models"
    override var downloadLocalPath: String = context.filesDir.absolutePath + File.separator + "ai_models" + File.separator + "retail_" + (version ?: "0") + ".zip"
    override var downloadUrl: String = "${httpPrefix}example_models/retail/" + (version ?: "0") + "/retail.zip"
    override var modelType: Int = Moodel.modeltype_retail
}
