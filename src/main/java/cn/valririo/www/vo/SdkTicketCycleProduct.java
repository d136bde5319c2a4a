package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;

import java.io.Serializable;
import java.util.List;

/**
 * The reminder cycles of a product at the time it was sold, stored with the ticket item as JSON.
 */
public class SdkTicketCycleProduct implements Serializable {
    private long productUid;
    private String datetime;
    private List<SyncProductReminderCycle> cycles;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public List<SyncProductReminderCycle> getCycles() {
        return cycles;
    }

    public void setCycles(List<SyncProductReminderCycle> cycles) {
        this.cycles = cycles;
    }
}
