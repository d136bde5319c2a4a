package cn.valririo.www.otto;

/**
 * Posted when scheduled price changes are due.
 */
public class ProductPriceScheduleEvent {
    private int type;

    public ProductPriceScheduleEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
