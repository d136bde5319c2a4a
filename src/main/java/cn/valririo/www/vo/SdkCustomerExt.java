/*
 * Holds extra customer attributes kept outside SdkCustomer: a sex code, a credit limit and three
 * lunar-calendar birthday strings. It is reached through SdkCustomer.getExtInfo.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerExt implements Serializable {
    /**
     * Boxed, so it is null when unset. The meaning of each code is not defined here.
     */
    private Integer sex;
    private BigDecimal creditLimit;

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public BigDecimal getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(BigDecimal creditLimit) {
        this.creditLimit = creditLimit;
    }
    /**
     * Three separate strings with no link kept between them. Setting lunarBirthday does not fill
     * lunarYear or lunarMonthDay.
     */
    private String lunarBirthday;
    private String lunarYear;
    private String lunarMonthDay;

    public String getLunarBirthday() {
        return lunarBirthday;
    }

    public void setLunarBirthday(String lunarBirthday) {
        this.lunarBirthday = lunarBirthday;
    }

    public String getLunarYear() {
        return lunarYear;
    }

    public void setLunarYear(String lunarYear) {
        this.lunarYear = lunarYear;
    }

    public String getLunarMonthDay() {
        return lunarMonthDay;
    }

    public void setLunarMonthDay(String lunarMonthDay) {
        this.lunarMonthDay = lunarMonthDay;
    }
}
