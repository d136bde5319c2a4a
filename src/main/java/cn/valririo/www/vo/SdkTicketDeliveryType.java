/*
 * Holds one way of handing over a ticket as an id and a name. equals and hashCode use only the id,
 * so two instances with the same id but different names count as the same entry in sets and maps.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * How a ticket is handed over (dine in, take away, delivery, online orders ...); stored by id.
 */
public class SdkTicketDeliveryType implements Serializable {
    private long id;
    private String name;

    public SdkTicketDeliveryType() {
    }

    public SdkTicketDeliveryType(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SdkTicketDeliveryType && ((SdkTicketDeliveryType) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, so equal ids always
        // give equal hashes; e.g. id 5 hashes to 5.
        return (int) (id ^ (id >>> 32));
    }
}
