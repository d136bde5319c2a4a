// Stand-in for uCrop's GestureCropImageView (uCrop is not served by Maven Central); gestures
// are not needed by the app, which rotates and crops through buttons.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;

public class GestureCropImageView extends CropImageView {
    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
