/*
 * Describes one choice with an id, an int icon, a name and a subName, as a plain serializable
 * bean.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class HysChooseType implements Serializable {
    private int icon;
    private String name;
    private String subName;
    private int id;

    /**
     * Leaves id and icon at 0 and both names null until the setters run.
     */
    public HysChooseType() {
    }

    /**
     * Arguments come in the order id, icon, name, subName, not the field order. Because id and
     * icon are both int, swapping them still compiles.
     */
    public HysChooseType(int id, int icon, String name, String subName) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.subName = subName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
