/*
 * Background reader for AclasScaler: about every 5 ms it reads up to 512 bytes from the transport
 * into a 1024-byte accumulation buffer, then parseFrame extracts at most one frame. Weight frames
 * go to the listener. Other frames go into a one-slot mailbox (response, hasResponse,
 * responseLength) that callers drain with takeResponse, guarded by this thread's monitor. After a
 * goto marker the thread becomes paused, and each later read is forwarded raw to the mailbox
 * instead of being parsed. stopReader ends the loop and clears paused.
 */
package com.example.scaler;

import android.util.Log;

import com.example.io.StringDecoder;
import executor.TaskExecutor;

final class ReadThread extends Thread {
	private AclasScaler owner;
	private final int bufferSize;
	private final int chunkSize;
	private boolean running;
	private byte[] rxBuffer;
	private byte[] chunk;
	private int rxLength;
	private boolean hasResponse;
	private byte[] response;
	private int responseLength;
	private boolean paused;

	ReadThread(AclasScaler value) {
		this.bufferSize = 1024;
		this.chunkSize = 512;
		this.running = false;
		this.rxBuffer = new byte[this.bufferSize];
		this.chunk = new byte[this.chunkSize];
		this.rxLength = 0;
		this.hasResponse = false;
		this.response = new byte[this.bufferSize];
		this.responseLength = -1;
		this.paused = false;
		this.owner = value;
	}

	/**
	 * The interrupt breaks a pending sleep or wait. The caller then sleeps 150 ms while holding
	 * this monitor, so takeResponse and the loop's synchronized steps block meanwhile; the thread
	 * is not joined.
	 */
	public synchronized void stopReader() {
		this.running = false;
		notifyAll();
		interrupt();
		try {
			sleep(150);
		} catch (Exception e) {
		}
		this.paused = false;
	}

	@Override
	public final void run() {
		boolean flag;
		super.run();
		while (this.running) {
			readFromDevice();
			parseFrame();
			// XOR is true only when lastValid changed since the last notice, so a steady validity
			// state does not flood the main thread.
			if (!this.paused && (this.owner.state == 1)) {
				// notify the UI when a request is pending or the validity flag changed
				flag = false;
				if (this.owner.pending) {
					this.owner.pending = false;
					flag = true;
				}
				if (this.owner.lastValid ^ this.owner.prevValid) {
					this.owner.prevValid = this.owner.lastValid;
					flag = true;
				}
				if (flag) {
					this.owner.uiHandler.sendEmptyMessage(0);
				}
			}
			try {
				sleep(5);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * running is set before super.start so the loop's first check does not exit at once.
	 */
	@Override
	public synchronized void start() {
		this.running = true;
		super.start();
	}

	// looks for the ASCII marker "goto" in the buffer
	private boolean containsGotoMarker(byte[] data, int end) {
		boolean found = false;
		// The bound end - 3 keeps data[i + 3] inside the filled part; every match is logged, and
		// the result is true if any exists.
		for (int i = 0; i < end - 3; i++) {
			if (data[i] == 103 && data[i + 1] == 111 && data[i + 2] == 116 && data[i + 3] == 111) {
				owner.logDebug(StringDecoder.decode(""));
				found = true;
			}
		}

		return found;
	}

	/**
	 * With no response ready, it waits up to 500 ms, ended by publishResponse's notify or the
	 * timeout. In either branch a response of positive length is copied out and the slot cleared;
	 * otherwise it returns null, as it does on interrupt.
	 */
	public synchronized byte[] takeResponse(int timeout) {
		if (!hasResponse) {
			try {
				wait(500);
				byte[] resp = null;
				if (this.responseLength > 0) {
					resp = new byte[this.responseLength];
					System.arraycopy(this.response, 0, resp, 0, resp.length);
					this.hasResponse = false;
					this.responseLength = 0;
				} else {
					Log.e(TaskExecutor.xorDecode(""),
							StringDecoder.decode("")
									+ this.responseLength);
					return null;
				}
				return resp;
			} catch (InterruptedException ex) {
				Log.e(TaskExecutor.xorDecode(""),
						StringDecoder.decode("") + ex.toString());
				return null;
			}
		} else {
			byte[] resp = null;
			if (this.responseLength > 0) {
				resp = new byte[this.responseLength];
				System.arraycopy(this.response, 0, resp, 0, resp.length);
				this.hasResponse = false;
				this.responseLength = 0;
			}
			return resp;
		}
	}

	private void parseFrame() {
		Integer inlen;
		Integer start;
		AclasScaler.WeightInfo w;
		int len;
		synchronized (this) {
			if (!this.paused) {
				if (this.rxLength > 0) {
					inlen = -1;
					start = -1;
					owner.logDebug(TaskExecutor.xorDecode("") + this.rxLength
							+ StringDecoder.decode("")
							+ owner.toHexString(this.rxBuffer, this.rxLength));
					byte[] buff = owner.parseHecr(this.rxBuffer,
							this.rxLength, inlen, start);
					if (buff != null) {
						// A result too short to carry the two trailing bytes discards everything
						// buffered.
						if (buff.length < 2) {
							this.rxLength = 0;
							return;
						}
						// the last two bytes give the frame position and the consumed length
						len = (int) buff[(buff.length - 2)];
						int rest = (int) buff[(buff.length - 1)];
						// Values that are negative or run past the buffered bytes discard the
						// whole buffer rather than risk a bad copy.
						if (len < 0 || rest < 0 || len + rest > this.rxLength) {
							this.rxLength = 0;
							return;
						}
						// Removes the consumed bytes by shifting the tail down to position len.
						// Example: rxLength 20, len 3, rest 10 moves bytes 13 to 19 into 3 to 9,
						// and rxLength becomes 10.
						if (len + rest < this.rxLength) {
							for (int i = 0; i < (this.rxLength - (len + rest)); i++) {
								this.rxBuffer[(len + i)] = this.rxBuffer[(len + rest + i)];
							}
						}
						this.rxLength -= rest;
						// With len 3, rest 7 and rxLength 10, only the 3 bytes before the frame
						// would remain, so the buffer is cleared.
						if (this.rxLength > 0 && len == this.rxLength) {
							this.rxLength = 0;
						}
						// Weight frames update lastValid and reach the listener only; they never
						// enter the mailbox.
						w = owner.getWeight(buff);
						if (w != null) {
							if (owner.listener != null) {
								AclasScaler.WeightReading r = owner.new WeightReading(w);
								owner.lastValid = r.isValid;
								owner.listener.onWeight(r);
								return;
							}
							return;
						}
						// Non-weight frames go to the mailbox unless bytes 5 and 6 are 80 and 7,
						// in which case they are dropped.
						if ((buff.length < 7) || (buff[5] != 80) || (buff[6] != 7)) {
							this.publishResponse(buff, buff.length);
							return;
						}
					} else {
						if (this.containsGotoMarker(this.rxBuffer, this.rxLength)) {
							this.publishResponse(this.rxBuffer, this.rxLength);
							this.paused = true;
							this.rxLength = 0;
							return;
						}
					}
				}
			} else if (this.rxLength > 0) {
				this.publishResponse(this.rxBuffer, this.rxLength);
				this.rxLength = 0;
			}

			return;
		}
	}

	/**
	 * When appending would reach bufferSize, the buffered bytes are dropped and the chunk is
	 * stored from 0. Example: rxLength 600 plus 512 is at least 1024, so rxLength becomes 512,
	 * while 511 plus 512 = 1023 still appends.
	 */
	private synchronized void readFromDevice() {
		int len = owner.device.read(chunk, chunkSize, 20);
		if (len > 0) {
			int pos;
			if ((this.rxLength + len) < this.bufferSize) {
				pos = rxLength;
			} else {
				pos = 0;
			}

			this.rxLength = pos;
			System.arraycopy(this.chunk, 0, this.rxBuffer, this.rxLength, len);
			this.rxLength = (this.rxLength + len);
			owner.logDebug(TaskExecutor.xorDecode("") + len + StringDecoder.decode("")
					+ this.rxLength + TaskExecutor.xorDecode("") + owner.toHexString(this.chunk,
					len));
		}
	}

	/**
	 * If the previous response is unclaimed, it waits up to 500 ms for takeResponse and then
	 * overwrites it; notify wakes one waiting caller.
	 */
	private synchronized void publishResponse(byte[] inData, int len) {
		if ((inData != null) && (inData.length <= bufferSize)) {
			if (this.hasResponse) {
				try {
					wait(500);
				} catch (InterruptedException ex) {
					Log.e(TaskExecutor.xorDecode(""),
							StringDecoder.decode("") + ex.toString());
				}
			}
			this.responseLength = len;
			System.arraycopy(inData, 0, this.response, 0, len);
			this.hasResponse = true;
			notify();
		}
	}
}
