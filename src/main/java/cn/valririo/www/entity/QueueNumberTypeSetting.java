/*
 * Holds one queue-number setting: a people-count range, a table prefix and maximum table count,
 * plus project, type and user fields, extending Entity. Equality and hashing use projectName
 * alone, so a set or map keeps at most one setting per project name.
 */
package cn.valririo.www.entity;

import cn.garravan.valririo.sync.entity.Entity;

import com.google.gson.annotations.Expose;

public class QueueNumberTypeSetting extends Entity {
    private int minPeopleNumber;
    private int maxPeopleNumber;
    private String tablePrefix;
    private int maxTableCount;
    private String projectName;
    private int projectTime;
    private int type;
    private int userId;
    private long uid;
    private int id;

    @Expose(deserialize = false, serialize = false)
    private transient boolean isDelete;

    //是否为本地创建
    @Expose(deserialize = false, serialize = false)
    private boolean isLocal;

    @Override
    public String toString() {
        return "SyncQueueNumberTypeSetting{" +
                "minPeopleNumber=" + minPeopleNumber +
                ", maxPeopleNumber=" + maxPeopleNumber +
                ", tablePrefix='" + tablePrefix + '\'' +
                ", maxTableCount=" + maxTableCount +
                ", projectName='" + projectName + '\'' +
                ", projectTime=" + projectTime +
                ", type=" + type +
                ", id=" + id +
                ", userId=" + userId +
                ", uid=" + uid +
                ", isDelete=" + isDelete +
                ", isLocal=" + isLocal +
                '}';
    }

    /**
     * Compares projectName only, with null matching null: two settings both named "A" but with ids
     * 1 and 2 and different limits are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        QueueNumberTypeSetting that = (QueueNumberTypeSetting) o;

        return projectName != null ? projectName.equals(that.projectName) : that.projectName == null;
    }

    /**
     * Hashes projectName alone, giving 0 for null, to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return projectName != null ? projectName.hashCode() : 0;
    }
}
