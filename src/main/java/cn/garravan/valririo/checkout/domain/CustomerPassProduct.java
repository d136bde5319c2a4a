/*
 * A cloneable, serializable holder of a single uid.
 */
package cn.garravan.valririo.checkout.domain;

import java.io.Serializable;

public class CustomerPassProduct implements Cloneable, Serializable {

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public CustomerPassProduct clone() {
        CustomerPassProduct clone = null;
        try {
            // The class implements Cloneable, so super.clone does not throw here; the catch exists
            // only because the exception is checked.
            clone = (CustomerPassProduct) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
