package cn.valririo.www.service.base;

import cn.valririo.www.setting.NetworkUtil;

/** Another name of NetworkUtil, for the Java callers that use it. */
public class NetStatus extends NetworkUtil {
}
