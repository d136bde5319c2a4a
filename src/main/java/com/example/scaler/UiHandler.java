/*
 * Main-looper handler that answers message 0 from ReadThread by calling readDeviceText on the
 * scale; other messages are ignored.
 */
package com.example.scaler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UiHandler extends Handler {
	private AclasScaler owner;

	UiHandler(AclasScaler value, Looper mainLooper) {
		super(mainLooper);
		this.owner = value;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0)
			owner.readDeviceText();
	}
}
