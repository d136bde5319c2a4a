// Stand-in for the WMPF client SDK's task class of the ActivateDeviceByIoT call (proprietary, no artifact):
// it runs in this process through TaskImpl, which answers "not supported" unless an
// implementation was registered.
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFActivateDeviceByIoTRequest;
import com.tencent.wmpf.proto.WMPFActivateDeviceByIoTResponse;

public class IPCInvokerTask_ActivateDeviceByIoT extends WMPFAsyncInvokeTask<IPCInvokerTask_ActivateDeviceByIoT, WMPFActivateDeviceByIoTRequest, WMPFActivateDeviceByIoTResponse> {
}
