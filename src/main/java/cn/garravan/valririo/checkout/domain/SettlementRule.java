/*
 * Holds a settlement rule: its uid, a discount name and a discount type as free text, and a user
 * id that may be null because it is a boxed Long. It has plain getters and setters with no checks
 * or logic.
 */
package cn.garravan.valririo.checkout.domain;

public class SettlementRule {

    private long uid;
    private String discountName;
    private String discountType;
    private Long forUserId;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public Long getForUserId() {
        return forUserId;
    }

    public void setForUserId(Long forUserId) {
        this.forUserId = forUserId;
    }
}
