// Stand-in for uCrop's OverlayView (uCrop is not served by Maven Central): the frame drawn over
// the image to crop.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    private final Paint framePaint = new Paint();
    private int freestyleCropMode;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    /**
     * Only stored and redrawn: the frame cannot be dragged or resized in any mode, unlike uCrop's
     * freestyle crop.
     */
    public void setFreestyleCropMode(int mode) {
        freestyleCropMode = mode;
        invalidate();
    }

    public int getFreestyleCropMode() {
        return freestyleCropMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), framePaint);
    }
}
