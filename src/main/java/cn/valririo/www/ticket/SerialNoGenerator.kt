/*
 * Generates ticket serial numbers from a per-day cashier counter kept in AppGlobals. advanceSerial
 * bumps the counter, resetting it when the date changes, and remembers the prior value so
 * restoreSerialCount can undo one step. generateSerialNo formats the current value. All three
 * functions lock on the same object.
 */
package cn.valririo.www.ticket

import android.text.TextUtils
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.DateUtil
import java.text.DecimalFormat
import java.util.Random

object SerialNoGenerator {

private var cashierNumberBefore: Int = 0

@JvmStatic
@Synchronized
fun advanceSerial() {
    cashierNumberBefore = AppGlobals.cashierNumber

    // On a new day the counter restarts at 1, and an undo then returns it to 0.
    if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate() == AppGlobals.cashierCode) {
        AppGlobals.cashierNumber += 1
    } else {
        AppGlobals.cashierNumber = 1
        cashierNumberBefore = 0
        AppGlobals.cashierCode = DateUtil.getCurrentDate()
        AppGlobals.posMode = AppSettings.getMinMarkNo()
    }
}

@JvmStatic
@Synchronized
fun generateSerialNo(sKeepFront: Boolean, currExtra: String?, serverIndex: String?): String {
    val df = DecimalFormat("0000")
    val timeStr = DateUtil.getCompactDateTimeMillis()
    // A counter of 7 yields the timestamp plus "0007"; values above 9999 print more digits.
    var currentCashierCodeNumberStr = (timeStr + df.format(AppGlobals.cashierNumber.toLong()))

    if (AppConfig.isP07) {
        currentCashierCodeNumberStr = timeStr + df.format(Random().nextInt(9999).toLong())
    }

    if (sKeepFront) {
        currentCashierCodeNumberStr = timeStr + "9999"
    }

    // Later overrides win, so a wholesale server index replaces everything before it.
    if (currExtra != null
        && currExtra.contains("ZIYING_WHOLESALE")
        && !TextUtils.isEmpty(serverIndex)
    ) {
        currentCashierCodeNumberStr = serverIndex!!
    }

    return currentCashierCodeNumberStr
}

/**
 * 恢复流水号
 */
@JvmStatic
@Synchronized
fun restoreSerialCount(): Long {
    AppGlobals.cashierNumber = cashierNumberBefore
    return cashierNumberBefore.toLong()
}
}
