// Stand-in for uCrop's TransformImageView (uCrop is not served by Maven Central): an ImageView
// that loads a bitmap from a Uri and rotates it.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class TransformImageView extends ImageView {
    protected Bitmap bitmap;
    protected Uri outputUri;
    protected float currentAngle;
    private TransformImageListener listener;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    /** Loads the image to crop; the crop result is later written to outputUri. */
    public void setImageUri(Uri inputUri, Uri outputUri) throws Exception {
        this.outputUri = outputUri;
        currentAngle = 0;
        // Decodes on the calling thread and reports to the listener before returning, where uCrop
        // decodes in the background and calls back later.
        try (InputStream in = getContext().getContentResolver().openInputStream(inputUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
            if (listener != null) {
                listener.onLoadFailure(e);
            }
            return;
        }
        if (bitmap == null) {
            if (listener != null) {
                listener.onLoadFailure(new IllegalArgumentException("Cannot decode " + inputUri));
            }
            return;
        }
        setImageBitmap(bitmap);
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    public void postRotate(float degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        currentAngle = (currentAngle + degrees) % 360;
        setImageBitmap(bitmap);
        if (listener != null) {
            listener.onRotate(currentAngle);
        }
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        /**
         * Never called here, since nothing in this stub scales the image.
         */
        void onScale(float currentScale);
    }
}
