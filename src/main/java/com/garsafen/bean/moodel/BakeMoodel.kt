/*
 * Configures a V4BaseMoodel for the bake_v4 folder: the constructor fills in the mode label, zip
 * name, local path, download URL and model type once.
 */
package com.garsafen.bean.moodel

import android.content.Context
import com.garsafen.R
import java.io.File

class BakeMoodel(context: Context) : V4BaseMoodel(context) {
    override var fixedFolder = "bake_v4"
    override lateinit var currentMode: String
    override lateinit var fileName: String
    override lateinit var downloadLocalPath: String
    override lateinit var downloadUrl: String
    override var modelType = 0
    init {
        currentMode = context.getString(R.string.recognition_mode_bake_v4)
        fileName = "${fixedFolder}.zip"
        // Depends on fileName being set first, giving localFolder/bake_v4.zip.
        downloadLocalPath = localFolder + File.separator + fileName
        downloadUrl = "${httpPrefix}example_models/baking/common/TAIRecognizer_ad_V4.0.0.zip"
        // Replaces the declared 0 with the type constant from Moodel.
        modelType = Moodel.modeltype_bake_v4
    }
}
