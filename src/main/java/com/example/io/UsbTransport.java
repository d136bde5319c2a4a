package com.example.io;

import executor.TaskExecutor;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UsbTransport implements Transport {

    private Context context = null;



    @Override
    public int getType(){
        return 1;
    }

    @Override
    public int open(Context ctx, TransportListener l){
        context = ctx;
        listener = l;
        if(usbManager == null) {
            usbManager = (UsbManager) context.getSystemService(StringDecoder.decode(""));
            if (usbManager == null) {
                android.util.Log.d(label, StringDecoder.decode(""));
                return -1;
            }
        }

        if(findDevices(usbManager, devices) < 0){
            return -1;
        }

        return 0;
    }

    public int findDevices(UsbManager _usbManager, List<UsbDeviceInfo> lst, boolean showAll){
        if(_usbManager == null){
            return -1;
        }
        List<UsbDeviceInfo> deviceList = lst;
        if(deviceList == null) {
            deviceList = new ArrayList<UsbDeviceInfo>();
        }
        Collection<UsbDevice> usbDevices = _usbManager.getDeviceList().values();
        android.util.Log.d(label, StringDecoder.decode("") + usbDevices.size());
        for(UsbDevice device : usbDevices){
            int intCount = device.getInterfaceCount();
            android.util.Log.d(label, StringDecoder.decode("") + device.getDeviceId() +
                    StringDecoder.decode("") + device.getProductId() +
                    StringDecoder.decode("") + device.getVendorId() +
                    StringDecoder.decode("") + device.getDeviceName() +
                    StringDecoder.decode("") + intCount);

            for(int i=0;i<intCount;++i) {
                UsbInterface usbInt = device.getInterface(i);
                android.util.Log.d(label, StringDecoder.decode("") +
                        device.getDeviceId() +
                        StringDecoder.decode("") +
                        device.getProductId() +
                        StringDecoder.decode("") +
                        device.getVendorId() +
                        StringDecoder.decode("") +
                        intCount +
                        StringDecoder.decode("") +
                        i +
                        StringDecoder.decode("") +
                        usbInt.getInterfaceClass() );

                // only the known adapters are taken unless showAll is set
                if(showAll || 
                   (device.getProductId() == 0x7523 && device.getVendorId() == 0x1a86) || 
                   (device.getProductId() == 0x5523 && device.getVendorId() == 0x1a86) || 
                   (device.getProductId() == 0x2303 && device.getVendorId() == 0x067b) || 
                   (usbInt.getInterfaceClass() == 7 && (device.getProductId() == 0x5840 && device.getVendorId() == 0x0483 || device.getProductId() == 0x0112 && device.getVendorId() == 0x6778)) || 
                   device.getProductId() == 0x5043 && device.getVendorId() == 0x248a && usbInt.getInterfaceClass() == 10 ) {
                    UsbDeviceInfo usbDeviceInfo = new UsbDeviceInfo();
                    usbDeviceInfo.usbDevice = device;
                    usbDeviceInfo.usbInterface = usbInt;
                    usbDeviceInfo.index = _usbManager.hasPermission(usbDeviceInfo.usbDevice) ? 1 : -1;
                    deviceList.add(usbDeviceInfo);
                    android.util.Log.d(label, StringDecoder.decode("") +
                            device.getDeviceId() +
                            StringDecoder.decode("") +
                            device.getProductId() +
                            StringDecoder.decode("") +
                            device.getVendorId() +
                            StringDecoder.decode("") +
                            usbInt.getInterfaceClass() );
                    break;
                }
            }
        }

        return deviceList.size();
    }

    @Override
    public boolean isReady(){
        return ready;
    }

    public int findDevices(UsbManager _usbManager, List<UsbDeviceInfo> lst){
        return findDevices(_usbManager, lst, filterAll);
    }

    @Override
    public int connect(String parameters) {

        if(usbManager == null || devices == null) {
            return -1;
        }
        if(parameters.isEmpty()){
            return -1;
        }

        for(int i=0;i<devices.size();++i){
            if(!parameters.isEmpty() && devices.get(i).usbDevice != null && devices.get(i).usbInterface != null  &&  devices.get(i).toString().compareToIgnoreCase(parameters) == 0) {
                selectedDevice = devices.get(i);
                usbDevice = selectedDevice.usbDevice;
                usbInterface = selectedDevice.usbInterface;
                permissionState = selectedDevice.index;
                break;
            }
        }


        if(usbInterface == null || usbDevice == null){
            return -1;
        }

        for(int i = 0; i < usbInterface.getEndpointCount(); ++i) {
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            if (ep.getDirection() == 128 && ep.getAttributes() == 2) {
                readEndpoint = ep;
            } else if (ep.getDirection() == 0 && ep.getAttributes() == 2) {
                writeEndpoint = ep;
            }
        }

        // Make sure we found one
        if(readEndpoint == null || writeEndpoint == null) {
            android.util.Log.d(label, StringDecoder.decode("") + readEndpoint + StringDecoder.decode("") + writeEndpoint );
            return -1;
        }

        if(listener != null) listener.onConnecting();

        requestPermission();

        return openAndInit();
    }


    private int controlRead(int requestCode, int value, int index, byte[] data, int length){
        if(connection != null){
            return connection.controlTransfer( UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN, requestCode, value, 0, data, 2, timeoutMs);
        }
        else {
            return -1;
        }
    }

    private int controlWrite(int requestCode, int value, int index){
        if(connection != null){
             return connection.controlTransfer( UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT, requestCode, value, index, null, 0, timeoutMs);
        }
        else {
            return -1;
        }
    }

    private PendingIntent permissionIntent = null;
    private int permissionState = -1; //0: denied, 1: granted, -1: unknown

    public void requestPermission(){
        if(permissionState == 1)
            return;

        permissionState = -1;
        selectedDevice.index = -1;
        if(permissionIntent == null) {
            permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(context.getPackageName()).setPackage(context.getPackageName()), 0);
            final IntentFilter filter = new IntentFilter(context.getPackageName());

            context.registerReceiver(new BroadcastReceiver() {
                public final void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.compareTo(UsbTransport.this.context.getPackageName()) == 0) {
                        Object object = this;
                        synchronized (object) {
                            if (intent.getBooleanExtra(StringDecoder.decode(""), false)
                                    && usbDevice != null && usbManager.hasPermission(usbDevice)) {
                                permissionState = +1;
                                selectedDevice.index = +1;
                                openAndInit();
                            } else {
                                permissionState = 0;
                                selectedDevice.index = 0;
                                if(listener != null) listener.onError(-2);
                            }
                        }
                    } else if (action.compareTo(TaskExecutor.xorDecode("")) == 0) {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(StringDecoder.decode(""));

                        if (device != null && usbDevice != null && device.getDeviceName().compareTo(usbDevice.getDeviceName()) == 0) {
                            android.util.Log.d("", TaskExecutor.xorDecode(""));
                            if (permissionState == -1 && listener != null) {
                                listener.onError(-1);
                            }
                            close();
                        }
                    }
                }
            }, filter);
        }

        usbManager.requestPermission(usbDevice, permissionIntent);

    }

    private int openAndInit(){
        if(permissionState == -1)
            return 1;

        int code = 0;

        connection = usbManager.openDevice(usbDevice);

        if(connection == null){
            android.util.Log.e("", StringDecoder.decode(""));
            code = -3;
        }
        else {
            if (!connection.claimInterface(usbInterface, true)) {
                android.util.Log.e("", StringDecoder.decode(""));
                code = -4;
            } else {
                ready = true;
            }
        }


        if(listener != null)
            listener.onError(code);

        if(code != 0){
            return code;
        }

        byte[] bData = new byte[8];
        boolean bInitialized = false;

        // vendor-specific initialisation; only the results of the reads are checked
        controlWrite( 0xA1, 0x0000, 0x0000 );
        if (controlRead( 0x5F, 0x0000, 0x0000, bData, 2 ) >= 0) {
            controlWrite( 0x9A, 0x1312,0xD982 );
            controlWrite( 0x9A, 0x0F2C,0x0004 );
            if (controlRead( 0x95, 0x2518, 0x0000, bData, 2 ) >= 0) {
                controlWrite( 0x9A, 0x2727, 0x0000 );
                controlWrite( 0xA4, 0x00FF, 0x0000 );
                bInitialized = true;
            }
        }

        if(bInitialized) {
            bInitialized &= (controlWrite( 0xA1, 0xC39C,0xB28A) >= 0);
            android.util.Log.d("", StringDecoder.decode("") + bInitialized);
        }
        else {
            android.util.Log.e("", StringDecoder.decode(""));
        }

        return code;
    }

    @Override
    public int read(byte[] bytes, int length, int timeout) {
        if(connection != null && readEndpoint != null )
            return connection.bulkTransfer ( readEndpoint, bytes,  length,  timeout);
        else
            return -1;
    }

    @Override
    public int write(byte[] bytes) {
        if(connection != null && writeEndpoint != null )
            return connection.bulkTransfer(writeEndpoint, bytes, bytes.length, 1000);
        else
            return -1;

    }

    @Override
    public int close() {
        if(permissionState != 1){
            permissionState = 0;

        }
        if(connection != null && usbInterface != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
            usbInterface = null;
        }
        readEndpoint = null;
        writeEndpoint = null;

        ready = false;

        if(listener != null) listener.onDisconnect();
        return 0;
    }


    @SuppressWarnings("serial")
    private class UsbDeviceInfo{
        public UsbDevice usbDevice=null;
        public UsbInterface usbInterface=null;
        public int index = -1;
        public String toString(){
            return StringDecoder.decode(">'n,Fmv") + usbDevice.getDeviceId() + StringDecoder.decode("\\\u0005* U)Ñ‘n~Z<7\\Pvs5^Y") + usbDevice.getProductId() + "," +
                    StringDecoder.decode("<g5H\u001aV?\u0005MhM\u0003Xkcz^`cEl\u0005_\u0011*") + usbDevice.getVendorId() + "," + StringDecoder.decode("?Z4c\\y[7v}[W]+z~S1") + usbInterface.getInterfaceClass();
        }
    };


    private int timeoutMs = 500;

    private final String label = "";

    private UsbManager usbManager = null;

    private List<UsbDeviceInfo> devices = new ArrayList<>();
    private UsbDeviceInfo selectedDevice = null;


    private UsbInterface usbInterface = null;
    private UsbDevice usbDevice = null;
    private UsbDeviceConnection connection = null;
    private UsbEndpoint writeEndpoint = null;
    private UsbEndpoint readEndpoint = null;


    private boolean filterAll = false;

    private boolean ready = false;

    private TransportListener listener = null;
}
