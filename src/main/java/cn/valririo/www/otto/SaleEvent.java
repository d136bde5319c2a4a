/*
 * Carries a type code and an untyped payload to listeners, who must cast data to the type the
 * poster chose.
 */
package cn.valririo.www.otto;

/**
 * A sale state change.
 */
public class SaleEvent {
    private int type;
    private Object data;

    public SaleEvent() {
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
