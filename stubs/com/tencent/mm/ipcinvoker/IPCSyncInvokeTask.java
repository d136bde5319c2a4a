package com.tencent.mm.ipcinvoker;

/** Stand-in for the WMPF SDK's ipcinvoker: a task that returns its result. */
public interface IPCSyncInvokeTask<InputType, ResultType> {
    ResultType invoke(InputType input);
}
