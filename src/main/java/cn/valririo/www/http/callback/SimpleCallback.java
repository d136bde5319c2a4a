package cn.valririo.www.http.callback;

/**
 * Another name used for ResultCallback.
 */
public interface SimpleCallback extends ResultCallback {
}
