/*
 * Wraps an AIRecognizer loaded from the library file named in a RetailMoodel. init builds the
 * engine on TaskExecutor and keeps it only when its init returns successCode. recognize checks the
 * request on the calling thread, then runs the native call on the executor. It turns each Identity
 * into an AiFreshTwoResult. One lock orders every call into the engine, including release and the
 * identity and feature helpers, so they never overlap. Callers must wait for init success before
 * recognizing and should call release afterwards.
 */
package com.garsafen

import android.content.Context
import android.graphics.Bitmap

import com.garsafen.bean.AiFreshTwoResult
import com.garsafen.bean.Identity
import com.garsafen.bean.moodel.Moodel
import com.garsafen.bean.moodel.RetailMoodel
import com.garsafen.bean.request.BaseAiRequest
import com.garsafen.bean.request.FreshAiRequest
import com.garsafen.bean.response.FreshAiResponse

import cn.valririo.www.log.AppLog
import com.garsafen.executor.TaskExecutor

import java.io.File

/**
 * 零售图形识别，使用之前必须先调用[init]初始化。
 */
class RetailRecognition : Recognizer {

    /**
     * Rejects a second init while the background one is still running; the task clears it once
     * either branch finishes.
     */
    @Volatile
    private var initializing = false
    var busy = false
    /**
     * Set only after a successful init, so every method treats null as not initialized.
     */
    var recognizer: AIRecognizer? = null
    var moodel: RetailMoodel? = null

    val TAG = javaClass.simpleName
    /**
     * Shared by recognize, release and the helpers, so release waits for a running recognition.
     */
    val lock: Any = Any()

    override fun init(
        context: Context,
        moodel: Moodel,
        commonAiListener: InitListener
    ) {
        // A repeat init on an initialized instance does nothing and calls no listener method.
        if (recognizer != null) {
            // already init
            return
        }
        if (initializing) {
            commonAiListener.error("初始化中，请稍候")
            return
        }
        initializing = true
        TaskExecutor.getInstance().execute {
            run {
                // The model must be a RetailMoodel with a non-null localSo, or the cast or the
                // non-null assertion throws.
                this.moodel = moodel as RetailMoodel
                val libSoFile: String? = this.moodel?.localSo
                AppLog.printLong("garsafen---->" + TAG + " libSoFile = " + libSoFile)
                // A missing library file leads to onModelMissing instead of error.
                if (File(libSoFile!!).exists()) {
                    val newRecognizer = AIRecognizer(libSoFile)

                    // Removes ".zip" from the download path and appends a separator and "ct"; for
                    // example, "/data/m/model.zip" becomes "/data/m/model/ct".
                    val feacturePath = StringBuilder()
                        .append(this.moodel!!.downloadLocalPath?.replace(".zip", ""))
                        .append(File.separator)
                        .append("ct")
                        .toString()
                    // A fresh Identity and an empty list go to the engine's init; nothing here
                    // reads them afterwards.
                    val identity = Identity()
                    val identities: ArrayList<Identity> = ArrayList<Identity>()
                    val t: Int = newRecognizer.init(
                        feacturePath,
                        this.moodel!!.account,
                        20000,
                        3,
                        identity,
                        identities
                    )
                    AppLog.printLong("garsafen---->初始化结果 = $t")
                    // Publishing the engine only on success means a failed init still looks
                    // uninitialized to recognize.
                    if (t == AIRecognizer.successCode) {
                        recognizer = newRecognizer
                        commonAiListener.success()
                    } else {
                        recognizer = null
                        val errorMsg = AIRecognizer.getErrorMessage(t)
                        AppLog.printLong("garsafen---->AIRecognizer.getErrorMsg = $errorMsg")
                        commonAiListener.error(errorMsg)
                    }
                } else {
                    commonAiListener.onModelMissing(this.moodel!!)
                }

                initializing = false
            }
        }
    }

    override fun recognize(
        baseAiRequest: BaseAiRequest,
        recognizeListener: RecognizeListener
    ) {
        if (recognizer == null) {
            recognizeListener.error("未初始化，请尝试重启")
            return
        }
        if (baseAiRequest !is FreshAiRequest) {
            recognizeListener.error("必需传入类型FreshAiRequest")
            return
        }
        val freshAiRequest = baseAiRequest

        // These checks run before dispatch, so bad requests fail at once without using the
        // executor.
        if (freshAiRequest.bitmap == null) {
            recognizeListener.error("图片不能为空")
            return
        }

        TaskExecutor.getInstance().execute {
            run {
                AppLog.printLong("garsafen---->" + TAG + " recognize")
                // The capacity is sized to showCount, the number of results asked for.
                val results: ArrayList<Identity> =
                    ArrayList<Identity>(freshAiRequest.showCount)
                val start: Long = System.currentTimeMillis()
                var result: Int
                synchronized(lock) {
                    // Checked again under the lock, because release may have cleared the engine
                    // before this task ran.
                    if (recognizer == null) {
                        recognizeListener.error("未初始化，请尝试重启")
                        return@run
                    }
                    // Models whose version is "model_snack_ad.zip" use the overload without a
                    // threshold; all others pass getThreshold(showCount).
                    result = if ("model_snack_ad.zip" == moodel?.version) {
                        recognizer!!.recognize(freshAiRequest!!.bitmap, freshAiRequest.showCount, results)
                    } else {
                        recognizer!!.recognize(
                            freshAiRequest!!.bitmap,
                            freshAiRequest.showCount,
                            recognizer!!.getThreshold(freshAiRequest.showCount),
                            results
                        )
                    }
                    AppLog.printLong("garsafen---->" + TAG + " 耗时：" + (System.currentTimeMillis() - start))

                    // Only 1 counts as success here; an empty result list still produces a
                    // response with an empty list.
                    if (result == 1) {
                        val aiFreshTwoResults: ArrayList<AiFreshTwoResult> =
                            ArrayList<AiFreshTwoResult>(freshAiRequest.showCount)
                        if (results.size > 0) {
                            AppLog.printLong("garsafen---->" + TAG + " recognize results = " + results)
                            // Keeps the engine's order and copies only categoryID and score.
                            for (averageID in results) {
                                val score = averageID.score
                                aiFreshTwoResults.add(
                                    AiFreshTwoResult(
                                        averageID.categoryID, score
                                    )
                                )
                            }
                        }
                        recognizeListener.onResult(FreshAiResponse(aiFreshTwoResults))
                    } else {
                        recognizeListener.error(AIRecognizer.getErrorMessage(result))
                    }
                }
            }
        }
    }

    /**
     * deInit runs once, and the reference is then nulled, so a second release does nothing.
     */
    override fun release() {
        //若初始化成功，必须调用本函数释放内存
        synchronized(lock) {
            if (recognizer != null) {
                recognizer!!.deInit()
                recognizer = null
            }
        }
    }

    /**
     * The delete helpers do nothing when not initialized.
     */
    fun deleteIdentity(identityID: String) {
        synchronized(lock, {
            if (recognizer != null) {
                recognizer!!.deleteID(identityID)
            }
        })
    }

    fun deleteAll() {
        synchronized(lock, {
            if (recognizer != null) {
                recognizer!!.deleteALL()
            }
        })
    }

    /**
     * Returns 0 when not initialized, otherwise the engine's result code.
     */
    fun registerID(identity: Identity): Int {
        var t: Int = 0
        if (recognizer == null) {
            return t
        }
        synchronized(lock, {
            t = recognizer!!.registerID(identity)
        })
        return t
    }

    /**
     * Returns 0 when not initialized, otherwise the engine's result.
     */
    fun applyChanges(): Int {
        var t: Int = 0
        if (recognizer == null) {
            return t
        }
        synchronized(lock, {
            t = recognizer!!.applyChanges()
        })
        return t
    }

    /**
     * Reads 0 when not initialized.
     */
    val byteFeatureLength: Int
        get() {
            var t: Int = 0
            if (recognizer == null) {
                return t
            }
            synchronized(lock, {
                t = recognizer!!.getByteFeatureLength()
            })
            return t
        }

    /**
     * Returns 0 without passing the bitmap or array to the engine when not initialized.
     */
    fun extractFeature(bitmap: Bitmap, feature: ByteArray): Int {
        var t: Int = 0
        if (recognizer == null) {
            return t
        }
        synchronized(lock, {
            t = recognizer!!.extractFeature(bitmap, feature)
        })
        return t
    }


}
