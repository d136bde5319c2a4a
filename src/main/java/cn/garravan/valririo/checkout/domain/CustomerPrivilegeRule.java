/*
 * Holds the member card uid a privilege rule applies to. clone returns a field copy, and since the
 * only field is a primitive long, the copy is fully independent.
 */
package cn.garravan.valririo.checkout.domain;

/**
 * 客户特权规则表
 */
public class CustomerPrivilegeRule implements Cloneable {

    // 生效的会员卡UID
    private long cardUid;


    public long getCardUid() {
        return cardUid;
    }

    public void setCardUid(long cardUid) {
        this.cardUid = cardUid;
    }




    @Override
    public CustomerPrivilegeRule clone() {
        CustomerPrivilegeRule clone = null;
        try {
            clone = (CustomerPrivilegeRule) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
