package cn.valririo.www.android_phone_pos.camera;

import android.hardware.camera2.CameraDevice;
import android.util.Size;

/**
 * What a screen hears from the camera preview: the opened camera, every frame (NV21), the frames
 * after the picture has held still, and errors as text.
 */
public interface CameraCallback2 {

    void onCameraOpened(CameraDevice camera, String cameraId, Size previewSize, int sensorOrientation, boolean frontFacing);

    void onError(String msg);

    void onStableFrame(byte[] nv21Yuv, Size previewSize);

    void onFrame(byte[] nv21Yuv, Size previewSize);
}
