/*
 * Carries a type, a row position and a state for listeners, and only the one-argument constructor
 * sets type.
 */
package cn.valririo.www.otto;

/**
 * The state of one order row.
 */
public class OrderStateEvent {
    public static final int TYPE_STATE = 1;

    private int type;
    private int postion;
    private int state;

    public OrderStateEvent() {
    }

    /**
     * new OrderStateEvent(TYPE_STATE) gives type 1, while the no-arg constructor leaves type at 0,
     * which is not TYPE_STATE.
     */
    public OrderStateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
