/*
 * Marks v4 engines, which RecognitionManager detects to run updateModel after init, treating a
 * return of 1 as success. The companion holds volatile flags shared by the whole process.
 */
package com.garsafen

/**
 * 各类v4识别的接口，本接口仅用作区分各个实现类，具体逻辑由实现类各自处理，统一在[RecognitionManager]进行调用。
 */
interface V4BaseRecognition : Recognizer {

    companion object {
        @Volatile
        var enabled: Boolean = false

        /** Set once the local learning data has been cleared. */
        @Volatile
        var dataCleared: Boolean = false
    }

    fun setListener(listener: InitListener)

    fun configure(recognizeMultiObject: Boolean, recognizeAlpha: Boolean)

    fun getImageIds(): ArrayList<String>

    fun delete(imageId: String): Int

    fun getErrorMessage(code: Int): String?

    fun updateModel(): Int
}
