/*
 * A SimpleSlip listing a stock flow: the sending store when known, the time, then one row per
 * product showing two quantities, and finally any remarks wrapped to the slip. The parent class
 * calls getTitle and appendBody.
 */
package cn.valririo.www.hardware.printer.receipt;

import cn.valririo.www.hardware.receipt.SimpleSlip;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkSync;

import java.util.List;

/**
 * 调拨差异单: the products of a stock flow with expected and counted quantities.
 */
public class StockFlowReceiptJob extends SimpleSlip {
    /**
     * Both fields are protected so subclasses can build their own body from the same data. Both
     * must be non-null.
     */
    protected final SdkSync sdkSync;
    protected final List<SdkProductCK> products;

    public StockFlowReceiptJob(SdkSync sdkSync, List<SdkProductCK> products) {
        this.sdkSync = sdkSync;
        this.products = products;
    }

    @Override
    protected String getTitle() {
        return "调拨单";
    }

    @Override
    protected void appendBody(List<String> lines) {
        // When no sending user is set, the store row is left out instead of printing null.
        if (sdkSync.getFromSdkUser() != null) {
            row(lines, "调出门店", sdkSync.getFromSdkUser().getCompany());
        }
        row(lines, "时间", sdkSync.getDatetime());
        for (SdkProductCK ck : products) {
            // Each row puts updateStock and actualQuantity, both formatted, on either side of a
            // "/". getSdkProduct must be non-null for every entry.
            row(lines, ck.getSdkProduct().getName(), NumberUtil2.formatDecimal(ck.getUpdateStock()) + "/"
                    + NumberUtil2.formatDecimal(ck.getActualQuantity()));
        }
        // Null or empty remarks add nothing. Otherwise every line returned by printUtil.wrapText
        // is added.
        if (sdkSync.getRemarks() != null && !sdkSync.getRemarks().isEmpty()) {
            lines.addAll(printUtil.wrapText(sdkSync.getRemarks()));
        }
    }
}
