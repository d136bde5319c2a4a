/*
 * Version-4 plate model: V4BaseMoodel gives the ai_models folder and library layout, and the init
 * block fills in the mode label, plate_v4.zip path, download address and type. It keeps the base
 * soName, so localSo resolves to filesDir/ai_so/plate_v4/libTAIRecognizer.so.
 */
package com.garsafen.bean.moodel

import android.content.Context
import com.garsafen.R
import java.io.File

class PlateMoodel(context: Context) : V4BaseMoodel(context) {
    override var fixedFolder = "plate_v4"
    override lateinit var currentMode: String
    override lateinit var fileName: String
    override lateinit var downloadLocalPath: String
    override lateinit var downloadUrl: String
    override var modelType = 0
    init {
        currentMode = context.getString(R.string.recognition_mode_plate_v4)
        fileName = "${fixedFolder}.zip"
        downloadLocalPath = localFolder + File.separator + fileName
        downloadUrl = "${httpPrefix}example_models/plate/common/TAIRecognizer_ad_V4.0.0.zip"
        modelType = Moodel.modeltype_plate_v4
    }
}
