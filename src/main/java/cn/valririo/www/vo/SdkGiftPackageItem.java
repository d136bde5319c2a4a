/*
 * One entry of a gift package, holding the quantity and name of what is given along with the ids
 * that point at it; plain fields with getters and setters and no logic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkGiftPackageItem implements Serializable {
    private int id;
    private int userId;
    /**
     * Held as a long, the same type as SdkGiftPackage.uid.
     */
    private long giftPackageUid;
    /**
     * giftType is a bare int; this class defines none of its values.
     */
    private int giftType;
    private int giftUserId;
    private long giftUid;
    /**
     * A BigDecimal, so fractional amounts are kept exactly. It is null until set, and nothing here
     * rejects zero or negative values.
     */
    private BigDecimal quantity;
    private String name;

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

    public long getGiftPackageUid() {
        return giftPackageUid;
    }

    public void setGiftPackageUid(long giftPackageUid) {
        this.giftPackageUid = giftPackageUid;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getGiftUserId() {
        return giftUserId;
    }

    public void setGiftUserId(int giftUserId) {
        this.giftUserId = giftUserId;
    }

    public long getGiftUid() {
        return giftUid;
    }

    public void setGiftUid(long giftUid) {
        this.giftUid = giftUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
