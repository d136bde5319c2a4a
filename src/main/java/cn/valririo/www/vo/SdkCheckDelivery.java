/*
 * Carries a delivery check result: two flags and the list of per-product checked quantities as
 * SdkCheckDeliveryItem entries.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkCheckDelivery implements Serializable {
    /**
     * A boolean, read through getDeliveryNo rather than through an is-prefixed getter.
     */
    private boolean deliveryNo;
    private boolean hasScanDeliveryCode;
    /**
     * Null until setItems is called. The list is stored and returned as the same reference, not
     * copied.
     */
    private List<SdkCheckDeliveryItem> items;

    public boolean getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(boolean deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public boolean isHasScanDeliveryCode() {
        return hasScanDeliveryCode;
    }

    public void setHasScanDeliveryCode(boolean hasScanDeliveryCode) {
        this.hasScanDeliveryCode = hasScanDeliveryCode;
    }

    public List<SdkCheckDeliveryItem> getItems() {
        return items;
    }

    public void setItems(List<SdkCheckDeliveryItem> items) {
        this.items = items;
    }
}
