/*
 * Event carrying only an int type; its single constructor leaves type at zero until setType is
 * called.
 */
package cn.valririo.www.otto;

/**
 * Posted when acceptance notices change.
 */
public class AcceptanceNoticeEvent {
    private int type;

    public AcceptanceNoticeEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
