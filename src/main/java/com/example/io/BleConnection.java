/*
 * Carries a byte transport over Bluetooth Low Energy by driving a bound BleService. open registers
 * a broadcast receiver and binds the service. When the binding arrives, the three listener
 * callbacks are installed through mainHandler, and Bluetooth is initialized before scanning starts
 * or permissions are requested. connect then blocks until the ready flag turns true or about ten
 * seconds pass. write sends through the tx characteristic, readChunks drains the receivedChunks
 * list under bufferLock, and close undoes open in reverse.
 */
package com.example.io;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import executor.TaskExecutor;
import com.junkchen.blelib.BleService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

public class BleConnection implements Transport {
	private String deviceAddress;
	private Context context;
	private boolean serviceBound = true;
	private TransportListener listener = null;
	/**
	 * Polled every 100 ms by the task submitted in connect; close clears it after disconnecting.
	 */
	boolean ready = false;
	private BleService bleService;
	/**
	 * Guards receivedChunks so readChunks sees and clears the list as one step.
	 */
	private ReentrantLock bufferLock = new ReentrantLock();
	private ArrayList<byte[]> receivedChunks = new ArrayList<>();
	private BluetoothGattCharacteristic rxCharacteristic = null;
	/**
	 * Characteristic that write sends through; connect resets it to null, and while it is null
	 * every write returns -1.
	 */
	private BluetoothGattCharacteristic txCharacteristic = null;
	private final String TAG = ("");
	private ServiceConnection serviceConnection;
	private Handler mainHandler;

	public BleConnection() {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName componentName,
					IBinder iBinder) {
				bleService = ((BleService.LocalBinder) iBinder).getService();

				if (bleService != null) {
					// Passes to mainHandler so the listener callbacks are installed on the
					// handler's thread rather than inside the binder callback.
					mainHandler.sendEmptyMessage(1);
				} else {
					Log.e(TAG, TaskExecutor.xorDecode(""));
				}

				if (bleService.initialize() && bleService.enableBluetooth(true)) {
					// On API 23 and later scanning starts here only if the permission is already
					// granted; below 23 it starts unconditionally.
					if (Build.VERSION.SDK_INT >= 23) {
						Log.i(TAG, StringDecoder.decode(""));
						if (ContextCompat.checkSelfPermission(context,
								StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
							Log.i(TAG, StringDecoder.decode(""));
							// The cast means context must be an Activity whenever the permission
							// is missing on API 23 or later.
							if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
									StringDecoder.decode(""))) {
								Log.i(TAG, StringDecoder.decode(""));

							} else {
								// Request code 1; the grant result is delivered to the Activity,
								// so nothing on this path starts the scan.
								ActivityCompat.requestPermissions((Activity) context,
										new String[]{
												StringDecoder.decode(""),
												StringDecoder.decode(""),
										}, 1);
							}
						} else {
							Log.d(TAG, StringDecoder.decode(""));
							bleService.scanLeDevice(true);
						}
					} else {
						Log.d(TAG, StringDecoder.decode(""));
						bleService.scanLeDevice(true);
					}
					Log.d(TAG, StringDecoder.decode(""));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				// A later call to open binds again and onServiceConnected assigns a fresh service.
				bleService = null;
				serviceBound = false;
			}
		};


		// The no-argument Handler attaches to the Looper of the thread that constructs
		// BleConnection, so construction must happen on a thread that has one.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Log.d(TAG, StringDecoder.decode(""));
					bleService.setOnServicesDiscoveredListener(new ServicesDiscoveredCallback(BleConnection.this));
					bleService.setOnDataAvailableListener(new DataAvailableCallback(BleConnection.this));
					bleService.setOnReadRemoteRssiListener(new ReadRssiCallback(BleConnection.this));
				}
			}
		};
	}

	private List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();

	private List<String> scannedNames = new ArrayList<>();

	private List<String[]> scannedRecords = new ArrayList<>();

	/**
	 * Dispatches on the intent action; the first action adds the joined extras to logEntries only
	 * when the first extra contains the marker, and the third action empties both scan lists.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(TaskExecutor.xorDecode(""))) {
				String stringExtra = intent.getStringExtra(TaskExecutor.xorDecode(""));
				String stringExtra2 = intent
						.getStringExtra(TaskExecutor.xorDecode(""));
				if (stringExtra != null && stringExtra.contains(TaskExecutor.xorDecode(""))) {
					String str = stringExtra + TaskExecutor.xorDecode("")
							+ stringExtra2;
					logEntries.add(str);
					Log.i(TAG, TaskExecutor.xorDecode("")
									+ stringExtra
									+ TaskExecutor.xorDecode("")
									+ stringExtra2);
				}
			} else if (action
					.equals(TaskExecutor.xorDecode(""))) {
			} else if (action
					.equals(TaskExecutor.xorDecode(""))) {
				scannedNames.clear();
				scannedRecords.clear();
			} else if (action
					.equals(TaskExecutor.xorDecode(""))) {
			}
		}
	};


	@Override
	public int connect(String str) {
		int result = -1;
		if (str != null) {
			// When the argument contains the separator, only the second field after splitting is
			// used as the address.
			if (str.contains(StringDecoder.decode(""))) {
				deviceAddress = str.split(StringDecoder.decode(""))[1];
			} else {
				deviceAddress = str;
			}
			Callable<Boolean> connectTask = new Callable<Boolean>() {
				public Boolean call() {
					boolean connectSuccess = false;
					if (listener != null) {
						listener.onConnecting();
					}
					// Clearing both characteristics first stops write from using ones left over
					// from an earlier connection.
					rxCharacteristic = null;
					txCharacteristic = null;
					bleService.connect(deviceAddress);
					// Poll up to 100 times, 100 ms apart, until the connection reports ready.
					for (int i = 100; i > 0; i--) {
						try {
							Thread.sleep(100L);
							if (ready) {
								connectSuccess = true;
								break;
							}
						} catch (Exception ignored) {
						}
					}
					return connectSuccess;
				}
			};
			Future<Boolean> future = TaskExecutor.getInstance().submit(connectTask);
			try {
				// The calling thread waits here for the whole polling loop, up to roughly 100 ×
				// 100 ms = 10 s.
				boolean connectResult = future.get();
				if (connectResult) {
					result = 0;
				} else {
					result = -1;
				}
			} catch (Exception e) {
				result = -1;
			}

			if (listener != null) {
				// The outcome is reported through onError even on success, when the value passed
				// is 0.
				listener.onError(result);
			}
		}
		return result;
	}

	@Override
	public int close() {
		if (ready) {
			bleService.disconnect();
			ready = false;
		}

		if (serviceBound && context != null) {
			context.unregisterReceiver(statusReceiver);
			context.unbindService(serviceConnection);
			serviceBound = false;
		}

		if (listener != null) {
			listener.onDisconnect();
		}

		return 0;
	}

	@Override
	public int open(Context context, TransportListener listener) {
		this.context = context;
		this.listener = listener;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringDecoder.decode(""));
		intentFilter.addAction(StringDecoder.decode(""));
		intentFilter.addAction(StringDecoder.decode(""));
		intentFilter.addAction(StringDecoder.decode(""));
		context.registerReceiver(statusReceiver, intentFilter);
		Intent intent = new Intent(this.context, BleService.class);
		this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		serviceBound = true;

		Log.d(TAG, StringDecoder.decode(""));
		return 0;
	}


	@Override
	public int write(byte[] bytes) {
		// Returns the full array length when the characteristic write is accepted, otherwise -1.
		// There is no partial count.
		if (bytes != null && bleService.isConnect() && txCharacteristic != null) {
			boolean writeResult = bleService.writeCharacteristic(txCharacteristic, bytes);
			if (writeResult) {
				return bytes.length;
			} else {
				return -1;
			}
		}
		return -1;
	}


	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public int read(byte[] bytes, int offset, int length) {
		return readChunks(bytes, offset);
	}


	/**
	 * Copies whole chunks back to back from index 0 of bytes and returns the byte total. It
	 * returns -1 when nothing is queued. With chunks of 20, 20 and 20 and maxLength 50, it copies
	 * two chunks, returns 40 and discards the third.
	 */
	public int readChunks(byte[] bytes, int maxLength) {
		bufferLock.lock();
		int chunkCount = receivedChunks.size();
		int totalRead = -1;
		if (chunkCount > 0) {
			totalRead = 0;

			for (int i = 0; i < chunkCount; i++) {
				byte[] chunk = receivedChunks.get(i);
			}

			// Copy whole chunks while they fit; the buffer is cleared afterwards either way.
			for (int i = 0; i < chunkCount; i++) {
				byte[] chunk = receivedChunks.get(i);
				if (chunk.length + totalRead > maxLength) {
					break;
				}
				System.arraycopy(chunk, 0, bytes, totalRead, chunk.length);
				totalRead += chunk.length;
			}

			receivedChunks.clear();
		}

		bufferLock.unlock();
		return totalRead;
	}

	@Override
	public int getType() {
		return 6;
	}

	private ArrayList<String> logEntries = new ArrayList<>();
}
