/*
 * Base class for asynchronous tasks. invoke wraps the caller's callback and hands itself to
 * TaskImpl.invoke, which calls checkArgsValid, checkInvokeToken and onInvoke on the registered
 * implementation. It also calls createResult when it has to answer with an error.
 */
package com.tencent.wmpf.cli.task;

import com.tencent.mm.ipcinvoker.IPCAsyncInvokeTask;
import com.tencent.mm.ipcinvoker.IPCInvokeCallback;
import com.tencent.wmpf.app.WMPFInvokeToken;
import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;
import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressWarnings("unchecked")
public class WMPFAsyncInvokeTask <T extends IPCAsyncInvokeTask<InputType, ResultType>, InputType extends WMPFRequest, ResultType extends WMPFResponse>
        implements IPCAsyncInvokeTask<InputType, ResultType> {


    private Class<T> tClass;
    protected WMPFAsyncInvokeTask() {
        tClass = (Class<T>) getClass();
    }

    @Override
    public void invoke(InputType input, IPCInvokeCallback<ResultType> callback) {
        IPCInvokeCallbackDelegate cb = new IPCInvokeCallbackDelegate<>(callback);
        // input and its baseRequest must be non-null here, because the null checks in
        // checkArgsValid only run later, inside TaskImpl.
        cb.setReqTimestamp(input.baseRequest.invokeTimestamp);
        TaskImpl.invoke(this, input, cb);
    }

    public boolean checkArgsValid(InputType input) {
        return input != null && input.baseRequest != null;
    }

    /**
     * Subclasses override this to do the work and answer the callback; with the default, no result
     * is ever delivered.
     */
    public void onInvoke(InputType input, IPCInvokeCallback<ResultType> callback) {
    }

    /**
     * Relies on clientPkgName already having been filled in from the package token by
     * TaskImpl.invoke.
     */
    public boolean checkInvokeToken(InputType input) {
        return WMPFInvokeToken.INSTANCE.checkInvokeToken(input.baseRequest.clientInvokeToken, input.baseRequest.clientPkgName);
    }

    public ResultType createResult() {
        // Requires a direct subclass with concrete type arguments. For example, with extends
        // WMPFAsyncInvokeTask<X, Req, Resp>, index 2 is Resp, which is built through its
        // no-argument constructor. A superclass that is not parameterized makes the cast throw,
        // and instantiation failures return null.
        Type superType = getClass().getGenericSuperclass();
        Type[] actualTypes = ((ParameterizedType) superType).getActualTypeArguments();
        try {
            Class<ResultType> r = (Class<ResultType>) actualTypes[2];
            return r.newInstance();
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e1) {
            return null;
        }
    }
}
