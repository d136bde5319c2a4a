/*
 * Keeps the last camera opened through the android.hardware.Camera API so other code can fetch it
 * later.
 */
package cn.valririo.www.camera.hardware;

import android.hardware.Camera;

public class CameraProvider {

    private static Camera currentCamera;

    public static Camera open() {
        // Cleared first so that a failed open, whose exception is swallowed, returns null and
        // leaves null stored.
        currentCamera = null;
        try {
            currentCamera = android.hardware.Camera.open();
        } catch (Exception e) {
        }
        return currentCamera;
    }

    public static Camera getCamera() {
        return currentCamera;
    }


}
