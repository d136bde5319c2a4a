/*
 * Runs one camera2 capture on a private handler thread, feeding both a TextureView preview and an
 * ImageReader whose YUV frames are converted to NV21 and passed to the callback. The Builder fills
 * in the settings that start reads. start opens the camera once and then starts a capture session;
 * later starts reuse the open camera. stop ends only the capture session and its surfaces, while
 * release also closes the camera and ends the thread. Camera state changes and frames both arrive
 * on that handler thread.
 */
package cn.valririo.www.android_phone_pos.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * A camera2 preview onto a TextureView that also hands every frame on as NV21 bytes.
 */
public class CameraSession {

    private CameraCallback callback;
    private String cameraId;
    private Size size;
    private Activity activity;
    private TextureView textureView;
    private int displayRotation;
    private int sensorOrientation;

    /**
     * Created on the first start and then reused; camera callbacks, session callbacks and frame
     * delivery all run on its looper.
     */
    private HandlerThread thread;
    private Handler handler;
    private CameraDevice camera;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    /**
     * Kept so that stop can release the Surface made from the TextureView's texture.
     */
    private Surface previewSurface;
    private float zoomLevel = 1f;

    /**
     * The back camera when there is one, else the first camera; null without any camera.
     */
    public static String findCameraId(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    return id;
                }
            }
            // An empty id list gives null, as does any access failure above.
            return ids.length > 0 ? ids[0] : null;
        } catch (CameraAccessException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The YUV preview sizes of the camera findCameraId picks; null without a camera.
     */
    public static List<Size> getPreviewSizes(Context context) {
        String id = findCameraId(context);
        if (id == null) {
            return null;
        }
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            StreamConfigurationMap map = manager.getCameraCharacteristics(id).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The sizes are listed for YUV_420_888, the same format the ImageReader in
            // startCapture captures.
            return map == null ? null : Arrays.asList(map.getOutputSizes(ImageFormat.YUV_420_888));
        } catch (CameraAccessException | RuntimeException e) {
            return null;
        }
    }

    public static class Builder {
        /**
         * Every setter writes into this one session and build returns it as is, so start relies on
         * callback, cameraId, size, activity and textureView having been set.
         */
        private final CameraSession session = new CameraSession();

        public Builder setCallback(CameraCallback callback) {
            session.callback = callback;
            return this;
        }

        public Builder setCameraId(String cameraId) {
            session.cameraId = cameraId;
            return this;
        }

        public Builder setSize(Size size) {
            session.size = size;
            return this;
        }

        public Builder setActivity(Activity activity) {
            session.activity = activity;
            return this;
        }

        public Builder setTextureView(TextureView textureView) {
            session.textureView = textureView;
            return this;
        }

        public Builder setDisplayRotation(int displayRotation) {
            session.displayRotation = displayRotation;
            return this;
        }

        public Builder setSensorOrientation(int sensorOrientation) {
            session.sensorOrientation = sensorOrientation;
            return this;
        }

        public CameraSession build() {
            return session;
        }
    }

    /**
     * Opens the camera (if needed) and starts the preview; frames then reach the callback.
     */
    @SuppressWarnings("MissingPermission")
    public void start() {
        // With the camera already open, only the capture session is rebuilt, as happens after
        // stop.
        if (camera != null) {
            startCapture();
            return;
        }
        if (thread == null) {
            thread = new HandlerThread("CameraSession");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Whether the chosen camera faces the front is read once here and passed to onOpened.
            boolean front = Integer.valueOf(CameraCharacteristics.LENS_FACING_FRONT)
                    .equals(manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING));
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    camera = device;
                    callback.onOpened(device, cameraId, size, sensorOrientation, front);
                    startCapture();
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    // On disconnect or error, the session is torn down before the device is
                    // closed, and camera is cleared so the next start opens it again.
                    stop();
                    device.close();
                    camera = null;
                    callback.onClosed();
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    stop();
                    device.close();
                    camera = null;
                    callback.onError(new IllegalStateException("camera error " + error));
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            callback.onError(e);
        }
    }

    private void startCapture() {
        // With no camera yet, or a session already configured, there is nothing to do; this keeps
        // a repeated start from adding a second session.
        if (camera == null || captureSession != null) {
            return;
        }
        try {
            // Up to two images are buffered. acquireLatestImage takes the newest and drops older
            // ones, so a slow callback skips frames rather than stalling the camera.
            imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 2);
            imageReader.setOnImageAvailableListener(reader -> {
                Image image = reader.acquireLatestImage();
                if (image != null) {
                    byte[] nv21 = toNv21(image);
                    // The image is closed right after the copy and before the callback runs, so
                    // its buffer goes back to the reader while the NV21 array stays valid.
                    image.close();
                    callback.onFrame(nv21, size);
                }
            }, handler);
            SurfaceTexture texture = textureView.getSurfaceTexture();
            final Surface preview = texture == null ? null : new Surface(texture);
            previewSurface = preview;
            // Without a SurfaceTexture yet, only the ImageReader is a target: frames still reach
            // the callback, but nothing is drawn.
            if (texture != null) {
                // The texture's buffer is set to the capture size so the preview stream matches
                // the frames.
                texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
            }
            final CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(imageReader.getSurface());
            List<Surface> outputs = preview == null ? Arrays.asList(imageReader.getSurface())
                    : Arrays.asList(preview, imageReader.getSurface());
            if (preview != null) {
                request.addTarget(preview);
            }
            camera.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    try {
                        // The repeating preview request starts only once the session is
                        // configured; until then no frames arrive.
                        session.setRepeatingRequest(request.build(), null, handler);
                    } catch (CameraAccessException | RuntimeException e) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    callback.onError(new IllegalStateException("camera session not configured"));
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            callback.onError(e);
        }
    }

    /**
     * Stops the preview; the camera stays open for the next start.
     */
    public void stop() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
    }

    public void release() {
        stop();
        if (camera != null) {
            camera.close();
            camera = null;
            // onClosed is reported here only when a camera was open; a stop alone does not report
            // it.
            callback.onClosed();
        }
        if (thread != null) {
            // The thread is dropped so that a later start creates a fresh one.
            thread.quitSafely();
            thread = null;
        }
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    private static byte[] toNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The buffer holds the Y plane plus quarter-size U and V planes: a 640x480 image needs
        // 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        copyPlane(planes[0], width, height, nv21, 0, 1);
        // NV21 keeps V and U interleaved after the Y plane: V first.
        copyPlane(planes[2], width / 2, height / 2, nv21, width * height, 2);
        // U bytes fill the odd offsets after the Y plane, between the V bytes written just above.
        copyPlane(planes[1], width / 2, height / 2, nv21, width * height + 1, 2);
        return nv21;
    }

    private static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int outStride) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        int pos = offset;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Reading by row stride and pixel stride handles row padding and both packed and
                // interleaved chroma. For example, with rowStride 672 and pixelStride 2, chroma
                // pixel (row 1, column 3) sits at 672 + 6 = 678.
                int index = row * rowStride + col * pixelStride;
                // Positions past the buffer's end are skipped and keep their zero value.
                if (index < buffer.limit()) {
                    out[pos] = buffer.get(index);
                }
                pos += outStride;
            }
        }
    }
}
