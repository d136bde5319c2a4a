package cn.valririo.network.entity;

/**
 * A message pushed to the device: its type and its JSON content.
 */
public class NotifyMessage {
    public int MessageType;
    public String MessageContent;
}
