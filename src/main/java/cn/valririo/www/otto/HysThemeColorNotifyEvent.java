package cn.valririo.www.otto;

/**
 * Asks the self-service screen to change its theme colour.
 */
public class HysThemeColorNotifyEvent {
    private String type;

    public HysThemeColorNotifyEvent() {
    }

    public HysThemeColorNotifyEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
