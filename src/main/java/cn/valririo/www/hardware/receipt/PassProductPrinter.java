/*
 * Builds the text lines of a receipt for selling or refunding a pass product. The entry point
 * `buildPrintLines` first stores the printer and a `PrintUtil` in the inherited fields. It then
 * appends the store header, this job's header lines, its product lines and the footer.
 * `buildHeaderLines` and `buildProductLines` read those fields, so they depend on that call
 * running first. The `refund` flag selects the title, negates the count and amount, and switches
 * the payment block. Guiders and the refund flag come from setters, and the remaining data comes
 * from the constructor.
 */
package cn.valririo.www.hardware.receipt;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.resource.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购买套卡
 */

public class PassProductPrinter extends PrintJob {
    /**
     * Optional. If it is left null or set empty, the header prints a placeholder pair instead of
     * guider names.
     */
    private List<SdkGuider> sdkGuiders;
    private PassProduct passProduct;
    /**
     * Must be set before the lines are built. It affects the title, the signs in the product row,
     * the source of count and price, and the payment lines.
     */
    private boolean refund = false;
    private CashierData cashierData;
    private SdkCashier sdkCashier;

    private SdkCustomer sdkCustomer;
    private String payType;

    @Override
    public List toPrintStrings(BasePrinter2 basePrinter2) {
        // Delegates to `buildPrintLines`, which assigns the printer fields that the other builders
        // use.
        return buildPrintLines(basePrinter2);
    }

    public PassProductPrinter(CashierData cashierData, SdkCustomer sdkCustomer, PassProduct passProduct, String payType) {
        this.cashierData = cashierData;
        this.sdkCustomer = sdkCustomer;
        this.passProduct = passProduct;
        this.payType = payType;
        // `cashierData` must have a login cashier, because its result is dereferenced here at
        // construction time, not when printing.
        this.sdkCashier = cashierData.getLoginCashier().deepCopy();

    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public String getPayType() {
        return payType;
    }


    /**
     * Uses the `printer` and `printUtil` fields, which are assigned in `buildPrintLines`. Calling
     * this method on its own before that call leaves them unset by this class.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        if (!refund) {
            String title = getResourceString(R.string.buy_pass_product);
            lines.addAll(printUtil.formatTitle(title));
        } else {
            String title = getResourceString(R.string.refund_pass_product);
            lines.addAll(printUtil.formatTitle(title));

        }

        String cashierInfo = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
        // 收银员
        lines.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.newlineStr);

        // 导购员
        StringBuilder guiderBuilder = new StringBuilder(32);
        // A null or empty guider list produces the localized null string on both sides of "/".
        if (ListUtils.isEmpty(sdkGuiders)) {
            guiderBuilder.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            for (SdkGuider sdkGuider : sdkGuiders) {
                String guiderInfo = sdkGuider.getName() + "/" + sdkGuider.getJobNumber();
                guiderBuilder.append(guiderInfo);
                guiderBuilder.append(", ");
            }
            // Removes the trailing ", " left by the loop. For example, "Ann/01, Bo/02, " becomes
            // "Ann/01, Bo/02".
            guiderBuilder.delete(guiderBuilder.length() - 2, guiderBuilder.length());
        }

        lines.add(getResourceString(R.string.guider) + ": " + guiderBuilder + printer.newlineStr);

        // 销售单号
        String saleNumber = DateUtil.getCompactDateTimeMillis();
        // The sale number is read from the current time in compact form, so each build of the
        // lines produces a new value.
        lines.add(getResourceString(R.string.num_str) + saleNumber + printer.newlineStr);
        // 时间
        String time = DateUtil.getDateTimeStr();
        lines.add(getResourceString(R.string.time_str) + ": " + time + printer.newlineStr);
        // 分隔线
        lines.add(printUtil.getSeparatorLine());

        return lines;
    }


    /**
     * Lays out one product row in columns sized to the printer's line length, then adds the member
     * block and the payment block, each closed by a separator.
     */
    private ArrayList<String> buildProductLines() {
        ArrayList<String> lines = new ArrayList<>();
        // 列标题
        int desColLen = 0;
        int priceColLen = 0;
        // The 32, 42 and 48 character widths each have their own column header and sizes. Any
        // other width gets the 32-column sizes and no column header.
        if (maxLineLen == 32) {
            lines.add(getResourceString(R.string.print_buy_pass_product_info_32) + printer.newlineStr);
            desColLen = 15;
            priceColLen = 8;

        } else if (maxLineLen == 42) {
            lines.add(getResourceString(R.string.print_buy_pass_product_info_42) + printer.newlineStr);
            desColLen = 22;
            priceColLen = 13;

        } else if (maxLineLen == 48) {
            lines.add(getResourceString(R.string.print_buy_pass_product_info_48) + printer.newlineStr);
            desColLen = 25;
            priceColLen = 16;

        } else {
            desColLen = 15;
            priceColLen = 8;
        }

        // Measures the description in printed width, not in characters, so wide glyphs count more
        // than one column.
        int desColWidth = StringUtil2.measureWidth(passProduct.getDescription(), printer);

        int times = passProduct.getActualTotalTimes();
        BigDecimal price = passProduct.getActualTotalPrice();

        // A refund shows the product's base times and price. A sale shows the actual totals.
        if (refund) {
            times = passProduct.getTimes();
            price = passProduct.getPrice();
        }

        String timesStr = times + "";
        int timesLen = timesStr.length();


        StringBuffer sb = new StringBuffer();

        // First layout: the description fits its column. With a width of 32, the row is 15
        // description + 1 space + 6 count + 8 price = 30 columns.
        if (desColWidth <= desColLen) {
            // 项目名称
            sb.append(StringUtil2.leftAlign(desColLen, passProduct.getDescription(), printer));
            sb.append(' ');
            // 次数
            Integer timeLimitable = passProduct.getTimeLimitable();
            // A null or 1 time-limit value prints the count. Any other value prints the "not
            // limited" text in 8 columns instead of 6.
            if (timeLimitable == null || timeLimitable == 1) {
                sb.append(StringUtil2.rightAlign(6, (refund ? "-" : "") + times + "", printer));
            } else {
                sb.append(StringUtil2.rightAlign(8, getResourceString(R.string.not_limit_times), printer));
            }
            // 金额
            sb.append(StringUtil2.rightAlign(priceColLen, NumberUtil2.formatDecimal(refund ? price.negate() : price), printer));

        } else if (desColWidth <= (desColLen + 6 - timesLen)) {
            // 项目名称
            sb.append(StringUtil2.leftAlign(desColLen + 6 - timesLen, passProduct.getDescription(), printer));
            // Second layout: the description borrows the count column's unused width. For 32
            // columns and a count of 12 (2 digits), the description gets 15+6-2 = 19 columns, and
            // the count is right-aligned in 2.
            sb.append(' ');
            // 次数
            Integer timeLimitable = passProduct.getTimeLimitable();
            if (timeLimitable == null || timeLimitable == 1) {
                sb.append(StringUtil2.rightAlign(timesLen, (refund ? "-" : "") + times + "", printer));
            } else {
                sb.append(StringUtil2.rightAlign(8, getResourceString(R.string.not_limit_times), printer));
            }
            // 金额
            sb.append(StringUtil2.rightAlign(priceColLen, NumberUtil2.formatDecimal(refund ? price.negate() : price), printer));

        } else {
            // Third layout: the description is too wide, so it goes on its own line. The count is
            // then right-aligned in desColLen+6 columns, followed by the price.
            lines.add(passProduct.getDescription() + printer.newlineStr);
            Integer timeLimitable = passProduct.getTimeLimitable();
            if (timeLimitable == null || timeLimitable == 1) {
                sb.append(StringUtil2.rightAlign(desColLen + 6, (refund ? "-" : "") + times + "", printer));
            } else {
                sb.append(StringUtil2.rightAlign(8, getResourceString(R.string.not_limit_times), printer));
            }
            // 金额
            sb.append(StringUtil2.rightAlign(priceColLen, NumberUtil2.formatDecimal(refund ? price.negate() : price), printer));
        }

        // The row built by whichever layout ran is added as a single line.
        lines.add(sb.toString() + printer.newlineStr);

        lines.add(printUtil.getSeparatorLine());

        // 会员信息
        lines.addAll(printUtil.printLeftRight(
                getResourceString(R.string.print_use_pass_product_customer_name) + sdkCustomer.getName(),
                getResourceString(R.string.print_use_pass_product_customer_card) + sdkCustomer.getNumber()
        ));

        // The member name and card share one left/right line, and the phone number gets its own
        // line.
        lines.add(getResourceString(R.string.print_use_pass_product_customer_tel) + sdkCustomer.getTel() + printer.newlineStr);
        lines.add(printUtil.getSeparatorLine());

        // 支付信息
        if (refund) {
            // A refund prints the refund method and `passProduct.getPrice()` as the refund amount.
            // A sale prints only the payment type.
            lines.add(getResourceString(R.string.refund_pay_method) + payType + printer.newlineStr);
            lines.add(getResourceString(R.string.refund_pay_amount) + NumberUtil2.formatDecimal(passProduct.getPrice()) + printer.newlineStr);
        } else {
            lines.add(getResourceString(R.string.pay_type_str) + payType + printer.newlineStr);
        }
        lines.add(printUtil.getSeparatorLine());

        return lines;
    }


    /**
     * Synchronized because it reassigns the shared `printer` and `printUtil` fields before the
     * builders read them. This order must be kept, since the header and product builders depend on
     * those fields.
     */
    public synchronized ArrayList<String> buildPrintLines(BasePrinter2 basePrinter2) {
        this.printer = basePrinter2;
        this.printUtil = new PrintUtil(printer);
        ArrayList<String> lines = new ArrayList<>();
        // 头部
        lines.addAll(printUtil.getStoreHeader());
        lines.addAll(buildHeaderLines());

        // 商品
        lines.addAll(buildProductLines());
        // 尾部
        lines.addAll(printUtil.getFooterLines(true));

        return lines;
    }
}
