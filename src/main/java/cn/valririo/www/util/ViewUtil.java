package cn.valririo.www.util;

/** Another name of ClickGuard, for the Java callers that use it. */
public class ViewUtil extends ClickGuard {
}
