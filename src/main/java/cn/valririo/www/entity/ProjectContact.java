/*
 * Holds a contact for a project (project name, contact name, phone, sequence and level) plus a
 * timestamp and status, extending Entity; each field is exposed only through a getter, and nothing
 * in the class assigns them.
 */
package cn.valririo.www.entity;

import cn.garravan.valririo.sync.entity.Entity;

import com.google.gson.annotations.Expose;

/**
 * 项目对应联系人.
 */
public class ProjectContact extends Entity {

    private String projectName;

    private String contactName;

    private String tel;

    private Integer sequence;

    private Integer level;

    @Expose(serialize = false)
    private String dateTime;

    @Expose(serialize = false)
    private int status;

    public int getStatus() {
        return status;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getContactName() {
        return contactName;
    }

    public Integer getSequence() {
        return sequence;
    }

    public String getTel() {
        return tel;
    }

    public Integer getLevel() {
        return level;
    }

    public String getProjectName() {
        return projectName;
    }

}
