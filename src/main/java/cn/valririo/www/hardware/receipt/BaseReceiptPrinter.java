/*
 * Shared helpers for slips printed from a text template. Tags of the form #{...} are replaced with
 * shop, time, customer and remark values. The item row is located and replaced by the filled item
 * rows, and the result can be passed line by line through a ReceiptFormatter. ticket and template
 * are set through their setters before use. itemTemplateStr is cached state shared by
 * parseItemTemplates and insertItems.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.printer2.BasePrinter;
import cn.valririo.www.hardware.printer2.ReceiptFormatter;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.ticket.RestaurantTableHelperKt;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.List;

/**
 * Template-driven slip. The line that holds #{商品名称} is the item row: parseItemTemplates takes it
 * out of the template and insertItems puts the filled rows back in its place.
 */
public abstract class BaseReceiptPrinter extends PrintJob {
    protected Ticket ticket;
    protected String template;
    /**
     * Null until insertItems first needs it; empty when the template has no item row.
     */
    protected String itemTemplateStr;

    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Runs each template line through the ReceiptFormatter of a text printer (alignment, fonts,
     * tables); other printers get the template unchanged.
     */
    protected String expandPrinterTags(String template) {
        if (template == null || !(printer instanceof BasePrinter)) {
            return template;
        }
        ReceiptFormatter formatter = new ReceiptFormatter((BasePrinter) printer);
        StringBuilder sb = new StringBuilder(template.length() + 64);
        // Limit -1 keeps trailing empty strings, so blank lines at the end of the template
        // survive. Each empty line is sent as the printer's lfStr so it still yields formatter
        // output.
        for (String line : template.split("\n", -1)) {
            List<String> formatted = formatter.formatText(line.isEmpty() ? printer.lfStr : line);
            if (formatted != null) {
                for (String s : formatted) {
                    // Fragments are joined with nothing between them: the split removed every \n,
                    // so line breaks come only from what formatText returns.
                    sb.append(s);
                }
            }
        }
        return sb.toString();
    }

    protected String replaceCommonTags(String str) {
        // Without a logged-in user the shop tags become empty text instead of staying in the slip.
        String address = AppGlobals.sdkUser == null ? "" : nullToEmpty(AppGlobals.sdkUser.getAddress());
        String tel = AppGlobals.sdkUser == null ? "" : nullToEmpty(AppGlobals.sdkUser.getTel());
        str = str.replace("#{门店地址}", address)
                .replace("#{门店电话}", tel)
                .replace("#{打印时间}", DateUtil.getDateTimeStr())
                .replace("#{电子发票}", "");
        // With no ticket, the member, phone and remark tags are left untouched in the string.
        if (ticket != null) {
            SdkCustomer customer = ticket.getSdkTicket().getSdkCustomer();
            str = str.replace("#{会员姓名}", customer == null ? "" : nullToEmpty(customer.getName()))
                    .replace("#{电话}", customer == null ? "" : nullToEmpty(customer.getTel()))
                    .replace("#{备注}", nullToEmpty(ticket.getSdkTicket().getRemark()));
        }
        return str;
    }

    /**
     * 团购券抵扣的金额合计
     */
    protected BigDecimal getTuangouDValue(List<UsePrepareCoupon> coupons) {
        BigDecimal value = BigDecimal.ZERO;
        // A null list or null deal values add nothing: deal values 10.00, null and 5.50 sum to
        // 15.50.
        if (coupons != null) {
            for (UsePrepareCoupon coupon : coupons) {
                if (coupon.getDealValue() != null) {
                    value = value.add(coupon.getDealValue());
                }
            }
        }
        return value;
    }

    protected String getTableNos(List<SdkRestaurantTable> tables, String tableNo) {
        return RestaurantTableHelperKt.getTableNos(tables, tableNo);
    }

    protected void parseItemTemplates(String template) {
        // Reset first so that a template without an item row leaves an empty string, which
        // insertItems reads as "append at the end". Only the first matching line is taken.
        itemTemplateStr = "";
        for (String line : template.split("\n")) {
            if (line.contains("#{商品名称}")) {
                itemTemplateStr = line;
                break;
            }
        }
    }

    /**
     * Puts the item rows where the item row template stood, or after the template when it has none.
     */
    protected String insertItems(String items, String template) {
        // Parsing happens only while the field is null, so after the first call the cached row is
        // reused even if a different template is passed.
        if (itemTemplateStr == null) {
            parseItemTemplates(template);
        }
        if (itemTemplateStr.isEmpty() || !template.contains(itemTemplateStr)) {
            return template + items;
        }
        int start = template.indexOf(itemTemplateStr);
        int end = start + itemTemplateStr.length();
        // Drops the template's own newline after the row when the items already end in one, so no
        // blank line appears. For example, template A\n#{商品名称} x\nB with items r1\nr2\n gives
        // A\nr1\nr2\nB.
        if (end < template.length() && template.charAt(end) == '\n' && items.endsWith("\n")) {
            end++;
        }
        return template.substring(0, start) + items + template.substring(end);
    }
}
