/*
 * Configures a V4BaseMoodel for the dishes_v4 folder, setting the mode label, zip name, local
 * path, download URL and model type once in the constructor.
 */
package com.garsafen.bean.moodel

import android.content.Context
import com.garsafen.R
import java.io.File

class DishesMoodel(context: Context) : V4BaseMoodel(context) {
    override var fixedFolder = "dishes_v4"
    override lateinit var currentMode: String
    override lateinit var fileName: String
    override lateinit var downloadLocalPath: String
    override lateinit var downloadUrl: String
    override var modelType = 0
    init {
        currentMode = context.getString(R.string.recognition_mode_dishes_v4)
        fileName = "${fixedFolder}.zip"
        // Must follow fileName, giving localFolder/dishes_v4.zip.
        downloadLocalPath = localFolder + File.separator + fileName
        downloadUrl = "${httpPrefix}example_models/dishes/common/TAIRecognizer_ad_V4.0.0.zip"
        // Overwrites the declared placeholder 0.
        modelType = Moodel.modeltype_dishes_v4
    }
}
