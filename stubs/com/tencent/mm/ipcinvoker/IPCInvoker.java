package com.tencent.mm.ipcinvoker;

import android.os.Parcelable;

/**
 * Stand-in for the WMPF SDK's ipcinvoker. There is no WMPF process on this machine, so the task
 * class runs in this process (where no implementation is registered, it answers "not supported").
 */
public class IPCInvoker {
    @SuppressWarnings("unchecked")
    public static <T extends IPCAsyncInvokeTask<InputType, ResultType>, InputType extends Parcelable, ResultType extends Parcelable>
            boolean invokeAsync(String process, InputType data, Class<T> taskClass, IPCInvokeCallback<ResultType> callback) {
        try {
            taskClass.getDeclaredConstructor().newInstance().invoke(data, callback);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
