// Stand-in for the WMPF client SDK's task class of the PreloadRuntime call (proprietary, no artifact):
// it runs in this process through TaskImpl, which answers "not supported" unless an
// implementation was registered.
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFPreloadRuntimeRequest;
import com.tencent.wmpf.proto.WMPFPreloadRuntimeResponse;

public class IPCInvokerTask_PreloadRuntime extends WMPFAsyncInvokeTask<IPCInvokerTask_PreloadRuntime, WMPFPreloadRuntimeRequest, WMPFPreloadRuntimeResponse> {
}
