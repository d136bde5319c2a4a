/*
 * Configures a V4BaseMoodel for the flowers_v1 folder: the constructor fills in the mode label,
 * zip name, local path, download URL and model type.
 */
package com.garsafen.bean.moodel

import android.content.Context
import com.garsafen.R
import java.io.File

class FlowersMoodel(context: Context) : V4BaseMoodel(context) {
    override var fixedFolder = "flowers_v1"
    override lateinit var currentMode: String
    override lateinit var fileName: String
    override lateinit var downloadLocalPath: String
    override lateinit var downloadUrl: String
    override var modelType = 0
    init {
        currentMode = context.getString(R.string.recognition_mode_flowers_v1)
        fileName = "${fixedFolder}.zip"
        // Set after fileName, giving localFolder/flowers_v1.zip.
        downloadLocalPath = localFolder + File.separator + fileName
        downloadUrl = "${httpPrefix}example_models/flowers/common/OAIRecognizer_ad_V4.0.0.zip"
        // Uses modeltype_flowers, which replaces the declared 0.
        modelType = Moodel.modeltype_flowers
    }
}
