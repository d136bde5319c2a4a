/*
 * Value object for a guider record: name, job number, phone, an enable value and created and
 * updated datetimes as strings, keyed by a long uid. It only holds data and runs no validation.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkGuider implements Serializable {
    private long uid;
    private String name;
    private String jobNumber;
    private String createdDatetime;
    private String tel;
    private String updatedDatetime;
    /**
     * enable is an int, not a boolean, so it holds whatever number is stored; this class gives no
     * meaning to its values.
     */
    private int enable;

    /**
     * Leaves uid and enable at 0 and every other field null.
     */
    public SdkGuider() {
    }

    /**
     * Sets only uid; the other fields stay null, and enable stays 0.
     */
    public SdkGuider(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
