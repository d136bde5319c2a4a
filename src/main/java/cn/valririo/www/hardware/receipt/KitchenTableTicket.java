/*
 * Prints a kitchen ticket as one templated block that lists all of the order's products.
 * buildPrintLines decides whether to beep and whether delayed products are included, then
 * buildTableLines fills the template. It calls appendItemLines to render the products, grouped by
 * cart id, into a StringBuilder. An empty result from buildTableLines means nothing should be
 * printed, so buildPrintLines returns at once without the beep, footer or tail lines. The global
 * delivery flag is read while the items are rendered and cleared right after.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.res.R;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KitchenTableTicket extends ProductTicketPrinter {
    private boolean includeAll = true;

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintLines(printer);
    }

    public KitchenTableTicket(Ticket ticket, List<Product> products, long index) {
        super(ticket, products, index);
        // Set after the superclass constructor so that it overrides whatever quantity column width
        // the superclass used.
        qtyWidth = 5;
    }

    public KitchenTableTicket(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean sdkVersion) {
        super(ticket, sdkTicketItems, index, sdkVersion);
        qtyWidth = 5;
    }

    /**
     * Fills the template in a fixed order: base fields, extra fields and tables, then the ticket
     * number, then the item text, then customer fields, then afterTicketReplace.
     */
    public ArrayList<String> buildTableLines(String headerStr) {
        String printStr;

        //餐台信息。default:餐台:B10,B12
        String ticketPrefixStr = replaceTableNo(replaceExtraFields(replaceBaseFields(headerStr)), getTableNos(ticket.getSdkRestaurantTables(), ""));

        //ticket sn || web order no
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        // A non-empty web order number replaces the short ticket number in the number placeholder.
        boolean webOrderNoEnabled = !StringUtil2.isNullOrEmpty(webOrderNo);
        String sn = webOrderNoEnabled ? webOrderNo : getSimpleSn(ticket);

        //单号
        ticketPrefixStr = ticketReplace(ticket, sn, ticketPrefixStr);

        // 组装打印内容
        ArrayList<String> printLines = new ArrayList<>();
        StringBuilder builder = new StringBuilder(320);
        appendItemLines(builder);

        // Outside delivery mode, with delayed products excluded and nothing left to render, an
        // empty list is returned. buildPrintLines takes that as the signal to print nothing.
        if (!AppGlobals.isDelivery) {
            if (!includeAll && builder.length() == 0) {
                return printLines;
            }
        }

        // The global delivery flag is cleared only after appendItemLines has read it, so the flag
        // affects a single ticket.
        AppGlobals.isDelivery = false;
        ticketPrefixStr = insertItems(builder.toString(), ticketPrefixStr);
        AppLog.printLong("FFFFFF printStr = " + ticketPrefixStr);

        //customer
        ticketPrefixStr = customerReplace(ticket.getSdkTicket().getSdkCustomer(), ticketPrefixStr, !isAdvancedMode);

        // split drops trailing empty strings, so a marker line is added to keep the template's
        // trailing blank lines. For example, "a\n\n" plus the marker splits into a, an empty line,
        // and the marker. Every piece then gets the printer newline.
        printStr = afterTicketReplace(ticket, ticketPrefixStr) + "\nGSKDL";

        String[] strs = printStr.split("\\n");
        for (String str : strs) {
            if (str == null) {
                continue;
            }
            printLines.add(str + printer.newlineStr);
        }

        // This removes the marker line added before the split, so only the template's own lines
        // are left.
        int lastIndex = printLines.size() - 1;
        printLines.remove(lastIndex);

        return printLines;
    }

    /**
     * The rendered text goes into the builder passed in. The list this method returns is always
     * new and empty.
     */
    public ArrayList<String> appendItemLines(StringBuilder builder) {
        ArrayList<String> printLines = new ArrayList<>();

        Map<String, List<Product>> cartIdAndProducts;
        Map<String, List<SdkTicketItem>> cartIdAndSdkTicketItems;

        List<Product> tmpProducts;
        List<SdkTicketItem> tmpSdkTicketItems;

        if (products != null && products.size() > 0) {
            AppLog.printLong("DDDDDDD products != null && products.size() > 0");
            cartIdAndProducts = groupProductsByCartId(products);
            for (String cartIdNo : cartIdAndProducts.keySet()) {
                tmpProducts = cartIdAndProducts.get(cartIdNo);
                // A cart id heading is written only when the id is non-empty and the ticket spans
                // more than one cart id group.
                if (StringUtil2.isNotEmpty(cartIdNo)) {
                    if (cartIdAndProducts.size() > 1) {
                        builder.append(getResourceString(R.string.car_id, cartIdNo)).append(printer.newlineStr);
                    }
                }

                for (Product product : tmpProducts) {
                    // In delivery mode every product is skipped when combineProducts is false, and
                    // the flag-5 filter does not apply. Outside delivery, only flag-5 products are
                    // skipped, and only when includeAll is false.
                    if (AppGlobals.isDelivery) {
                        if (!combineProducts) {
                            continue;
                        }
                    } else {
                        if (!includeAll && product.getFlag().intValue() == 5) {
                            continue;
                        }
                    }

                    printProductWithCombo(builder, product);

                    //显示改单前数量
                    if (printMode == 12 && product.getOldQty() != null) {
                        builder.append(printer.newlineStr);
                        builder.append("改单前数量:");
                        builder.append(NumberUtil2.formatDecimal(product.getOldQty()));
                        builder.append(printer.newlineStr);
                    }
                }
            }
        } else if (sdkTicketItems != null && sdkTicketItems.size() > 0) {
            AppLog.printLong("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            cartIdAndSdkTicketItems = groupItemsByCartId(sdkTicketItems);
            for (String cartIdNo : cartIdAndSdkTicketItems.keySet()) {
                tmpSdkTicketItems = cartIdAndSdkTicketItems.get(cartIdNo);
                if (StringUtil2.isNotEmpty(cartIdNo)) {
                    if (cartIdAndSdkTicketItems.size() > 1) {
                        builder.append(getResourceString(R.string.car_id, cartIdNo)).append(printer.newlineStr);
                    }
                }

                // SDK items have no flag or delivery filtering: every item in every group is
                // rendered.
                for (SdkTicketItem sdkTicketItem : tmpSdkTicketItems) {
                    printItem(builder, sdkTicketItem);
                }
            }
        }

        return printLines;
    }

    /**
     * 组装详细打印数据
     */
    synchronized public ArrayList<String> buildPrintLines(BasePrinter2 printer) {
        // The printer must be bound here, because buildTableLines writes printer.newlineStr into
        // every line.
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        AppLog.printLong("XXXXXXX maxLineLen = " + maxLineLen);

        ArrayList<String> printLines = new ArrayList<>();

        if (AppConfig.kitchenPrintBeep) {
            printLines.add(printer.beepStr);
        }

        if (AppConfig.kitchenPrintType == 6) {
            // 延时打印设置（全后厨打印，、全部商品、延时商品）
            includeAll = AppSettings.isKitchenPrintDelayProduction();
        }

        //前缀
        String prefix = getPrefixTemplate();

        ArrayList<String> tableLines = buildTableLines(prefix);

        // An empty table result also drops the beep line already queued, so nothing at all is
        // returned to print.
        if (tableLines.size() == 0) {
            return tableLines;
        }

        printLines.addAll(tableLines);

        appendExtraLines(printLines);
        appendFooterLines(printLines);
        appendTailLines(printLines);

        if (AppConfig.company.equalsIgnoreCase("JR2")) {
            printLines.add(printer.newlineStr);
        }
        return printLines;
    }
}
