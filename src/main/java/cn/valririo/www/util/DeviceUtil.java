package cn.valririo.www.util;

/** Another name of ClickGuard, for the Java callers that use it. */
public class DeviceUtil extends ClickGuard {
}
