/*
 * Shows a non-cancelable progress dialog that starts a DownloadTask as soon as it is constructed
 * and forwards the outcome to the caller's callback. Progress arrives on OkHttp's background
 * thread and is posted to the UI thread before touching views. Success or error dismisses the
 * dialog. The cancel button sets isCancelled, aborts the call and reports "手动取消" itself, so the
 * error that the aborted call raises afterwards is swallowed instead of reaching the caller a
 * second time.
 */
package cn.valririo.www.download

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.util.ClickGuard

/**
 * 下载进度弹窗
 *
 */
class DownloadDialog(context: Context, url: String, savePath: String, private val callback: DownloadTask.DownloadCallback?): Dialog(context, R.style.TransParentDialogStyle), View.OnClickListener {
    private val mContext: Context
    private val progressBar: ProgressBar
    private val percentTv: TextView
    private val titleTv: TextView
    private val cancelLl: LinearLayout
    private val cancelTv: TextView
    private var downloadTask: DownloadTask? = null
    /**
     * Written on the UI thread by onClick and read on OkHttp's callback thread in onError, so it
     * is volatile to make the write visible there.
     */
    @Volatile
    private var isCancelled = false

    init {
        setContentView(R.layout.dialog_download)
        mContext = context
        progressBar = findViewById(R.id.pb_progress)
        percentTv = findViewById(R.id.tv_percent)
        titleTv = findViewById(R.id.title_tv)
        cancelLl = findViewById(R.id.cancel_ll)
        cancelTv = findViewById(R.id.cancel_tv)
        cancelTv.setOnClickListener(this)
        // Back key and outside touches cannot close the dialog; only the cancel button or the end
        // of the download dismisses it.
        setCancelable(false)

        // Runs last in init, after every view field is assigned, because the callbacks below use
        // those views.
        startDownload(url, savePath)
    }

    fun setCancelLayoutVisible(visible: Boolean) {
        cancelLl.visibility = if (visible) {
            View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the cancel row's space, so the dialog layout does
            // not shift.
            View.INVISIBLE
        }
    }

    private fun startDownload(url: String, savePath: String) {
        downloadTask?.cancel()

        downloadTask = DownloadTask().apply {
            download(url, savePath, object : DownloadTask.DownloadCallback {
                override fun onProgress(progress: Int) {
                    // onProgress is called from the response handler on OkHttp's thread, so the
                    // view updates are posted to the UI thread.
                    percentTv.post {
                        titleTv.text = "下载中..."
                        progressBar.progress = progress
                        percentTv.text = "$progress%"
                    }
                }

                override fun success() {
                    dismiss()
                    callback?.success()
                }

                override fun onError(msg: String) {
                    dismiss()
                    // After a manual cancel, OkHttp reports the aborted call as a failure; this
                    // check keeps that second error away from the caller.
                    if (!isCancelled) {
                        callback?.onError(msg)
                    }
                }
            })
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.cancel_tv) {
            if (ClickGuard.isFastClick()) {
                return
            }

            // Set before cancel() so that the onError triggered by cancelling already sees the
            // flag.
            isCancelled = true
            downloadTask?.cancel()
            callback?.onError("手动取消")
            dismiss()
        }
    }
}
