/*
 * Supplies the promotion DAOs with helpers that read one named column of the current cursor row as
 * String, long, int, BigDecimal, Date or Timestamp, plus a builder for a numeric SQL IN list.
 * Overloads taking a default return it when the column is SQL NULL, while the two-argument forms
 * make no NULL check. Text-parsed types read the column as a string first and treat a null string
 * as missing.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.util.DatetimeUtil;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public abstract class PromotionDao {

    public String getString(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return cursor.getString(index);
    }

    public String getString(Cursor cursor, String name, String defaultValue) {
        int index = cursor.getColumnIndex(name);
        String value = defaultValue;
        // 判断是不是null
        if (cursor.isNull(index)) {
            return value;
        }
        value = cursor.getString(index);
        return value;
    }

    /**
     * Returns a primitive and makes no NULL check; callers needing a fallback for NULL use the
     * three-argument form.
     */
    public long getLong(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return cursor.getLong(index);
    }

    public Long getLong(Cursor cursor, String name, Long defaultValue) {
        int index = cursor.getColumnIndex(name);
        Long value = defaultValue;
        // 判断是不是null
        if (cursor.isNull(index)) {
            return value;
        }
        value = cursor.getLong(index);
        return value;
    }

    public int getInt(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return cursor.getInt(index);
    }

    public Integer getInt(Cursor cursor, String name, Integer defaultValue) {
        int index = cursor.getColumnIndex(name);
        Integer value = defaultValue;
        // 判断是不是null
        if (cursor.isNull(index)) {
            return value;
        }
        value = cursor.getInt(index);
        return value;
    }

    /**
     * A non-null string that is not a valid decimal makes the BigDecimal constructor throw
     * NumberFormatException, which is not caught here.
     */
    public BigDecimal getBigDecimal(Cursor cursor, String name, BigDecimal defaultValue) {
        String strValue = getString(cursor, name);
        BigDecimal value = null;
        if (strValue == null) {
            return defaultValue;
        }
        value = new BigDecimal(strValue);
        return value;
    }

    /**
     * A ParseException is rethrown wrapped in a RuntimeException, so one malformed datetime ends
     * the caller's whole row loop.
     */
    public Date getDateTime(Cursor cursor, String name, Date defaultValue) {
        String strValue = getString(cursor, name);
        if (strValue == null) {
            return defaultValue;
        }
        Date value;
        try {
            value = DatetimeUtil.parseDatetimeStringToDate(strValue);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        return value;
    }

    /**
     * Parses only the time of day. A string with exactly one space is cut to the part after it,
     * then every ".0" is removed, so a date followed by " 08:30:00.0" becomes "08:30:00". A string
     * with more spaces is parsed whole.
     */
    public Date getTime(Cursor cursor, String name, Date defaultValue) {
        String strValue = getString(cursor, name);
        if (strValue == null) {
            return defaultValue;
        }
        Date value;
        try {
            if (strValue.contains(" ")) {
                String[] array = strValue.split(" ");
                if (array.length == 2) {
                    strValue = array[1];
                }
            }
            strValue = strValue.replace(".0", "");
            value = DatetimeUtil.parseTimeStringToDate(strValue);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        return value;
    }

    public Timestamp getTimestamp(Cursor cursor, String name, Timestamp defaultValue) {
        String strValue = getString(cursor, name);
        if (strValue == null) {
            return defaultValue;
        }
        Timestamp value;
        // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f...] form and throws
        // IllegalArgumentException otherwise.
        value = Timestamp.valueOf(strValue);
        return value;
    }

    /**
     * Turns [3, 7, 9] into "(3,7,9)" by appending each value with a comma and deleting the last
     * comma. An empty list gives an empty string, so callers must check for that before placing
     * the result after IN.
     */
    public String getItemsInClause(List<Long> itemUidList) {
        StringBuilder clause = new StringBuilder();
        if (itemUidList.size() > 0) {
            clause.append("(");
            for (int i = 0; i < itemUidList.size(); i++) {
                clause.append(itemUidList.get(i));
                clause.append(",");
            }
            clause.deleteCharAt(clause.length() - 1);
            clause.append(")");
        }
        return clause.toString();
    }

}
