/*
 * Holds one sorting notification: an int type code and an optional NeedAllocationOrder payload
 * that stays null unless set.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.sorting.NeedAllocationOrder;

public class SortingEvent {
    public static final int TYPE_ADD_TASK_PRODUCT_SUCCESS = -61;
    public static final int TYPE_REFRESH_CURRENT_STOCK_FLOW_CHECK_DELIVERY_ITEM_SIZE = -62;
    public static final int TYPE_REFRESH_BOX_SIZE = -63;
    public static final int TYPE_SORTING_COMMIT_SUCCESS = -64;

    private int type;
    private NeedAllocationOrder needAllocationOrder;

    /**
     * Leaves type at 0, which matches none of the four constants, so callers set a type before
     * use.
     */
    public SortingEvent() {
    }

    /**
     * Sets only the type; needAllocationOrder stays null.
     */
    public SortingEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NeedAllocationOrder getNeedAllocationOrder() {
        return needAllocationOrder;
    }

    public void setNeedAllocationOrder(NeedAllocationOrder needAllocationOrder) {
        this.needAllocationOrder = needAllocationOrder;
    }
}
