/*
 * Wraps a native recognizer loaded from the model's .so file behind the V4BaseRecognition contract
 * and reports outcomes through listener callbacks. init, recognize, configure and setListener
 * queue their work on TaskExecutor, so their callbacks arrive on that executor's thread. delete,
 * updateModel, getImageIds and release run on the caller's thread. Two flags gate the calls:
 * initializing rejects init and recognize while loading, and busy rejects most operations while
 * updateModel or configure runs. recognizer stays null until a successful init, returns to null on
 * init failure or release, and each operation checks it before use.
 */
package com.garsafen

import android.content.Context
import cn.valririo.www.log.AppLog
import com.garsafen.bean.AiFreshTwoResult
import com.garsafen.bean.RecItem
import com.garsafen.bean.moodel.Moodel
import com.garsafen.bean.moodel.V4BaseMoodel
import com.garsafen.bean.request.BaseAiRequest
import com.garsafen.bean.request.FreshAiRequest
import com.garsafen.bean.response.FreshAiResponse
import com.garsafen.executor.TaskExecutor
import java.io.File

class LocalAiRecognizer : V4BaseRecognition {

    /**
     * Non-null only between a successful init and release; init returns at once while it is set,
     * so a second init is a no-op.
     */
    var recognizer: OAIRecognizer? = null
    var model: V4BaseMoodel? = null
    // 是否正在初始化
    @Volatile
    private var initializing = false
    // 更新、同步数据的时候为true
    var busy: Boolean = false
    val TAG = javaClass.simpleName
    /**
     * Lets deInit run at most once per loaded recognizer; init clears it whenever a new recognizer
     * is created.
     */
    private var released = false

    /**
     * Checks run in this order: an existing recognizer returns silently, then busy, then an init
     * already in flight. Only after these is the loading queued.
     */
    override fun init(context: Context, moodel: Moodel, commonAiListener: InitListener) {
        if (recognizer != null) {
            return
        }

        // 先检查业务条件（比如是否忙碌中）
        if (busy) {
            commonAiListener.error(OAIRecognizer.getErrorMessage(-998))
            return
        }

        // 再检查初始化状态
        if (initializing) {
            commonAiListener.error("初始化中，请稍候")
            return
        }

        // Raised before queuing so that an init or recognize arriving before the task starts is
        // rejected.
        initializing = true
        TaskExecutor.getInstance().execute {
            // The cast requires a V4BaseMoodel.
            model = moodel as V4BaseMoodel
            val libSoFile: String? = model?.localSo
            AppLog.printLong("vision---->$TAG libSoFile = $libSoFile")
            // 确保so文件存在才调用初始化
            if (File(libSoFile!!).exists()) {
                recognizer = OAIRecognizer(libSoFile)
                released = false
                // 初始化
                var rootDir: String = moodel.downloadLocalPath!!
                // The working directory is the download path with ".zip" removed, e.g. /x/m.zip
                // becomes /x/m; mkdir creates only that last level.
                rootDir = rootDir.replace(".zip", "")
                if (!File(rootDir).exists()) {
                    File(rootDir).mkdir()
                }
                AppLog.printLong("vision---->rootDir = $rootDir")
                val  initTag: Int = recognizer!!.init(moodel.account, rootDir, 3,context);

                AppLog.printLong("vision---->初始化结果 = $initTag")
                if (initTag == OAIRecognizer.successCode) {
                    commonAiListener.success()
                } else {
                    // Clearing it allows a later init to try again, since init returns early while
                    // recognizer is set.
                    recognizer = null // 初始化失败，重置recognizer
                    val errorMessage: String = OAIRecognizer.getErrorMessage(initTag)
                    AppLog.printLong("vision---->AIRecognizer.getErrorMsg = $errorMessage")
                    commonAiListener.error(errorMessage)
                }
            } else {
                commonAiListener.onModelMissing(model!!)
            }
            // Cleared on both outcomes so that later init and recognize calls are accepted.
            initializing = false
        }


    }

    /**
     * Validates on the caller's thread and reports the first failing check through error. Only a
     * FreshAiRequest with a non-null bitmap, on a loaded and idle recognizer, reaches the
     * background recognition.
     */
    override fun recognize(
        baseAiRequest: BaseAiRequest,
        recognizeListener: RecognizeListener
    ) {

        if (initializing) {
            recognizeListener.error("初始化中，请稍候")
            return
        }
        // 未初始化不拿识别
        if(recognizer == null ){
            recognizeListener.error("未初始化，请尝试重启")
            return
        }

        if(baseAiRequest !is FreshAiRequest){
            recognizeListener.error("必需传入类型FreshAiRequest")
            return
        }

        if(baseAiRequest.bitmap == null){
            recognizeListener.error("图片不能为空")
            return
        }

        if (busy) {
            recognizeListener.error(OAIRecognizer.getErrorMessage(-998))
            return
        }

        TaskExecutor.getInstance().execute {

            AppLog.printLong("vision---->$TAG recognize")
            val recognize_start: Long = System.currentTimeMillis()
            // The list is sized by showCount and filled by the native call, which also receives
            // showCount as the requested count.
            val recItems = ArrayList<RecItem>(baseAiRequest.showCount)
            val ret: Int = recognizer!!.recognize(
                baseAiRequest.bitmap,
                (baseAiRequest as FreshAiRequest).showCount,
                baseAiRequest.categoryThreshold,
                recItems
            )
            AppLog.printLong("vision---->$TAG 耗时：" + (System.currentTimeMillis() - recognize_start))
            // Only a return of 1 counts as success; an empty recItems still produces a
            // FreshAiResponse holding an empty list.
            if (ret == 1) {
                val aiFreshTwoResults = ArrayList<AiFreshTwoResult>(baseAiRequest.showCount)
                if (!recItems.isEmpty()) {
                    AppLog.printLong("vision---->$TAG recognize recItems = $recItems")
                    for (recItem in recItems) {
                        aiFreshTwoResults.add(
                            AiFreshTwoResult(
                                recItem.category!!, recItem.score
                            )
                        )
                    }
                }
                recognizeListener.onResult(FreshAiResponse(aiFreshTwoResults))
            } else {
                recognizeListener.error(AIRecognizer.getErrorMessage(ret))
            }

        }

    }

    /**
     * Repeat calls return at once because of the released flag. Nulling recognizer makes later
     * recognize calls report not initialized.
     */
    override fun release() {
        if (released) return
        released = true
        AppLog.printLong("dev---->deInit ")
        recognizer?.deInit()
        recognizer = null
    }

    /**
     * Runs synchronously: it returns -998 while busy, -999 when no recognizer is loaded, and
     * otherwise the native result.
     */
    override fun delete(categoryID: String): Int {
        if (busy) {
            return -998
        }
        return recognizer?.delete(categoryID) ?: -999
    }

    /**
     * Blocks the calling thread for the whole native update. While it runs, busy makes init,
     * recognize, delete, configure and setListener refuse to start.
     */
    override fun updateModel(): Int {
        if (recognizer == null) {
            return -997
        }
        if (busy) {
            return -998
        }
        busy = true
        val updateMagnetTagRet: Int = recognizer!!.updateModel()
        busy = false
        return updateMagnetTagRet
    }

    /**
     * The synchronisation result is only logged; it is never returned or passed to a listener.
     */
    override fun configure(
        coverage: Boolean,
        sameClientType: Boolean
    ) {
        if (busy) {
            return
        }
        TaskExecutor.getInstance().execute {

            busy = true
            AppLog.printLong("dev---->synchronousDataRet coverage = $coverage  sameClientType = $sameClientType")
            // -999 stands in for the result when no recognizer is loaded.
            val synchronousDataRet: Int = recognizer?.synchronousData(
                coverage,
                sameClientType
            ) ?: -999
            AppLog.printLong("dev---->synchronousDataRet = $synchronousDataRet")
            busy = false
        }
    }

    /**
     * Returns an empty list rather than null when no recognizer is loaded; otherwise the native
     * call fills the list passed in.
     */
    override fun getImageIds(): ArrayList<String> {
        val imageIds = ArrayList<String>()
        if (recognizer != null) {
            recognizer!!.getImageIds(imageIds)
        }
        return imageIds
    }

    override fun getErrorMessage(code: Int): String {
        return AIRecognizer.getErrorMessage(code)
    }

    /**
     * On the executor thread, calls delete once for every image id the recognizer reports, logging
     * each result, and then calls success.
     */
    override fun setListener(commonAiListener: InitListener) {
        if (busy) {
            commonAiListener.error( TAIRecognizer.getErrorMessage(-998))
            return
        }
        TaskExecutor.getInstance().execute {
            val imageIds = this.getImageIds()
            if (!imageIds.isEmpty()) {
                for (imageId in imageIds) {
                    AppLog.printLong(
                        "dev---->$imageId，delete = ${
                            this.delete(
                                imageId
                            )
                        }"
                    )
                }
            }
            // Reached even when some deletes returned error codes or no recognizer was loaded.
            commonAiListener.success()
        }
    }
}
