/*
 * Shows a live camera preview on a SurfaceView and drives the camera through the surface
 * lifecycle. surfaceCreated opens the camera, picks 3:4 preview and picture sizes and starts the
 * preview; surfaceChanged restarts it on the new surface; surfaceDestroyed releases it. mCamera is
 * shared by all methods and is null before creation and after release, and autoFocus and
 * toggleFlash check for that null. The hosting screen calls onStart and onStop, which re-add the
 * surface callback and link the shared ShakeDetector to autoFocus, so a shake refocuses.
 */
package cn.valririo.www.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.valririo.www.camera.hardware.CameraProvider;
import cn.valririo.www.camera.model.AspectRatio;
import cn.valririo.www.camera.model.Size2;
import cn.valririo.www.camera.model.SizeMap;

import java.io.IOException;
import java.util.SortedSet;

/**
 * 相机预览
 *
 */

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{

    private static String TAG = CameraPreview.class.getName();
    private SurfaceHolder surfaceHolder;

    private Camera mCamera;
    private boolean previewReady;

    /**
     * Holds a Surface.ROTATION_* constant that is read once in init, so later rotations are not
     * picked up. Both the camera orientation and the width/height swap in chooseOptimalSize use
     * it.
     */
    private int displayRotation;

    private Context mContext;
    /**
     * Supported sizes are stored short side first, so portrait and landscape entries share one
     * ratio key. Both maps are cleared and refilled on every surfaceCreated.
     */
    private final SizeMap previewSizes = new SizeMap();
    private final SizeMap pictureSizes = new SizeMap();

    /**
     * Target shape as short:long (3:4), used to pick both the preview size and the picture size.
     */
    private AspectRatio aspectRatio;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The detector is a process-wide singleton, and it gets the application context rather
        // than this view's context.
        shakeDetector = ShakeDetector.getInstance(context.getApplicationContext());

        // The cast requires the view to be inflated with an Activity context; any other Context
        // throws ClassCastException here.
        displayRotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();

        aspectRatio = AspectRatio.of(3,4);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each use of the returned camera is inside the try below, so errors while configuring it
        // are logged instead of thrown.
        mCamera = CameraProvider.open();

        try {
            mCamera.setDisplayOrientation(getDisplayOrientation());
            Camera.Parameters params = mCamera.getParameters();
            previewSizes.clear();
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                // Normalized to (short, long): a 1440x1080 camera size is stored as 1080x1440.
                previewSizes.add(new Size2(Math.min(size.width, size.height), Math.max(size.width, size.height)));
            }
            pictureSizes.clear();
            for (Camera.Size size : params.getSupportedPictureSizes()) {
                pictureSizes.add(new Size2(Math.min(size.width, size.height), Math.max(size.width, size.height)));
            }
            Size2 previewSize = chooseOptimalSize(previewSizes.getSizesForRatio(aspectRatio));
            // Takes the last entry in the set's order. If no picture size matches 3:4, this line
            // throws, the catch below logs it, and the preview is not started.
            Size2 pictureSize = pictureSizes.getSizesForRatio(aspectRatio).last();
            // Camera.Parameters expects the long side as width, so the normalized size is flipped
            // back: 1080x1440 is set as 1440x1080.
            params.setPreviewSize(Math.max(previewSize.getWidth(), previewSize.getHeight()),
                    Math.min(previewSize.getWidth(), previewSize.getHeight()));
            params.setPictureSize(Math.max(pictureSize.getWidth(), pictureSize.getHeight()),
                    Math.min(pictureSize.getWidth(), pictureSize.getHeight()));
            params.setPictureFormat(ImageFormat.JPEG);
            // Captured pictures get the same rotation angle that is applied to the preview
            // display.
            params.setRotation(getDisplayOrientation());
            mCamera.setParameters(params);
            // The surface must be attached before startPreview. autoFocus comes after it because
            // focusing is only valid while a preview is running.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Set only after startPreview succeeds. surfaceDestroyed releases the camera whether or
            // not this is true.
            previewReady = true;
            autoFocus();
        } catch (Exception e) {
            Log.e("CameraPreview", "相机预览错误: " + e.getMessage());
        }
    }

    /**
     * With a back camera of orientation 90 and ROTATION_0 this gives 90. The front camera
     * adds and then mirrors: orientation 270 with ROTATION_90 gives (360-(270+90)%360)%360 = 0.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The facing and sensor orientation used below come from camera id 0.
        Camera.getCameraInfo(0, info);
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Adding 45 and then integer-dividing rounds to the nearest multiple of 90. The four
        // switch values come out unchanged, e.g. 270+45=315, 315/90=3, 3*90=270.
        degrees += 45;
        degrees = degrees / 90 * 90;
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    // 取第一个不小于视图的尺寸，都不够大时取最后一个
    private Size2 chooseOptimalSize(SortedSet<Size2> choices) {
        // View size in pixels. Before layout it is 0x0, and then the first choice already fits.
        int w = getWidth();
        int h = getHeight();
        // In landscape the view's width is its long side, so width and height are swapped to match
        // the (short, long) sizes: a 1920x1080 view becomes w=1080, h=1920.
        if (isSidewaysRotation(displayRotation)) {
            w = getHeight();
            h = getWidth();
        }
        Size2 result = new Size2(w, h);
        // With no candidates, the view size itself is returned rather than a size the camera
        // listed.
        if (choices == null || choices.isEmpty()) {
            return result;
        }
        // Example with choices (480,640), (720,960), (1080,1440) in that order. For a 720x900
        // view, 480<720 fails and 720x960 fits and is returned. For a 1200x1600 view nothing fits,
        // and the last one, 1080x1440, is returned.
        for (Size2 option : choices) {
            result = option;
            if (w <= option.getWidth() && h <= option.getHeight()) {
                return option;
            }
        }
        return result;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        if (holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        mCamera.stopPreview();

        try {
            // Reattaches the holder and restarts so the preview keeps running after a format or
            // size change. An IOException is only printed, and startPreview still runs.
            mCamera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The callback is removed before release. onStart's addSurfaceCallback puts it back,
            // so the next surface creation reopens the camera.
            holder.removeCallback(this);
            release();

        }
    }


    private void release() {
        // The preview callback is cleared before stopping. mCamera is nulled afterwards so
        // autoFocus and toggleFlash no longer reach the released camera.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }


    public void autoFocus() {
        if (mCamera != null) {
            try {
                // With a null callback the focus result is not reported. Exceptions, such as
                // focusing with no running preview, are only logged.
                mCamera.autoFocus(null);
            } catch (Exception e) {
                Log.d(TAG, "takePhoto " + e);
            }
        }
    }


    public void autoFocusWithCallback(Camera.AutoFocusCallback callback) {
        if (mCamera != null) {
            try {
                mCamera.autoFocus(callback);
            } catch (Exception e) {
                Log.d(TAG, "takePhoto " + e);
            }
        }
    }


    /**
     * Returns true only when torch mode was just switched on. A null flash mode returns false with
     * no change. Any mode other than off (auto, on, torch) is switched to off.
     */
    public boolean toggleFlash() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getFlashMode() == null) {
                return false;
            }
            if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
                return true;
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
                return false;
            }
        }
        return false;
    }





    //---------------------------------------------------------<<摇一摇>>
    private ShakeDetector shakeDetector;
    /**
     * Resets and registers the detector, then installs a listener that refocuses on each shake.
     * onStop clears that listener, so onStart must run again to restore it.
     */
    public void onStart() {
        addSurfaceCallback();
        if (shakeDetector != null) {
            shakeDetector.onStart();
            shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
                @Override
                public void onShake() {
                    autoFocus();
                }
            });
        }
    }

    public void onStop() {
        if (shakeDetector != null) {
            shakeDetector.onStop();
        }
    }

    public void addSurfaceCallback() {
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
        }
    }




    private boolean isSidewaysRotation(int rotation) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }








}
