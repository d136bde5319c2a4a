/*
 * Renders the customer receipt as printer lines. toPrintStrings takes the client template of type
 * 0, or DEFAULT_TEMPLATE when there is none, and fills the ticket tags with shop, ticket, cashier,
 * table and money values. It then runs the common and printer tag expansion and walks the text
 * line by line. Separator, item and payment marker lines are replaced by lines from
 * getSeparatorLine, buildItemLines and buildPaymentLines; every other nonblank line gets the
 * printer's newline. The remaining fields only carry flags and data that callers read through the
 * getters.
 */
package cn.valririo.www.hardware.receipt;

import cn.garravan.valririo.checkout.vo.Coupon;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 收银小票: the client receipt template (type 0) or the default one below, run through the printer's
 * ReceiptFormatter, with the item rows and payment rows put in place of #{商品明细} and #{支付明细}.
 * items is a list of Product or of SdkTicketItem.
 */
public class PrintTicketEvent extends BaseReceiptPrinter {
    /**
     * The marker tags #{分隔线}, #{商品明细} and #{支付明细} must sit alone on their lines, because
     * toPrintStrings recognises them only by comparing the whole trimmed line.
     */
    static final String DEFAULT_TEMPLATE = "#{店名}-align<center>-font<large>\n"
            + "单据号：#{单据号}\n"
            + "时间：#{下单时间}\n"
            + "收银员：#{收银员}\n"
            + "#{牌号行}\n"
            + "#{分隔线}\n"
            + "#{商品明细}\n"
            + "#{分隔线}\n"
            + "合计：#{总金额}-align<right>\n"
            + "#{支付明细}\n"
            + "实收：#{实收}\n"
            + "找零：#{找零}\n"
            + "#{备注}";

    /**
     * The list may mix element types: buildItemLines prints Product and SdkTicketItem entries and
     * skips anything else.
     */
    private List<?> items;
    private int action;
    private Coupon coupon;
    private String printerName;
    private boolean appointmentPaid;
    private boolean autoPrint;
    private boolean needInvoice;

    public PrintTicketEvent(Ticket ticket, List<?> items, int action, Coupon coupon) {
        this(ticket, items, action, coupon, null);
    }

    public PrintTicketEvent(Ticket ticket, List<?> items, int action, Coupon coupon, String printerName) {
        this.ticket = ticket;
        this.items = items;
        this.action = action;
        this.coupon = coupon;
        this.printerName = printerName;
        // Every receipt built by either constructor is marked for tracing.
        this.haveToTrace = true;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        // printer and printUtil must be assigned first, because the tag expansion and every line
        // builder below read them.
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        String tmpl = getAdvancedTemplate(0);
        if (tmpl == null || tmpl.isEmpty()) {
            tmpl = DEFAULT_TEMPLATE;
        }
        SdkTicket sdkTicket = ticket.getSdkTicket();
        String shopName = AppGlobals.sdkUser == null ? "" : nullToEmpty(AppGlobals.sdkUser.getCompany());
        SdkCashier cashier = sdkTicket.getSdkCashier();
        String tableNos = getTableNos(ticket.getSdkRestaurantTables(), "");
        BigDecimal total = sdkTicket.getTotalAmount() == null ? BigDecimal.ZERO : sdkTicket.getTotalAmount();
        // A missing take amount falls back to the total, and missing change falls back to take
        // minus total; for example, total 38.00 and take 50.00 with no change recorded gives
        // 12.00.
        BigDecimal take = ticket.getTakeMoney() == null ? total : ticket.getTakeMoney();
        BigDecimal change = ticket.getChangeMoney() == null ? take.subtract(total) : ticket.getChangeMoney();

        // Change is printed only when positive, so an underpaid ticket shows zero rather than a
        // negative amount. With no tables the table line becomes empty and is dropped by the
        // blank-line check below.
        String text = tmpl.replace("#{店名}", shopName)
                .replace("#{单据号}", nullToEmpty(sdkTicket.getSn()))
                .replace("#{下单时间}", nullToEmpty(sdkTicket.getDatetime()))
                .replace("#{收银员}", cashier == null ? "" : nullToEmpty(cashier.getName()))
                .replace("#{牌号行}", tableNos == null || tableNos.isEmpty() ? "" : "桌台：" + tableNos)
                .replace("#{牌号}", nullToEmpty(tableNos))
                .replace("#{总金额}", NumberUtil2.formatMoney(total))
                .replace("#{实收}", NumberUtil2.formatMoney(take))
                .replace("#{找零}", NumberUtil2.formatMoney(change.signum() > 0 ? change : BigDecimal.ZERO))
                .replace("#{备注}", nullToEmpty(sdkTicket.getRemark()));
        text = replaceCommonTags(text);
        // \r is stripped so that templates with CRLF endings split cleanly on \n and the
        // whole-line marker comparisons still match.
        text = expandPrinterTags(text).replace("\r", "");

        List<String> result = new ArrayList<>();
        // Only the five-argument constructor sets printerName; when it is set, its subtitle lines
        // come first on the receipt.
        if (printerName != null) {
            result.addAll(printUtil.toSubtitleLines(printerName));
        }
        for (String line : text.split("\n")) {
            String trimmed = line.trim();
            // Blank lines are skipped, including lines whose tags expanded to nothing, so the
            // receipt has no empty rows.
            if (trimmed.isEmpty()) {
                continue;
            }
            if (trimmed.equals("#{分隔线}")) {
                result.add(printUtil.getSeparatorLine());
            } else if (trimmed.equals("#{商品明细}")) {
                result.addAll(buildItemLines());
            } else if (trimmed.equals("#{支付明细}")) {
                result.addAll(buildPaymentLines());
            } else {
                // The untrimmed line is kept, so leading spaces from the template are printed.
                result.add(line + printer.newlineStr);
            }
        }
        return result;
    }

    private List<String> buildItemLines() {
        List<String> lines = new ArrayList<>();
        // A null item list yields no item rows instead of failing.
        if (items == null) {
            return lines;
        }
        for (Object item : items) {
            String name;
            BigDecimal qty;
            BigDecimal amount;
            if (item instanceof Product) {
                Product product = (Product) item;
                name = product.getSdkProduct().getName();
                qty = product.getQty();
                amount = product.getAmount();
            } else if (item instanceof SdkTicketItem) {
                SdkTicketItem ticketItem = (SdkTicketItem) item;
                name = ticketItem.getName();
                qty = ticketItem.getQuantity();
                amount = ticketItem.getTotalAmount();
            } else {
                continue;
            }
            // The right column is "x", the quantity, two spaces, then the amount; a quantity of 2
            // prints as x2 followed by two spaces and the formatted amount.
            lines.addAll(printUtil.printLeftRight(nullToEmpty(name),
                    "x" + NumberUtil2.formatDecimal(qty) + "  " + NumberUtil2.formatMoney(amount)));
        }
        return lines;
    }

    private List<String> buildPaymentLines() {
        List<String> lines = new ArrayList<>();
        // A null payment list yields no payment rows.
        List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
        if (payments != null) {
            for (SdkTicketPayment payment : payments) {
                lines.addAll(printUtil.printLeftRight(nullToEmpty(payment.getPayMethod()),
                        NumberUtil2.formatMoney(payment.getAmount())));
            }
        }
        return lines;
    }

    public int getAction() {
        return action;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public boolean isAppointmentPaid() {
        return appointmentPaid;
    }

    public void setAppointmentPaid(boolean appointmentPaid) {
        this.appointmentPaid = appointmentPaid;
    }

    public boolean isAutoPrint() {
        return autoPrint;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public boolean isNeedInvoice() {
        return needInvoice;
    }

    public void setNeedInvoice(boolean needInvoice) {
        this.needInvoice = needInvoice;
    }
}
