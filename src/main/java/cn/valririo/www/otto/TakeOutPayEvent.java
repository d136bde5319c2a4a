/*
 * Carries a take-out payment result as a type code and an untyped payload that listeners must cast
 * to the poster's type.
 */
package cn.valririo.www.otto;

/**
 * A take-out payment result.
 */
public class TakeOutPayEvent {
    private int type;
    private Object data;

    public TakeOutPayEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
