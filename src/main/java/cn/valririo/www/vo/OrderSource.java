/*
 * Holds a display name, a source key with a derived prefix pattern, an order count and two more
 * strings, all in plain get/set fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderSource implements Serializable {
    private int orderNum;
    private String orderSource;
    private String orderSourceByLikeSql;
    private String name;
    private String zyOrderSource;
    private String p1;

    /**
     * Leaves every String null and orderNum at 0, so orderSourceByLikeSql must then be set by
     * hand.
     */
    public OrderSource() {
    }

    /** A platform shown by its name; its orders are those whose source starts with the key (e.g. ZIYING_PLATFORM under ZIYING). */
    public OrderSource(String name, String orderSource) {
        this.name = name;
        this.orderSource = orderSource;
        // Appends % to the key, which is the form of a SQL LIKE prefix match. For example, key ABC
        // gives ABC%, and a null key gives the text null%.
        this.orderSourceByLikeSql = orderSource + "%";
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderSource() {
        return orderSource;
    }

    /**
     * Setting the key later leaves orderSourceByLikeSql unchanged. Only the two-argument
     * constructor ties the two together.
     */
    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getOrderSourceByLikeSql() {
        return orderSourceByLikeSql;
    }

    public void setOrderSourceByLikeSql(String orderSourceByLikeSql) {
        this.orderSourceByLikeSql = orderSourceByLikeSql;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZyOrderSource() {
        return zyOrderSource;
    }

    public void setZyOrderSource(String zyOrderSource) {
        this.zyOrderSource = zyOrderSource;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }
}
