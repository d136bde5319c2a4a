package cn.valririo.www.android_phone_pos.ai

import android.graphics.Bitmap
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.http.callback.ResultCallback
import cn.valririo.www.vo.ai.AiDetectResult
import com.garsafen.InitListener
import com.garsafen.RecognitionManager
import com.garsafen.bean.RecBox
import com.garsafen.bean.moodel.Moodel
import com.garsafen.download.DownloadCallback
import com.garsafen.download.ModelDownloader

/**
 * Getting AI models onto the device and picking, among the detected objects, the one the photo is
 * about (the one nearest the picture's centre).
 */
class AiModelHelper {

    companion object {

        @JvmStatic
        fun updateModel(activity: BaseActivity, moodel: Moodel, callback: ResultCallback) {
            updateModel(activity, moodel, false, callback)
        }

        /**
         * Downloads the model's files and (re)starts the recognizer with it; force restarts it even
         * when that model is already running.
         */
        @JvmStatic
        fun updateModel(activity: BaseActivity, moodel: Moodel, force: Boolean, callback: ResultCallback) {
            ModelDownloader().download(moodel, object : DownloadCallback {
                override fun onProgress(progress: Int) {}

                override fun success() {
                    RecognitionManager.init(activity, moodel, force, object : InitListener {
                        override fun success() = callback.success()

                        override fun error(msg: String) = callback.error(msg)

                        override fun onModelMissing(model: Moodel) = callback.error("model missing: " + model.currentMode)
                    })
                }

                override fun fail(error: String) = callback.error(error)
            })
        }

        /**
         * The box (left, top, right, bottom) whose centre is nearest the bitmap's centre.
         */
        @JvmStatic
        fun findNearestBox(boxes: List<RecBox>, bitmap: Bitmap): RecBox? {
            return boxes.filter { it.box != null && it.box.size >= 4 }.minByOrNull {
                distance((it.box[0] + it.box[2]) / 2, (it.box[1] + it.box[3]) / 2, bitmap)
            }
        }

        /**
         * The detection whose location centre is nearest the bitmap's centre.
         */
        @JvmStatic
        fun findNearestResult(results: List<AiDetectResult>?, bitmap: Bitmap): AiDetectResult? {
            return results?.filter { it.location != null }?.minByOrNull {
                distance(it.location.left + it.location.width / 2, it.location.top + it.location.height / 2, bitmap)
            }
        }

        private fun distance(x: Float, y: Float, bitmap: Bitmap): Float {
            val dx = x - bitmap.width / 2f
            val dy = y - bitmap.height / 2f
            return dx * dx + dy * dy
        }
    }
}
