/*
 * List adapter for Bluetooth devices that draws each device's name, a printer or generic icon, and
 * a checkmark. The checkmark is on for the device of the current AppGlobals socket while that
 * socket exists. When the adapter is built for the electronic scale type, it is also on for the
 * device whose address matches the saved scale address. setSelectedDevice changes the checked
 * device and redraws the list.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;

import java.util.List;

public class AdapterBluetooth extends BaseAdapter {
    private List<BluetoothDevice> devices;
    private LayoutInflater inflater;

    /**
     * Starts as the remote device of AppGlobals.socket, or null if there is no socket.
     */
    private BluetoothDevice selectedDevice;
    /**
     * Null when built with the two-argument constructor, which turns off the scale-address check
     * in getView.
     */
    private BluetoothDeviceEnum deviceType;

    public void setSelectedDevice(BluetoothDevice selectedDevice) {
        this.selectedDevice = selectedDevice;
        notifyDataSetChanged();
    }

    public AdapterBluetooth(Context context, List<BluetoothDevice> devices) {
        this(context, devices, null);
    }

    public AdapterBluetooth(Context context, List<BluetoothDevice> devices, BluetoothDeviceEnum deviceType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.devices = devices;
        this.deviceType = deviceType;

        if (AppGlobals.socket != null) {
            this.selectedDevice = AppGlobals.socket.getRemoteDevice();
        } else {
            this.selectedDevice = null;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BluetoothDevice device = devices.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_bluetooth, parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }

        // Name and icon are rebound only when the holder shows a different device instance,
        // compared by reference.
        if (holder.boundDevice == null || holder.boundDevice != device) {
            holder.bindDevice(device);
        }

        if (selectedDevice != null) {
            // The selected device is checked only while a socket exists, so a selection left after
            // the socket is gone shows unchecked.
            if (selectedDevice.equals(device) && AppGlobals.socket != null) {
                holder.selectIv.setActivated(true);
            } else {
                holder.selectIv.setActivated(false);
            }
        } else {
            holder.selectIv.setActivated(false);
        }
        // This check can only turn the checkmark on, so for a scale the saved address wins even
        // when the socket check above turned it off.
        if (deviceType != null) {
            switch (deviceType) {
                case ELE_SCALE:
                    if (device.getAddress().equals(AppSettings.getBluetoothScaleAddress())) {
                        holder.selectIv.setActivated(true);
                    }
                    break;
            }
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView iconIv;
        TextView nameTv;
        ImageView selectIv;

        BluetoothDevice boundDevice;

        ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        void bindDevice(BluetoothDevice device) {
            String name = device.getName();
            // A device with a null or empty name is shown by its hardware address.
            if (name == null || name.equals("")) {
                nameTv.setText(device.getAddress());
            } else {
                nameTv.setText(name);
            }

            if (ServiceHub.isPrinter(device)) {
                iconIv.setImageResource(R.drawable.icon_printer);
            } else {
                iconIv.setImageResource(R.drawable.icon_unknown);
            }

            boundDevice = device;
        }
    }
}
