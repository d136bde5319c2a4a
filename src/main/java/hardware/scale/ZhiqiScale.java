/*
 * Connects to a scale through ScaleClient, using either a Bluetooth address from settings or an
 * address built from the serial port path. onScaleUpdate creates a client, picks the address and
 * checks the Bluetooth prerequisites. It then connects on a new thread, posting status 0 and
 * starting a daemon ReadThread on success, or status 32 on failure. The reader polls readData
 * about every 70 ms, decodes the flag in the first element, and for flags 0 and 1 posts the weight
 * with an optional second value.
 */
package hardware.scale;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.scale.ScaleBase;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.setting.AppSettings;

import com.scale.ScaleClient;

import java.math.BigDecimal;
import java.util.Arrays;

public class ZhiqiScale extends ScaleBase {

    private ScaleClient bluetoothClient = null;
    private boolean connected = false;
    private String address = "";
    private boolean stopped = false;
    private boolean bluetoothMode;
    private ReadThread readThread;

    public ZhiqiScale(boolean bluetoothMode) {
        this.bluetoothMode = bluetoothMode;
    }

    @Override
    public void onScaleUpdate() {
        AppLog.printLong("智崎电子秤");
        bluetoothClient = new ScaleClient();

        // Every slash and every dev are removed from the port path and the baud rate is appended,
        // so /dev/ttyS4 becomes ttyS4:9600; in Bluetooth mode the configured address replaces
        // this.
        address = String.format("%s:%s", AppConfig.scalePort.replaceAll("/", "").replaceAll("dev", ""), "9600");

        if (bluetoothMode) {
            //蓝牙地址设置未配置
            if (TextUtils.isEmpty(AppSettings.getBluetoothScaleAddress())) {
                postStatusEvent(32);
                return;
            }

            address = AppSettings.getBluetoothScaleAddress();
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //如果蓝牙有问题直接return
        if (bluetoothMode && (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())) {
            ManagerApp.getInstance().showToast("蓝牙不可用或蓝牙未打开，请检查");

            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                if (bluetoothClient != null
                        && bluetoothClient.connect(address, ManagerApp.getInstance()) == 0) {
                    connected = true;
                } else if (!connected) {
                    showError("蓝牙电子秤连接失败，请检查");
                }

                if (!connected) {
                    stopped = true;
                    postStatusEvent(32);
                } else {

                    postStatusEvent(0);
                    stopped = false;
                    readThread = new ZhiqiScale.ReadThread();
                    readThread.setDaemon(true);
                    readThread.start();
                }
            }
        }).start();
    }

    /**
     * Posts the toast to the main Looper so it can be shown from this worker thread.
     */
    private void showError(final String errorMessage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ManagerApp.getInstance().showToast(errorMessage, Toast.LENGTH_SHORT);
            }
        });
    }

    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (!stopped && !isInterrupted()) {
                try {
                    if (bluetoothClient == null) {
                        return;
                    }
                    String[] results = bluetoothClient.readData();
                    AppLog.printLong(
                            "ZhiqiScale" + Arrays.toString(results));
                    if (results != null) {
                        // A non-numeric first element makes valueOf throw, and like any other
                        // exception here, that ends the reader.
                        int Flag = Integer.valueOf(results[0]);
                        String dataFlag = "";
                        String strWeight = "";
                        String strPROC = "";
                        // Flag 2 reads the values but posts nothing; negative and unknown flags
                        // leave dataFlag not OK, so nothing is posted either.
                        switch (Flag) {
                            case 0:
                            case 1:
                                dataFlag = "OK";
                                strWeight = results[1];
                                strPROC = results[2];
                                break;
                            case 2:
                                dataFlag = "Weight overflow or not ZERO";
                                strWeight = results[1];
                                strPROC = results[2];
                                break;
                            case -1:
                                dataFlag = "Port Error";
                                break;
                            case -2:
                                dataFlag = "Read Data Error";
                                break;
                            case -3:
                                dataFlag = "Data wrong";
                                break;
                        }

                        if (dataFlag.equals("OK")) {
                            // kg and spaces are stripped before parsing; the third element, when
                            // not null, is posted as the second value.
                            strWeight = strWeight.replaceAll("kg", "").replaceAll(" ", "");
                            AppLog.printLong("strWeight = " + strWeight);
                            postWeightEvent(new BigDecimal(strWeight),
                                    strPROC == null ? null : new BigDecimal(strPROC), 0);
                        }
                    }
                    Thread.sleep(70);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                Thread.sleep(70);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
