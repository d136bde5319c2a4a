/*
 * Routes inter-process task calls to implementation objects registered per task class. The setup
 * methods store an implementation in a shared static map, and the invoke methods later look it up
 * by class, so registration has to happen before the first call. On the async path, a call runs
 * three checks in order on the registered implementation: the arguments, then the package token
 * (swapped for a package name), then the invoke token. Only after all three pass does it reach
 * onInvoke. Any failure answers the callback with an error response built by the task's
 * createResult. The sync path returns the implementation's own result, or null when none is
 * registered.
 */
package com.tencent.wmpf.cli.task;

import android.os.Parcelable;

import com.tencent.mm.ipcinvoker.IPCAsyncInvokeTask;
import com.tencent.mm.ipcinvoker.IPCInvokeCallback;
import com.tencent.mm.ipcinvoker.IPCSyncInvokeTask;
import com.tencent.mm.ipcinvoker.tools.Log;
import com.tencent.wmpf.app.WMPFInvokeToken;
import com.tencent.wmpf.cli.task.pb.WMPFBaseResponseHelper;
import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;
import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

import java.util.HashMap;

public class TaskImpl {
    private static final String TAG = "WMPF.CLI.TaskImpl";

    /**
     * Keyed by task class; registering the same class again replaces the earlier object. Values
     * are untyped, so the invoke methods check isInstance before casting.
     */
    private static final HashMap<Class<?>, Object> IMPLEMENTATIONS = new HashMap<>();

    public static <T extends IPCAsyncInvokeTask<InputType, ResultType>, InputType extends Parcelable,
            ResultType extends Parcelable> void setupAsyncTaskImpl(Class<T> clazz, Object implementation) {
        IMPLEMENTATIONS.put(clazz, implementation);
    }

    public static <T extends IPCSyncInvokeTask<InputType, ResultType>, InputType extends Parcelable,
            ResultType extends Parcelable> void setupSyncTaskImpl(Class<T> clazz, Object implementation) {
        IMPLEMENTATIONS.put(clazz, implementation);
    }

    public static <T extends WMPFAsyncInvokeTask, InputType extends WMPFRequest, ResultType extends WMPFResponse> void invoke(
            T task, InputType input, final IPCInvokeCallback<ResultType> callback) {
        Class<?> clazz = task.getClass();
        Object implementation = IMPLEMENTATIONS.get(clazz);
        // isInstance is false both for a missing entry (null) and for an object that is not an
        // instance of the task class, and both cases report NOT_SUPPORT.
        if (clazz.isInstance(implementation)) {
            WMPFAsyncInvokeTask impl = (WMPFAsyncInvokeTask) implementation;
            // The do/while(false) lets each failed check send exactly one error callback and
            // break, so onInvoke runs only when every check has passed.
            do {
                if (!impl.checkArgsValid(input)) {
                    Log.e(TAG, " invalid data to async inovke: %s", clazz);
                    callback(task, callback, TaskError.INVALID_DATA);
                    break;
                }
                // Must run before checkInvokeToken, which reads the clientPkgName set here. The
                // token is consumed, so the same request cannot be validated twice.
                input.baseRequest.clientPkgName = WMPFInvokeToken.INSTANCE.cosumePkgToken(input.baseRequest.clientPkgToken);
                if (input.baseRequest.clientPkgName == null || input.baseRequest.clientPkgName.length() == 0) {
                    callback(task, callback, TaskError.ERR_PKG_NAME);
                    break;
                }
                if (!impl.checkInvokeToken(input)) {
                    callback(task, callback, TaskError.ERR_INVOKE_TOKEN);
                    break; 
                }
                // A timestamp of -1 marks a request whose sender did not stamp it, so no cost is
                // computed. Example: stamped at 1000 and received at 1015 logs 15ms.
                if (input.baseRequest.invokeTimestamp != -1) {
                    long timeCost = System.currentTimeMillis() - input.baseRequest.invokeTimestamp;
                    Log.i(TAG, "invoke [%s]: timeCost = [%d]ms", input.getClass().getCanonicalName(), timeCost);
                } else {
                    Log.i(TAG, "invoke [%s]: aar is unsupported to compute time cost", input.getClass().getCanonicalName());
                }
                impl.onInvoke(input, callback);
            } while (false);
        } else {
            Log.e(TAG, " no suitable implementation to async invoke: %s", clazz);
            callback(task, callback, TaskError.NOT_SUPPORT);
        }
    }

    /**
     * Fills a fresh result from createResult with a base response for the error code. If
     * createResult yields null, the caller's callback is never invoked.
     */
    private static <ResultType extends WMPFResponse> void callback(WMPFAsyncInvokeTask<?, ?, ResultType> task, IPCInvokeCallback<ResultType> callback, TaskError tE) {
        ResultType result = task.createResult();
        if (result == null) {
            Log.e(TAG, "result is null, return");
            return;
        }

        result.baseResponse = WMPFBaseResponseHelper.checked(tE);
        callback.onCallback(result);
    }

    public static <T extends IPCSyncInvokeTask<InputType, ResultType>, InputType extends WMPFRequest,
            ResultType extends WMPFResponse> ResultType invoke(Class<T> clazz, InputType input) {
        Object implementation = IMPLEMENTATIONS.get(clazz);
        if (clazz.isInstance(implementation)) {
            // The cast is unchecked, but isInstance above guarantees the object is of the
            // requested task class.
            T sync = (T) implementation;
            return sync.invoke(input);
        } else {
            Log.e(TAG, " no suitable implementation to sync invoke: %s", clazz);
            return null;
        }
    }
}
