/*
 * Event carrying a single int type, set either through the constructor or through setType.
 */
package cn.valririo.www.otto;

/**
 * An appointment change.
 */
public class AppointmentEvent {
    private int type;

    public AppointmentEvent() {
    }

    public AppointmentEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
