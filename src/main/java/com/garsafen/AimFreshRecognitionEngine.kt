/*
 * Loads a native fresh-produce recognizer from a downloaded .so file and runs image recognition on
 * it through background tasks on TaskExecutor. init derives the config directory from the model's
 * download path, creates AIMRecognizer and reports the outcome through InitListener. recognize
 * turns the native RecItem output into AiFreshTwoResult entries inside a FreshAiResponse. The
 * recognizer reference and the initializing flag are shared between the caller and the worker
 * thread. A successful init must come before recognize, and release drops the instance so init can
 * build a new one.
 */
package com.garsafen

import android.content.Context
import cn.valririo.www.log.AppLog
import com.garsafen.bean.AiFreshTwoResult
import com.garsafen.bean.RecItem
import com.garsafen.bean.moodel.FreshMoodel
import com.garsafen.bean.moodel.Moodel
import com.garsafen.bean.request.BaseAiRequest
import com.garsafen.bean.request.FreshAiRequest
import com.garsafen.bean.response.FreshAiResponse
import com.garsafen.executor.TaskExecutor
import java.io.File

class AimFreshRecognitionEngine : Recognizer {
    val TAG = javaClass.getSimpleName()

    /**
     * Set on the caller thread before the worker is queued and cleared by the worker. Volatile so
     * that callers see the change when the worker clears it.
     */
    @Volatile
    private var initializing = false

    var recognizer: AIMRecognizer? = null

    override fun init(context: Context, moodel: Moodel, commonAiListener: InitListener) {
        // An existing recognizer makes init return without calling the listener at all.
        if (recognizer != null) {
            //已存在
            return
        }
        if (initializing) {
            commonAiListener.error("初始化中，请稍候")
            return
        }
        initializing = true
        TaskExecutor.getInstance().execute {
            var freshMoodel = moodel as FreshMoodel
            // Example: a download path of "/x/fresh.zip" gives "/x/fresh", so the config path is
            // "/x/fresh/ct". Every ".zip" in the path is removed, not only a trailing one.
            val filesDirPath = freshMoodel.downloadLocalPath?.replace(".zip", "")

            val cfgPath = filesDirPath + "/ct"
            val modelPath = filesDirPath + "/m"
            val account = freshMoodel.account

            AppLog.printAll("garsafen---->", "${TAG} filesDirPath = $filesDirPath" + "\n" + "modelPath = $modelPath" + "\n" + "cfgPath = $cfgPath")

            //本地so库文件路径
            var libSoFile = freshMoodel.localSo
            AppLog.printAll("garsafen---->", "${TAG} localSo = $libSoFile")
            var zipFile = File(libSoFile)
            // When the .so file is missing, the listener gets onModelMissing and recognizer stays
            // null.
            if (!zipFile.exists()) {
                //找不到so文件
                commonAiListener?.onModelMissing(freshMoodel)
            } else {
                //加载so文件
                recognizer = AIMRecognizer(libSoFile)
                val item = RecItem()
                val itemArray = java.util.ArrayList<RecItem>()
                // The native init reports success with a return value of 1. Any other value is
                // treated as a failure code.
                val ret: Int = recognizer!!.init(cfgPath, account, 3, context, item, itemArray)
                AppLog.printLong("garsafen----> = $ret")
                if (ret == 1) {
                    AppLog.printLong("garsafen----> = categoryNum = ${recognizer!!.getCategoryNum()}")

                    commonAiListener?.success()


                } else {
                    // Cleared on failure because init returns early while recognizer is non-null,
                    // and a retry would otherwise be impossible.
                    recognizer = null
                    commonAiListener?.error("初始化失败：$ret")
                }

            }

            // Reset after both branches, so a failed or missing-model attempt can be retried.
            initializing = false
        }
    }

    override fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        if (initializing) {
            recognizeListener.error("初始化中，请稍候")
            return
        }

        if (recognizer == null) {
            recognizeListener.error("未初始化")
            return
        }

        if (baseAiRequest !is FreshAiRequest) {
            recognizeListener.error("必需传入类型FreshAiRequest")
            return
        }

        TaskExecutor.getInstance().execute {
            AppLog.printLong("garsafen---->" + TAG + " recognize start")
            // The native recognize fills this list as an output parameter. The capacity of 5 is
            // only an initial size.
            val historyItemArray: MutableList<RecItem> = java.util.ArrayList<RecItem>(5)


            // showCount limits the number of results. A fixed 0.1f is passed as the third
            // argument.
            val recognizeResult = recognizer!!.recognize(baseAiRequest.bitmap, baseAiRequest.showCount, 0.1f, historyItemArray)

            if (recognizeResult == 1) {

                var resultList: MutableList<AiFreshTwoResult> = ArrayList<AiFreshTwoResult>(baseAiRequest.showCount)

                if (historyItemArray.size > 0) {
                    AppLog.printLong("garsafen---->" + TAG + " recognize result = " + historyItemArray)

                    for (item in historyItemArray) {
                        // A RecItem with a null categoryID throws here on the worker thread, and
                        // no listener callback follows.
                        resultList.add(AiFreshTwoResult(item.categoryID!!, item.score))
                    }

                }

                // A success code with no items still delivers a response, with an empty list.
                recognizeListener.onResult(FreshAiResponse(result = resultList))
            } else {
                recognizeListener.error(AIMRecognizer.getErrorMessage(recognizeResult))
            }



        }
    }

    override fun release() {
        // deInit runs synchronously on the caller's thread without any lock, and the recognizer
        // reference is cleared.
        recognizer?.deInit()
        recognizer = null
    }
}
