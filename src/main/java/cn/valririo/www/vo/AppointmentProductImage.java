/*
 * Wraps one image path; the no-argument constructor leaves the path null, while the other sets it
 * at creation.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class AppointmentProductImage implements Serializable {
    private String path;

    public AppointmentProductImage() {
    }

    public AppointmentProductImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
