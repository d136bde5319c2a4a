/*
 * Pairs a card item id with a number of uses. CustomerPrivilegeCardItem.getEnableTimes subtracts
 * that number only from the item whose id matches.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

public class CustomerPrivilegeLimit implements Serializable {

    /**
     * A long, so it reads as 0 when never set.
     */
    private long cardItemId;
    private int useTimes;

    public long getCardItemId() {
        return cardItemId;
    }

    public void setCardItemId(long cardItemId) {
        this.cardItemId = cardItemId;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }
}
