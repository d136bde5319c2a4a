package com.tencent.wmpf.cli.task;

/** Stand-in for the WMPF SDK: the errors a task answers with before it runs. */
public enum TaskError {
    NOT_SUPPORT(-1, "not support"),
    INVALID_DATA(-2, "invalid data"),
    ERR_PKG_NAME(-3, "invalid package name"),
    ERR_INVOKE_TOKEN(-4, "invalid invoke token");

    public final int errCode;
    public final String errMsg;

    TaskError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
