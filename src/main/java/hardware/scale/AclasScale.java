/*
 * Drives a serial scale through the AclasScaler library. onScaleUpdate replaces the scaler with a
 * new one bound to the listener below, then schedules one command send 500 ms later on the
 * configured port at 9600 baud, using /dev/ttyS4 when no port is set. Once connected, the listener
 * asks for a handshake, and each reading is posted as a weight event with mode 0.
 */
package hardware.scale;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.scale.ScaleBase;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.StringUtil2;

import com.example.scaler.AclasScaler;

import java.math.BigDecimal;

/**
 * 顶尖出的电子秤
 * Android系统纯串口
 */
public class AclasScale extends ScaleBase {

    private AclasScaler scaler = null;

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (scaler != null){
                String portName = AppConfig.scalePort;
                if (StringUtil2.isNullOrEmpty(portName)) {
                    portName = "/dev/ttyS4";
                }
                scaler.sendCommand(portName, 9600, 0);
            }
        }
    };

    @Override
    public void onScaleUpdate() {

        AppLog.printLong("顶尖OS2X电子秤");
        // The old scaler is closed only when it reports ready, but it is replaced either way.
        if (scaler != null && scaler.isDeviceReady()) {
            scaler.close();
        }
        scaler = new AclasScaler(0, ManagerApp.getInstance(), listener);

        // Removing any pending send first means that repeated updates within 500 ms leave a single
        // scheduled send, which then uses the newest scaler.
        ManagerApp.getInstance().getHandler().removeCallbacks(runnable);
        ManagerApp.getInstance().getHandler().postDelayed(runnable, 500);
    }

    private AclasScaler.ScalerListener listener = new AclasScaler.ScalerListener() {
        @Override
        public void onConnected() {
            // 连接成功，检查握手
            AppLog.printLong("RonSingScale onConnected");
            if (scaler != null) {
                scaler.checkHandshake();
            }
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onWeight(AclasScaler.WeightReading reading) {
            BigDecimal weight = new BigDecimal(reading.weightValue);
            postWeightEvent(weight, null, 0);
        }

        @Override
        public void onError(int code, String msg) {
        }
    };
}
