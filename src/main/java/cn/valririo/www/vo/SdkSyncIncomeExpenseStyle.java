/*
 * Holds one income or expense style entry for syncing: its text content, uid, owning user id, an
 * enable flag and a datetime string, all as plain fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSyncIncomeExpenseStyle implements Serializable {
    private String content;
    private long uid;
    private int userId;
    private int enable;
    private String datetime;

    public SdkSyncIncomeExpenseStyle() {
    }

    /**
     * userId and uid are both whole numbers, so passing them in the wrong order still compiles
     * when the values fit in an int; the constructor simply copies each argument into its field.
     */
    public SdkSyncIncomeExpenseStyle(int userId, long uid, int enable, String datetime, String content) {
        this.userId = userId;
        this.uid = uid;
        this.enable = enable;
        this.datetime = datetime;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
