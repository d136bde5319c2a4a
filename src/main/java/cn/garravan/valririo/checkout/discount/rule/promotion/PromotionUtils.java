/*
 * Decides whether a promotion rule may be used at a given moment. It first checks a
 * comma-separated list of excluded dates. It then checks a six-field cron-like expression of
 * second, minute, hour, day, month and weekday, optionally followed by '|' and a revision. The
 * expression is parsed into a ConExpression on every call, and each field is checked against the
 * matching Calendar value taken in the default time zone. A field accepts '*', '?' or a
 * comma-separated list of exact numbers.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.util.DatetimeUtil;

import java.util.Calendar;
import java.util.Date;

public class PromotionUtils {
	/**
	 * One or more spaces separate fields, so repeated spaces do not create empty fields.
	 */
	private final static String SPLIT_CHAR = " {1,}";
	private final static String IGNORE = "?";
	private final static String EVERY = "*";

	/**
	 * 时间表达式：秒 分 时 日 月 周，以空格分隔，可在末尾加 "|修正值"
	 * 秒     0-59
	 * 分     0-59
	 * 时     0-23（修正值为1时按半小时计，0-47）
	 * 日     1-31
	 * 月     0-11
	 * 周     1-7 (1为星期天，7为星期六)
	 * 每一项可为 "*" 或 "?"（匹配任意），或以逗号分隔的数值列表；
	 * 所有项都匹配时才算符合。
	 * */
	/**
	 * @param datetime 用户传入的当前时间
	 * @param timeCorn
	 * @param excludeDateTimeString
	 * @return
	 */
	public static boolean canUseRuleAtTheTime(Date datetime, String timeCorn, String excludeDateTimeString) {
		// The exclusion list wins over the expression; after it, a null or blank expression means
		// any time.
		if (isDateInExcludeDateTime(datetime, excludeDateTimeString)) {
			return false;
		}
		if (timeCorn == null || "".equals(timeCorn.trim())) {
			return true;
		}
		return isDateConformToExpression(datetime, timeCorn.trim());
	}

	/**
	 * 不在排除的日期列表中为true
	 * @param dateTime
	 * @param excludeDateTimeUnit
	 * @return
	 */
	public static boolean isDateNotInExcludeDateTime(Date dateTime, String excludeDateTimeUnit) {
		return !isDateInExcludeDateTime(dateTime, excludeDateTimeUnit);
	}

	/**
	 * 在排除的日期列表中为true
	 * @param dateTime
	 * @param excludeDateTimeUnit
	 * @return
	 */
	public static boolean isDateInExcludeDateTime(Date dateTime, String excludeDateTimeUnit) {
		if (excludeDateTimeUnit == null) {
			return false;
		}
		excludeDateTimeUnit = excludeDateTimeUnit.trim();
		if ("".equals(excludeDateTimeUnit)) {
			return false;
		}
		// This null check comes after the early returns, so a null date is accepted when there are
		// no exclusions.
		if (dateTime == null) {
			throw new IllegalArgumentException("argumet dateTime is null");
		}
		String date = DatetimeUtil.parseDateToDateString(dateTime);
		// Each entry is trimmed and compared as text with the date string from DatetimeUtil, so
		// entries must use that same format. Consecutive commas act as one separator.
		String[] exDateTimeSubUnits = excludeDateTimeUnit.split(",{1,}");
		for (String simpleDate : exDateTimeSubUnits) {
			if (simpleDate == null) {
				continue;
			}
			if (date.equals(simpleDate.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 用来判断时间参数符合表达式要求
	 * @param dateTime
	 * @param conExpression
	 * @return
	 */
	public static boolean isDateConformToExpression(Date dateTime, String conExpression) {
		if (dateTime == null) {
			throw new IllegalArgumentException("argumet dateTime is null");
		}
		if (conExpression == null) {
			throw new IllegalArgumentException("argumet conExpression is null");
		}
		conExpression = conExpression.trim();
		if ("".equals(conExpression)) {
			throw new IllegalArgumentException("argumet conExpression is empty");
		}
		return isDateConformToExpression(dateTime, parseToConExpression(conExpression));
	}

	/**
	 * @param dateTime
	 * @param conExpression
	 * @return
	 */
	private static boolean isDateConformToExpression(Date dateTime, ConExpression conExpression) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateTime);

		// Checks run from second to weekday and stop at the first miss. Example: '0 30 9 * * 2'
		// matches only 09:30:00 on a Monday, because DAY_OF_WEEK gives Sunday as 1 and Monday as
		// 2.
		if (!conExpression.isSeondAccordTo(calendar.get(Calendar.SECOND))) {
			return false;
		}
		if (!conExpression.isMinuteAccordTo(calendar.get(Calendar.MINUTE))) {
			return false;
		}
		//修正值为1时，小时按半个小时来表达
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);//小时，0-23
		// Example: 14:45 gives (14*60+45)/30 = 29. The minute field has already been tested on its
		// own above.
		if (conExpression.revision == 1) {
			currentHour = (currentHour * 60 + calendar.get(Calendar.MINUTE)) / 30;//这时候为 0-47
		}
		if (!conExpression.isHourAccordTo(currentHour)) {
			return false;
		}
		//一个月内的第几天
		if (!conExpression.isDayAccordTo(calendar.get(Calendar.DAY_OF_MONTH))) {
			return false;
		}
		// Calendar months start at 0, so January is 0 and December is 11.
		if (!conExpression.isMonthAccordTo(calendar.get(Calendar.MONTH))) {
			return false;
		}
		if (!conExpression.isWeekAccordTo(calendar.get(Calendar.DAY_OF_WEEK))) {
			return false;
		}
		return true;
	}

	private static ConExpression parseToConExpression(String conExpression) {
		int r = 0;
		// Everything after the first '|' must parse as an int or Integer.parseInt throws. For
		// example '0 0 * * * *|1' gives revision 1 and six fields.
		if (conExpression.contains("|")) {
			int indexOfSub = conExpression.indexOf('|');
			r = Integer.parseInt(conExpression.substring(indexOfSub + 1));
			conExpression = conExpression.substring(0, indexOfSub);
		}
		String[] subDateTimes = conExpression.split(SPLIT_CHAR);
		// Fewer than six fields throws; any fields after the sixth are ignored.
		if (subDateTimes.length < 6) {
			throw new ErrorConExpressionException("时间表达式有误 :" + conExpression);
		}
		ConExpression conExpression2 = new ConExpression();
		conExpression2.revision = r;
		conExpression2.seconds = subDateTimes[0];
		conExpression2.minutes = subDateTimes[1];
		conExpression2.hours = subDateTimes[2];
		conExpression2.days = subDateTimes[3];
		conExpression2.months = subDateTimes[4];
		conExpression2.weeks = subDateTimes[5];
		return conExpression2;
	}

	private static class ConExpression {
		private String seconds;//秒
		private String minutes;//分
		private String hours;//小时
		private String days;//天
		private String months;//月
		private String weeks;//周

		/**
		 * Only the value 1 changes behaviour; any other value leaves hours as 0-23.
		 */
		private int revision;//修正值：0、不修正 1、小时是30分钟

		protected boolean isSeondAccordTo(int second) {
			return isAccordTo(second, seconds);
		}

		protected boolean isMinuteAccordTo(int minute) {
			return isAccordTo(minute, minutes);
		}

		protected boolean isHourAccordTo(int hour) {
			return isAccordTo(hour, hours);
		}

		protected boolean isDayAccordTo(int day) {
			return isAccordTo(day, days);
		}

		protected boolean isMonthAccordTo(int month) {
			return isAccordTo(month, months);
		}

		protected boolean isWeekAccordTo(int week) {
			return isAccordTo(week, weeks);
		}

		protected boolean isAccordTo(int subDateTime, String dateTimeExpression) {
			if (IGNORE.equals(dateTimeExpression)) {
				return true;
			}
			if (EVERY.equals(dateTimeExpression)) {
				return true;
			}
			String[] vals = dateTimeExpression.split(",");
			for (String val : vals) {
				if (subDateTime == Integer.valueOf(val)) {
					return true;
				}
			}
			return false;
		};
	}

	private static class ErrorConExpressionException extends RuntimeException {
		private static final long serialVersionUID = 4931769980672027319L;

		public ErrorConExpressionException(String msg) {
			super(msg);
		}
	}
}
