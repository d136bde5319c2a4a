/*
 * One line of a gift package sale: the package uid and an int user id, the price, quantity and
 * total, one SdkGuider, and the uid of the sale it belongs to. It is a plain holder, and every
 * value is stored as given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class GiftPackageSellInfoItem implements Serializable {
    /**
     * This holds a single SdkGuider and may be null.
     */
    private SdkGuider guiders;
    private long giftPackageSellInfoUid;
    /**
     * Price and quantity are BigDecimal, so fractional quantities can be carried.
     */
    private BigDecimal giftPackageSellPrice;
    private BigDecimal giftPackageSellQuantity;
    private long giftPackageUid;
    /**
     * Unlike the long uids, this is an int, and it reads 0 when unset.
     */
    private int giftPackageUserId;
    /**
     * This is not derived from price times quantity. For example, price 50 with quantity 2 gives
     * 100 here only if the caller stores 100.
     */
    private BigDecimal totalAmount;

    public SdkGuider getGuiders() {
        return guiders;
    }

    public void setGuiders(SdkGuider guiders) {
        this.guiders = guiders;
    }

    public long getGiftPackageSellInfoUid() {
        return giftPackageSellInfoUid;
    }

    public void setGiftPackageSellInfoUid(long giftPackageSellInfoUid) {
        this.giftPackageSellInfoUid = giftPackageSellInfoUid;
    }

    public BigDecimal getGiftPackageSellPrice() {
        return giftPackageSellPrice;
    }

    public void setGiftPackageSellPrice(BigDecimal giftPackageSellPrice) {
        this.giftPackageSellPrice = giftPackageSellPrice;
    }

    public BigDecimal getGiftPackageSellQuantity() {
        return giftPackageSellQuantity;
    }

    public void setGiftPackageSellQuantity(BigDecimal giftPackageSellQuantity) {
        this.giftPackageSellQuantity = giftPackageSellQuantity;
    }

    public long getGiftPackageUid() {
        return giftPackageUid;
    }

    public void setGiftPackageUid(long giftPackageUid) {
        this.giftPackageUid = giftPackageUid;
    }

    public int getGiftPackageUserId() {
        return giftPackageUserId;
    }

    public void setGiftPackageUserId(int giftPackageUserId) {
        this.giftPackageUserId = giftPackageUserId;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
