/*
 * Receives download progress percentages and the final success or failure.
 */
package com.garsafen.download

interface DownloadCallback {
    fun onProgress(progress:Int)
    fun success()
    fun fail(error:String)
}
