/*
 * Holds the customer shown on the customer display as plain fields with getters and setters, and
 * computes or checks no value.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;

/**
 * The customer shown on the customer display.
 */
public class CDCustomer {
    /**
     * With only the default constructor, id starts at 0 and every reference field, including money
     * and point, starts at null.
     */
    private long id;
    private String name;
    private String number;
    private String customerCategoryName;
    /**
     * BigDecimal amounts should be compared with compareTo, since equals also compares scale, so
     * 5.0 and 5.00 differ under equals.
     */
    private BigDecimal money;
    private BigDecimal point;
    private String photoPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCustomerCategoryName() {
        return customerCategoryName;
    }

    public void setCustomerCategoryName(String customerCategoryName) {
        this.customerCategoryName = customerCategoryName;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
