/*
 * Turns one kitchen ticket into printer-ready lines by filling a header template once and emitting
 * one ticket per product or per SDK item. buildPrintLines is the entry point: it binds the printer
 * and a PrintUtil, reads the delayed-print setting, and builds the prefix through buildHeaderText.
 * It then hands each product's text to the inherited appendTicketLines. The method writes shared
 * instance fields (printer, printUtil, includeAll, flag, lastGroupBatchUid), so it is synchronized
 * per instance.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.res.R;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

public class KitchenDetailedTicket extends ProductTicketPrinter {
    /**
     * Starts true, so every product prints; it is changed only in buildPrintLines and only when
     * kitchenPrintType is 6, from the delayed-production setting.
     */
    private boolean includeAll = true;

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintLines(printer);
    }

    public KitchenDetailedTicket(Ticket ticket, List<Product> products, long index) {
        super(ticket, products, index);
    }

    public KitchenDetailedTicket(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean sdkVersion) {
        super(ticket, sdkTicketItems, index, sdkVersion);
    }

    /**
     * Fills placeholders in a fixed order: base fields, then extra fields, then table numbers,
     * then the short ticket number, then customer fields. The table list is joined with an empty
     * second argument, and customer replacement gets the inverse of isAdvancedMode.
     */
    public String buildHeaderText(String headerText) {
        String ret = replaceBaseFields(headerText);

        //餐台信息。default:餐台:B10,B12
        ret = replaceTableNo(replaceExtraFields(ret), getTableNos(ticket.getSdkRestaurantTables(), ""));

        //单号
        ret = ticketReplace(ticket, getSimpleSn(ticket), ret);

        //customer
        ret = customerReplace(ticket.getSdkTicket().getSdkCustomer(), ret, !isAdvancedMode);

        return ret;
    }

    /**
     * 组装详细打印数据
     */
    synchronized public ArrayList<String> buildPrintLines(BasePrinter2 printer) {
        // These must be set before buildHeaderText and the item helpers run, because the inherited
        // helpers format with this printer and PrintUtil.
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        AppLog.printLong("XXXXXXX maxLineLen = " + maxLineLen);

        ArrayList<String> printLines = new ArrayList<>();

        if (AppConfig.kitchenPrintBeep) {
            printLines.add(printer.beepStr);
        }

        // includeAll keeps whatever value an earlier call gave it when the type is anything else,
        // because nothing here sets it back to true.
        if (AppConfig.kitchenPrintType == 6) {
            // 延时打印设置（全后厨打印，、全部商品、延时商品）
            includeAll = AppSettings.isKitchenPrintDelayProduction();
        }

        //前缀
        String prefix = getPrefixTemplate();
        //标题处理
        prefix = buildHeaderText(prefix);


        if (ListUtils.isNotEmpty(products)) {
            AppLog.printLong("DDDDDDD products != null && products.size() > 0");
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                // When includeAll is false, products whose flag is 5 get no ticket at all, and the
                // loop moves on to the next one.
                if (!includeAll && product.getFlag().intValue() == 5) {
                    continue;
                }

                StringBuilder pBuilder = new StringBuilder(320);

                // When combineProducts is false, pBuilder stays empty, so the ticket gets the
                // header prefix with no product text.
                if (combineProducts) {
                    printProductWithCombo(pBuilder, product);

                    //显示改单前数量
                    if (printMode == 12 && product.getOldQty() != null) {
                        pBuilder.append(printer.newlineStr);
                        pBuilder.append("改单前数量:");
                        pBuilder.append(NumberUtil2.formatDecimal(product.getOldQty()));
                        pBuilder.append(printer.newlineStr);
                    }
                }

                //商品列表
                String productLines = pBuilder.toString();

                // The flag is copied per product so that appendTicketLines sees the flag of the
                // product being printed.
                if (AppConfig.kitchenPrintType == 6) {
                    flag = product.getFlag();
                }

                // This is decided by list position, not by what was printed. With three products
                // where the last has flag 5 and is skipped, the second still gets true.
                boolean morePrint = i < products.size() - 1;
                // Retry notices come before each ticket. Here every wrapped line is wrapped in the
                // printer's bold on/off codes, while the SDK branch below only wraps the text
                // without bolding.
                if (isRetryPrint()) {
                    ManagerApp app = ManagerApp.getInstance();
                    List<String> reprint = printUtil.toBoldTextLines(app.getString(R.string.error_reprint));
                    for (int j = 0; j < reprint.size(); j++) {
                        reprint.set(j, printer.boldOnStr + reprint.get(j) + printer.boldOffStr);
                    }

                    printLines.addAll(reprint);

                }
                appendTicketLines(printLines, prefix, productLines, morePrint);

                //处理完最近的一个支付批次后，重置
                lastGroupBatchUid = 0;

                // A product skipped above does not reach this point, so the loop stops after the
                // first product that actually printed.
                if (!combineProducts) {
                    //如果不需要组合商品，打印好一个单就立马结束
                    break;
                }
            }
        } else if (ListUtils.isNotEmpty(sdkTicketItems)) {
            AppLog.printLong("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            for (int i = 0; i < sdkTicketItems.size(); i++) {
                SdkTicketItem item = sdkTicketItems.get(i);

                StringBuilder pBuilder = new StringBuilder(320);
                printItem(pBuilder, item);
                String productLines = pBuilder.toString();
                boolean morePrint = i < sdkTicketItems.size() - 1;

                if (isRetryPrint()) {
                    ManagerApp app = ManagerApp.getInstance();
                    List<String> reprint = printUtil.wrapText(app.getString(R.string.error_reprint));

                    printLines.addAll(reprint);
                }

                appendTicketLines(printLines, prefix, productLines, morePrint);
            }
        }

        return printLines;
    }
}
