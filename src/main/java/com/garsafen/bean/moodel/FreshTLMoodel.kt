/*
 * Fresh-food model variant with its own mode label, type and fresh_tl.zip, fetched from the common
 * fresh folder into filesDir/ai_models. It overrides no localSo, so it keeps the base value of
 * null.
 */
package com.garsafen.bean.moodel

import android.content.Context
import com.garsafen.R
import java.io.File

/**
 * The fresh-food model run by TensorFlow Lite; the model file is kept encrypted.
 */
class FreshTLMoodel(context: Context) : Moodel() {
    override var currentMode: String = context.getString(R.string.recognition_mode_tflite)
    override var fileName: String = "fresh_tl.zip"
    override var localFolder: String = folder(context)
    override var downloadLocalPath: String = folder(context) + File.separator + "fresh_tl.zip"
    override var downloadUrl: String = "${httpPrefix}example_models/fresh/common/fresh_tl.zip"
    override var modelType: Int = Moodel.modeltype_fresh_tl
}

private fun folder(context: Context) = context.filesDir.absolutePath + File.separator + "ai_models"
