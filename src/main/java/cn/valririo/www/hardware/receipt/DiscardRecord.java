/*
 * Prints a loss report: one row per product with its formatted quantity, then a remark line when
 * there is one.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

import java.util.List;

/**
 * 报损单: the discarded products and the reason.
 */
public class DiscardRecord extends SimpleSlip {
    private final List<Product> products;
    private final String remarks;

    public DiscardRecord(List<Product> products, String remarks) {
        this.products = products;
        this.remarks = remarks;
    }

    @Override
    protected String getTitle() {
        return "报损单";
    }

    @Override
    protected void appendBody(List<String> lines) {
        // Each product is read without a null check, so the list and its entries must be non-null.
        for (Product product : products) {
            row(lines, product.getSdkProduct().getName(), NumberUtil2.formatDecimal(product.getQty()));
        }
        if (remarks != null && !remarks.isEmpty()) {
            lines.addAll(printUtil.wrapText("备注：" + remarks));
        }
    }
}
