/*
 * Stores the serial LED port from settings in the inherited devicePath field, then returns the
 * SerialLedDisplay instance for that path.
 */
package hardware.scaleaccess;

import cn.valririo.www.hardware.led.LedDisplay;
import cn.valririo.www.hardware.led.SerialLedDisplay;
import cn.valririo.www.setting.AppSettings;

public class ScaleProvider extends SerialLedDisplay {

    public static final LedDisplay getScale() {
        devicePath = AppSettings.getSerialLedPort();
        return SerialLedDisplay.getInstance(devicePath);
    }
}
