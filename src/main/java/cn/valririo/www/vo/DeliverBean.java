/*
 * A delivery type, pairing a numeric typeId with its type text.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class DeliverBean implements Serializable {
    private int typeId;
    private String type;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
