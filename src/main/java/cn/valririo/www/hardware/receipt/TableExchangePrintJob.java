/*
 * Builds a table-change receipt that names the source and target tables, optionally with the
 * products being moved. The cashier name and timestamp are captured in the constructor, so every
 * call to toPrintStrings prints the moment the job was created. The lines run: optional beep,
 * title, a kitchen subtitle chosen from index, time and cashier, separator, optional product
 * table, then the centered table-change text wrapped to maxLineLen.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.res.R;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 换台小票
 */
public class TableExchangePrintJob extends PrintJob {
    private SdkRestaurantTable fromTable;

    private SdkRestaurantTable toTable;

    /**
     * Either a kitchen number from 0 to 3 or a user printer uid; see the subtitle logic in
     * toPrintStrings.
     */
    private long index;

    private String cashierName;

    private String datetime;
    /**
     * Forces the product table even when the app setting for it is off.
     */
    private boolean withProductDetail = false;
    private List<Product> products;

    public TableExchangePrintJob(SdkRestaurantTable fromTable, SdkRestaurantTable toTable, List<Product> products, long index) {
        this.fromTable = fromTable;
        this.toTable = toTable;
        this.index = index;
        this.products = products;


        // Requires a logged-in cashier when the job is created.
        cashierName = AppGlobals.cashierData.getLoginCashier().getName();
        datetime = DateUtil.getDateTimeStr();
    }

    public void setWithProductDetail(boolean withProductDetail) {
        this.withProductDetail = withProductDetail;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 t58Printer) {
        printer = t58Printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> lines = new ArrayList<>();

        //响铃
        if (AppConfig.beepEnabled) {
            lines.add(printer.beepStr);
        }

        //交易单第一行
        lines.addAll(printUtil.formatTitle(getResourceString(R.string.exchange_table_receipt)));

        // 厨房信息
        if (index < 4 && index >= 0) {
            // 0 prints the all-kitchens label; 1 to 3 print the kitchen-printer label followed by
            // the number, so index 2 appends 2.
            if (index == 0) {
                lines.addAll(printUtil.toSubtitleLines(getResourceString(R.string.kichen_all)));
            } else {
                lines.addAll(printUtil.toSubtitleLines(getResourceString(R.string.kichen_printer) + index));
            }
        } else {
            // 未找到对应打印机时不打印厨房信息
            for (LocalUserPrinter po : AppGlobals.userPrinters) {
                if (po.getSyncUserPrinter().getUid() == index) {
                    lines.addAll(printUtil.toSubtitleLines(po.getSyncUserPrinter().getName()));
                    break;
                }
            }
        }

        //创建时间
        lines.addAll(printUtil.wrapText(getResourceString(R.string.time_str) + ": " + datetime));
        //收银员
        lines.addAll(printUtil.wrapText(getResourceString(R.string.cashier_str) + cashierName));

        lines.add(printUtil.getSeparatorLine());

        // The product table needs a non-empty list and either the per-job flag or the app setting.
        if (ListUtils.isNotEmpty(products) && (withProductDetail || AppSettings.isExchangeTablePrintDetail())) {
            lines.addAll(printUtil.printLeftRight(getResourceString(R.string.product_name), getResourceString(R.string.qty)));

            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);

                lines.addAll(printUtil.printLeftRight(product.getSdkProduct().getName(), NumberUtil2.formatQty(product.getQty())));
            }

            lines.add(printUtil.getSeparatorLine());
        }

        // 餐台信息
        String str = fromTable.getRestaurantAreaName() + "-" + fromTable.getName() + " ";
        String toTableHint = getResourceString(R.string.exchange_table_to);
        str += toTableHint + " ";
        str += toTable.getRestaurantAreaName() + "-" + toTable.getName() + printer.newlineStr;

        AppLog.printLong(str);

        //把字符串转行
        List<String> lineSubs = printUtil.wrapLines(str, maxLineLen, true);
        for (String s : lineSubs) {
            lines.addAll(printUtil.printCentered(s));
        }

        return lines;
    }
}
