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
    /** Delivery types that are sent to the customer (they carry a delivery time). */
    public List<Integer> buildDeliveryTypeList() {
        return Arrays.asList(1, 2, 4);
    }

    /** Delivery types the customer picks up in the shop (they carry a reservation time). */
    public List<Integer> buildPickupSelfTypeList() {
        return Arrays.asList(0, 5, 6);
    }
}
