/*
 * Clips Volley's network image to a rectangle the size of the view with rounded corners, then lets
 * the parent draw inside that clip. The radius is 6dp in pixels until setRadius changes it, and
 * each draw rebuilds the path from the view's current size.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image with rounded corners.
 */
public class RoundAngleImageView extends NetworkImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * In pixels, used for both the horizontal and vertical corner radius.
     */
    private float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Redraws so the new corners show without waiting for another change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        // The round rectangle covers the whole view, so only the four corners are cut away.
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
