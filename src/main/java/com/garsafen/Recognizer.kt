/*
 * Each engine follows this contract: init reports through InitListener, recognize reports through
 * RecognizeListener, and release frees the engine.
 */
package com.garsafen

import android.content.Context

import com.garsafen.bean.moodel.Moodel
import com.garsafen.bean.request.BaseAiRequest

/**
 * 识别算法接口，实现此接口，可进行组装，最后通过统一调度器[com.garsafen.RecognitionManager]进行调用
 */
interface Recognizer {

    fun init(context: Context, moodel: Moodel, commonAiListener: InitListener)

    fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener)

    fun release()
}
