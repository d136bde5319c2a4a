// Stand-in for the Tencent X5 (TBS) web SDK's ValueCallback; X5 is not served by Maven Central.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
