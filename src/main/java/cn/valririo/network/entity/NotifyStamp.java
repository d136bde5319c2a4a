package cn.valririo.network.entity;

/**
 * The last message id and time the device has received for one message type.
 */
public class NotifyStamp {
    public int MessageType;
    public long LastId;
    public String LastTime;
}
