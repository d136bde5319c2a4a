package cn.valririo.www.otto;

/**
 * Posted when the message counts change.
 */
public class MessageUpdateEvent {
    private int type;

    public MessageUpdateEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
