/*
 * A serializable entity describing one printer of a user: a numeric id and a uid, a name, a
 * restaurant area, print type and port type rules as text, and creation and update times as
 * strings. The accessors only store and return values.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncClientPrinter extends Entity implements Serializable {
    /**
     * id and uid are separate longs; both read 0 until set, and nothing here keeps them in step.
     */
    private long id;
    private int userId;
    private long uid;
    private String name;
    private String restaurantArea;
    /**
     * Rules kept as plain strings, like portTypeRule; any structure in them is not parsed here.
     */
    private String clientPrintTypeRule;
    private String portTypeRule;
    /**
     * Dates as strings; sorting them needs parsing unless the format is fixed-width.
     */
    private String createDatetime;
    private String sysUpdateDatetime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRestaurantArea() {
        return restaurantArea;
    }

    public void setRestaurantArea(String restaurantArea) {
        this.restaurantArea = restaurantArea;
    }

    public String getClientPrintTypeRule() {
        return clientPrintTypeRule;
    }

    public void setClientPrintTypeRule(String clientPrintTypeRule) {
        this.clientPrintTypeRule = clientPrintTypeRule;
    }

    public String getPortTypeRule() {
        return portTypeRule;
    }

    public void setPortTypeRule(String portTypeRule) {
        this.portTypeRule = portTypeRule;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }
}
