/*
 * Label job whose width, height, gap, margin and reverse flag all come from its PackageLabelMode
 * instead of the AppConfig-based fields inherited from AbstractLabelJob, and whose print count
 * comes from its Product. Its toPrintStrings returns null, so it yields no text lines of its own.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.hardware.printer2.BasePrinter2;

import java.util.List;

public class PackageLabelJob extends AbstractLabelJob {

    private PackageLabelMode labelMode;
    private Product product;

    public PackageLabelMode getLabelMode() {
        return labelMode;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        return null;
    }

    @Override
    public int getPrintCnt() {
        return product.getPrintCnt();
    }


    @Override
    public int getLabelWidth() {
        return labelMode.getWidth();
    }

    @Override
    public int getLabelHeight() {
        return labelMode.getHeight();
    }

    @Override
    public int getLabelGap() {
        return labelMode.getGap();
    }

    @Override
    public int getLabelMargin() {
        return labelMode.getMargin();
    }

    @Override
    public boolean getReversePrint() {
        return labelMode.getReverse();
    }

    public Product getProduct() {
        return product;
    }
}
