// Stand-in for the WMPF client SDK's task class of the InitWxFacePayInfo call (proprietary, no artifact):
// it runs in this process through TaskImpl, which answers "not supported" unless an
// implementation was registered.
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFInitWxFacePayInfoRequest;
import com.tencent.wmpf.proto.WMPFInitWxFacePayInfoResponse;

public class IPCInvokerTask_InitWxFacePayInfo extends WMPFAsyncInvokeTask<IPCInvokerTask_InitWxFacePayInfo, WMPFInitWxFacePayInfoRequest, WMPFInitWxFacePayInfoResponse> {
}
