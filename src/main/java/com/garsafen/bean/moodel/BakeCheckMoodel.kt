/*
 * Sets up a V4BaseMoodel for the bake_check_v4 folder: the constructor reads the mode label from
 * resources, then builds the zip name, local path and download URL from the inherited localFolder
 * and httpPrefix. The class is open, so it can be subclassed.
 */
package com.garsafen.bean.moodel

import android.content.Context
import com.garsafen.R
import java.io.File

open class BakeCheckMoodel(context: Context) : V4BaseMoodel(context) {
    override var fixedFolder = "bake_check_v4"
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
        // Reads fileName, so it must come after it, giving localFolder/bake_check_v4.zip.
        downloadLocalPath = localFolder + File.separator + fileName
        downloadUrl = "${httpPrefix}example_models/baking_inventory/common/OAIRecognizer_ad_V4.0.0.zip"
        modelType = Moodel.modeltype_bake_check_v4
    }
}
