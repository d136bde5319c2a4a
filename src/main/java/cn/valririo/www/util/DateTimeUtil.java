package cn.valririo.www.util;

/** Another name of DateUtil, for the Java callers that use it. */
public class DateTimeUtil extends DateUtil {
}
