/*
 * Open V4BaseMoodel setup for the check_v4 folder: the constructor derives the zip name, local
 * path and URL from the inherited localFolder and httpPrefix.
 */
package com.garsafen.bean.moodel

import android.content.Context
import com.garsafen.R
import java.io.File

open class CheckMoodel(context: Context) : V4BaseMoodel(context) {
    override var fixedFolder = "check_v4"
    override lateinit var currentMode: String
    override lateinit var fileName: String
    override lateinit var downloadLocalPath: String
    override lateinit var downloadUrl: String
    override var modelType = 0
    /**
     * Overrides the inherited library name so it matches the OAIRecognizer archive downloaded
     * below.
     */
    override val soName = "libOAIRecognizer.so"
    init {
        currentMode = context.getString(R.string.recognition_mode_bake_check_v4)
        fileName = "${fixedFolder}.zip"
        // Comes after fileName, giving localFolder/check_v4.zip.
        downloadLocalPath = localFolder + File.separator + fileName
        downloadUrl = "${httpPrefix}example_models/inventory/common/OAIRecognizer_ad_V4.0.0.zip"
        modelType = Moodel.modeltype_check_v4
    }
}
