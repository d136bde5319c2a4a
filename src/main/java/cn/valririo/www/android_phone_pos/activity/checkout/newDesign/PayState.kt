/*
 * Holds a payment option's enabled flag, selected index and prepay flag.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

class PayState {

    var enabled: Boolean = false // 是否打开

        private set

    var selectedIndex: Int = 0 // 有多个支付方式时选择的序号
    var prePay = 0 // 是否是预支付
}
