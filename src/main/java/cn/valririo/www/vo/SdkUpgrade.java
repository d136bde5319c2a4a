/*
 * Holds an upgrade notice as plain values: an edition, an expiry date-time kept as text, a quiet
 * setting, a url and news text, each set and read without checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkUpgrade implements Serializable {
    private String edition;
    /**
     * Kept as a string; nothing here parses or compares it.
     */
    private String expiredDateTime;
    /**
     * Boxed, so it reads null when never given, unlike the primitive int quiet in SdkVersion.
     */
    private Integer quiet;
    private String url;
    private String news;

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(String expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public Integer getQuiet() {
        return quiet;
    }

    public void setQuiet(Integer quiet) {
        this.quiet = quiet;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }
}
