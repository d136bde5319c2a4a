// Stand-in for the WMPF client SDK's task class of the NotifyActivateDevice call (proprietary, no artifact):
// it runs in this process through TaskImpl, which answers "not supported" unless an
// implementation was registered.
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFNotifyActivateDeviceRequest;
import com.tencent.wmpf.proto.WMPFNotifyActivateDeviceResponse;

public class IPCInvokerTask_NotifyActivateDevice extends WMPFAsyncInvokeTask<IPCInvokerTask_NotifyActivateDevice, WMPFNotifyActivateDeviceRequest, WMPFNotifyActivateDeviceResponse> {
}
