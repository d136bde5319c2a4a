/*
 * Wraps a CameraSession and acts as that session's own callback, relaying events to a
 * CameraCallback2 listener. The constructor picks a camera through CameraSession.findCameraId. It
 * builds the session from the activity's display rotation, the requested size and the given sensor
 * orientation. startPreview, stopPreview and release just pass through to that session. On open,
 * the reported frame size is also written into AiImageUtils's static target fields, which are
 * shared beyond this class.
 */
package cn.valririo.www.android_phone_pos.camera;

import android.app.Activity;
import android.hardware.camera2.CameraDevice;
import android.util.Size;
import android.view.Display;
import android.view.TextureView;

import cn.valririo.www.ai.AiImageUtils;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceLogger;

public class CameraPreview2 implements CameraCallback {
    public static final String TAG = CameraPreview2.class.getSimpleName();

    private CameraSession session;
    private String cameraId;
    private CameraCallback2 listener;
    private boolean opened = false;
    private int sensorOrientation;
    private boolean frontFacing;

    public CameraPreview2(Activity activity, TextureView textureView, Size size, int sensorOrientation1, CameraCallback2 listener) {
        this.listener = listener;

        Display display = activity.getWindowManager().getDefaultDisplay();
        int displayRotation = display.getRotation();
        String foundCameraId = CameraSession.findCameraId(activity);
        // With no camera id the listener gets an error and session stays null, so later start,
        // stop, release and zoom calls do nothing or return 0.
        if (foundCameraId == null) {
            listener.onError("找不到摄像头");
            return;
        }
        CameraSession.Builder builder = new CameraSession.Builder();
        // Passing this as callback routes the session's onOpened, onFrame, onClosed and onError
        // into the overrides below.
        session = builder
                .setCallback(this)
                .setCameraId(foundCameraId)
                .setSize(size)
                .setActivity(activity).setTextureView(textureView)
                .setDisplayRotation(displayRotation)
                .setSensorOrientation(sensorOrientation1)
                .build();
    }

    public void stopPreview() {
        AppLog.error(TAG, "stopPreview");
        if (session != null) {
            session.stop();
        }
    }

    public void startPreview() {
        if (session != null) {
            session.start();
        }
    }

    public void release() {
        if (session != null) {
            session.release();
        }
    }

    @Override
    public void onOpened(CameraDevice camera, String cameraId, Size size, int sensorOrient, boolean isFront) {
        opened = true;
        sensorOrientation = sensorOrient;
        frontFacing = isFront;
        this.cameraId = cameraId;
        if (listener != null) listener.onCameraOpened(camera, cameraId, size, sensorOrientation, frontFacing);

        // A null size leaves the earlier AiImageUtils targets unchanged; a 1280x720 size sets them
        // to 1280 and 720.
        if (size != null) {
            AiImageUtils.TARGET_WIDTH = size.getWidth();
            AiImageUtils.TARGET_HEIGHT = size.getHeight();

            ServiceLogger.getInstance().log("当前使用分辨率：" + AiImageUtils.TARGET_WIDTH + "*" + AiImageUtils.TARGET_HEIGHT);
        }

    }

    @Override
    public void onFrame(byte[] nv21, Size size) {
        if (listener != null) listener.onFrame(nv21, size);
    }

    @Override
    public void onClosed() {
        opened = false;
    }

    @Override
    public void onError(Exception e) {
        opened = false;
        // The listener's error method takes text, so the exception is passed on as its toString.
        if (listener != null) listener.onError(e.toString());
    }

    public float getZoomLevel() {
        // Falls back to 0 when the constructor found no camera and built no session.
        return session != null ? session.getZoomLevel() : 0;
    }
}
