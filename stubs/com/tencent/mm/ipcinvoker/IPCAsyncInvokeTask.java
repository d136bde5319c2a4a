package com.tencent.mm.ipcinvoker;

/** Stand-in for the WMPF SDK's ipcinvoker: a task answered through a callback. */
public interface IPCAsyncInvokeTask<InputType, ResultType> {
    void invoke(InputType input, IPCInvokeCallback<ResultType> callback);
}
