package cn.valririo.www.util;

/** Another name of StringUtil2, for the Java callers that use it. */
public class StringUtil extends StringUtil2 {
}
