/*
 * Builds a single combined kitchen ticket. The incoming products or SDK items are merged in the
 * constructors, then listed one after another under one header. buildPrintLines sets the printer
 * and PrintUtil, then adds the header, the entry list, the ticket remark, the extra lines and the
 * footer, in that order.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KitchenSummaryTicket extends BaseTicketPrinter {
    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintLines(printer);
    }

    /**
     * The list is merged once at construction, so later changes to the caller's list are not seen
     * through this field. useSdkItems is left at its default here.
     */
    public KitchenSummaryTicket(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = mergeProducts(products);
        this.index = index;
    }

    public KitchenSummaryTicket(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean sdkVersion) {
        this.ticket = ticket;
        this.sdkTicketItems = mergeItems(sdkTicketItems);
        this.index = index;
        useSdkItems = sdkVersion;
    }

    public ArrayList<String> buildSummaryLines() {
        ArrayList<String> relLines = new ArrayList<>();
        List<String> tmpLines;
        BigDecimal totalQuantity = BigDecimal.ZERO;

        // Products take priority: SDK items are listed only when the products list is null or
        // empty.
        if (products != null && products.size() > 0) {
            AppLog.printLong("DDDDDDD products != null && products.size() > 0");
            for (Product product : products) {
                totalQuantity = totalQuantity.add(product.getQty());
                tmpLines = getProductLines(product, null);
                relLines.addAll(tmpLines);

                // A separator line follows every entry, the last one included. Two products
                // therefore give their lines plus two separators.
                relLines.add(printUtil.getSeparatorLine());
            }
        } else if (sdkTicketItems != null && sdkTicketItems.size() > 0) {
            AppLog.printLong("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                totalQuantity = totalQuantity.add(sdkTicketItem.getQuantity());
                tmpLines = getItemLines(sdkTicketItem, null);
                relLines.addAll(tmpLines);

                relLines.add(printUtil.getSeparatorLine());
            }
        }

        return relLines;
    }

    /**
     * 组装详细打印数据
     */
    synchronized public ArrayList<String> buildPrintLines(BasePrinter2 printer) {
        // printUtil must exist before buildSummaryLines runs, because that method calls
        // getSeparatorLine on it.
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        // 组装打印内容
        ArrayList<String> printLines = new ArrayList<>();

        AppLog.printLong("XXXXXXX maxLineLen = " + maxLineLen);

        printLines.addAll(buildHeaderLines());
        printLines.addAll(buildSummaryLines());

        //小票自定义备注
        String tmpStr = ticket.getRemark();
        // The remark is wrapped to the printer width and placed after the entry list but before
        // the extra and footer lines.
        if (!StringUtil2.isNullOrEmpty(tmpStr)) {
            printLines.addAll(printUtil.wrapText(tmpStr));
        }

        appendExtraLines(printLines);
        appendFooterLines(printLines);

        if (AppConfig.company.equalsIgnoreCase("JR2")) {
            printLines.add(printer.newlineStr);
        }
        return printLines;
    }


}
