/*
 * Links a ticket to a table through the table card number, table uid, name, number and area uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketOnTable implements Serializable {
    private String tableCardNo;
    private long tableUid;
    private String tableName;
    /**
     * The table number is a string like the card number, while the table and area ids are longs
     * that read 0 when unset.
     */
    private String tableNumber;
    private long tableAreaUid;

    public String getTableCardNo() {
        return tableCardNo;
    }

    public void setTableCardNo(String tableCardNo) {
        this.tableCardNo = tableCardNo;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public long getTableAreaUid() {
        return tableAreaUid;
    }

    public void setTableAreaUid(long tableAreaUid) {
        this.tableAreaUid = tableAreaUid;
    }
}
