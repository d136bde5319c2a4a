/*
 * Builds a kitchen ticket that prints every product or SDK item as its own slip. Each slip is the
 * shared header lines, that entry's lines and the footer, and a paper-cut command string goes
 * between slips. buildPrintLines must run first, because composeItemLines reads the printer field
 * that it sets.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

public class KitchenSimpleTicket extends BaseTicketPrinter {
    // 切纸指令
    private final byte[] separatorBytes = {29, 86, 66, 3};

    /**
     * Built once per instance from the byte array with the platform default charset, and added as
     * one whole print line.
     */
    private final String separator = new String(separatorBytes);

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintLines(printer);
    }

    /**
     * Fields are assigned here rather than through a superclass constructor. useSdkItems is false,
     * so only the products list can produce output.
     */
    public KitchenSimpleTicket(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.index = index;
        useSdkItems = false;
    }

    public KitchenSimpleTicket(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean sdkVersion) {
        this.ticket = ticket;
        this.sdkTicketItems = sdkTicketItems;
        this.index = index;
        useSdkItems = sdkVersion;
    }

    public ArrayList<String> composeItemLines(List<String> headerLines) {
        ArrayList<String> printLines = new ArrayList<>();
        // An empty or null products list sends control to the SDK branch, which prints only when
        // useSdkItems is true and items exist. Otherwise the result is empty, apart from the
        // trailing newline added below.
        if (useSdkItems || products == null || products.size() <= 0) {
            if (useSdkItems && sdkTicketItems != null && sdkTicketItems.size() > 0) {
                for (int i = 0; i < sdkTicketItems.size(); i++) {
                    SdkTicketItem sdkTicketItem = sdkTicketItems.get(i);
                    printLines.addAll(headerLines);
                    printLines.addAll(getItemLines(sdkTicketItem, i));
                    appendFooterLines(printLines);
                    // The separator goes only between slips. For example, three items give three
                    // header-item-footer groups and two cuts.
                    if (i < sdkTicketItems.size() - 1) {
                        printLines.add(separator);
                    }
                }
            }
        } else {
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);

                //添加收银前缀和标识信息
                printLines.addAll(headerLines);
                printLines.addAll(getProductLines(product, i));
                appendFooterLines(printLines);
                if (i < products.size() - 1) {
                    printLines.add(separator);
                }
            }
        }

        // One extra newline goes at the very end only when the configured company code matches
        // this value.
        if (AppConfig.company.equalsIgnoreCase("JR2")) {
            printLines.add(printer.newlineStr);
        }

        return printLines;
    }

    /**
     * 组装详细打印数据
     */
    synchronized public ArrayList<String> buildPrintLines(BasePrinter2 printer) {
        // printer and printUtil are rebound on every call, so the same instance can be used again
        // with another printer.
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> printLines = new ArrayList<>();

        AppLog.printLong("XXXXXXX maxLineLen = " + maxLineLen);
        List<String> headerLines = buildHeaderLines();
        printLines.addAll(composeItemLines(headerLines));

        return printLines;
    }
}
