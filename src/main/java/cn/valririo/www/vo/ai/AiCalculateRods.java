/*
 * Holds an int user id together with two last-modified times, each kept as an unparsed String.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiCalculateRods implements Serializable {
    private int userId;
    /**
     * Both times are plain text; comparing them as strings orders them correctly only if they
     * share one fixed-width format.
     */
    private String rknnLastModifiedTime;
    private String codeLastModifiedTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRknnLastModifiedTime() {
        return rknnLastModifiedTime;
    }

    public void setRknnLastModifiedTime(String rknnLastModifiedTime) {
        this.rknnLastModifiedTime = rknnLastModifiedTime;
    }

    public String getCodeLastModifiedTime() {
        return codeLastModifiedTime;
    }

    public void setCodeLastModifiedTime(String codeLastModifiedTime) {
        this.codeLastModifiedTime = codeLastModifiedTime;
    }
}
