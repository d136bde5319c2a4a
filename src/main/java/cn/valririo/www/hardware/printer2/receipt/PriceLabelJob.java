/*
 * Builds the lines a label printer reads as text, one label per product. The name and price are
 * wrapped in [% %] so they print large, the barcode is a plain text line, and "finish" ends each
 * label.
 */
package cn.valririo.www.hardware.printer2.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.receipt.AbstractLabelJob;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 价签 for the price label printer: name, price and unit of each product, one label each.
 */
public class PriceLabelJob extends AbstractLabelJob {
    private final List<Product> products;

    public PriceLabelJob(List<Product> products) {
        this.products = products;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        List<String> lines = new ArrayList<>();
        // Each product adds four lines, so three products give twelve. An empty list gives none,
        // which LabelPrinter.printItem treats as done without printing.
        for (Product product : products) {
            lines.add("[%" + product.getSdkProduct().getName() + "%]");
            lines.add("[%" + NumberUtil2.formatMoney(product.getSdkProduct().getSellPrice()) + "%]");
            lines.add(product.getSdkProduct().getBarcode());
            lines.add("finish");
        }
        return lines;
    }
}
