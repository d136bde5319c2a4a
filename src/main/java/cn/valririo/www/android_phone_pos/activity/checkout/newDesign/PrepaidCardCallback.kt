package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import cn.valririo.www.mo.PrepaidCard

/**
 * 预付卡回调接口
 */
interface PrepaidCardCallback {
    /**
     * 预付卡被选择时调用
     *
     * @param prepaidCard 选中的预付卡
     */
    fun onPrepaidCardSelected(prepaidCard: PrepaidCard)
}
