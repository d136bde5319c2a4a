/*
 * Builds the print lines for a list of products: company title lines, a line with the product
 * count and money total, one line wrapping every product's scale code, and a closing "finish"
 * line.
 */
package cn.valririo.www.hardware.printer2;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.receipt.AbstractLabelJob;
import cn.valririo.www.mo.Product;
import cn.valririo.www.res.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductListPrinter extends AbstractLabelJob {
    private List<Product> products;

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        // setProducts must be called first; a null list fails at size().
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        List<String> result = new ArrayList<>();
        String company = AppGlobals.sdkUser == null ? "" : AppGlobals.sdkUser.getCompany();
        result.addAll(printUtil.formatTitle(company));

        int totalQty = products.size();
        BigDecimal totalAmount = BigDecimal.ZERO;
        StringBuilder sb = new StringBuilder();
        // Codes are joined with a newline between them but none after the last. Example: amounts
        // 1.50 and 2.00 give a total of 3.50 and a body of two codes on two lines. An empty list
        // gives count 0, a zero total and an empty #QRC{} body.
        for (int m = 0; m < totalQty; m++) {
            Product p = products.get(m);
            totalAmount = totalAmount.add(p.getAmount());
            sb.append(ScaleUtil.buildScaleCode(p, AppConfig.scaleCodeSetting));

            if (m != totalQty - 1) {
                sb.append("\n");
            }
        }

        result.add(getResourceString(R.string.count) + totalQty + "   " + getResourceString(R.string.total_amount_str) + NumberUtil2.formatMoney(totalAmount));
        result.add("#QRC{" + sb + "}    ");
        result.add("finish");

        return result;
    }
}
