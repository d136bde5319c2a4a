/*
 * Holds a member-day setting and answers which day numbers it covers and what kind of day they
 * are. getAllCustomerDays merges the single customerDay with the comma-separated customerDays
 * string into one list. The three day-type checks read customerDayType to tell whether those
 * numbers are days of the month, week or ten-day period.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerManagement {

    private Integer customerDay;
    private BigDecimal customerDayPointMultiple;
    private Integer customerDayType;
    private String customerDays;

    public Integer getCustomerDay() {
        return customerDay;
    }

    public void setCustomerDay(Integer customerDay) {
        this.customerDay = customerDay;
    }

    public BigDecimal getCustomerDayPointMultiple() {
        return customerDayPointMultiple;
    }

    public Integer getCustomerDayType() {
        return customerDayType;
    }

    public void setCustomerDayType(Integer customerDayType) {
        this.customerDayType = customerDayType;
    }

    public void setCustomerDayPointMultiple(BigDecimal customerDayPointMultiple) {
        this.customerDayPointMultiple = customerDayPointMultiple;
    }

    public String getCustomerDays() {
        return customerDays;
    }

    public void setCustomerDays(String customerDays) {
        this.customerDays = customerDays;
    }


    // 合并单个会员日与逗号分隔的会员日列表
    public List<Integer> getAllCustomerDays() {
        // Order and duplicates are kept: customerDay 10 with customerDays "10,20" gives [10, 10,
        // 20]. A blank string adds nothing, and a piece with spaces or non-digits, as in "10, 20",
        // makes parseInt throw NumberFormatException.
        List<Integer> list = new ArrayList<Integer>();
        if (customerDay != null)
            list.add(customerDay);
        if (customerDays != null && customerDays.trim().length() > 0) {
            String[] ds = customerDays.split(",");
            for (String d : ds) {
                list.add(Integer.parseInt(d));
            }
        }
        return list;
    }

    public boolean isDayOfMonthDayType() {
        // Both null and 0 count as day-of-month, so an unset type falls here and the other two
        // checks return false.
        return customerDayType == null || NumberUtil.equals(customerDayType, 0);
    }

    public boolean isDayOfWeekhDayType() {
        return customerDayType != null && NumberUtil.equals(customerDayType, 1);
    }

    public boolean isDayOfTendayDayType() {
        return customerDayType != null && NumberUtil.equals(customerDayType, 2);
    }
}
