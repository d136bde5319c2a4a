// Stand-in for the WMPF client SDK's task class of the CloseWxaApp call (proprietary, no artifact):
// it runs in this process through TaskImpl, which answers "not supported" unless an
// implementation was registered.
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFCloseWxaAppRequest;
import com.tencent.wmpf.proto.WMPFCloseWxaAppResponse;

public class IPCInvokerTask_CloseWxaApp extends WMPFAsyncInvokeTask<IPCInvokerTask_CloseWxaApp, WMPFCloseWxaAppRequest, WMPFCloseWxaAppResponse> {
}
