package cn.valririo.www.hardware.printer2;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.res.R;

/**
 * Name shared by the kitchen printers; device events tell them apart by index.
 */
public class DeviceNames {
    public static final String NAME = ManagerApp.getInstance().getString(R.string.printer_name_kitchen);
}
