/*
 * Wraps an OAIRecognizer behind the V4BaseRecognition interface. It loads the native library from
 * the model's local path and routes every call into the recognizer through one shared lock. init,
 * recognize, release and configure queue their work on TaskExecutor and report back through
 * listeners. The learn, delete, updateModel and getImageIds calls run on the caller's thread and
 * return codes directly. Volatile flags gate entry: initializing turns away overlapping inits and
 * early recognitions, released marks a recognizer after deInit, and paused (during configure) or
 * updating (during updateModel) make most calls refuse with code -998 or its message.
 */
package com.garsafen

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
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

class OaiRecognizerAdapter : V4BaseRecognition {
    var recognizer: OAIRecognizer? = null

    @Volatile
    private var released  = false
    var model: V4BaseMoodel? = null
    /**
     * Monitor held around each call into recognizer, so executor tasks and caller-thread calls
     * take turns with it.
     */
    val lock = java.lang.Object()
    val TAG : String= javaClass.simpleName
    @Volatile
    private var initializing = false

    @Volatile
    private var updating = false

    @Volatile
    var paused = false
    override fun init(
        context: Context,
        moodel: Moodel,
        commonAiListener: InitListener
    ) {
        // An initialized, unreleased recognizer makes init return without calling the listener at
        // all.
        if (recognizer != null && !released) {
            return
        }
        if (paused || updating) {
            commonAiListener.error(OAIRecognizer.getErrorMessage(-998))
            return
        }
        if(initializing){
            commonAiListener.error("初始化中，请稍候")
            return
        }
        // Set before the task is queued, so a second init or a recognize in the meantime is turned
        // away; the finally block clears it whatever the outcome.
        initializing=true
        TaskExecutor.getInstance().execute {
            try {
            model = moodel as V4BaseMoodel
            val libSoFile = model?.localSo
            AppLog.printLong("aimodule---->"+TAG+" libSoFile = $libSoFile")
            // A missing native library file skips loading and hands the model to the listener
            // through onModelMissing.
            if (File(libSoFile).exists()) {
                synchronized(lock) {
                    recognizer = OAIRecognizer(libSoFile)
                    // The working directory is the download path without ".zip", e.g.
                    // "/data/m.zip" becomes "/data/m"; mkdir creates only that last level.
                    val rootDir = model!!.downloadLocalPath!!.replace(".zip", "")
                    if (!File(rootDir).exists()) {
                        File(rootDir).mkdir()
                    }
                    AppLog.printLong("aimodule---->rootDir = $rootDir")
                    val ret = recognizer!!.init(
                        model!!.account,
                        rootDir, 3, context
                    )
                    Log.i("aimodule---->", "初始化结果 = $ret")
                    // Success clears released, so recognize accepts calls again after an earlier
                    // release.
                    if (ret == OAIRecognizer.successCode) {
                        released=false
                        commonAiListener.success()
                    } else {
                        // Dropping a failed recognizer lets the next init try again instead of
                        // taking the early return.
                        recognizer = null
                        val errorMsg = OAIRecognizer.getErrorMessage(ret)
                        Log.i("aimodule---->", "AIRecognizer.getErrorMsg = $errorMsg")
                        commonAiListener.error(errorMsg)
                    }
                }
            } else {
                commonAiListener.onModelMissing(model!!)
            }
            } finally {
                initializing=false
            }
        }
    }

    override fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        if(initializing){
            recognizeListener.error("初始化中，请稍候")
            return
        }
        // These checks run on the caller's thread before work is queued; released is checked again
        // under the lock because a release may run in between.
        if (recognizer == null || released) {    //资源已释放
            recognizeListener.error("未初始化，请尝试重启")
            return
        }
        if (baseAiRequest !is FreshAiRequest) {
            recognizeListener.error("必需传入类型FreshAiRequest")
            return
        }
        if(baseAiRequest.bitmap==null){
            recognizeListener.error("图片不能为空")
            return
        }
        if (paused || updating) {
            recognizeListener.error(OAIRecognizer.getErrorMessage(-998))
        } else {
            TaskExecutor.getInstance().execute {
                synchronized(lock) {
                    if (released) {
                        Log.i("aimodule---->", "$TAG" + "资源已释放，请尝试重启")
                        recognizeListener.error("资源已释放，请尝试重启")
                        return@execute
                    }
                    Log.i("aimodule---->", " recognize")
                    val start = System.currentTimeMillis()
                    // The native call fills recItems; showCount only sizes the list here and is
                    // also passed to the recognizer.
                    val recItems = ArrayList<RecItem>(baseAiRequest.showCount)
                    val ret = recognizer!!.recognize(
                        baseAiRequest.bitmap,
                        baseAiRequest.showCount, baseAiRequest.categoryThreshold, recItems
                    )
                    Log.i("aimodule---->", " 耗时：" + (System.currentTimeMillis() - start))
                    // Only a return of 1 produces results, and an empty recItems still yields an
                    // empty FreshAiResponse rather than an error.
                    if (ret == 1) {
                        val list: MutableList<AiFreshTwoResult> =
                            ArrayList(baseAiRequest.showCount)
                        if (recItems.isNotEmpty()) {
                            AppLog.printLong("aimodule---->"+TAG+" recognize recItems = $recItems")
                            for (recItem in recItems) {
                                list.add(AiFreshTwoResult(recItem.category!!, recItem.score))
                            }

                        }
                        recognizeListener.onResult(FreshAiResponse(list))
                    } else {
                        recognizeListener.error(AIRecognizer.getErrorMessage(ret))
                    }
                }
            }
        }
    }

    override fun release() {
        // deInit waits for the lock, so a running recognition or configure finishes first;
        // recognizer is kept and only flagged as released.
        TaskExecutor.getInstance().execute {
            Log.i("aimodule---->", "deInit start")
            synchronized(lock) {
                if (recognizer != null) {
                    recognizer!!.deInit()
                }
                released=true
                Log.i("aimodule---->", "deInit end")
            }
        }
    }

    /**
     * Blocks while an executor task holds the lock; returns -998 while paused or updating and -999
     * without a recognizer.
     */
    fun learnOnline(bitmap: Bitmap, category: String): Int {
        if (paused || updating) {
            return -998
        }
        synchronized(lock) {
            return if (recognizer != null) {
                recognizer!!.learnOnline(bitmap, category)
            } else -999
        }
    }

    fun learnOffline(bitmap: Bitmap, category: String): Int {
        if (paused || updating) {
            return -998
        }
        synchronized(lock) {
            return if (recognizer != null) {
                recognizer!!.learnOffline(bitmap, category)
            } else -999
        }
    }

    override fun delete(categoryID: String):Int {
        if (paused || updating) {
            return -998
        }
        synchronized(lock) {
            return if (recognizer != null) {
                recognizer!!.delete(categoryID)
            } else -999
        }
    }

    /**
     * A null recognizer gives -997 before the pause flags are checked; updating stays raised
     * around the locked call so other callers get -998 meanwhile.
     */
    override fun updateModel(): Int {
        if (recognizer == null) {
            return -997
        }
        if (paused || updating) {
            return -998
        }
        updating = true
        var ret: Int
        synchronized(lock) { ret = recognizer!!.updateModel() }
        updating = false
        return ret
    }

    /**
     * Returns silently while paused or updating; otherwise paused stays true for the whole
     * synchronousData call, so other entry points refuse work until it ends.
     */
    override fun configure(coverage: Boolean, sameClientType: Boolean) {
        if (paused || updating) {
            return
        }
        TaskExecutor.getInstance().execute {
            synchronized(lock) {
                paused = true
                Log.i(
                    "aimodule---->", "synchronousDataRet" +
                            " coverage = " + coverage + "  sameClientType = " + sameClientType
                )
                val ret = recognizer?.synchronousData(coverage, sameClientType)
                Log.i("aimodule---->", "synchronousDataRet = " + (ret ?: -999))
                paused = false
            }
        }
    }

    /**
     * Stays empty while paused or updating or without a recognizer; otherwise the recognizer
     * appends the ids into list.
     */
    override fun getImageIds(): ArrayList<String> {
        val list: ArrayList<String> = ArrayList<String>()
        if (paused || updating) {
            return list
        }
        synchronized(lock) {
            if (recognizer != null) {
                recognizer!!.getImageIds(list)
            }
        }
        return list
    }

    override fun getErrorMessage(ret: Int): String {
        return AIRecognizer.getErrorMessage(ret)
    }

    /**
     * Does not store the listener: it fetches all stored image ids, deletes them one at a time on
     * the executor, then reports success whatever each delete returned.
     */
    override fun setListener(commonAiListener: InitListener) {
        if (paused || updating) {
            commonAiListener.error(TAIRecognizer.getErrorMessage(-998))
        } else {
            TaskExecutor.getInstance().execute {
                val ids = getImageIds()
                if (ids.isNotEmpty()) {
                    Log.i("aimodule---->", "deleteAll = " + ids.size)
                    for (str in ids) {
                        AppLog.printLong(
                            "aimodule---->"+str + "，delete = " + delete(str)
                        )
                    }
                }
                commonAiListener.success()
            }
        }
    }
}
