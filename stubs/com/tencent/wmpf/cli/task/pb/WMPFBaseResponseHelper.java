package com.tencent.wmpf.cli.task.pb;

import com.tencent.wmpf.cli.task.TaskError;
import com.tencent.wmpf.proto.WMPFBaseResponse;

/** Stand-in for the WMPF SDK: the result header for a task error. */
public class WMPFBaseResponseHelper {
    public static WMPFBaseResponse checked(TaskError error) {
        WMPFBaseResponse response = new WMPFBaseResponse();
        response.errCode = error.errCode;
        response.errMsg = error.errMsg;
        return response;
    }
}
