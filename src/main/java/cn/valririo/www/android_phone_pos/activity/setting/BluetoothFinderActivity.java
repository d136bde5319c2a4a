/*
 * Lists the devices already paired with the phone's Bluetooth adapter and saves the tapped one's
 * address into the settings for the device type named in the extra. If the adapter is missing or
 * switched off, or there are no paired devices, the screen shows a message in place of the list.
 * Tapping a row stores the address, marks it in the adapter and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices; the one picked becomes the receipt printer, the label
 * printer or the scale, as the "bluetooth_Device_Enum" extra says (receipt printer by default).
 */
public class BluetoothFinderActivity extends BaseActivity {

    private BluetoothDeviceEnum deviceType;
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private AdapterBluetooth adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_finder);
        deviceType = (BluetoothDeviceEnum) getIntent().getSerializableExtra("bluetooth_Device_Enum");
        // A missing extra is treated as the receipt printer, so select always has a type to act
        // on.
        if (deviceType == null) {
            deviceType = BluetoothDeviceEnum.POS_PRINTER;
        }
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.bluetooth_device_select);
        TextView emptyTv = findViewById(R.id.empty_tv);
        ListView deviceLs = findViewById(R.id.device_ls);

        // getDefaultAdapter returns null on hardware with no Bluetooth. Each of the three empty
        // cases has its own message.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            emptyTv.setText(R.string.bluetooth_is_nonsupport);
            emptyTv.setVisibility(View.VISIBLE);
        } else if (!bluetoothAdapter.isEnabled()) {
            emptyTv.setText(R.string.bluetooth_is_closed);
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            devices.addAll(bluetoothAdapter.getBondedDevices());
            if (devices.isEmpty()) {
                emptyTv.setText(R.string.bluetooth_no_bonded_device);
                emptyTv.setVisibility(View.VISIBLE);
            }
        }
        // The adapter is set even when the list is empty, so the ListView always has one. Clicks
        // can only happen on rows that exist.
        adapter = new AdapterBluetooth(this, devices, deviceType);
        deviceLs.setAdapter(adapter);
        deviceLs.setOnItemClickListener((parent, view, position, id) -> select(devices.get(position)));
    }

    private void select(BluetoothDevice device) {
        String address = device.getAddress();
        // The label printer and receipt printer branches store an address and also turn their
        // Bluetooth flag on. The scale branch stores only the address.
        switch (deviceType) {
            case LABEL_PRINTER:
                AppSettings.setLabelBtAddr(address);
                AppSettings.setLabelBtEnable(true);
                break;
            case ELE_SCALE:
                AppSettings.setBluetoothScaleAddress(address);
                break;
            // Catches POS_PRINTER and any other enum value, so any unlisted type is saved as the
            // receipt printer.
            default:
                AppSettings.setBtAddr(address);
                AppSettings.saveBtEnable(true);
                break;
        }
        // The adapter is marked just before finish, so the mark shows only while the screen
        // closes.
        adapter.setSelectedDevice(device);
        setResult(RESULT_OK);
        finish();
    }
}
