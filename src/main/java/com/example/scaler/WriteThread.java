/*
 * Serializes outgoing bytes: enqueue appends arrays to a FIFO list under a ReentrantLock, and the
 * loop removes at most one array every 20 ms and writes it to the owner's transport outside the
 * lock. stopThread clears whatever is still queued, interrupts the sleep and joins the thread.
 */
package com.example.scaler;

import com.example.io.StringDecoder;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class WriteThread extends Thread {
	private boolean running = false;
	private ReentrantLock lock = new ReentrantLock();
	private ArrayList<byte[]> queue = new ArrayList();
	private AclasScaler owner;

	WriteThread(AclasScaler value) {
		this.owner = value;
	}

	@Override
	public final void run() {
		super.run();

		while (this.running) {
			byte[] buf = null;
			this.lock.lock();
			if (this.queue.size() > 0) {
				buf = this.queue.get(0);
				this.queue.remove(0);
			}

			this.lock.unlock();
			if (buf != null) {
				owner.device.write(buf);
			}

			try {
				sleep(20);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final synchronized void start() {
		// running is set before super.start so the loop does not exit on its first check.
		this.running = true;
		super.start();
	}

	public final synchronized void stopThread() {
		this.running = false;
		this.lock.lock();
		this.queue.clear();
		this.lock.unlock();
		interrupt();
		try {
			join();
		} catch (Exception e) {
		}
	}

	/**
	 * The array is queued by reference, so the caller must not change it until it has been
	 * written.
	 */
	public final void enqueue(byte[] data) {
        this.lock.lock();
        this.queue.add(data);
        owner.logDebug(StringDecoder.decode("") + owner.toHexString(data, data.length));
        this.lock.unlock();
    }
}
