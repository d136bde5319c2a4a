/*
 * Reports an operation's outcome: success with no data, or error with a reason text.
 */
package cn.valririo.www.http.callback;

/**
 * 结果回调，失败时带原因。
 */
public interface ResultCallback {
    void success();

    void error(String message);
}
