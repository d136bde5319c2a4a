package cn.valririo.www.otto;

/**
 * Asks the self-service screen to change its cover.
 */
public class HysCoverNotifyEvent {
    private String type;

    public HysCoverNotifyEvent() {
    }

    public HysCoverNotifyEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
