/*
 * A serializable entity holding values for one cashier uid under a user id: a lowest discount, an
 * employee role uid and a lowest discount price. Only the user id and cashier uid are primitives.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncCashierExt extends Entity implements Serializable {
    private int userId;
    private long cashierUid;
    /**
     * Boxed, as is employeeRoleUid, so an unset value stays null rather than 0; unboxing one needs
     * a null check first.
     */
    private Integer lowestDiscount;
    private Long employeeRoleUid;
    /**
     * Null until set, and nothing here bounds it or ties it to lowestDiscount.
     */
    private BigDecimal lowestDiscountPrice;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Integer getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(Integer lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public Long getEmployeeRoleUid() {
        return employeeRoleUid;
    }

    public void setEmployeeRoleUid(Long employeeRoleUid) {
        this.employeeRoleUid = employeeRoleUid;
    }

    public BigDecimal getLowestDiscountPrice() {
        return lowestDiscountPrice;
    }

    public void setLowestDiscountPrice(BigDecimal lowestDiscountPrice) {
        this.lowestDiscountPrice = lowestDiscountPrice;
    }
}
