/*
 * Static helpers that format the current clock, Date and Calendar values as text in fixed
 * patterns, parse such text back, and do calendar arithmetic on it. Most text inputs are expected
 * as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". Each call builds its own SimpleDateFormat in the
 * default time zone unless it sets one, so no formatter or other state is shared between calls. A
 * parse failure is printed and then becomes null, 0, true or the input text, depending on the
 * method; getWeekStart rethrows it, and daysBetween and daysBetweenCeil declare it. Some helpers
 * chain: formatTimeOfDay passes formatDateDefault into formatShortTime, formatMinuteUnit relies on
 * getTimeUnitName, and isOverTwelveHours combines getUtcDateTime with minutesBetween.
 */
package cn.valririo.www.util;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.android_phone_pos.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static Date getDateTime() {
        return new Date(System.currentTimeMillis());
    }

    public static String getDateTimeStr() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(getDateTime());
    }

    public static String getDateTimeWithMillis() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String formatCalendarToMinute(Calendar date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date.getTime());
    }

    public static String formatCalendarToSecond(Calendar date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date.getTime());
    }

    public static String formatCalendarToDate(Calendar date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date.getTime());
    }

    /**
     * Besides returning the "yyyyMMdd" text of today, it writes that text to the app log.
     */
    public static String getCompactDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String dateStr = formatter.format(new Date(System.currentTimeMillis()));
        AppLog.printLong("getDateStr2....." + dateStr);
        return dateStr;
    }

    public static String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String getCompactDateTimeMillis() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String getCompactDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String getMonthDayCompact() {
        SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Formats the date by a named style; unknown styles fall back to yyyy-MM-dd HH:mm:ss.
     */
    public static String dateToString(Date date, String format) {
        // A null date yields null rather than text; format must be non-null because equals is
        // called on it.
        if (date == null) {
            return null;
        }
        // This default pattern is returned for any style name not matched below, including the
        // empty string that formatDateDefault passes.
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (format.equals("SHORT")) {
            // The SHORT, MEDIUM and FULL styles take their layout from the default locale, so
            // their output differs between devices.
            d = DateFormat.getDateInstance(DateFormat.SHORT);
            return d.format(date);
        } else if (format.equals("MEDIUM")) {
            d = DateFormat
                    .getDateInstance(DateFormat.MEDIUM);
            return d.format(date);
        } else if (format.equals("FULL")) {
            d = DateFormat.getDateInstance(DateFormat.FULL);
            return d.format(date);
        } else if (format.equals("DOT")) {
            d = new SimpleDateFormat("yyyy.MM.dd");
            return d.format(date);
        } else if (format.equals("MD")) {
            d = new SimpleDateFormat("MM月dd日");
            return d.format(date);
        } else if (format.equals("MDHM")) {
            d = new SimpleDateFormat("MM-dd HH:mm");
            return d.format(date);
        } else if (format.equals("FLOW_TITLE")) {
            d = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            return d.format(date);
        } else if (format.equals("onlyTime")) {
            d = new SimpleDateFormat("HH:mm:ss");
            return d.format(date);
        } else if (format.equals("handover")) {
            d = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            return d.format(date);
        } else if (format.equals("YMD")) {
            d = new SimpleDateFormat("yyyy-MM-dd");
            return d.format(date);
        } else {
            return d.format(date);
        }
    }

    public static String formatDateDefault(Date date) {
        return dateToString(date, "");
    }

    /**
     * Returns null both for null input and for text that does not parse as "yyyy-MM-dd HH:mm:ss".
     */
    public static Date parseDateTime(String date) {
        if (date == null) {
            return null;
        }
        Date d = null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            d = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }


    /**
     * Null input and unparsable text both return 0, so 0 cannot tell a failure apart from the
     * epoch itself.
     */
    public static long parseDateTimeToSeconds(String dateTime) {
        if (dateTime == null) {
            return 0;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date parsed = null;
        try {
            parsed = f.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // Integer division truncates, so any milliseconds part is dropped.
        return parsed.getTime() / 1000;
    }

    public static String formatDateFromMillis(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(new Date(time));
    }

    public static String getDateAfterDays(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);

        String dateStr = format.format(new Date(calendar.getTimeInMillis()));

        return dateStr;
    }

    /**
     * Moves the current moment by days and then clears the time fields, giving local midnight of
     * that day; for example, -1 gives the start of the previous day.
     */
    public static long getDayStartMillisAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static String getDateAfterYears(int years) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);

        String dateStr = format.format(new Date(calendar.getTimeInMillis()));

        return dateStr;
    }

    public static String getDateTimeAfterDays(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        String dateStr = format.format(new Date(calendar.getTimeInMillis()));

        return dateStr;
    }

    /**
     * If nowTime fails to parse, the calendar keeps the current time, so the result is counted
     * from now.
     */
    public static String addDaysToDateTime(String nowTime, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTime(format.parse(nowTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, days);

        String dateStr = format.format(new Date(calendar.getTimeInMillis()));

        return dateStr;
    }


    public static String formatShortDateTime(String date) {
        Date d = parseDateTime(date);

        String str = new SimpleDateFormat("yy.MM.dd HH:mm").format(d);

        return str;
    }

    public static String formatTimeOfDayString(String datetime) {
        Date d = parseDateTime(datetime);

        String str = new SimpleDateFormat("HH:mm").format(d);

        return str;
    }

    /**
     * Gives whole minutes from dateTime to now, truncated toward zero; a time in the future gives
     * a negative count, and empty, null or unparsable input gives 0.
     */
    public static int minutesSinceDateTime(String dateTime) {
        if (StringUtil2.isNullOrEmpty(dateTime)) {
            return 0;
        }

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long millis = f.parse(dateTime).getTime();
            long diff = System.currentTimeMillis() - millis;

            return (int) (diff / 1000 / 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Both strings are parsed as local dates at midnight, and the millisecond gap is divided by
     * 86,400,000 with truncation, so a gap of 36 hours counts as 1 day; the result is negative
     * when time2 is earlier.
     */
    public static int daysBetween(String time1, String time2) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(time1));
        long d1 = calendar.getTimeInMillis();
        calendar.setTime(format.parse(time2));
        long d2 = calendar.getTimeInMillis();

        return (int) ((d2 - d1) / (1000 * 3600 * 24));
    }

    /**
     * Works like daysBetween on full date-times but rounds a partial day up: 25 hours gives 1 + 1
     * = 2, while exactly 48 hours gives 2.
     */
    public static int daysBetweenCeil(String time1, String time2) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(time1));
        long d1 = calendar.getTimeInMillis();
        calendar.setTime(format.parse(time2));

        long l = calendar.getTimeInMillis() - d1;
        // For a negative gap the remainder is zero or negative, so no day is added and the result
        // truncates toward zero: -25 hours gives -1.
        long c = l % (1000 * 3600 * 24) > 0 ? 1 : 0;

        return (int) ((l / (1000 * 3600 * 24)) + c);
    }

    /**
     * Returns time1 minus time2 in whole minutes; unparsable input returns 0, the same value as
     * equal times.
     */
    public static int minutesBetween(String time1, String time2) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            long millis1 = f.parse(time1).getTime();
            long millis2 = f.parse(time2).getTime();
            long diff = (millis1 - millis2) / 1000 / 60;
            return (int) (diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * DateFormat.parse does not have to consume the whole text, so a trailing ":ss" part is
     * ignored and the result is passed on at minute precision.
     */
    public static String formatRelativeDateStr(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date date = format.parse(dateTime);
            return formatRelativeDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatFlowTitle(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date date = format.parse(dateTime);
            return dateToString(date, "FLOW_TITLE");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Buckets date against local midnight of today: times after midnight show as HH:mm, the two
     * preceding days get fixed labels, and anything older shows month-day, with the year added
     * when it differs from the current year.
     */
    public static String formatRelativeDate(Date date) {
        Calendar comparing = Calendar.getInstance();
        comparing.setTime(date);

        Date now = new Date();
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        // The year is compared before today is moved back, so the check always uses the current
        // year.
        boolean isSameYear = comparing.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        // after is strict, so a date exactly at midnight today falls into the previous-day bucket,
        // and future times also take the HH:mm branch.
        if (comparing.after(today)) {
            return new SimpleDateFormat("HH:mm").format(date);
        }

        today.add(Calendar.DAY_OF_MONTH, -1);
        if (comparing.after(today)) {
            return "昨天";
        }

        today.add(Calendar.DAY_OF_MONTH, -1);
        if (comparing.after(today)) {
            return "前天";
        }

        if (isSameYear) {
            return new SimpleDateFormat("MM-dd").format(date);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
    }

    /**
     * Expects at least "yyyy-MM-dd HH:mm" at fixed positions: for today it returns characters 11
     * to 16 ("HH:mm"), and for any other day characters 5 to 16 ("MM-dd HH:mm").
     */
    public static String formatShortTime(String datetime) {
        String dateStr = datetime.split(" ")[0];
        if (dateStr.compareTo(getCurrentDate()) != 0) {
            return datetime.substring(5, 16);
        } else {
            return datetime.substring(11, 16);
        }
    }

    public static String formatTimeOfDay(Date date) {
        return formatShortTime(formatDateDefault(date));
    }

    /**
     * Both strings are parsed in the same default zone, so the gap is between their wall-clock
     * readings, taken as an absolute value.
     */
    public static boolean isOverTwelveHours(String serverTime) {
        String localUtcTime = getUtcDateTime();
        AppLog.printAll("localUtcTime = ", localUtcTime);

        int minutesGone = Math.abs(minutesBetween(serverTime, localUtcTime));

        // partial hours count as a full hour
        int hours = (minutesGone / 60) + (minutesGone % 60 == 0 ? 0 : 1);

        // Worked example: 721 minutes gives 12 + 1 = 13 hours, which is over the limit, while
        // exactly 720 minutes gives 12 and is not.
        return hours > 12;
    }

    public static String getUtcDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // TimeZone.getTimeZone returns GMT for an ID it cannot resolve, so the output is GMT
        // wall-clock time either way.
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        return format.format(new Date());
    }

    /**
     * Parsing and formatting both use the default zone, so the result is the input's wall-clock
     * reading shifted back 8 hours, and Date arithmetic carries over midnight: a time of 03:00
     * becomes 19:00 on the day before.
     */
    public static String beijingToUtc(String beijingTimeStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date beijingTime = format.parse(beijingTimeStr);

            AppLog.printAll("beijingTime ms = ", beijingTime.getTime());
            AppLog.printAll("beijingTime str = ", format.format(beijingTime));

            // Beijing time is UTC+8
            beijingTime.setTime(beijingTime.getTime() - (1000 * 60 * 60 * 8));

            AppLog.printAll("utcTime str = ", format.format(beijingTime));

            return format.format(beijingTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getDateYYMMDD() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Parses dateStr with the given pattern, adds the amount to the Calendar field calType, and
     * formats the result with the same pattern; unparsable input returns null.
     */
    public static String addToDateField(String dateStr, String format, int calType, int hour) {
        String s = null;
        try {
            Calendar calendar = new GregorianCalendar();
            SimpleDateFormat f = new SimpleDateFormat(format);
            calendar.setTime(f.parse(dateStr));
            calendar.add(calType, hour);

            s = f.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return s;
    }

    public static String addDays(String dateStr, int days) {
        return addToDateField(dateStr, "yyyy-MM-dd", Calendar.DATE, days);
    }

    public static String addMonths(String dateStr, int month) {
        return addToDateField(dateStr, "yyyy-MM-dd", Calendar.MONTH, month);
    }

    public static long parseDateToMillis(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Picks the largest unit that divides evenly: 2880 gives "2天", 120 gives "2小时", and 90 keeps
     * the localized minute label. Because 0 % 1440 is 0, zero is shown as "0天".
     */
    public static String formatDuration(int minutes) {
        String unit = ManagerApp.getInstance().getString(R.string.minute);
        if (minutes % 1440 == 0) {
            minutes = minutes / 1440;
            unit = "天";
        } else if (minutes % 60 == 0) {
            minutes = minutes / 60;
            unit = "小时";
        }

        return minutes + unit;
    }

    /**
     * True only when startTime is strictly earlier than endTime; equal times give false, and
     * unparsable input gives true.
     */
    public static boolean compare(String startTime, String endTime) {
        boolean flag = true;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date beginDate = formatter.parse(startTime);
            Date endDate = formatter.parse(endTime);
            long between = (beginDate.getTime() - endDate.getTime());
            return between < 0;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String getDateTimeDaysAgo(int day) {
        Calendar c = Calendar.getInstance();
        // A lenient Calendar normalizes day-of-year values below 1 into the previous year, so
        // going back past the start of January works.
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - day);
        Date d = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(d);
    }

    /**
     * Plain string equality, so dateStr must match the zero-padded "yyyy-MM-dd" form exactly.
     */
    public static boolean isToday(String dateStr) {
        SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
        String currDateStr = matter1.format(new Date());
        return dateStr.equals(currDateStr);
    }

    public static String getCompactDateTimeSeconds() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String getIsoDateTime() {
        String dateTime = DateUtil.getCompactDateTimeSeconds();
        // Splits "yyyyMMddHHmmss" after the 8 date digits, giving "yyyyMMdd" + "T" + "HHmmss".
        return dateTime.substring(0, 8) + "T" + dateTime.substring(8);
    }

    /**
     * Month and day are written as given, padded to two digits when below 10: month 3 and day 7
     * become "-03-07". The year is not padded.
     */
    public static String formatDate(int year, int month, int dayOfMonth) {
        StringBuilder sb = new StringBuilder(10);
        sb.append(year).append('-');
        if (month < 10) {
            sb.append(0);
        }
        sb.append(month).append('-');
        if (dayOfMonth < 10) {
            sb.append(0);
        }

        return sb.append(dayOfMonth).toString();
    }

    /**
     * Pads each part to two digits, so 9 and 5 give "09:05".
     */
    public static String formatTime(int hour, int minute) {
        StringBuilder sb = new StringBuilder(5);
        if (hour < 10) {
            sb.append(0);
        }
        sb.append(hour).append(':');
        if (minute < 10) {
            sb.append(0);
        }

        return sb.append(minute).toString();
    }

    /**
     * Converts a Chinese lunar date string (year, month name, day name) to yyyy-MM-d form.
     */
    public static String convertChineseDate(String date) {
        // Dropping the leap-month marker first keeps the fixed indices below valid: year at 0 to
        // 4, month name at 5, the tens character at 7, and the units part from 8.
        date = date.replace("闰", "");
        StringBuilder sb = new StringBuilder(10);
        sb.append(date, 0, 4).append('-');
        String month = date.substring(5, 6);
        // A month character not listed appends nothing, which leaves an empty month field between
        // the two dashes.
        switch (month) {
            case "正":
                sb.append("01");
                break;
            case "二":
                sb.append("02");
                break;
            case "三":
                sb.append("03");
                break;
            case "四":
                sb.append("04");
                break;
            case "五":
                sb.append("05");
                break;
            case "六":
                sb.append("06");
                break;
            case "七":
                sb.append("07");
                break;
            case "八":
                sb.append("08");
                break;
            case "九":
                sb.append("09");
                break;
            case "十":
                sb.append("10");
                break;
            case "冬":
                sb.append("11");
                break;
            case "腊":
                sb.append("12");
                break;
        }
        sb.append('-');
        int tenDayValue;
        String tenDay = date.substring(7, 8);
        // Here "二" and "三" stand for the first character of the 20s and 30s written with a
        // trailing ten, so they map to 10 and 20; adding the trailing ten's value 10 gives 20 and
        // 30.
        switch (tenDay) {
            case "初":
                tenDayValue = 0;
                break;
            case "十":
                tenDayValue = 10;
                break;
            case "二":
                tenDayValue = 10;
                break;
            case "廿":
                tenDayValue = 20;
                break;
            case "三":
                tenDayValue = 20;
                break;
            default:
                tenDayValue = 0;
                break;

        }

        int dayValue;
        // The day is the tens value plus this units value, not zero-padded: "初五" gives 0+5=5, "十一"
        // gives 10+1=11, "廿三" gives 20+3=23, and "三十" gives 20+10=30. An unmatched unit counts as
        // 1.
        switch (date.substring(8)) {
            case "一":
                dayValue = 1;
                break;
            case "二":
                dayValue = 2;
                break;
            case "三":
                dayValue = 3;
                break;
            case "四":
                dayValue = 4;
                break;
            case "五":
                dayValue = 5;
                break;
            case "六":
                dayValue = 6;
                break;
            case "七":
                dayValue = 7;
                break;
            case "八":
                dayValue = 8;
                break;
            case "九":
                dayValue = 9;
                break;
            case "十":
                dayValue = 10;
                break;
            default:
                dayValue = 1;
                break;
        }

        return sb.append(tenDayValue + dayValue).toString();
    }

    public static String getDateTimeWithMillisNow() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String getCompactMillisNow() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String getUtcDateTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        // Moves the instant back by the zone and daylight offsets, so formatting it in the local
        // zone displays UTC wall-clock time; at +8 hours a local 10:00 shows as 02:00.
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return format.format(calendar.getTime());
    }

    public static String formatDateTimeFromSeconds(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(seconds * 1000));
    }

    /**
     * Like minutesSinceDateTime but expects a milliseconds part; a parse failure silently returns
     * 0 without printing.
     */
    public static int minutesSinceMillis(String time) {
        if (StringUtil2.isNullOrEmpty(time)) {
            return 0;
        }

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            long millis = f.parse(time).getTime();
            long diff = System.currentTimeMillis() - millis;
            return (int) (diff / 1000 / 60);
        } catch (ParseException e) {

        }

        return 0;
    }

    public static String formatMinuteFromMillis(String millisTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            Date mTime = format.parse(millisTime);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return f.format(mTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On a parse failure the input text is returned unchanged.
        return millisTime;
    }

    public static String formatShortDateTimeSlash(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = format.parse(dateTime);

            SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
            return f.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateTime;
    }

    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Drops the first five characters (the year and its dash) and turns every remaining '-' into
     * '/', so "yyyy-MM-dd HH:mm:ss" becomes "MM/dd HH:mm:ss".
     */
    public static String formatMonthDaySlash(String dateTime) {
        String value = dateTime.substring(5);
        value = value.replace("-", "/");
        return value;
    }

    /**
     * Day of week where Monday is 1 and Sunday is 7.
     */
    public static int getDayOfWeekIndex() {

        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK is SUNDAY=1 to SATURDAY=7 whatever the locale's first weekday.
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Sunday becomes 0 after the subtraction and is moved to 7.
        if (dayWeek == 0) {
            dayWeek = 7;
        }
        return dayWeek;
    }

    public static String getDateAfterMonths(int months) {
        Date startDate = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        // Setting MONTH beyond 11 rolls into later years on a lenient Calendar, but the day of
        // month is kept, so day 31 moved into a 30-day month spills into the following month.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) + months);
        Date endDate = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(endDate);
    }

    public static String getFirstDayOfMonth(int monthCount) {
        Calendar calendar = Calendar.getInstance();
        // add clamps the day to the target month's length before the day is set to 1, so the month
        // reached is always the intended one.
        calendar.add(Calendar.MONTH, monthCount);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static String getLastDayOfMonth(int monthCount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, monthCount);
        // getActualMaximum is read after the month shift, so it gives that month's own length of
        // 28 to 31 days.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static String getWeekStartDate(String dateStr) {
        return getWeekStart(dateStr, "yyyy-MM-dd");
    }

    /**
     * Returns the Monday of the week containing the given date; Sunday belongs to the preceding week.
     */
    public static String getWeekStart(String source, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cl = Calendar.getInstance();
        try {
            cl.setTime(sdf.parse(source));

            // Stepping a Sunday back to Saturday makes it count as part of the week that began on
            // the preceding Monday.
            if (cl.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                cl.add(Calendar.DATE, -1);
            }

            cl.setFirstDayOfWeek(Calendar.MONDAY);
            int dayOfWeek = cl.get(Calendar.DAY_OF_WEEK);
            // Monday is 2 in DAY_OF_WEEK, so the shift is 2 minus the weekday: a Wednesday (4)
            // moves back 2 days, and a Saturday (7) moves back 5.
            cl.add(Calendar.DATE, cl.getFirstDayOfWeek() - dayOfWeek);
            String dateTime = sdf.format(cl.getTime());
            AppLog.printLong("chllll  dateTime =" + dateTime);

            return dateTime;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getDateStr() {
        return getDateTimeStr();
    }

    public static String getDateStr(Calendar calendar) {
        return formatCalendarToDate(calendar);
    }

    public static String getPastDate(int days) {
        return getDateTimeAfterDays(-days);
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String getNowTimeStr() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** The unit a number of minutes is best shown in: day, hour or minute. */
    public static String getTimeUnitName(Integer minutes) {
        if (minutes == null) {
            return "";
        }
        // Zero is excluded from the day and hour checks, so 0 minutes is reported in minutes.
        if (minutes != 0 && minutes % 1440 == 0) {
            return "天";
        }
        return minutes != 0 && minutes % 60 == 0 ? "小时" : "分钟";
    }

    /** "60分钟" style text of a number of minutes, in the unit getTimeUnitName picks. */
    public static String formatMinuteUnit(Integer minutes) {
        if (minutes == null) {
            return "";
        }
        String unit = getTimeUnitName(minutes);
        // Divides by the unit that getTimeUnitName chose: 1440 gives "1天", 120 gives "2小时", and 90
        // and 0 stay as minutes.
        int value = "天".equals(unit) ? minutes / 1440 : "小时".equals(unit) ? minutes / 60 : minutes;
        return value + unit;
    }
}
