package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketSimpleInfoForStockTakingResult implements Serializable {
    // One page of tickets, and the number of tickets in the whole range.
    private TicketSimpleInfoForStockTaking[] result;
    private int totalSize;

    public TicketSimpleInfoForStockTaking[] getResult() {
        return result;
    }

    public void setResult(TicketSimpleInfoForStockTaking[] result) {
        this.result = result;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
