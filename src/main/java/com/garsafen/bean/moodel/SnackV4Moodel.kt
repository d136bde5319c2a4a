/*
 * Version-4 snack model built on V4BaseMoodel. The init block sets the mode label, snack_v4.zip
 * under localFolder, the download address and the type once the inherited properties exist.
 */
package com.garsafen.bean.moodel

import android.content.Context
import com.garsafen.R
import java.io.File

class SnackV4Moodel(context: Context) : V4BaseMoodel(context) {
    override var fixedFolder = "snack_v4"
    override lateinit var currentMode: String
    override lateinit var fileName: String
    override lateinit var downloadLocalPath: String
    override lateinit var downloadUrl: String
    override var modelType = 0
    /**
     * Replaces the base libTAIRecognizer.so, so localSo becomes
     * filesDir/ai_so/snack_v4/libOAIRecognizer.so.
     */
    override val soName = "libOAIRecognizer.so"
    init {
        currentMode = context.getString(R.string.recognition_mode_snack_v4)
        fileName = "${fixedFolder}.zip"
        downloadLocalPath = localFolder + File.separator + fileName
        downloadUrl = "${httpPrefix}example_models/snack/common/OAIRecognizer_ad_V4.0.0.zip"
        modelType = Moodel.modeltype_snack_v4
    }
}
