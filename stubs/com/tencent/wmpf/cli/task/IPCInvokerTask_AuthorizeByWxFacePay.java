// Stand-in for the WMPF client SDK's task class of the AuthorizeByWxFacePay call (proprietary, no artifact):
// it runs in this process through TaskImpl, which answers "not supported" unless an
// implementation was registered.
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFAuthorizeByWxFacePayRequest;
import com.tencent.wmpf.proto.WMPFAuthorizeByWxFacePayResponse;

public class IPCInvokerTask_AuthorizeByWxFacePay extends WMPFAsyncInvokeTask<IPCInvokerTask_AuthorizeByWxFacePay, WMPFAuthorizeByWxFacePayRequest, WMPFAuthorizeByWxFacePayResponse> {
}
