package cn.valririo.www.hostclient.objects;

/**
 * How a combo shows in the restaurant order list: as one group line or item by item.
 */
public enum ComboShowType {
    Group(0),
    Items(1);

    int type;

    ComboShowType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Unknown values (-1 when nothing was saved) give Group.
     */
    public static ComboShowType getComboShowType(int type) {
        return type == Items.type ? Items : Group;
    }
}
