/*
 * Builds the product sales summary slip: SimpleSlip supplies the store header, title and footer,
 * and appendBody adds one quantity/amount row per sold product line, then the summary text.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.NumberUtil2;

import java.util.List;

/**
 * 交班商品销售汇总: one row per sold product line and the quantity/amount summary text.
 */
public class PrintJob2 extends SimpleSlip {
    private final List<SdkSaleProduct> saleProducts;
    private final String summary;

    public PrintJob2(List<SdkSaleProduct> saleProducts, String summary) {
        this.saleProducts = saleProducts;
        this.summary = summary;
    }

    @Override
    protected String getTitle() {
        return "商品销售汇总";
    }

    @Override
    protected void appendBody(List<String> lines) {
        for (SdkSaleProduct product : saleProducts) {
            // Each row puts the formatted quantity on the left and the formatted amount on the
            // right; the product's name is not printed.
            row(lines, NumberUtil2.formatDecimal(product.getQty()), NumberUtil2.formatMoney(product.getAmount()));
        }
        // The summary is wrapped to the paper width by printUtil, which SimpleSlip sets up before
        // it calls appendBody.
        lines.addAll(printUtil.wrapText(summary));
    }
}
