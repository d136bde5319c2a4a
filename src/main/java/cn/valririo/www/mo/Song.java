/*
 * Holds a song's file URL, title, duration and singer as four strings behind plain getters and
 * setters; duration is kept as text, so nothing here parses it as a number.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class Song implements Serializable {
    private String fileUrl;
    private String title;
    private String duration;
    private String singer;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }
}
