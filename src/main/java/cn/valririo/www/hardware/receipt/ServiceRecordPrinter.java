/*
 * Prints a customer service record. It builds a title and print time, the next return visit time
 * if one is set, and the project title. It then adds the remark if present, and each item's type
 * name and content. Null optional fields and items with null content are skipped.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.resource.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.ServiceProject;
import cn.valririo.www.vo.ServiceProjectItem;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordPrinter extends PrintJob {
    private ServiceProject serviceProject;

    @Override
    public List<String> toPrintStrings(BasePrinter2 basePrinter2) {
        // Assigns the inherited `printer` and `printUtil` fields before any line uses them.
        this.printer = basePrinter2;
        this.printUtil = new PrintUtil(printer);
        List<String> printList = new ArrayList<>();
        printList.addAll(printUtil.formatTitle(getResourceString(R.string.customer_serve_record)));
        printList.add(getResourceString(R.string.print_time) + ": " + DateUtil.getDateTimeStr() + printer.newlineStr);

        String nextconsumptiontime = serviceProject.getNextconsumptiontime();
        String remark = serviceProject.getRemark();
        // A null next-visit time or a null remark omits that line entirely.
        if (nextconsumptiontime != null) {
            printList.add(getResourceString(R.string.time_of_next_return_visit) + ": " + nextconsumptiontime + printer.newlineStr);
        }

        String title = serviceProject.getTitle();
        // The label and the title are added as separate entries, and only the title ends with a
        // newline.
        printList.add(getResourceString(R.string.nursing_project) + ": ");
        printList.add(title + printer.newlineStr);

        if (remark != null) {
            printList.add(getResourceString(R.string.remark) + ": " + printer.newlineStr);
            printList.add(remark + printer.newlineStr);
        }

        List<ServiceProjectItem> items = serviceProject.getItems();
        if (ListUtils.isNotEmpty(items)) {
            for (ServiceProjectItem item : items) {
                String typeName = item.getServiceProjectTypeName();
                String content = item.getServiceContent();

                // Items with null content are skipped. The type name is printed as given, even
                // when it is null.
                if (content != null) {
                    printList.add(typeName + ":" + printer.newlineStr);
                    printList.add(content + printer.newlineStr);
                }
            }
        }

        return printList;
    }
}
