/*
 * Common request envelope: the sending device's id, a flag saying the body is encrypted, a UTC
 * timestamp string and the raw body bytes.
 */
package cn.valririo.www.hostclient.communication.entity;

public class BaseRequest {
    //从机设备ID
    private String DeviceId;
    //请求内容是否加密
    private boolean IsEnc;

    //请求时间戳 UTC
    private String TimestampUtc;

    //请求主体内容
    private byte[] Data;

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public boolean isEnc() {
        return IsEnc;
    }

    public void setEnc(boolean enc) {
        IsEnc = enc;
    }

    public String getTimestampUtc() {
        return TimestampUtc;
    }

    public void setTimestampUtc(String timestampUtc) {
        TimestampUtc = timestampUtc;
    }

    public byte[] getData() {
        return Data;
    }

    /**
     * Stores the array reference itself; changing the array afterwards changes this request's
     * body.
     */
    public void setData(byte[] data) {
        Data = data;
    }
}
