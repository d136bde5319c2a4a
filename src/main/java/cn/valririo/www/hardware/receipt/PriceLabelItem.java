/*
 * Builds price labels for one product. getPrintItems places the name and sell price at fixed
 * positions, and toPrintStrings emits their texts once per label, with each label ending in
 * finish.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.PriceLabelPrintItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 价签: product name and price, one label per print count.
 */
public class PriceLabelItem extends AbstractLabelJob {
    private final LabelPrintProduct labelProduct;

    public PriceLabelItem(LabelPrintProduct labelProduct) {
        this.labelProduct = labelProduct;
        // uid and print count come from the label product; cnt decides how many labels are
        // produced.
        this.uid = labelProduct.getUid();
        this.cnt = labelProduct.getPrintNum();
    }

    /**
     * Name at the top, price below it, in dots (8 a millimetre).
     */
    public List<PriceLabelPrintItem> getPrintItems() {
        Product product = labelProduct.getProduct();
        List<PriceLabelPrintItem> items = new ArrayList<>();
        // The name at 16,16 is 32 dots (4 mm) tall and ends at 48. The price starts at 64, leaving
        // a 2 mm gap, and is 48 dots (6 mm) tall.
        items.add(item(product.getSdkProduct().getName(), 16, 16, 32));
        items.add(item(NumberUtil2.formatMoney(product.getSdkProduct().getSellPrice()), 16, 64, 48));
        return items;
    }

    private static PriceLabelPrintItem item(String text, int x, int y, int height) {
        PriceLabelPrintItem item = new PriceLabelPrintItem();
        item.setText(text);
        item.setX(x);
        item.setY(y);
        item.setHeight(height);
        return item;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        List<String> lines = new ArrayList<>();
        // Produces at least one label even when cnt is 0 or negative. With cnt 3 the list holds
        // three times two texts plus finish, 9 strings.
        for (int i = 0; i < Math.max(1, cnt); i++) {
            for (PriceLabelPrintItem item : getPrintItems()) {
                lines.add(item.getText());
            }
            lines.add("finish");
        }
        return lines;
    }
}
