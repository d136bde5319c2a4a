package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class OrderDeliveryType implements Serializable {
    private List<Integer> deliveryTypes;

    public List<Integer> getDeliveryTypes() {
        return deliveryTypes;
    }

    public void setDeliveryTypes(List<Integer> deliveryTypes) {
        this.deliveryTypes = deliveryTypes;
    }
    /** Delivery types sent to the customer (0 and 4), which carry a delivery time. */
    public List<Integer> buildDeliveryTypeList() {
        return Arrays.asList(0, 4);
    }

    /** The delivery type picked up by the customer in the shop (2), which carries a reservation time. */
    public List<Integer> buildPickupSelfTypeList() {
        return Arrays.asList(2);
    }
}
