/*
 * Downloads a URL to a file through an asynchronous OkHttp call. download builds and enqueues the
 * call and keeps it so cancel() can abort it later. DownloadResponseHandler runs on OkHttp's
 * thread: on a 2xx response it streams the body to savePath in 4096-byte chunks, reports a
 * percentage after each chunk, then calls success; network failures, IO errors and non-2xx
 * responses end in onError with a message.
 */
package cn.valririo.www.download

import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DownloadTask {
    private var call: Call? = null
    private var downloading = false

    fun download(url: String, savePath: String, updateCallback: DownloadCallback) {
        if (downloading) {
            updateCallback.onError("下载中，请稍候...")
            return
        }

        val request = Request.Builder().url(url).build()
        val client = OkHttpClient()
        // Kept in a field so cancel() can reach the running call; cancel() before any download
        // does nothing.
        call = client.newCall(request)
        call?.enqueue(DownloadResponseHandler(savePath, updateCallback))
    }

    fun cancel() {
        // Cancelling makes OkHttp call onFailure, or makes a read in onResponse throw, so both
        // paths end in onError.
        call?.cancel()
    }

    interface DownloadCallback {
        fun success()

        fun onError(msg: String)

        /**
         * 进度更新，范围0~100，总长度未知时为-1
         */
        fun onProgress(progress: Int)
    }

    private class DownloadResponseHandler(val savePath: String, val callback: DownloadCallback) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            callback.onError(e.toString())
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // With a successful response but no body, the handler returns without calling
                // either success or onError.
                val body = response.body() ?: return

                val inputStream = body.byteStream()
                var outputStream: FileOutputStream? = null
                try {
                    outputStream = FileOutputStream(savePath)
                    val buf = ByteArray(4096)
                    var readLength: Int
                    var sum: Long = 0
                    // OkHttp returns -1 when the response has no known length, which selects the
                    // -1 progress branch below.
                    val total = body.contentLength()

                    do {
                        readLength = inputStream.read(buf)

                        if (readLength == -1) {
                            break
                        }

                        outputStream.write(buf, 0, readLength)
                        sum += readLength

                        // Multiplies before dividing so Long arithmetic keeps precision, e.g. sum
                        // 4096 of total 10000 gives 409600 / 10000 = 40 instead of 0.
                        val progress = if (total != -1L) {
                            (100 * sum / total).toInt()
                        } else {
                            -1
                        }
                        callback.onProgress(progress)
                    } while (true)

                    outputStream.flush()
                    outputStream.close()
                    inputStream.close()
                } catch (e: IOException) {
                    // Closing the file may throw again while handling the first error; that second
                    // exception is dropped so the original message is reported.
                    try {
                        outputStream?.close()
                    } catch (ignored: IOException) {
                    }
                    // Closing the body releases the connection before the error is reported.
                    body.close()
                    callback.onError(e.toString())
                    return
                }

                // Reached only after the stream is fully written, flushed and closed.
                callback.success()
            } else {
                var errMsg = "下载失败:"
                // A 404 gives the fixed text "找不到数据"; any other status appends the HTTP reason
                // phrase, and the response is closed before reporting.
                if (response.code() == 404) {
                    errMsg =  errMsg + "找不到数据"
                } else {
                    errMsg += response.message()
                }
                response.close()
                callback.onError(errMsg)
            }
        }

    }
}
