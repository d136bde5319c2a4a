/*
 * The rounded-corner network image with its radius set to 12dp in pixels through setRadius,
 * replacing the parent's 6dp default.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A network image with larger rounded corners.
 */
public class RoundAngleImageView2 extends RoundAngleImageView {

    public RoundAngleImageView2(Context context) {
        this(context, null);
    }

    public RoundAngleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRadius(12 * context.getResources().getDisplayMetrics().density);
    }
}
