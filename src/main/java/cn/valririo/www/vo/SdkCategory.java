/*
 * Serializable product category with a name, an enable flag, a parent uid, a sort order, a user
 * id, timestamps kept as strings and two ids, uid and dbUid. A category links to its parent by
 * parentUid, a plain long rather than an object, so a tree can only be walked by looking parents
 * up by uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCategory implements Serializable {
    private String name;
    private int enable;
    private long uid;
    /**
     * parentUid defaults to 0 when unset.
     */
    private long parentUid;
    private String createdDatetime;
    private String updatedDatetime;
    private int userId;
    /**
     * categoryOrder is an int with default 0; nothing here keeps the orders unique among sibling
     * categories.
     */
    private int categoryOrder;
    /**
     * dbUid is stored apart from uid and has its own getter and setter.
     */
    private long dbUid;

    public SdkCategory() {
    }

    public SdkCategory(long dbUid) {
        this.uid = dbUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getParentUid() {
        return parentUid;
    }

    public void setParentUid(long parentUid) {
        this.parentUid = parentUid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public long getDbUid() {
        return dbUid;
    }

    public void setDbUid(long dbUid) {
        this.dbUid = dbUid;
    }
}
