/*
 * Builds the stock-check slip. The title depends on zeroCheck and type; the body has one row per
 * product with its name and counted quantity, then a row with the number of product lines.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

import java.util.List;

/**
 * 盘点商品清单: each product with its counted quantity; zeroCheck marks a zero-stock check.
 */
public class ProductListEvent extends SimpleSlip {
    private final List<Product> products;
    private final boolean zeroCheck;
    /**
     * Defaults to 0; only the value 1 changes the title, by appending the committed marker.
     */
    private int type;

    public ProductListEvent(List<Product> products, boolean zeroCheck) {
        this.products = products;
        this.zeroCheck = zeroCheck;
    }

    /**
     * 1: the check was committed.
     */
    public void setType(int type) {
        this.type = type;
    }

    public List<Product> getProducts() {
        return products;
    }

    @Override
    protected String getTitle() {
        String title = zeroCheck ? "零库存盘点单" : "盘点单";
        return type == 1 ? title + "(已提交)" : title;
    }

    @Override
    protected void appendBody(List<String> lines) {
        for (Product product : products) {
            row(lines, product.getSdkProduct().getName(), NumberUtil2.formatDecimal(product.getQty()));
        }
        // This counts list entries, not summed quantities, so a product that appears twice is
        // counted twice.
        row(lines, "品项数", products.size());
    }
}
