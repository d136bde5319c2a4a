/*
 * Describes a splash screen for the client: an edition string, a start and end time, a link url
 * and an image url.
 */
package cn.valririo.www.vo;

import java.util.Date;
import java.io.Serializable;

public class ClientSplashScreen implements Serializable {
    private String edition;
    /**
     * java.util.Date is mutable and the getters return the stored object itself, so changing a
     * returned Date changes this bean; nothing here checks that the start comes before the end.
     */
    private Date startDateTime;
    private Date endDateTime;
    private String url;
    private String imageUrl;

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
