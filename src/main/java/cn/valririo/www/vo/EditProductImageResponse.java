/*
 * A response pairing a uid with an image path, both stored as received.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class EditProductImageResponse implements Serializable {
    private long uid;
    private String imagePath;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
