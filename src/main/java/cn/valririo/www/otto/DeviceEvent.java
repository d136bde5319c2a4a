/*
 * Reports a device's state as a kind code, name, index and type, with a message, a display name
 * and two free string values. Only device, index and deviceName define identity, so these events
 * can serve as set members or map keys per device.
 */
package cn.valririo.www.otto;

/**
 * A device status change (printer, scale, reader ...). Two events of one device are equal.
 */
public class DeviceEvent {
    private int device;
    private String deviceName;
    /**
     * type, msg, showName and the data fields are left out of equals, so adding a newer event to a
     * HashSet that already holds one for the same device keeps the older one; callers replacing
     * state must remove it first.
     */
    private int type;
    private long index;
    private String msg;
    private String showName;
    private String data1;
    private String data2;

    public DeviceEvent() {
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    /** The same device: same kind, index and name, whatever its state. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceEvent)) {
            return false;
        }
        DeviceEvent other = (DeviceEvent) o;
        return device == other.device && index == other.index && java.util.Objects.equals(deviceName, other.deviceName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal events share a hash; a null
        // deviceName is allowed.
        return java.util.Objects.hash(device, index, deviceName);
    }
}
