/*
 * Drives a weighing scale over one of four transports picked by a connection type: serial, USB,
 * Bluetooth or BLE. The constructor opens the transport with deviceListener, whose success
 * callback starts a ReadThread and a WriteThread and reports onConnected. Outgoing bytes go
 * through the writer's queue, and incoming frames are decoded by ReadThread with the native
 * parseHecr and getWeight, then delivered as WeightReading objects. Request methods such as
 * checkHandshake and readDeviceText send a native command and then block up to 500 ms in
 * ReadThread.takeResponse. The fields state, pending, lastValid and prevValid are shared with
 * ReadThread, which posts to uiHandler when they call for a text refresh.
 */
package com.example.scaler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.io.BleConnection;
import com.example.io.BluetoothTransport;
import android_serialport_api.SerialPort;
import com.example.io.StringDecoder;
import com.example.io.Transport;
import com.example.io.UsbTransport;
import executor.TaskExecutor;

public class AclasScaler {
	static {
		System.loadLibrary(StringDecoder.decode(""));
	}

	/**
	 * onWeight is called from ReadThread's loop, so implementations must not assume the main
	 * thread; onError gets -1 when opening the transport failed and -2 with the transport's code
	 * otherwise.
	 */
	public interface ScalerListener {
		public void onConnected();

		public void onDisconnected();

		public void onError(int errCode, String errMsg);

		public void onWeight(WeightReading reading);
	}

	/**
	 * Called with 29 by readDeviceText and 16 by checkHandshake; the reply is picked up through
	 * ReadThread.takeResponse.
	 */
	private native void sendDataToDevice(int msgType, byte data[]);

	final native WeightInfo getWeight(byte[] dat);

	/**
	 * ReadThread passes -1 for both Integer arguments and reads the frame's position and consumed
	 * length from the last two bytes of the result; null means no frame was found.
	 */
	final native byte[] parseHecr(byte[] dat, int inlen, Integer headpos,
			Integer outlen);

	/**
	 * Filled by the native getWeight; toString adds the range fields only when statusCode is 0x7f.
	 */
	protected static class WeightInfo {
		public boolean isTared;
		public boolean isValid;
		public boolean isZero;
		public boolean isOverload;
		public boolean isMotionless;
		public boolean isNegative;
		public boolean isHold;
		public boolean isStable;
		public float weightValue;
		public float tareWeight;
		public float pieceWeight;
		public String unit;
		public int minValue;
		public int maxValue;
		public int decimalPoints;
		public int precision;
		public int statusCode;
		public int divisionCode;

		@Override
		public String toString() {
			return String.format(StringDecoder.decode(""),
					weightValue)
					+ unit
					+ (statusCode == 0x7f
					? StringDecoder.decode("")
							+ maxValue
							+ StringDecoder.decode("")
							+ minValue
							+ StringDecoder.decode("")
							+ decimalPoints
							+ StringDecoder.decode("")
							+ precision : "");
		}
	};

	/**
	 * An inner class, so ReadThread builds it with owner.new; it holds a field-by-field copy of a
	 * WeightInfo.
	 */
	public class WeightReading {
		public boolean isTared;
		public boolean isValid;
		public boolean isZero;
		public boolean isOverload;
		public boolean isMotionless;
		public boolean isNegative;
		public boolean isHold;
		public boolean isStable;
		public float weightValue;
		public float tareWeight;
		public float pieceWeight;
		public String unit;
		public int minValue;
		public int maxValue;
		public int decimalPoints;
		public int precision;
		public int statusCode;
		public int divisionCode;

		public WeightReading(WeightInfo w) {
			this.isTared = w.isTared;
			this.isValid = w.isValid;
			this.isZero = w.isZero;
			this.isOverload = w.isOverload;
			this.isMotionless = w.isMotionless;
			this.isNegative = w.isNegative;
			this.isHold = w.isHold;
			this.isStable = w.isStable;
			this.weightValue = w.weightValue;
			this.tareWeight = w.tareWeight;
			this.pieceWeight = w.pieceWeight;
			this.unit = w.unit;
			this.minValue = w.minValue;
			this.maxValue = w.maxValue;
			this.decimalPoints = w.decimalPoints;
			this.precision = w.precision;
			this.statusCode = w.statusCode;
			this.divisionCode = w.divisionCode;
		}

		@Override
		public String toString() {
			// A null unit makes equalsIgnoreCase throw, so the native side must always set unit.
			if(this.unit.equalsIgnoreCase(TaskExecutor.xorDecode(""))){
				return String.format(StringDecoder.decode(""), this.weightValue)
						+ this.unit;
			}
			return String.format(
					TaskExecutor.xorDecode(""), this.weightValue)
					+ this.unit;
		}
	}

	/**
	 * logDebug prints only while this is true, but callers still build their message strings
	 * first.
	 */
	public boolean debugEnabled = false;
	private final String logPrefix = "";

	final void logDebug(String log) {
		if (debugEnabled) {
			Log.d(TaskExecutor.xorDecode(""), log);
		}
	}

	ScalerListener listener = null;
	Transport device = null;
	private boolean ready = false;

	/**
	 * Works only for transport type 0; otherwise, or with no device, returns -1. The combined
	 * string is passed to connect, and a 0 result triggers waitForAck.
	 */
	public int sendCommand(String cmd, int msg, int value)
	{
		if (device == null || device.getType() != 0)
			return -1;
		cmd = cmd + TaskExecutor.xorDecode("") + msg + StringDecoder.decode("") + value;
		int ret = device.connect(cmd);
		waitForAck(ret);
		return ret;
	}

	private ReadThread readThread = null;
	private WriteThread writeThread = null;

	/**
	 * sendData skips zero-length arrays, so nothing is queued here; the effect is two waits of up
	 * to 500 ms each, draining any replies.
	 */
	private void waitForAck(int ret)
	{
		if (ret == 0)
		{
			byte[] ack = new byte[] {};
			sendData(ack);
			readThread.takeResponse(500);
			sendData(ack);
			readThread.takeResponse(500);
		}
	}
	
	/**
	 * An error code of 0 means the connection succeeded. Threads are created only when missing, so
	 * a repeated success reuses them, and with no listener nothing is started at all.
	 */
	private Transport.TransportListener deviceListener = new Transport.TransportListener(){

		@Override
		public void onConnecting()
		{
		}

		@Override
		public void onError(int error)
		{
			if (listener != null)
			{
				if (error == 0)
				{
					if (readThread == null)
					{
						readThread = new ReadThread(AclasScaler.this);
						readThread.start();
					}
					if (writeThread == null)
					{
						writeThread = new WriteThread(AclasScaler.this);
						writeThread.start();
					}
					listener.onConnected();
				}
				else
					listener.onError(-2, StringDecoder.decode("") + error);
			}
		}

		@Override
		public void onDisconnect()
		{
			if (listener != null)
				listener.onDisconnected();
		}
	};

	/**
	 * A connection type outside 0 to 3 leaves device null, so nothing is opened and no error is
	 * reported.
	 */
	public AclasScaler(int connectionType, Context context, ScalerListener listen)
	{
		switch (connectionType)
		{
			case 0:
			{
				device = new SerialPort();
				break;
			}
			case 1:
			{
				device = new UsbTransport();
				break;
			}
			case 2:
			{
				device = new BluetoothTransport();
				break;
			}
			case 3:
			{
				device = new BleConnection();
				break;
			}
		}

		listener = listen;
		if (device != null)
		{
			int ret = device.open(context, deviceListener);
			if (ret != 0 && listener != null)
			{
				listener.onError(-1, TaskExecutor.xorDecode(""));
				Log.e(StringDecoder.decode(""), TaskExecutor.xorDecode(""));
				return;
			}

			logDebug(StringDecoder.decode(""));
		}
	}

	/**
	 * Both threads are stopped before the transport is closed, so the writer's loop does not write
	 * to a closed transport; stopThread joins, while stopReader only sleeps 150 ms.
	 */
	public void close()
	{
		if (readThread != null)
		{
			readThread.stopReader();
			readThread = null;
		}
		if (writeThread != null)
		{
			writeThread.stopThread();
			writeThread = null;
		}
		
		if (device != null)
			device.close();
	}

	public boolean isDeviceReady()
	{
		if (device != null)
		{
			if (device.isReady())
				return true;
		}
		return false;
	}

	/**
	 * ReadThread posts UI notices only while state is 1; pending is a one-shot request it
	 * consumes, and prevValid remembers the lastValid value it last reported.
	 */
	int state = -1;
	boolean pending = false;
	boolean lastValid = false;
	boolean prevValid = false;

	/**
	 * Returns an empty string when either thread is missing, when no reply arrives within 500 ms,
	 * or when the markers are not found.
	 */
	public String readDeviceText()
	{
		if (writeThread == null || readThread == null)
			return "";

		sendDataToDevice(29, null);
		byte[] res = readThread.takeResponse(500);
		String ret = "";
		if (res != null)
		{
			// text lies between the 0x01 0x02 header and the 0x03 0x04 trailer
			int pos0 = -1;
			int pos1 = -1;
			// The loop stops one byte early so res[i + 1] stays in range. pos0 skips the two
			// header bytes plus two more, and pos1 ends one byte before the trailer; the last
			// trailer wins. Example: 1,2,x,x,'O','K',c,3,4 gives pos0 = 4, pos1 = 6 and the text
			// "OK".
			for(int i = 0; i < (res.length - 1); i++)
			{
				if (pos0 == -1)
				{
					if (res[i] == 1 && res[i + 1] == 2)
						pos0 = i + 4;
				}
				else
				{
					if (res[i] == 3 && res[i + 1] == 4)
						pos1 = i - 1;
				}
			}

			if (pos0 > 0 && pos1 > 0 && pos1 >= pos0 && pos1 <= res.length)
			{
				byte[] sbuf = new byte[pos1 - pos0];
				System.arraycopy(res, pos0, sbuf, 0, sbuf.length);
				ret = new String(sbuf);
			}

			logDebug(StringDecoder.decode("") + ret + TaskExecutor.xorDecode("") + toHexString(res, res.length));
		}
		return ret;
	}

	/**
	 * The byte -128 is 0x80 read as a signed Java byte, so the check is byte 5 = 0x80 and byte 6 =
	 * 14 in a reply longer than six bytes.
	 */
	public boolean checkHandshake()
	{
		if (writeThread != null && readThread != null)
		{
			sendDataToDevice(16, null);
			byte[] res = readThread.takeResponse(500);
			if (res != null && res.length > 6 && res[5] == -128 && res[6] == 14)
				return true;
		}
		
		return false;
	}

	public void sendData(byte[] data)
	{
		if (data != null && writeThread != null && data.length > 0)
			writeThread.enqueue(data);
	}

	/**
	 * Dumps at most the first 32 bytes as two lowercase hex digits each, zero-padded (0x0A gives
	 * "0a"), each followed by a separator; returns null for a null or empty array.
	 */
	static String toHexString(byte[] bytes, int len)
	{
		StringBuilder sb = new StringBuilder("");
		if (bytes != null && bytes.length > 0)
		{
			if (len > 32)
				len = 32;
			for (int i = 0; i < len; i++)
			{
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				if (hex.length() < 2)
					sb.append(0);
				sb.append(hex);
				sb.append(StringDecoder.decode(""));
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Bound to the main looper, so readDeviceText runs on the main thread when ReadThread sends
	 * message 0.
	 */
	Handler uiHandler = new UiHandler(this, Looper.getMainLooper());
}
