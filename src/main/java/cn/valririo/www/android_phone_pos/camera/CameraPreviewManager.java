/*
 * Holds the app's single camera preview in static fields. start tears down any earlier preview,
 * opens a new one at the AI target size and wraps the caller's listener. Each frame first passes
 * through keepFrame, which stores it for getBitmap and tracks how much the average brightness
 * changes, and then reaches the listener. Once the picture has stayed steady long enough, the same
 * frame is also sent as a stable frame. release clears the preview and the stillness counters.
 */
package cn.valririo.www.android_phone_pos.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraDevice;
import android.util.Size;
import android.view.TextureView;

import cn.valririo.www.ai.AiImageUtils;
import cn.valririo.www.android_phone_pos.base.BaseActivity;

import java.io.ByteArrayOutputStream;

/**
 * The one camera preview of the AI screens: starts it at the configured size, keeps the latest
 * frame for getBitmap(), and tells its listener when the picture has held still.
 */
public class CameraPreviewManager {

    /**
     * Frames in a row whose sampled brightness barely changes before the picture counts as still.
     */
    private static final int STABLE_FRAMES = 5;
    /**
     * The largest change in sampled average luma (0 to 255) between two frames that still counts
     * as unchanged.
     */
    private static final int STABLE_DIFF = 6;

    private static CameraPreview2 preview;
    private static byte[] lastFrame;
    private static Size lastSize;
    /**
     * -1 means there is no earlier frame, so the first frame after start or release never counts
     * as still.
     */
    private static int lastLuma = -1;
    private static int stillFrames;

    public static synchronized void start(BaseActivity activity, TextureView textureView, final CameraCallback2 listener) {
        // Starting again replaces the earlier preview and resets the stillness tracking.
        release();
        Size size = new Size(AiImageUtils.TARGET_WIDTH, AiImageUtils.TARGET_HEIGHT);
        preview = new CameraPreview2(activity, textureView, size, 0, new CameraCallback2() {
            @Override
            public void onCameraOpened(CameraDevice camera, String cameraId, Size previewSize, int sensorOrientation, boolean frontFacing) {
                listener.onCameraOpened(camera, cameraId, previewSize, sensorOrientation, frontFacing);
            }

            @Override
            public void onError(String msg) {
                listener.onError(msg);
            }

            @Override
            public void onStableFrame(byte[] nv21Yuv, Size previewSize) {
                listener.onStableFrame(nv21Yuv, previewSize);
            }

            @Override
            public void onFrame(byte[] nv21Yuv, Size previewSize) {
                // The frame is stored before the listener sees it, so getBitmap called from
                // onFrame returns this frame.
                boolean still = keepFrame(nv21Yuv, previewSize);
                listener.onFrame(nv21Yuv, previewSize);
                if (still) {
                    listener.onStableFrame(nv21Yuv, previewSize);
                }
            }
        });
    }

    private static synchronized boolean keepFrame(byte[] nv21, Size size) {
        lastFrame = nv21;
        lastSize = size;
        int luma = sampleLuma(nv21, size);
        boolean same = lastLuma >= 0 && Math.abs(luma - lastLuma) <= STABLE_DIFF;
        lastLuma = luma;
        stillFrames = same ? stillFrames + 1 : 0;
        // Example: luma 120, 122, 119, 121, 123, 124 gives counts 0, 1, 2, 3, 4, 5, so the sixth
        // frame returns true. A seventh steady frame counts 6 and returns false, so stillness is
        // reported once until a change above STABLE_DIFF resets the count.
        return stillFrames == STABLE_FRAMES;
    }

    private static int sampleLuma(byte[] nv21, Size size) {
        int pixels = size.getWidth() * size.getHeight();
        // About 1024 evenly spaced Y bytes are read. A 640x480 frame has 307200 pixels, giving a
        // step of 300.
        int step = Math.max(1, pixels / 1024);
        long sum = 0;
        int count = 0;
        for (int i = 0; i < pixels && i < nv21.length; i += step) {
            sum += nv21[i] & 0xff;
            count++;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    public static void startPreview() {
        if (preview != null) {
            preview.startPreview();
        }
    }

    public static void stopPreview() {
        if (preview != null) {
            preview.stopPreview();
        }
    }

    public static synchronized void release() {
        if (preview != null) {
            preview.release();
            preview = null;
        }
        lastFrame = null;
        lastLuma = -1;
        stillFrames = 0;
    }

    /**
     * The latest preview frame as a bitmap; null before the first frame.
     */
    public static synchronized Bitmap getBitmap() {
        if (lastFrame == null || lastSize == null) {
            return null;
        }
        YuvImage yuv = new YuvImage(lastFrame, ImageFormat.NV21, lastSize.getWidth(), lastSize.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuv.compressToJpeg(new Rect(0, 0, lastSize.getWidth(), lastSize.getHeight()), 90, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
