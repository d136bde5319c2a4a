/*
 * Receives a recognition result, or an error message for a request.
 */
package com.garsafen

import com.garsafen.bean.response.BaseAiResponse

/**
 * 识别结果回调
 */
interface RecognizeListener {
    fun onResult(aiResponse: BaseAiResponse)
    fun error(msg: String)
}
