/*
 * Pairs a hang order uid and item uid with an int flag and a serving time string in a serializable
 * bean of getters and setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SocketHangServing implements Serializable {
    /**
     * A primitive, so it reads 0 when never set, while the boxed uids below read null.
     */
    private int flag;
    private String servingTime;
    private Long hangOrderUid;
    private Long hangOrderItemUid;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public Long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(Long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public Long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public void setHangOrderItemUid(Long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }
}
