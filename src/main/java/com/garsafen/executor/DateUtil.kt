/*
 * Converts an HTTP-style GMT date string into "yyyy-MM-dd HH:mm:ss" text shifted eight hours
 * ahead, returning null for null or unparsable input.
 */
package com.garsafen.executor

import cn.valririo.www.log.AppLog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 时间转换
 */
class DateUtil {

    companion object {

        private val FORMAT = "yyyy-MM-dd HH:mm:ss"

        val format: String
            get() = FORMAT

        fun convertGmtToCst(gmtTime: String?): String? {
            if (gmtTime == null) {
                return null
            }

            var cstTime: String? = null
            try {
                val inputFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                val outputFormat = SimpleDateFormat(format)

                val date = inputFormat.parse(gmtTime)
                val calendar = Calendar.getInstance()
                calendar.time = date
                // 'GMT' is a quoted literal, so parsing and formatting both use the device's
                // default zone and the result is the input clock time plus eight hours; for
                // example, 20:00:00 becomes 04:00:00 on the next day.
                calendar.add(Calendar.HOUR_OF_DAY, 8)
                cstTime = outputFormat.format(calendar.time)

                AppLog.printLong("jcs---->getCstTime = $cstTime")
            } catch (e: ParseException) {
                AppLog.printLong("jcs---->getCstTime = $e")
                e.printStackTrace()
            }

            return cstTime
        }
    }

}
