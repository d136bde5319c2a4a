// Stand-in for the WMPF client SDK's task class of the ActiveStatus call (proprietary, no artifact):
// it runs in this process through TaskImpl, which answers "not supported" unless an
// implementation was registered.
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFActiveStatusRequest;
import com.tencent.wmpf.proto.WMPFActiveStatusResponse;

public class IPCInvokerTask_ActiveStatus extends WMPFAsyncInvokeTask<IPCInvokerTask_ActiveStatus, WMPFActiveStatusRequest, WMPFActiveStatusResponse> {
}
