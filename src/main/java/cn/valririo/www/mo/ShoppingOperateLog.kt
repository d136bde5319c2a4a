/*
 * Records one shopping-cart action, such as adding or removing an item, starting payment or
 * finishing payment.
 */
package cn.valririo.www.mo

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

/**
 * Values for operateType, matching the 0 to 4 meanings in its field comment.
 */
const val OPERATE_TYPE_ADD = 0
const val OPERATE_TYPE_DELETE = 1
const val OPERATE_TYPE_CLEAR = 2
const val OPERATE_TYPE_STARTPAY = 3
const val OPERATE_TYPE_PAY_COMPLETE = 4

/**
 * Cashier uid and name come from the login cashier, and operateDateTime is the epoch-millisecond
 * clock, all read when the object is constructed.
 */
class ShoppingOperateLog {
    /**购物临时表uid*/
    var shoppingUid: Long = 0

    /**商品名字*/
    var productName: String? = null

    /**商品标码*/
    var barcode: String? = null

    /**操作详情*/
    var operateContent: String? = null

    /**操作员工id*/
    var cashierUid: Long = AppGlobals.cashierData.loginCashier.uid

    /**操作员工name*/
    var cashierName: String? = AppGlobals.cashierData.loginCashier.name

    /**操作时间*/
    var operateDateTime: Long = System.currentTimeMillis()

    /**操作类型 0 添加 1 删除 2 清空 3 开始结算 4 支付完成*/
    var operateType: Int = OPERATE_TYPE_ADD

    /**操作数量*/
    var quantity: BigDecimal? = null

    /**操作商品单价*/
    var price: BigDecimal? = null

    /**支付类型name*/
    var payName: String? = null

    /**支付类型code*/
    var payCode: Int? = null

    /**支付金额*/
    var payAmount: BigDecimal? = null

    /**
     * Starts at 0 but is overwritten by init, so every instance carries a generated uid.
     */
    var uid: Long = 0

    init {
        uid = NumberUtil2.generateUid()
    }
}
