/*
 * Wraps a list of delivery items; the list is kept and returned by reference, and it starts null,
 * not empty.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkSortDelivery implements Serializable {
    private List<SdkSortDeliveryItem> items;

    public List<SdkSortDeliveryItem> getItems() {
        return items;
    }

    public void setItems(List<SdkSortDeliveryItem> items) {
        this.items = items;
    }
}
