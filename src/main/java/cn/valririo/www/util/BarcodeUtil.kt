/*
 * Turns a scanned hex barcode into a shorter code, using settings to choose how. A 32-character
 * code whose last six characters end in "a" is read from its first 26 hex digits and rewritten in
 * base 36; otherwise such a code becomes null. Other codes are either cut to a number of hex
 * digits and rewritten as base-36 text of a set length, or just truncated. isCustomDeviceSet
 * reports whether a printer provider other than ZeroCountDevice is installed.
 */
package cn.valririo.www.util

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.hardware.device.ZeroCountDevice
import cn.valririo.www.log.AppLog
import cn.valririo.www.setting.AppSettings
import java.math.BigInteger
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

fun normalizeBarcode(barcode: String?): String? {
    if (barcode.isNullOrEmpty()) {
        return barcode
    }

    val myBarcode: String?
    if (barcode.length == 32) {
        val customLength = 8 - 2
        val b = barcode.substring(barcode.length - customLength)
        val b2 = b.lowercase(Locale.getDefault())
        if (b2.endsWith("a")) {
            // The six trailing characters are dropped before parsing, so only the leading 26 hex
            // digits form the value.
            myBarcode = BigInteger(barcode.substring(0, barcode.length - customLength), 16).toString(36)
            AppLog.error("chllll ", " >>>>barcode>>>$myBarcode ")
        } else {
            myBarcode = null
        }
    } else {
        val zeroCount = AppSettings.getRfidBarcodeLength()
        if (zeroCount in 1..14) {
            // 0~9 + a~z
            val finalLen = Math.ceil(ln(36.0.pow(zeroCount.toDouble())) / ln(16.0)).toInt()

            AppLog.error("chl", " >>>>finalLen>>>$finalLen")

            // A barcode no longer than finalLen is returned unchanged.
            if (finalLen < barcode.length) {
                var b = BigInteger(barcode.substring(0, finalLen), 16)

                var padded = b.toString(36)
                // pad with leading zeros up to zeroCount characters
                if (padded.length < zeroCount) {
                    // For example, "zz" with zeroCount 4 becomes "00zz".
                    repeat(zeroCount - padded.length) {
                        padded = "0$padded"
                    }
                }
                myBarcode = padded
            } else {
                myBarcode = barcode
            }
        } else {
            // With no usable length setting, the code is cut to the configured EPC position.
            val barcodePosition = AppSettings.getRfidEpcBarcodePosition()
            if (barcode.length >= barcodePosition) {
                myBarcode = barcode.substring(0, barcodePosition)
            } else {
                myBarcode = barcode
            }
        }
    }

    return myBarcode
}

fun isCustomDeviceSet(): Boolean {
    return AppGlobals.printerProvider != null && AppGlobals.printerProvider !is ZeroCountDevice
}
