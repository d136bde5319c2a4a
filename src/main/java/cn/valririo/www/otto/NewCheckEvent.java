/*
 * Holds one int type for listeners, and the no-arg constructor leaves it at 0.
 */
package cn.valririo.www.otto;

/**
 * A stock-taking change.
 */
public class NewCheckEvent {
    private int type;

    public NewCheckEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
