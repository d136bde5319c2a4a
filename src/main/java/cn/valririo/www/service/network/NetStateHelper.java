package cn.valririo.www.service.network;

import cn.valririo.www.setting.NetworkUtil;

/** Another name of NetworkUtil, for the Java callers that use it. */
public class NetStateHelper extends NetworkUtil {
}
