/*
 * A mutable value holder with no logic: the sender sets each field and the receiver reads it back.
 * Nothing is checked, so path may be null and the numbers stay 0 when unset.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

/**
 * An image picked or cropped for a screen: 1 general, 2 product/upload screens, 3 ads.
 */
public class ImageGotEvent {
    private int type;
    private int id;
    private int index;
    private String path;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
