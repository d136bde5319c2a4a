/*
 * Loads an encrypted TensorFlow Lite classifier and serves image classifications through the
 * Recognizer interface. init decrypts the first file in the model's folder twice: first with a key
 * derived from the account, then with a key built from kStart. It builds a Classifier from the
 * result and deletes both decrypted files whatever the outcome. recognize and release run on
 * TaskExecutor and share one lock. The isRunning flag and notifyAll let release wait out a
 * recognition before closing the interpreter and clearing it, after which init can load again.
 */
package com.garsafen

import android.content.Context
import cn.valririo.www.log.AppLog
import com.garsafen.bean.AiFreshTwoResult
import com.garsafen.bean.moodel.FreshTLMoodel
import com.garsafen.bean.moodel.Moodel
import com.garsafen.bean.request.BaseAiRequest
import com.garsafen.bean.response.FreshAiResponse
import com.garsafen.executor.FileCipher
import com.garsafen.executor.HashUtil
import com.garsafen.executor.TaskExecutor
import org.tensorflow.lite.examples.classification.tflite.Classifier
import java.io.File
import java.io.IOException
import java.util.Locale

class TfLiteRecognizer : Recognizer {
    var interpreter: Classifier? = null
    val lock = java.lang.Object()

    @Volatile
    private var isRunning = false

    @Volatile
    private var initializing = false
    val TAG : String= javaClass.simpleName

    override fun init(
        context: Context,
        moodel: Moodel,
        commonAiListener: InitListener
    ) {
        // A loaded interpreter makes init return without notifying the listener.
        if (interpreter != null) return
        if (initializing) {
            commonAiListener.error(context.getString(R.string.initializing_please_wait))
            return
        }
        initializing = true
        TaskExecutor.getInstance().execute {
            moodel as FreshTLMoodel
            val downloadLocalPath = moodel.downloadLocalPath
            // The model folder is the download path without ".zip"; it must exist and hold at
            // least one file, otherwise onModelMissing is called.
            val folder = downloadLocalPath?.replace(".zip", "")
            AppLog.printLong("aimodule---->"+TAG+" folder = $folder")
            val fModel = File(folder)
            if (fModel.exists() && fModel.listFiles().size > 0) {
                val start = System.currentTimeMillis()
                val account = moodel.account!!
                AppLog.printLong("aimodule---->"+TAG+" account = $account")
                // The model key is the first 16 characters of a nested digest of the account
                val s = HashUtil.digest(
                    HashUtil.digest(account[0].toString().uppercase(Locale.getDefault())) +
                            account.lowercase(Locale.getDefault())
                )
                val secKey = s.substring(0, 16)
                // The first pass writes the decrypted first listed file into localFolder as an
                // intermediate file.
                val tfLiteFile =
                    FileCipher.decryptFile(fModel.listFiles()[0], moodel.localFolder, "eept.tflite", secKey)
                if (tfLiteFile == null) {
                    commonAiListener.error("模型加载异常，请尝试重新下载")
                    initializing = false
                    return@execute
                }
                // The second pass decrypts that intermediate file again, with a key formed by
                // appending a fixed suffix to kStart.
                val dclFile = FileCipher.decryptFile(
                    tfLiteFile,
                    moodel.localFolder,
                    "frh.tflite",
                    moodel.kStart + "KEY_SUFFIX_PLACEHOLDER"
                )
                AppLog.printLong("aimodule---->"+TAG+" dcFile = ${dclFile?.absolutePath}")
                // The intermediate file is removed before reporting the failure, and initializing
                // is reset before the early return.
                if (dclFile == null) {
                    tfLiteFile.delete()
                    commonAiListener.error("模型加载异常，请尝试重新下载")
                    initializing = false
                    return@execute
                }
                // The finally block deletes both decrypted files after Classifier.create returns
                // or throws; an IOException goes to the listener.
                try {
                    interpreter = Classifier.create(dclFile.absolutePath)
                    AppLog.printLong("aimodule---->"+TAG+" 初始化耗时：${System.currentTimeMillis() - start}")
                    commonAiListener.success()
                } catch (e: IOException) {
                    commonAiListener.error("加载异常:$e")
                } finally {
                    tfLiteFile.delete()
                    dclFile.delete()
                }
            } else {
                commonAiListener.onModelMissing(moodel)
            }
            // Reached after success, IOException or a missing model, so each of those paths allows
            // a later init.
            initializing = false
        }
    }

    override fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        // Checked on the caller's thread; while the first init runs the message asks the caller to
        // wait, otherwise it says not initialized.
        if (interpreter == null) {
            recognizeListener.error(
                if (initializing) "初始化中，请稍候"
                else "未初始化"
            )
            return
        }
        if (baseAiRequest.bitmap == null) {
            recognizeListener.error("图片不能为空")
            return
        }
        TaskExecutor.getInstance().execute {
            AppLog.printLong("aimodule---->"+TAG+" recognize start")
            synchronized(lock) {
                isRunning = true
                AppLog.printLong("aimodule---->"+TAG+" recognizeImage")
                // If a release cleared interpreter after the check above, the safe call yields
                // null, which is reported as not initialized.
                val recognizeImage = interpreter?.recognizeImage(baseAiRequest.bitmap, 90)
                // No match gives an empty list, and a released interpreter an error.
                if (recognizeImage != null) {
                    AppLog.printLong("aimodule---->"+TAG+"recognize results = $recognizeImage")
                    val list: MutableList<AiFreshTwoResult> =
                        ArrayList<AiFreshTwoResult>(3)
                    // At most the first three results are kept: five results give three entries,
                    // two give two.
                    for (i in 0 until Math.min(recognizeImage.size, 3)) {
                        list.add(AiFreshTwoResult(recognizeImage[i].id, recognizeImage[i].confidence))
                    }
                    recognizeListener.onResult(
                        FreshAiResponse(
                            list
                        )
                    )
                } else {
                    recognizeListener.error("未初始化")
                }
                // Clearing isRunning and notifying wakes a release blocked in lock.wait() so it
                // re-checks the flag.
                isRunning = false
                lock.notifyAll()
            }
        }
    }

    override fun release() {
        TaskExecutor.getInstance().execute {
            synchronized(lock) {
                // Wait until a running recognition has finished
                while (isRunning) {
                    lock.wait()
                }
                // Nulling interpreter after close makes recognize report not initialized and lets
                // init load again.
                if (interpreter != null) {
                    interpreter?.close()
                    interpreter = null
                }
            }
        }
    }
}
