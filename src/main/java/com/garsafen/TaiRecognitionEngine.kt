/*
 * Wraps a native TAIRecognizer used for bakery-food recognition, along with the management of
 * registered images. A single lock object serializes every native call: init, recognize, release,
 * learnOffline, delete, updateModel, configure and getImageIds. The flags initializing,
 * synchronizing, updating and released gate entry, and the guards return codes -997, -998 or -999.
 * init, recognize, release and configure run as TaskExecutor tasks, while learnOffline, delete,
 * updateModel and getImageIds block the caller. setListener deletes every registered image one id
 * at a time and marks the data as cleared only when each delete succeeds.
 */
package com.garsafen

import com.garsafen.bean.RecBox
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import cn.valririo.www.log.AppLog
import com.garsafen.bean.moodel.Moodel
import com.garsafen.bean.moodel.V4BaseMoodel
import com.garsafen.bean.request.BaseAiRequest
import com.garsafen.bean.request.FoodBakeAiRequest
import com.garsafen.bean.response.FoodBakeAiResponse
import com.garsafen.executor.TaskExecutor
import java.io.File

/**
 * 烘焙识别引擎
 */
class TaiRecognitionEngine : V4BaseRecognition {

    val TAG = javaClass.getSimpleName()

    var model: V4BaseMoodel? = null

    /**
     * Set by release and reset after a successful init. recognize reads it inside the lock, so a
     * task queued before release completes sees it.
     */
    @Volatile
    private var released = false

    /**
     * 是否正在初始化
     */
    @Volatile
    private var initializing = false

    /**
     * 是否正在同步
     */
    var synchronizing = false

    /**
     * 是否正在更新
     */
    @Volatile
    private var updating = false

    val lock = Any()
    companion object {
        // Used both as the initial capacity of the result list and as the count passed to the
        // native recognize.
        private val MAX_RESULTS = 5
        private val DEFAULT_THRESHOLD = 60.0f
        public fun getMaxResults(): Int {
            return MAX_RESULTS
        }
    }

    /**
     * 识别器
     */
    var recognizer: TAIRecognizer? = null

    override fun init(context: Context, moodel: Moodel, commonAiListener: InitListener) {
        if (recognizer != null) {
            //已存在
            return
        }

        // While a sync or model update is running, init is refused with the message for code -998.
        if (synchronizing || updating) {
            commonAiListener.error(TAIRecognizer.getErrorMessage(-998))
            return
        }

        if (   initializing ) {
            commonAiListener.error("初始化中，请稍候")
            return
        }
        initializing = true

        TaskExecutor.getInstance().execute {
            // The cast runs on the worker thread, so a model of another type throws there and not
            // in the caller.
            this.model = moodel as V4BaseMoodel

            //本地so库文件路径
            var libSoFile = model?.localSo
            AppLog.printLong("garsafen---->${TAG} libSoFile = $libSoFile")
            var zipFile = File(libSoFile)
            if (!zipFile.exists()) {
                //找不到so文件
                commonAiListener?.onModelMissing(this.model!!)
            } else {

                synchronized(lock) {
                    //创建TAIRecognizer实例
                    recognizer = TAIRecognizer(libSoFile)

                    // Example: "/d/bake.zip" becomes "/d/bake". mkdir creates only that last
                    // directory, so its parent must already exist.
                    var rootDir = model!!.downloadLocalPath!!.replace(".zip", "")
                    if (!File(rootDir).exists()) {
                        File(rootDir).mkdir()

                    }

                    AppLog.printLong("garsafen---->rootDir = $rootDir")

                    //以rootDir目录初始化识别引擎
                    var initResult: Int = recognizer!!.init(this.model!!.account, rootDir, 3, context)
                    Log.i("garsafen---->", "初始化结果 = $initResult")
                    // released is reset here so that recognize works again after a release
                    // followed by a new init.
                    if (initResult == AIRecognizer.successCode) {
                        released = false
                        commonAiListener.success()
                    } else {
                        // Nulled on failure so that the early return at the top of init does not
                        // block a retry.
                        recognizer = null
                        //创建失败，输出错误信息
                        var errorMsg: String = AIRecognizer.getErrorMessage(initResult)
                        Log.i("garsafen---->", "AIRecognizer.getErrorMsg = $errorMsg")
                        commonAiListener.error(errorMsg)

                    }
                }
            }

            // Cleared on every path, including a missing .so file.
            initializing = false
            AppLog.printLong("garsafen---->initializing = ${initializing}")
        }


    }

    override fun recognize(foodAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        if (recognizer == null || released) {
            recognizeListener.error("未初始化，请尝试重启")
            return
        }

        if (initializing) {
            recognizeListener.error("初始化中，请稍候")
            return
        }

        if (foodAiRequest !is FoodBakeAiRequest) {
            recognizeListener.error("必需传入类型FoodAiRequest")
            return
        }

        if (foodAiRequest.bitmap == null) {
            recognizeListener.error("图片不能为空")
            return
        }

        if (synchronizing || updating) {
            recognizeListener.error(TAIRecognizer.getErrorMessage(-998))
            return
        }

        TaskExecutor.getInstance().execute {
            // Checked again on the worker because an init may have started after this task was
            // queued.
            if (initializing) {
                recognizeListener.error("初始化中，请稍候")
                return@execute
            }

            synchronized(lock) {

                // release runs asynchronously, so the flag is rechecked under the lock to avoid
                // calling into a recognizer that has been deinitialized.
                if (!released) {
                    Log.i("garsafen---->", "recognize")
                    var startTime = System.currentTimeMillis()

                    val resultList: ArrayList<RecBox> = ArrayList(getMaxResults())

                    // Box and category thresholds come from the request. At most getMaxResults()
                    // boxes are written into resultList.
                    val recognizeResult = recognizer!!.recognize(foodAiRequest.bitmap, getMaxResults(), foodAiRequest.boxThreshold, foodAiRequest.categoryThreshold, resultList)
                    Log.i("garsafen---->", " 耗时：" + (System.currentTimeMillis() - startTime))

                    // A return value of 1 means success. Any other value is converted to text with
                    // AIRecognizer.getErrorMessage.
                    if (recognizeResult == 1) {

                        recognizeListener.onResult(FoodBakeAiResponse(resultList))

                    } else {
                        recognizeListener.error(AIRecognizer.getErrorMessage(recognizeResult))
                    }
                } else {
                    Log.i("garsafen---->", "${TAG}资源已释放，请尝试重启")
                    recognizeListener.error("资源已释放，请尝试重启")
                }

            }


        }

    }

    /**
     * This runs asynchronously, and recognizer is set to null here, so a later init call
     * creates a new one.
     */
    override fun release() {
        TaskExecutor.getInstance().execute {
            Log.i("garsafen---->", "deInit start")
            synchronized(lock) {
                recognizer?.deInit()
                recognizer = null
                released = true
                Log.i("garsafen---->", "deInit end")
            }

        }


    }

    /**
     * 新增/修改接口（离线）
     * 参数：
     * bitmap：图片数据
     * boxes：包围框结果
     * categories：对应名称
     */
    public fun learnOffline(bitmap: Bitmap, boxes: ArrayList<IntArray>, categories: java.util.ArrayList<String>): Int {
        // Returns -998 while busy and -999 when no recognizer exists. Otherwise it returns the
        // native code.
        if (synchronizing || updating) {
            return -998
        }

        synchronized(lock) {
            return recognizer?.learnOffline(bitmap, boxes, categories) ?: -999
        }

    }

    /**
     * 删除
     * 参数：
     * imageId：图片ID
     */
    public override fun delete(imageId: String): Int {
        if (synchronizing || updating) {
            return -998
        }

        synchronized(lock) {
            return recognizer?.delete(imageId) ?: -999
        }
    }


    /**
     * 更新模型
     */
    public override fun updateModel(): Int {
        // Runs synchronously on the caller's thread and returns -997 when there is no recognizer.
        if(recognizer == null){
            return  -997
        }

        if (synchronizing || updating) {
            return -998
        }
        // Set before waiting for the lock, so concurrent calls see the busy state and return -998
        // at once. It is cleared after the native call returns.
        updating = true
        val updateModel = synchronized(lock) { recognizer?.updateModel() ?: -997 }
        updating = false
        return updateModel
    }

    /**
     * 更新数据
     * 参数：
     * updateType、updateImage：传给识别器的同步参数
     */
    public override fun configure(updateType: Boolean, updateImage: Boolean) {
        if (synchronizing || updating) {
            return
        }

        // Fire-and-forget: the sync return code is only logged and is never reported to the
        // caller.
        TaskExecutor.getInstance().execute {
            synchronized(lock) {
                // Set inside the lock, so other guards only notice the sync once this task has
                // acquired the lock.
                synchronizing = true
                var synchronousDataRet = recognizer?.synchronousData(updateType, updateImage) ?: -999
                Log.i("garsafen---->", "synchronousDataRet = $synchronousDataRet")
                synchronizing = false
            }
        }


    }


    /**
     * 得到已注册图片id列表
     */
     override fun getImageIds(): ArrayList<String> {
        // Stays empty when the engine is busy or when no recognizer exists. Otherwise the native
        // call fills it.
        val imageIds: ArrayList<String> = arrayListOf()
        if (synchronizing || updating) {
            return imageIds
        }
        synchronized(lock) { recognizer?.getImageIds(imageIds) }
        return imageIds
    }


     override fun getErrorMessage(errorCode: Int): String {
        return AIRecognizer.getErrorMessage(errorCode)
    }

    /**
     * 删除全部已注册图片
     */
    override fun setListener(commonAiListener: InitListener) {
        // The busy check happens on the caller; the deletes themselves run on a worker.
        if (synchronizing || updating) {
            commonAiListener.error(TAIRecognizer.getErrorMessage(-998))
        }else{
            TaskExecutor.getInstance().execute {

                // getImageIds and each delete take the lock separately, so other calls can
                // interleave between individual deletes.
                var ids = getImageIds()
                Log.i("garsafen---->", "deleteAll = ${ids.size}")
                // Starts at -999 when no recognizer exists. With a recognizer and no ids, the
                // result is success.
                var failCode = if (recognizer == null) -999 else AIRecognizer.successCode
                if (!ids.isEmpty()) {
                    for(id in ids){
                        val deleteRet = delete(id)
                        AppLog.printLong("dev---->${id}，delete = ${deleteRet}")
                        if (deleteRet != AIRecognizer.successCode) {
                            // Only the code from the last failing delete is kept and reported.
                            failCode = deleteRet
                        }
                    }

                }


                // The cleared flag is set and success reported only when every individual
                // delete succeeded.
                if (failCode != AIRecognizer.successCode) {
                    commonAiListener.error(TAIRecognizer.getErrorMessage(failCode))
                } else {
                    // A static flag on V4BaseRecognition, so it is shared beyond this instance.
                    V4BaseRecognition.dataCleared = true
                    commonAiListener.success()
                }

            }
        }

    }

}
