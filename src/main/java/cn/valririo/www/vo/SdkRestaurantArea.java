/*
 * Groups a named restaurant area with the list of tables in it, plus a uid, an owning userId and
 * an int areaType. The list is held by reference: the constructor and setter keep the caller's
 * list object, and the getter returns that same object. Changes made through either side are
 * therefore seen by both.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkRestaurantArea implements Serializable {
    private String name;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private long uid;
    private long userId;
    private int areaType;

    public SdkRestaurantArea() {
    }

    /**
     * The tables list may be null; nothing here replaces it with an empty list.
     */
    public SdkRestaurantArea(long uid, String name, long userId, int areaType, List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.name = name;
        this.userId = userId;
        this.areaType = areaType;
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }
}
