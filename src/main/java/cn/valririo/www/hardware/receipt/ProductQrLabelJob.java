/*
 * Fills a label template for several products at once: it substitutes the shop name, the total
 * item count, the total amount and a QR code whose content joins each product's scale code, then
 * strips placeholder markers. The result is returned as one filled template followed by a literal
 * "finish" entry.
 */
package cn.valririo.www.hardware.receipt;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtil;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 二维码多商品标签打印
 */

public class ProductQrLabelJob extends AbstractLabelJob {

    private String template;
    private String shopName;
    private List<Product> products;

    public ProductQrLabelJob(String template, String shopName, List<Product> products) {
        this.template = template;
        this.shopName = shopName;
        this.products = products;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        List<String> strings = new LinkedList<>();

        String toPrintStr = template;

        if (toPrintStr.contains("#{店名}")) {
            // The constructor's shop name wins when non-empty; otherwise the SDK user's company is
            // used, or an empty string when there is no SDK user.
            String shopName = AppGlobals.sdkUser == null ? "" : AppGlobals.sdkUser.getCompany();

            if (!TextUtils.isEmpty(this.shopName)) {
                shopName = this.shopName;
            }

            toPrintStr = toPrintStr.replace("#{店名}", shopName);
        }

        BigDecimal amount = BigDecimal.ZERO;

        StringBuilder s = new StringBuilder();
        // products must be non-null, and so must each product's amount. Codes are joined with
        // newlines and no trailing one, so three products give code1, newline, code2, newline,
        // code3.
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);

            amount = amount.add(product.getAmount());
            s.append(ScaleUtil.buildScaleCode(product, AppConfig.scaleCodeMode));

            if (i != products.size() - 1) {
                s.append("\n");
            }
        }

        if (template.contains("#{总件数}")) {
            // Counts list entries, not quantities: three products print 3 whatever each one's
            // quantity is. An empty list prints 0, a zero amount and an empty #QRC{} body.
            toPrintStr = toPrintStr.replace("#{总件数}", products.size() + "");
        }

        if (template.contains("#{总金额}")) {
            toPrintStr = toPrintStr.replace("#{总金额}", NumberUtil2.formatMoney(amount));
        }

        if (template.contains("#{多品一签二维码}")) {
            toPrintStr = toPrintStr.replace("#{多品一签二维码}", "#QRC{" + s + "}");
        }

        // 去掉 [%%] 和 [[]] 占位符
        toPrintStr = stripPlaceholders(toPrintStr);

        strings.add(toPrintStr);

        strings.add("finish");

        return strings;
    }
}
