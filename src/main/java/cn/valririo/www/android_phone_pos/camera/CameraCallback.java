/*
 * Callback contract a camera session uses to report that the camera opened, each NV21 frame,
 * closing and failures.
 */
package cn.valririo.www.android_phone_pos.camera;

import android.hardware.camera2.CameraDevice;
import android.util.Size;

public interface CameraCallback {

    void onOpened(CameraDevice camera, String cameraId, Size size, int sensorOrient, boolean isFront);

    void onFrame(byte[] nv21, Size size);

    void onClosed();

    void onError(Exception e);

}
