// Stand-in for the RealtimeBlurView widget library (com.github.mmin18, not served by Maven
// Central): there is no blur engine here, so the view draws only its overlay colour, through the
// same drawBlurredBitmap hook subclasses override (with a null bitmap).
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {

    private int overlayColor = 0xAAFFFFFF;
    private final Paint paint = new Paint();

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayColor(int color) {
        if (overlayColor != color) {
            overlayColor = color;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBlurredBitmap(canvas, null, overlayColor);
    }

    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, int overlayColor) {
        if (blurredBitmap != null) {
            canvas.drawBitmap(blurredBitmap, 0, 0, null);
        }
        paint.setColor(overlayColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
