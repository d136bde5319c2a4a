/*
 * Serializable record of a text with a file name, a t value, an update-time string and two
 * counters, useCount and userCount.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSpeechsynthesis implements Serializable {
    private int useCount;
    private String txt;
    private String fileName;
    private String t;
    private String updateTime;
    private int userCount;

    public SdkSpeechsynthesis() {
    }

    /**
     * Sets t, fileName, updateTime and userCount only. txt stays null and useCount stays 0,
     * because useCount and userCount are distinct fields and this constructor fills only
     * userCount.
     */
    public SdkSpeechsynthesis(String t, String fileName, String updateTime, int userCount) {
        this.t = t;
        this.fileName = fileName;
        this.updateTime = updateTime;
        this.userCount = userCount;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
