/*
 * Carries one weigh verification record for upload or storage. Cashier uid and name, device uid,
 * operate time string and uid are filled in when the object is created, so it should be built at
 * the moment the operation happens.
 */
package cn.valririo.www.mo

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

class CashierWeighVerifyLog {
    var cashierUid = AppGlobals.getLoginCashierUid()

    var cashierName = AppGlobals.getLoginCashierName()

    var adminCashierUid: Long? = null

    var adminCashierName: String? = null

    var deviceName: String? = ClickGuard.getDeviceUid()

    var operateDateTime: String? = DateUtil.getDateTimeStr()

    var operateType: Int? = null

    var batchNo: Long = 0

    var customerUid: Long? = null

    var uid = NumberUtil2.generateUid()

    var totalWeight: BigDecimal? = null

    /**
     * Detail lines for each product checked.
     */
    var adminVerificationDetailLogs: ArrayList<CashierWeighVerifyLogDetail>? = null
}
