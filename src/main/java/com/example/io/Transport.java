/*
 * Common contract for byte links: open with a context and listener, connect by a string, then
 * read, write and close, each returning an int status.
 */
package com.example.io;

import android.content.Context;

public interface Transport {

    int getType(); //1: USB, 3: Bluetooth

    int open(Context ctx, TransportListener l);
    boolean isReady();
    int connect(String parameter);
    int read(byte[] bytes, int length, int timeout);
    int write(byte[] bytes);
    int close();

    public interface TransportListener {
        void onError(final int error);
        void onConnecting();
        void onDisconnect();
    }

}
