/*
 * Static helpers that pass display commands to the global device driver in AppGlobals, and do
 * nothing when no driver is set. offerLedData logs each command and forwards it. When the command
 * is "lcd_string" with null data, it then sends pay data for the current selling amount with zero
 * change. sendPayData builds output only when the configured company is "yimin", and it sends that
 * output back through offerLedData as an "lcd_pay_data" command.
 */
package cn.valririo.www.hardware.led;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;

public class LedDisplayHelper {
    /**
     * 写入信息到LED显示屏上
     *
     * @param cmd 命令
     * @param str 数据
     * @param nl  亮度参数
     */
    public static void offerLedData(String cmd, String str, String nl) {
        AppLog.printLong("offerLedData argsType = " + cmd + ", argsNum = " + str + ", light = " + nl);
        if (AppGlobals.deviceDriver != null) {
            AppGlobals.deviceDriver.writeData(cmd, str, nl);

            // cmd must be non-null, because equals is called on it. The follow-up pay data is sent
            // only after the driver has already received the lcd_string write.
            if (cmd.equals("lcd_string") && str == null) {
                sendPayData(AppGlobals.sellingState.sellingData.amount, BigDecimal.ZERO);
            }
        }
    }

    /**
     * 重置LED显示
     */
    public static void resetLedDisplay() {
        if (AppGlobals.deviceDriver != null) {
            AppGlobals.deviceDriver.resetDisplay();
        }
    }

    /**
     * 发送支付信息到LED
     */
    public static void sendPayData(BigDecimal amount, BigDecimal change) {
        if (AppGlobals.deviceDriver != null) {
            if (AppConfig.company.equals("yimin")) {
                StringBuilder sb = new StringBuilder(32);
                // The fields are joined by semicolons in this order: selling amount, selling
                // amount again, the amount argument, then change. With formatted values A, P and C
                // the result is "A;A;P;C".
                sb.append(NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)).append(";")
                        .append(NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)).append(";")
                        .append(NumberUtil2.formatDecimal(amount)).append(";")
                        .append(NumberUtil2.formatDecimal(change));
                // The command is "lcd_pay_data", not "lcd_string", so this call cannot trigger
                // sendPayData again.
                offerLedData("lcd_pay_data", sb.toString(), null);
            }
        }
    }
}
