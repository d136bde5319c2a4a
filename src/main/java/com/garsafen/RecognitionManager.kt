/*
 * Keeps a single active Recognizer, picked by the concrete Moodel subclass, and sends every
 * recognize call to it. init releases the previous engine before building a new one. The caller's
 * InitListener is wrapped in InitCallback, so every failure clears currentModel and the next init
 * is not skipped. When a V4BaseRecognition starts with the saved update flag set, updateModel runs
 * on TaskExecutor, and success is held back until it ends. While that update runs, the updating
 * flag makes init refuse.
 */
package com.garsafen

import android.content.Context
import android.util.Log

import com.garsafen.bean.moodel.BakeCheckMoodel
import com.garsafen.bean.moodel.CheckMoodel
import com.garsafen.bean.moodel.FlowersMoodel
import com.garsafen.bean.moodel.FreshMoodel
import com.garsafen.bean.moodel.FreshTLMoodel
import com.garsafen.bean.moodel.FreshV4Moodel
import com.garsafen.bean.moodel.Moodel
import com.garsafen.bean.moodel.RetailMoodel
import com.garsafen.bean.moodel.SnackV4Moodel
import com.garsafen.bean.moodel.V4BaseMoodel
import com.garsafen.bean.request.BaseAiRequest

import cn.valririo.www.log.AppLog
import com.garsafen.executor.ModelStatePrefs
import com.garsafen.executor.TaskExecutor

/**
 * 统一调度器
 */
object RecognitionManager {

    /**
     * Each typed view returns null unless the active recognizer is that class, so after init with
     * a RetailMoodel only retailRecognition is non-null.
     */
    val retailRecognition: RetailRecognition?
        get() = recognizer as? RetailRecognition

    val foodBakeRecognition: TaiRecognitionEngine?
        get() = recognizer as? TaiRecognitionEngine

    val freshV4Recognition: OaiRecognizerAdapter?
        get() = recognizer as? OaiRecognizerAdapter

    val v4BaseRecognition: V4BaseRecognition?
        get() = recognizer as? V4BaseRecognition

    /**
     * Only init and release replace it; it stays null until init picks an engine and after
     * release.
     */
    var recognizer: Recognizer? = null
        private set

    /**
     * Holds the mode last asked for, which drives the same-mode shortcut; every init failure sets
     * it back to null.
     */
    @Volatile
    var currentModel: Moodel? = null

    /**
     * Set while a background updateModel runs; release clears it too.
     */
    @Volatile
    var updating = false

    /**
     * 初始化，必须初始化完成后才能使用本对象
     */
    fun init(context: Context, moodel: Moodel, force: Boolean, commonAiListener: InitListener) {
        Log.i("garsafen---->", "当前模式 = " + moodel.currentMode)
        if (updating) {
            commonAiListener.error("更新中，需要一些时间请稍候")
            return
        }
        // Without force, a stored mode equal to the new one (case-sensitive, since ignoreCase is
        // false) reports success at once and keeps the existing engine.
        if (!force && currentModel != null) {
            // 当前模式相同，不重新创建recognizer
            if (currentModel?.currentMode.equals(moodel.currentMode, false)) {
                Log.i("garsafen---->", "不重复init")
                commonAiListener.success()
                return
            }
        }
        currentModel = moodel

        // 换出当前模式的时候，需要先释放资源
        release()
        // 创建识别器
        recognizer = if (moodel is FreshMoodel) {
            AimFreshRecognitionEngine()
        } else if (moodel is RetailMoodel) {
            RetailRecognition()
        } else if (moodel is FreshTLMoodel) {
            TfLiteRecognizer()
        } else if (moodel is V4BaseMoodel) {
            if (moodel is FreshV4Moodel ||
                moodel is SnackV4Moodel ||
                moodel is BakeCheckMoodel ||
                moodel is CheckMoodel
            ) {
                OaiRecognizerAdapter()
            } else if (moodel is FlowersMoodel) {
                LocalAiRecognizer()
            } else {
                TaiRecognitionEngine()
            }
        } else {
            null
        }

        recognizer?.init(context, moodel, InitCallback(context, commonAiListener))
        // A model with no matching branch leaves recognizer null, so currentModel is cleared and
        // the listener gets an error.
        if (recognizer == null) {
            currentModel = null
            commonAiListener.error("不支持该模式：${moodel.currentMode}")
        }
    }

    fun recognize(
        baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener
    ) {
        AppLog.printLong("garsafen---->start recognize")
        if (recognizer == null) {
            recognizeListener.error("未初始化，请尝试重启")
            return
        }
        recognizer?.recognize(baseAiRequest, recognizeListener)
    }

    /**
     * Also clears updating, so a later init is not blocked.
     */
    fun release() {
        recognizer?.release()
        recognizer = null
        updating = false
    }

    /**
     * Clears currentModel on any failure before passing the event to the caller's listener.
     */
    private class InitCallback(
        private val context: Context,
        private val commonAiListener: InitListener
    ) : InitListener {
        override fun success() {

            // A result of 1 counts as success and clears the saved flag, so the next init skips
            // the update; any other result is reported as an error.
            if (recognizer is V4BaseRecognition && ModelStatePrefs.getUpdateModelState(context)) {
                updating = true
                TaskExecutor.getInstance().execute {
                    AppLog.printLong("jcs---->start updateModel")
                    val result = (recognizer as? V4BaseRecognition)?.updateModel()
                    AppLog.printLong("jcs---->end updateModel result = $result")
                    if (result == 1) {
                        updating = false
                        ModelStatePrefs.setUpdateModelState(context, false)
                        commonAiListener.success()
                    } else {
                        updating = false
                        currentModel = null
                        commonAiListener.error("updateModel 失败：$result")
                    }
                }
                // Returning here stops success from firing before the update ends.
                return
            }

            commonAiListener.success()
        }

        override fun onModelMissing(moodel: Moodel) {
            currentModel = null
            commonAiListener.onModelMissing(moodel)
        }

        override fun error(msg: String) {
            currentModel = null
            commonAiListener.error(msg)
        }
    }
}
