/*
 * Holds a version record: its number as text, a quiet value, news text and a url, all set and read
 * without checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkVersion implements Serializable {
    private String number;
    /**
     * Primitive int, so it reads 0 when never set rather than null.
     */
    private int quiet;
    private String news;
    private String url;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getQuiet() {
        return quiet;
    }

    public void setQuiet(int quiet) {
        this.quiet = quiet;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
