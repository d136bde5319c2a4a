package cn.garravan.valririo.checkout.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of dates as the promotion tables store them.
 */
public class DatetimeUtil {

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    public static Date parseDateStringToDate(String date) throws ParseException {
        return format("yyyy-MM-dd").parse(date);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" with or without a fraction of a second, or a date alone.
     */
    public static Date parseDatetimeStringToDate(String datetime) throws ParseException {
        if (datetime.length() <= 10) {
            return parseDateStringToDate(datetime);
        }
        int dot = datetime.indexOf('.');
        return format("yyyy-MM-dd HH:mm:ss").parse(dot > 0 ? datetime.substring(0, dot) : datetime);
    }

    public static Date parseTimeStringToDate(String time) throws ParseException {
        return format("HH:mm:ss").parse(time);
    }

    public static String parseDateToDateString(Date date) {
        return format("yyyy-MM-dd").format(date);
    }

    public static String parseDateToTimeString(Date date) {
        return format("HH:mm:ss").format(date);
    }
}
