/*
 * Builds the lines of a kitchen slip in parts. buildHeaderLines makes the top, getProductLines or
 * getItemLines makes each entry, appendExtraLines adds the ticket number and appendFooterLines
 * closes the slip. Entries come either from products or from sdkTicketItems, and mergeProducts and
 * mergeItems can first collapse repeated entries into one. ticket must be set before the header or
 * extra lines are built, since both read it without a null check.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.res.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Kitchen slip without a template: a header naming the kitchen printer, table and ticket number,
 * then one block per product or ticket item.
 */
public abstract class BaseTicketPrinter extends BaseReceiptPrinter {
    protected List<Product> products;
    protected List<SdkTicketItem> sdkTicketItems;
    protected boolean useSdkItems;
    protected int printMode;
    protected Integer flag;
    /**
     * When false, the per-entry price line is left out.
     */
    protected boolean withPrice = true;

    public List<String> buildHeaderLines() {
        List<String> lines = new ArrayList<>();
        // printMode 1 gives the return title and 8 the reprint title; any other value prints no
        // title line.
        if (printMode == 1) {
            lines.addAll(printUtil.formatTitle(getResourceString(R.string.kitchen_receipt_return)));
        } else if (printMode == 8) {
            lines.addAll(printUtil.formatTitle(getResourceString(R.string.kitchen_receipt_reprint)));
        }
        // An index of 0 prints the all-kitchens label, and other values below 5 print the kitchen
        // printer label followed by the number. An index of 5 or more prints the name of the user
        // printer whose uid equals index; with no such printer there is no subtitle.
        if (index == 0) {
            lines.addAll(printUtil.toSubtitleLines(getResourceString(R.string.kichen_all)));
        } else if (index < 5) {
            lines.addAll(printUtil.toSubtitleLines(getResourceString(R.string.kichen_printer) + index));
        } else {
            for (LocalUserPrinter po : AppGlobals.userPrinters) {
                if (po.getSyncUserPrinter().getUid() == index) {
                    lines.addAll(printUtil.toSubtitleLines(po.getSyncUserPrinter().getName()));
                    break;
                }
            }
        }
        String tableNos = getTableNos(ticket.getSdkRestaurantTables(), "");
        // Only printed when the ticket's tables yield table numbers.
        if (!StringUtil2.isNullOrEmpty(tableNos)) {
            lines.addAll(printUtil.formatTitle(tableNos));
        }
        lines.addAll(printUtil.wrapText(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr()));
        lines.add(printUtil.getSeparatorLine());
        return lines;
    }

    /**
     * Products print their amount and ticket items their total amount; both leave the price out
     * when withPrice is false.
     */
    public List<String> getProductLines(Product product, Integer no) {
        String name = product.getSdkProduct().getName();
        BigDecimal price = withPrice ? product.getAmount() : null;
        return buildLines(no, name, product.getQty(), price, product.getRemarks());
    }

    public List<String> getItemLines(SdkTicketItem item, Integer no) {
        BigDecimal price = withPrice ? item.getTotalAmount() : null;
        return buildLines(no, item.getName(), item.getQuantity(), price, item.getRemarks());
    }

    private List<String> buildLines(Integer no, String name, BigDecimal qty, BigDecimal amount, String remarks) {
        List<String> lines = new ArrayList<>();
        // no is zero-based and printed one higher. So no 0, name Tea and quantity 2 give "1. Tea"
        // on the left and x with the formatted 2 on the right; a null no prints the name alone.
        String title = (no == null ? "" : (no + 1) + ". ") + name;
        lines.addAll(printUtil.printLeftRight(title, "x" + NumberUtil2.formatDecimal(qty)));
        // Only the price line depends on amount, so a null price just shortens the block.
        if (amount != null) {
            lines.addAll(printUtil.formatRightAligned(NumberUtil2.formatMoney(amount)));
        }
        if (!StringUtil2.isNullOrEmpty(remarks)) {
            lines.addAll(printUtil.wrapText(remarks));
        }
        return lines;
    }

    public void appendExtraLines(ArrayList<String> lines) {
        String sn = ticket.getSdkTicket().getSn();
        if (!StringUtil2.isNullOrEmpty(sn)) {
            lines.addAll(printUtil.wrapText(sn));
        }
    }

    public void appendFooterLines(ArrayList<String> lines) {
        lines.add(printUtil.getSeparatorLine());
        // Two newline strings follow the separator, leaving space below the last entry.
        lines.add(printer.newlineStr);
        lines.add(printer.newlineStr);
    }

    /**
     * Same products (same product uid and remarks) are summed into one entry.
     */
    protected List<Product> mergeProducts(List<Product> source) {
        if (source == null) {
            return null;
        }
        // LinkedHashMap keeps the order in which each key was first seen. The key is uid plus
        // remarks, so one product with different remarks stays separate, and a null remark becomes
        // the text null in the key.
        Map<String, Product> merged = new LinkedHashMap<>();
        for (Product product : source) {
            String key = product.getSdkProduct().getUid() + "|" + product.getRemarks();
            Product same = merged.get(key);
            if (same == null) {
                // The first entry's deepCopy result is stored and later quantities are added to
                // it. Only qty is summed, so amount and other fields stay those of the first
                // product.
                merged.put(key, product.deepCopy());
            } else {
                same.setQty(same.getQty().add(product.getQty()));
            }
        }
        return new ArrayList<>(merged.values());
    }

    protected List<SdkTicketItem> mergeItems(List<SdkTicketItem> source) {
        if (source == null) {
            return null;
        }
        Map<String, SdkTicketItem> merged = new LinkedHashMap<>();
        // result holds the same objects as the map values, in first-seen order.
        List<SdkTicketItem> result = new ArrayList<>();
        for (SdkTicketItem item : source) {
            String key = item.getProductUid() + "|" + item.getRemarks();
            SdkTicketItem same = merged.get(key);
            if (same == null) {
                // A Gson round trip builds a new SdkTicketItem, so the sums below do not change
                // the items in source.
                same = JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(item), SdkTicketItem.class);
                merged.put(key, same);
                result.add(same);
            } else {
                // Quantity and total amount are both summed: items of one uid and remark with 1
                // for 12 and 2 for 24 become one item of 3 for 36.
                same.setQuantity(same.getQuantity().add(item.getQuantity()));
                same.setTotalAmount(same.getTotalAmount().add(item.getTotalAmount()));
            }
        }
        return result;
    }
}
