package cn.valririo.www.hardware.printer2;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.receipt.ReceiptJob;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.res.R;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;

/**
 * 内网打印机
 */

public class NetworkPrinter extends BasePrinter {

    private static final String NAME = ManagerApp.getInstance().getString(R.string.printer_name_table);

    public NetworkPrinter(int type) {
        super(type);
    }

    @Override
    public boolean open() {
        ip = AppSettings.getTablePrinterIpInfo3();
        AppLog.printLong("DDDDD printerIpStr = " + ip);

        // Connects only when the stored address is non-empty and passes ClickGuard.isIp;
        // otherwise this poll only waits.
        if (!ip.equals("") && ClickGuard.isIp(ip)) {
            connectTo(ip);
        }

        // The wait runs whether or not a connection was tried, so each poll takes at least
        // delayMs and always reports true.
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void addTypeTasks() {
        jobKeys.add(new SupportPrintType(ReceiptJob.class, 0L));
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            NetworkPrinter np = (NetworkPrinter) obj;
            // A printer whose address is null is never equal to another, even one whose address is
            // also null.
            if (np.ip != null) {
                return np.ip.equals(ip);
            }
        }

        return false;
    }
}
