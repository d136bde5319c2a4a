package cn.valririo.www.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image view for product pictures.
 */
public class CustomNetworkImageView extends NetworkImageView {
    private boolean localImage;

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isLocalImage() {
        return localImage;
    }

    /** With true, bitmaps set later are pictures from the device and stay through layout passes. */
    public void setLocalImage(boolean localImage) {
        this.localImage = localImage;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (localImage) {
            setDefaultImageBitmap(bm);
        }
        super.setImageBitmap(bm);
    }

    /** Shows a picture from the device instead of a network one. */
    public void setLocalImageBitmap(Bitmap bitmap) {
        setLocalImage(true);
        setImageBitmap(bitmap);
    }
}
