/*
 * An event object carrying only an int type, which stays 0 unless setType is called, because the
 * sole constructor sets nothing.
 */
package cn.valririo.www.otto;

/**
 * Asks open pages to close.
 */
public class ClosePageEvent {
    private int type;

    public ClosePageEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
