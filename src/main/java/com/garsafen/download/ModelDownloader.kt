/*
 * Downloads a Moodel's file over HTTP into its local folder and reports back through a
 * DownloadCallback. download builds a GET request from moodel.downloadUrl, enqueues it on a new
 * OkHttpClient and keeps the Call so cancel can abort it. ResponseHandler runs on OkHttp's
 * callback thread. On a successful response it streams the body to localFolder/fileName in 4 KB
 * chunks, reports a percentage after each chunk, then calls success. HTTP errors and I/O failures
 * go to fail, so callers receive every callback off their own thread.
 */
package com.garsafen.download

import cn.valririo.www.log.AppLog
import com.garsafen.bean.moodel.Moodel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class ModelDownloader {
    private var call: Call? = null
    private var downloading = false

    fun download(moodel: Moodel, moodelUpdateCallback: DownloadCallback) {
        if (downloading) {
            moodelUpdateCallback.fail("下载中，请稍候...")
            return
        }
        val url = moodel.downloadUrl
        AppLog.printLong("jcs---->moodel.downloadPath = " + url)
        val request = Request.Builder().url(url).build()
        val client = OkHttpClient()
        // Keeping the Call lets cancel reach the request in flight; a cancelled call ends in an
        // IOException, which is reported through fail.
        call = client.newCall(request).also { it.enqueue(ResponseHandler(moodel, moodelUpdateCallback)) }
    }

    fun cancel() {
        call?.cancel()
    }

    class ResponseHandler(
        private val moodel: Moodel,
        private val callback: DownloadCallback
    ) : Callback {
        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                val body: ResponseBody? = response.body()
                body?.let {
                    val inputStream: InputStream = it.byteStream()
                    val modelPath  = moodel.localFolder + File.separator + moodel.fileName
                    AppLog.printLong("jcs---->moodel.localPath = " + modelPath)

                    var outputStream: FileOutputStream? = null
                    try {
                        outputStream = FileOutputStream(modelPath)
                        val buffer = ByteArray(4096)
                        var bytesRead: Int
                        var totalBytes: Long = 0
                        val contentLength = it.contentLength()

                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                            totalBytes += bytesRead
                            // Example: with contentLength 8192, totalBytes 4096 gives 50; an
                            // unknown length of -1 reports -1 after every chunk.
                            val progress = if (contentLength != -1L) {
                                ((100 * totalBytes) / contentLength).toInt()
                            } else {
                                -1 // Unable to determine content length
                            }
                            callback.onProgress(progress)
                        }
                        outputStream.flush()
                    } catch (e: IOException) {
                        // A failed read or write is reported like a failed call.
                        callback.fail(e.toString())
                        return
                    } finally {
                        outputStream?.close()
                        inputStream.close()
                    }
                    // Reached only when copying finished without an IOException; the return in the
                    // catch keeps success from following fail.
                    callback.success()
                }
            } else {
                // A 404 gets its own message; any other code appends the HTTP reason phrase.
                val msg = if (response.code() == 404) {
                    "下载失败:" + "找不到数据"
                } else {
                    "下载失败:" + response.message()
                }
                callback.fail(msg)
            }
        }

        override fun onFailure(call: Call, e: IOException) {
            callback.fail(e.toString())
        }
    }
}
