/*
 * Stores one base entry as mutable bean fields: name, pinyin, number and sortNo as strings, with
 * userId and type as ints. No field is validated or derived.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductColorSizeBase extends Entity implements Serializable {
    private String name;
    private int userId;
    private String pinyin;
    private int type;
    /**
     * number and sortNo are strings, so leading zeros such as "007" are kept, and text ordering
     * puts "10" before "9".
     */
    private String number;
    private String sortNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }
}
