/*
 * Label printer for price labels; it takes its template from AppConfig.priceLabelTemplate and its
 * name from a string resource.
 */
package cn.valririo.www.hardware.printer2;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer2.receipt.PriceLabelJob;
import cn.valririo.www.res.R;

public class PriceLabelPrinter extends LabelPrinter {
    private static final String NAME = ManagerApp.getInstance().getString(R.string.printer_name_price_label);

    public PriceLabelPrinter(long index) {
        super(index);
        labelSetting = AppConfig.priceLabelTemplate;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void addDefaultTasks() {
        // Only the printer with index 0 registers price label jobs; any other index adds no
        // default job types.
        if (index == 0L) {
            jobKeys.add(new SupportPrintType(PriceLabelJob.class, 0L));
        }
    }
}
