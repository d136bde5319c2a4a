/*
 * Callback contract for initialization: success, an error message, or a missing model.
 */
package com.garsafen

import com.garsafen.bean.moodel.Moodel

interface InitListener {
    fun success()
    fun error(msg:String)
    fun onModelMissing(model:Moodel) // 模型不存在
}
