/*
 * Pairs a customer's privilege card item with how many times it is used.
 */
package cn.garravan.valririo.checkout.vo;

public class SelectPrivilegeCardItem {

    private CustomerPrivilegeCardItem cardItem;
    /**
     * Times of use, 0 unless set.
     */
    private int useTimes;

    public CustomerPrivilegeCardItem getCardItem() {
        return cardItem;
    }

    public void setCardItem(CustomerPrivilegeCardItem cardItem) {
        this.cardItem = cardItem;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public SelectPrivilegeCardItem(CustomerPrivilegeCardItem cardItem, int useTimes) {
        this.cardItem = cardItem;
        this.useTimes = useTimes;
    }
}
