// Stand-in for the WMPF client SDK's task class of the Deauthorize call (proprietary, no artifact):
// it runs in this process through TaskImpl, which answers "not supported" unless an
// implementation was registered.
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFDeauthorizeRequest;
import com.tencent.wmpf.proto.WMPFDeauthorizeResponse;

public class IPCInvokerTask_Deauthorize extends WMPFAsyncInvokeTask<IPCInvokerTask_Deauthorize, WMPFDeauthorizeRequest, WMPFDeauthorizeResponse> {
}
