package cn.valririo.www.otto;

import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;

/**
 * Event for the bake KDS. PRINT_TO_BAKE_KDS is 0, the default of type, so an event built with the
 * no-argument constructor already carries that type.
 */
public class BakeKdsEvent {
    private KitchenOrder kitchenOrder;

    private int type;
    public static final int PRINT_TO_BAKE_KDS = 0;

    private long uid;

    private LocalUserPrinter localUserPrinter;

    public BakeKdsEvent() {
    }

    public BakeKdsEvent(int type) {
        this.type = type;
    }

    /**
     * With the other constructors, uid stays 0.
     */
    public BakeKdsEvent(int type, long uid) {
        this.type = type;
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public KitchenOrder getKitchenOrder() {
        return kitchenOrder;
    }

    public void setKitchenOrder(KitchenOrder kitchenOrder) {
        this.kitchenOrder = kitchenOrder;
    }

    public LocalUserPrinter getLocalUserPrinter() {
        return localUserPrinter;
    }

    public void setLocalUserPrinter(LocalUserPrinter localUserPrinter) {
        this.localUserPrinter = localUserPrinter;
    }
}
