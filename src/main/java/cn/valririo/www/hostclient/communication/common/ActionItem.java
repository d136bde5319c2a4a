/*
 * Plain data holder for one instruction item, the element type of the ActionItems list in
 * SyncResponse. It carries an integer type, a string payload, string timestamps, the sender's
 * device id and name, and a numeric sync id. Each field is reached only through its getter and
 * setter, which store and return values unchanged with no validation.
 */
package cn.valririo.www.hostclient.communication.common;

public class ActionItem {
    //以下字段大小写有区别
    //消息类型
    private int ActionType;
    private String ActionData;
    /**
     * Kept as a string, so no time format is enforced here; the same applies to RequestTimeStamp.
     */
    private String TimeStamp;
    private String FromDeviceId;
    //发送者设备名
    private String FromDeviceName;
    /**
     * A primitive long, so an item that was never given an id reads back as 0, not null.
     */
    private long SyncId;
    //请求时间
    private String RequestTimeStamp;

    //以上字段大小写有区别


    public int getActionType() {
        return ActionType;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    public String getActionData() {
        return ActionData;
    }

    public void setActionData(String actionData) {
        ActionData = actionData;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getFromDeviceId() {
        return FromDeviceId;
    }

    public void setFromDeviceId(String fromDeviceId) {
        FromDeviceId = fromDeviceId;
    }

    public String getFromDeviceName() {
        return FromDeviceName;
    }

    public void setFromDeviceName(String fromDeviceName) {
        FromDeviceName = fromDeviceName;
    }

    public long getSyncId() {
        return SyncId;
    }

    public void setSyncId(long syncId) {
        SyncId = syncId;
    }

    public String getRequestTimeStamp() {
        return RequestTimeStamp;
    }

    public void setRequestTimeStamp(String requestTimeStamp) {
        RequestTimeStamp = requestTimeStamp;
    }
}
