package cn.valririo.www.util;

/** Another name of NumberUtil2, for the Java callers that use it. */
public class NumUtil extends NumberUtil2 {
}
