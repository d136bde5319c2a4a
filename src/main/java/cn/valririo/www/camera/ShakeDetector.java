/*
 * Turns accelerometer samples into shake events. A shake is a jump of more than 1.4 between
 * consecutive integer-truncated readings, followed by more than 500 ms of steady readings; the
 * listener then fires once. One instance serves the process via getInstance. onStart resets state
 * and registers for updates, setShakeListener must follow it, and onStop clears the listener and
 * unregisters. The fields carry the previous reading, the phase and the pending flag between
 * sensor callbacks.
 */
package cn.valririo.www.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

/**
 * 摇一摇 -- 手机加速计
 *
 */

public class ShakeDetector implements SensorEventListener {

    private static ShakeDetector instance;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Time of the first steady sample after movement; the 500 ms wait is measured from here.
     */
    private long lastShakeTime = 0;
    private int sampleCount = 1;
    Calendar calendar;
    boolean suppressed = false;
    boolean shakePending = false;
    boolean running = false;
    // Shake error threshold
    private static final double SHAKE_THRESHOLD = 1.4;

    /**
     * STOPPED means there is no previous reading, STARTED means the previous reading was steady,
     * and BREAK means it moved past the threshold.
     */
    private static final int SHAKE_STOPPED = 0;
    private static final int SHAKE_STARTED = 1;
    private static final int SHAKE_BREAK = 2;
    private int lastZ;
    private int mX;
    private int mY;
    private int state = 0;

    /**
     * 摇一摇监听回调
     */
    public interface ShakeListener {
        void onShake();
    }

    private ShakeListener listener;

    private ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * The instance is created on the first call, and contexts passed in later calls are ignored.
     */
    public static ShakeDetector getInstance(Context context) {
        if (instance == null) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }

    public void onStart() {
      reset();
      running = true;
      sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onStop() {
        listener = null;
        sensorManager.unregisterListener(this, accelerometer);
        running = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }

        // While suppressed, every sample keeps the detector reset, so no shake can complete.
        if (suppressed) {
            reset();
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int x = (int) event.values[0];
            int y = (int) event.values[1];
            int z = (int) event.values[2];
            long since;
            calendar = Calendar.getInstance();
            since = calendar.getTimeInMillis();
            int second = calendar.get(Calendar.SECOND);
            if (state != SHAKE_STOPPED) {
                int px = mX - x;
                int py = mY - y;
                int pz = lastZ - z;
                // A delta of (1,1,0) gives about 1.414 and counts as movement, while (1,0,0) gives
                // 1 and does not. So either two axes must change by 1 or one axis by 2.
                double magnitude = Math.sqrt(px * px + py * py + pz * pz);
                if (magnitude > SHAKE_THRESHOLD) {
                    state = SHAKE_BREAK;
                } else {
                    // The first steady sample after movement marks a pending shake and starts the
                    // timer. New movement before the wait ends re-enters BREAK, and the timer
                    // restarts on the next steady sample.
                    if (state == SHAKE_BREAK) {
                        shakePending = true;
                        lastShakeTime = since;
                    }
                    if (shakePending) {
                        long timeDiff = since - lastShakeTime;
                        // Example: steady from t=1000, the listener fires at the first steady
                        // sample after t=1500. Pending is then cleared, so it fires only once.
                        if (timeDiff > 500) {
                            if (!suppressed) {
                                shakePending = false;
                                if (listener != null) {
                                    listener.onShake();
                                }
                            }
                        }
                    }
                    state = SHAKE_STARTED;
                }
            } else {
                // The first sample after a reset only stores the reading, so it is never compared
                // with the zeroed fields.
                lastShakeTime = since;
                state = SHAKE_STARTED;
            }
            mX = x;
            mY = y;
            lastZ = z;
        }

    }

    private void reset() {
        state = SHAKE_STOPPED;
        shakePending = false;
        mX = 0;
        mY = 0;
        lastZ = 0;
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
