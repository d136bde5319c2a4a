/*
 * Plain mutable record for one video entry: a display name, a file path, a cover bitmap and a
 * duration already held as text. The adapter displays every field except the path, and toString
 * prints all four.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.graphics.Bitmap;

public class VideoInfo {
    private String displayName;
    private String path;
    private Bitmap bitmap;
    private String duration;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The bitmap appears through its own toString.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "displayName='" + displayName + '\'' +
                ", path='" + path + '\'' +
                ", bitmap=" + bitmap +
                ", duration=" + duration +
                '}';
    }
}
