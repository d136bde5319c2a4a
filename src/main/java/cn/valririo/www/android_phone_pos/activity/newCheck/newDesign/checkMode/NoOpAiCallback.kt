/*
 * Supplies a ResultCallback whose success and error both do nothing, for a backup whose result
 * needs no handling.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import cn.valririo.www.http.callback.ResultCallback

/**
 * 备份学习数据时使用的空回调，不处理成功或失败。
 */
internal class NoOpAiCallback : ResultCallback {
    override fun error(msg: String) {
        // Fragment 侧不需要反馈；保持静默
    }

    override fun success() {
        // 同上
    }
}
