// Stand-in for uCrop's CropImageView (uCrop is not served by Maven Central): crops the largest
// centred area of the target aspect ratio and writes it to the output Uri.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageView extends TransformImageView {
    private float targetAspectRatio;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width over height; 0 keeps the whole image. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /** The whole image always lies inside the crop bounds here, so only a redraw is needed. */
    public void setImageToWrapCropBounds() {
        invalidate();
    }

    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        if (bitmap == null || outputUri == null) {
            callback.onCropFailure(new IllegalStateException("No image loaded"));
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (targetAspectRatio > 0) {
            if (width > height * targetAspectRatio) {
                width = Math.round(height * targetAspectRatio);
            } else {
                height = Math.round(width / targetAspectRatio);
            }
        }
        int offsetX = (bitmap.getWidth() - width) / 2;
        int offsetY = (bitmap.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, offsetX, offsetY, width, height);
        try (OutputStream out = "file".equals(outputUri.getScheme())
                ? new FileOutputStream(outputUri.getPath())
                : getContext().getContentResolver().openOutputStream(outputUri)) {
            cropped.compress(format, quality, out);
        } catch (Exception e) {
            callback.onCropFailure(e);
            return;
        }
        callback.onBitmapCropped(outputUri, offsetX, offsetY, width, height);
    }
}
