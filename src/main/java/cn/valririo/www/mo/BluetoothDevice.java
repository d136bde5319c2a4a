package cn.valririo.www.mo;

/**
 * Holds the kinds of Bluetooth device the settings screens pair.
 */
public class BluetoothDevice {

    public enum BluetoothDeviceEnum {
        POS_PRINTER,
        LABEL_PRINTER,
        ELE_SCALE
    }
}
