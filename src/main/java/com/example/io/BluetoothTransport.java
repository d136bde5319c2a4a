/*
 * Carries bytes over a Bluetooth RFCOMM socket behind the Transport interface. Calls are meant to
 * run in order: open stores the context and listener and takes the default adapter, connect waits
 * for the adapter to be on and opens the socket, read and write use the socket's streams, and
 * close tears them down. Each step reports through an int return code and also, for connect,
 * through listener.onError, where 0 means connected. The adapter, socket, streams and connected
 * flag are shared across these calls.
 */
package com.example.io;

import executor.TaskExecutor;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothTransport implements Transport {
    /**
     * Holds the full string last given to connect; a later connect(null) reuses it, and while it
     * is empty a null argument fails with -1.
     */
    public String address;

    @Override
    public int getType(){
        return 3;
    }

    public BluetoothTransport(){
        connected = false;
        address = "";
    }

    @Override
    public int open(Context ctx, TransportListener l) {
        this.context = ctx;
        this.listener = l;
        this.connected = false;

        // A null adapter means no Bluetooth support; open returns -1 and every later connect also
        // returns -1.
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        if(this.adapter == null) {
            return -1;
        } else {
            this.remoteDevice = null;
            return 0;
        }
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public int connect(String _address) {
        if(adapter == null) return -1;

        if(_address == null && address.length() > 0) _address = address;

        if(_address == null) return -1;

        String deviceAddress = _address;
        // When the decoded separator occurs, only the second field is used as the device address;
        // a single field gives null.
        if(deviceAddress.contains(TaskExecutor.xorDecode(""))){
            String[] re = deviceAddress.split(StringDecoder.decode(""));
            deviceAddress = re.length > 1 ? re[1] : null;
        }

        // The unsplit input is stored, so a retry with null splits it again.
        address = _address;

        if(listener != null) listener.onConnecting();

        // Waits up to 10000 ms, which is 200 checks 50 ms apart.
        if(!waitForAdapterState(10000)){
            if(listener != null) listener.onError(-1);

            return -1;
        }
        else {
            this.remoteDevice = adapter.getRemoteDevice(deviceAddress);
            if(remoteDevice == null){
                if(listener != null) listener.onError(-1);
                return -1;
            }
        }


        try {
            // A running discovery slows RFCOMM connection setup, so it is stopped first.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }

            // The method is found by reflection on BluetoothAdapter and its result is treated as a
            // ParcelUuid array.
            Method _getUuids = BluetoothAdapter.class.getDeclaredMethod(TaskExecutor.xorDecode(""), (Class<?>[])null);
            ParcelUuid[] uuidCandidates = (ParcelUuid[])((ParcelUuid[])_getUuids.invoke(adapter, (Object[])null));
            if (uuidCandidates != null) {
                // Only the first UUID in the array is used for the service record.
                socket = remoteDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuidCandidates[0].toString()));
            } else {
                Log.e("BlueToothSDK", StringDecoder.decode(""));
            }


            try {
                socket.connect();
                if (socket.isConnected()) {
                    Log.d("BlueToothSDK", TaskExecutor.xorDecode(""));
                    this.inputStream = socket.getInputStream();
                    this.outputStream = socket.getOutputStream();
                    // The flag is set only after both streams are taken, so isReady implies read
                    // and write have streams.
                    connected = true;
                    // Listener codes differ from return codes here: an IOException sends -2 but
                    // returns -3.
                    if (listener != null) listener.onError(0);

                    return 0;
                } else {
                    Log.e("BlueToothSDK", StringDecoder.decode(""));
                    if (listener != null) listener.onError(1);

                    return 1;
                }
            } catch (IOException e) {
                e.printStackTrace();

                if (listener != null) listener.onError(-2);
                try {
                    socket.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }

                return -3;
            }


        } catch (NoSuchMethodException e) {
            Log.e("BlueToothSDK", TaskExecutor.xorDecode("") + e.toString());
        } catch (Exception e) {
            Log.e("BlueToothSDK", StringDecoder.decode("") + e.toString());
        }

        // Reflection and other failures reach this point and report -1.
        if (listener != null) listener.onError(-1);

        return -1;


    }

    @Override
    public int read(byte[] bytes, int length, int timeout) {
        if(inputStream == null) return -1;


        // The timeout in ms becomes a count of 10 ms polls; 250 gives 25 polls, and anything under
        // 10 gives one poll.
        int timeOut = timeout/10;
        if(timeOut <= 0) timeOut = 1;

        while(timeOut-- > 0) {
            try {

                // Reading only when bytes are available keeps the call from blocking; it may
                // return fewer than length bytes.
                if (inputStream.available() > 0) {
                    return inputStream.read(bytes, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }

            try {
                Thread.sleep(10);
            } catch (Exception ex){

            }

        }

        // A timeout returns -1, the same value as a read error.
        return -1;
    }

    @Override
    public int write(byte[] bytes) {
        if(outputStream == null) return -1;

        socket.isConnected();
        try {
            outputStream.write(bytes);
            return bytes.length;
        }
        catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }


    public boolean waitForAdapterState(int timeOutMs){
        // Ticks are 50 ms; a timeout under 50 gives zero ticks and returns false at once.
        int timeOutTick = timeOutMs/50;

        while(timeOutTick-- > 0){
            if(adapter.getState() == BluetoothAdapter.STATE_ON){
                return true;
            }
            try {
                Thread.sleep(50);
            }
            catch (InterruptedException e){

            }
        }

        return false;
    }

    @Override
    public int close() {
        // Close is usable without a prior connect and always ends with onDisconnect and a 0
        // return.
        connected = false;
        if(socket != null) {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        inputStream = null;
        outputStream = null;

        if(listener != null) listener.onDisconnect();
        return 0;
    }

    private final String logTag = "BlueToothSDK";

    private Context context;
    private TransportListener listener;

    private BluetoothAdapter adapter;
    private BluetoothDevice remoteDevice;
    private BluetoothSocket socket;

    private InputStream inputStream;
    private OutputStream outputStream;

    private boolean connected = false;


}
