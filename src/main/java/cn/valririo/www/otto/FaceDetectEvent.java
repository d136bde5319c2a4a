/*
 * Event with an int type and an untyped data object; receivers cast data to the class they expect.
 */
package cn.valririo.www.otto;

/**
 * A face detection result.
 */
public class FaceDetectEvent {
    private int type;
    private Object data;

    public FaceDetectEvent() {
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
