package cn.valririo.www.android_phone_pos.util;

import java.util.Calendar;

public class CalendarUtil {

    /**
     * Number of days of the month (1 to 12) in the given year.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
