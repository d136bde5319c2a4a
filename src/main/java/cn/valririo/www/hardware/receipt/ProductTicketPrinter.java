/*
 * Base for kitchen slips built from a ticket plus either Product or SdkTicketItem rows.
 * getPrefixTemplate picks and expands the template and hands it to parseItemTemplates, and the
 * replace helpers fill the header tags. Each item is rendered by appendRow, either through the
 * item template or as name/quantity columns. appendTicketLines then inserts the item text into the
 * prefix, clears unfilled tags, and adds the footer and a cut. printer, printUtil and maxLineLen
 * must already be set, because these helpers read them.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.res.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Kitchen slip filled from the kitchen template: header tags first, then the item rows.
 */
public abstract class ProductTicketPrinter extends BaseTicketPrinter {
    /**
     * Minimum width of the quantity column; padLeft right-aligns shorter quantities within it.
     */
    protected int qtyWidth = 4;
    protected boolean combineProducts = true;
    protected long lastGroupBatchUid;

    public ProductTicketPrinter(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.index = index;
    }

    /**
     * sdkVersion sets useSdkItems, which selects the SdkTicketItem rows instead of products.
     */
    public ProductTicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean sdkVersion) {
        this.ticket = ticket;
        this.sdkTicketItems = sdkTicketItems;
        this.index = index;
        this.useSdkItems = sdkVersion;
    }

    /**
     * The client kitchen template, else the simple template for the paper width; "" when neither
     * is set.
     */
    protected String getPrefixTemplate() {
        String template = getAdvancedTemplate(2);
        if (StringUtil2.isNullOrEmpty(template)) {
            // Lines of at most 32 characters use kitchenPrinterTemplate58; wider lines use
            // kitchenPrinterTemplate80.
            template = maxLineLen <= 32 ? AppConfig.kitchenPrinterTemplate58 : AppConfig.kitchenPrinterTemplate80;
        }
        // A null config template becomes "", so parseItemTemplates and callers always get a
        // non-null string; \r is stripped for the later split on \n.
        template = template == null ? "" : expandPrinterTags(template).replace("\r", "");
        parseItemTemplates(template);
        return template;
    }

    protected String replaceBaseFields(String str) {
        // commonReplace runs first, then replaceCommonTags, and finally the order time fills
        // #{下单时间}.
        return replaceCommonTags(commonReplace(str))
                .replace("#{下单时间}", nullToEmpty(ticket.getSdkTicket().getDatetime()));
    }

    protected String replaceExtraFields(String str) {
        String title = "";
        // printMode 1 gives the return title and printMode 8 the reprint title; any other mode
        // leaves #{标题} blank.
        if (printMode == 1) {
            title = getResourceString(R.string.kitchen_receipt_return);
        } else if (printMode == 8) {
            title = getResourceString(R.string.kitchen_receipt_reprint);
        }
        return str.replace("#{标题}", title)
                .replace("#{人数}", ticket.getPeopleNum() == null ? "" : String.valueOf(ticket.getPeopleNum()));
    }

    protected String replaceTableNo(String str, String tableNos) {
        // Both table tags receive the same value, and null tables become empty.
        return str.replace("#{牌号}", nullToEmpty(tableNos)).replace("#{桌号}", nullToEmpty(tableNos));
    }

    protected String ticketReplace(Ticket ticket, String sn, String str) {
        // Both serial-number tags receive the same value.
        return str.replace("#{单据号}", nullToEmpty(sn)).replace("#{单号}", nullToEmpty(sn));
    }

    protected String customerReplace(SdkCustomer customer, String str, boolean plain) {
        String name = customer == null ? "" : nullToEmpty(customer.getName());
        String tel = customer == null ? "" : nullToEmpty(customer.getTel());
        // A null customer blanks all three tags; #{会员电话} and #{电话} both receive the customer's
        // phone.
        return str.replace("#{会员姓名}", name).replace("#{会员电话}", tel).replace("#{电话}", tel);
    }

    /**
     * Fills the remark and drops any tag left without a value.
     */
    protected String afterTicketReplace(Ticket ticket, String str) {
        String remark = ticket.getSdkTicket().getRemark();
        // The regex removes every remaining #{...} tag, so this call has to run after all other
        // replacements and after the items are inserted.
        return str.replace("#{备注}", nullToEmpty(remark)).replaceAll("#\\{[^}]*\\}", "");
    }

    /**
     * 单据号的后四位
     */
    protected String getSimpleSn(Ticket ticket) {
        String sn = nullToEmpty(ticket.getSdkTicket().getSn());
        // For example, A123456789 gives 6789; a number of four or fewer characters is returned
        // whole, and null becomes empty.
        return sn.length() > 4 ? sn.substring(sn.length() - 4) : sn;
    }

    protected Map<String, List<Product>> groupProductsByCartId(List<Product> products) {
        // LinkedHashMap keeps the groups in the order their cart ids first appear; null cart ids
        // share the empty-key group.
        Map<String, List<Product>> groups = new LinkedHashMap<>();
        for (Product product : products) {
            String cartId = nullToEmpty(product.getCartId());
            List<Product> group = groups.get(cartId);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(cartId, group);
            }
            group.add(product);
        }
        return groups;
    }

    protected Map<String, List<SdkTicketItem>> groupItemsByCartId(List<SdkTicketItem> items) {
        // Same grouping as for products: first-seen order, with null cart ids in the empty-key
        // group.
        Map<String, List<SdkTicketItem>> groups = new LinkedHashMap<>();
        for (SdkTicketItem item : items) {
            String cartId = nullToEmpty(item.getCartId());
            List<SdkTicketItem> group = groups.get(cartId);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(cartId, group);
            }
            group.add(item);
        }
        return groups;
    }

    protected void printProductWithCombo(StringBuilder builder, Product product) {
        // The amount is passed only when withPrice is set, so without it appendRow prints no
        // price.
        appendRow(builder, product.getSdkProduct().getName(), product.getQty(), withPrice ? product.getAmount() : null,
                product.getRemarks());
    }

    protected void printItem(StringBuilder builder, SdkTicketItem item) {
        appendRow(builder, item.getName(), item.getQuantity(), withPrice ? item.getTotalAmount() : null, item.getRemarks());
    }

    private void appendRow(StringBuilder builder, String name, BigDecimal qty, BigDecimal amount, String remarks) {
        String qtyStr = NumberUtil2.formatDecimal(qty);
        // With an item template, each item fills one templated line. Otherwise the name and padded
        // quantity go left and right, and the amount, if present, goes on its own right-aligned
        // line.
        if (itemTemplateStr != null && !itemTemplateStr.isEmpty()) {
            builder.append(itemTemplateStr.replace("#{商品名称}", nullToEmpty(name))
                    .replace("#{数量}", qtyStr)
                    .replace("#{金额}", amount == null ? "" : NumberUtil2.formatMoney(amount)));
            builder.append(printer.newlineStr);
        } else {
            for (String line : printUtil.printLeftRight(nullToEmpty(name), padLeft(qtyStr))) {
                builder.append(line);
            }
            if (amount != null) {
                for (String line : printUtil.formatRightAligned(NumberUtil2.formatMoney(amount))) {
                    builder.append(line);
                }
            }
        }
        // Remarks are wrapped below the item in both layouts.
        if (!StringUtil2.isNullOrEmpty(remarks)) {
            for (String line : printUtil.wrapText(remarks)) {
                builder.append(line);
            }
        }
    }

    private String padLeft(String qty) {
        StringBuilder sb = new StringBuilder();
        // For example, qty "2" with qtyWidth 4 becomes three spaces then 2; a quantity of qtyWidth
        // characters or more is left unpadded.
        for (int i = qty.length(); i < qtyWidth; i++) {
            sb.append(' ');
        }
        return sb.append(qty).toString();
    }

    /**
     * One slip per call: the filled prefix with the product rows in place, then a cut between slips.
     */
    protected void appendTicketLines(ArrayList<String> lines, String prefix, String productLines, boolean morePrint) {
        // insertItems puts productLines into the prefix before afterTicketReplace clears leftover
        // tags, so any #{...} text inside item lines is stripped as well.
        String text = afterTicketReplace(ticket, insertItems(productLines, prefix));
        for (String line : text.split("\n")) {
            lines.add(line + printer.newlineStr);
        }
        appendFooterLines(lines);
        // morePrint adds a cut after this slip, so the next one is separated from it.
        if (morePrint) {
            lines.add(printer.cutStr);
        }
    }

    protected void appendTailLines(ArrayList<String> lines) {
        // Prints the current time when the lines are built, not the order time.
        lines.addAll(printUtil.wrapText(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr()));
    }
}
