package com.tencent.wmpf.cli.task;

import com.tencent.mm.ipcinvoker.IPCInvokeCallback;
import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

/** Stand-in for the WMPF SDK: hands a result on, stamped with the request's send time. */
public class IPCInvokeCallbackDelegate<ResultType extends WMPFResponse> implements IPCInvokeCallback<ResultType> {
    private final IPCInvokeCallback<ResultType> callback;
    private long reqTimestamp = -1;

    public IPCInvokeCallbackDelegate(IPCInvokeCallback<ResultType> callback) {
        this.callback = callback;
    }

    public void setReqTimestamp(long reqTimestamp) {
        this.reqTimestamp = reqTimestamp;
    }

    @Override
    public void onCallback(ResultType result) {
        if (result != null && result.baseResponse != null) {
            result.baseResponse.reqTimestamp = reqTimestamp;
        }
        if (callback != null) {
            callback.onCallback(result);
        }
    }
}
