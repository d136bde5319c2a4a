/*
 * Holds one product line of a weigh verification, with expected and real weight; only uid gets a
 * generated default, everything else starts null.
 */
package cn.valririo.www.mo

import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

class CashierWeighVerifyLogDetail {
    var expectedWeight: BigDecimal? = null

    var quantity: BigDecimal? = null

    var totalAmount: BigDecimal? = null

    var reallyWeight: BigDecimal? = null

    var productUid: Long? = null

    var productName: String? = null

    var productBarcode: String? = null

    var uid = NumberUtil2.generateUid()

}
