/*
 * Turns a coupon into slip lines by filling a text template: the coupon's own template when it has
 * one, otherwise the built-in default. The barcode and code placeholders are replaced. The result
 * is split on newlines, and each piece becomes one printer line after a separator and a title.
 * With no coupon set, the returned list is empty.
 */
package cn.valririo.www.hardware.receipt;

import cn.garravan.valririo.checkout.vo.Coupon;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.res.R;

import java.util.ArrayList;
import java.util.List;

public class CouponPrint extends PrintJob {

    private Coupon coupon;

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        ArrayList<String> sliplines = new ArrayList();
        if (coupon != null) {
            // 优惠券模板数据
            String template = coupon.getPromotionCoupon().getCouponTemplate();

            if (template == null) {
                template = "--------------------------------\r\n"
                        + "请妥善保管、及时使用，遗失不补\r\n"
                        + "#{优惠券条码}\r\n"
                        + "优惠券码：#{优惠券码}\r\n"
                        + "如有任何问题请联系门店服务台\r\n"
                        + "优惠券使用规则：\r\n"
                        + "该券只能在有效期内购买商品时使用\r\n"
                        + "该券不可分次使用";
            }

            sliplines.add(printUtil.getSeparatorLine());
            sliplines.addAll(printUtil.formatTitle(getResourceString(R.string.coupon)));

            String code = coupon.getCode();
            // Carriage returns are stripped so that the later split on \n yields lines without a
            // trailing \r.
            template = template.replace("\r", "");
            // 优惠券条码
            template = template + printer.newlineStr + "GSKDL";
            // The coupon code is wrapped in fixed marker text, which replaces the barcode
            // placeholder. The plain code placeholder gets the bare code.
            String barcodeStr = "####ABCD" + code + "DCBA####";
            template = template.replace("#{优惠券条码}", barcodeStr);
            // 优惠券码
            template = template.replace("#{优惠券码}", code);
            String[] templateLines = template.split("\n");

            for (String line : templateLines) {
                sliplines.add(line + printer.newlineStr);
            }

            // Removes the last entry the loop added, which holds the text after the final \n in
            // the filled template.
            sliplines.remove(sliplines.size() - 1);
        }

        return sliplines;
    }
}
