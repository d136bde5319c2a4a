package com.garsafen.bean.response

import com.garsafen.bean.AiFreshTwoResult

/**
 * The candidates of a fresh-food recognition, best first.
 */
class FreshAiResponse(val result: List<AiFreshTwoResult>?) : BaseAiResponse() {
    fun getResults(): List<AiFreshTwoResult>? = result
}
