package com.tencent.mm.ipcinvoker;

/** Stand-in for the WMPF SDK's ipcinvoker: receives a task's result. */
public interface IPCInvokeCallback<ResultType> {
    void onCallback(ResultType result);
}
