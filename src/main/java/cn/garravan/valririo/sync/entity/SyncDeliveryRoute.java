/*
 * Holds one delivery route: its name and number, both an int id and a long uid, an enable flag,
 * and the owning and creating user ids.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncDeliveryRoute extends Entity implements Serializable {
    private String routeName;
    /**
     * id is an int and uid is a long; they are separate fields and nothing here keeps them
     * related.
     */
    private int id;
    private int userId;
    private long uid;
    /**
     * Kept as a String, so a number such as 007 keeps its leading zeros.
     */
    private String routeNumber;
    /**
     * A short flag with no named constants; its values are set by callers.
     */
    private short enable;
    private int createUserId;

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public short getEnable() {
        return enable;
    }

    public void setEnable(short enable) {
        this.enable = enable;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }
}
