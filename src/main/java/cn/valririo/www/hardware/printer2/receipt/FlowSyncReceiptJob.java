/*
 * Prints a stock flow document exactly as StockFlowReceiptJob does, except that the title is
 * replaced with 收货单.
 */
package cn.valririo.www.hardware.printer2.receipt;

import cn.valririo.www.hardware.printer.receipt.StockFlowReceiptJob;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkSync;

import java.util.List;

/**
 * 收货单 of a stock flow confirmed on this store.
 */
public class FlowSyncReceiptJob extends StockFlowReceiptJob {
    public FlowSyncReceiptJob(SdkSync sdkSync, List<SdkProductCK> products) {
        super(sdkSync, products);
    }

    @Override
    protected String getTitle() {
        return "收货单";
    }
}
