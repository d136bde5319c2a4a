/*
 * Replaces RealtimeBlurView's drawing of the blurred bitmap with a rounded-rectangle version. The
 * bitmap is stretched to the view's size through a BitmapShader and painted as a rounded
 * rectangle. The overlay colour is then painted over it with the same corner radius.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.github.mmin18.widget.RealtimeBlurView;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 重写RealtimeBlurView，改为画圆角模糊
 *
 */
public class RoundRectBlurView2 extends RealtimeBlurView {

  private Paint mPaint = new Paint();
  private RectF rect = new RectF();
  private float radius;

  public RoundRectBlurView2(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The corner radius comes from the first ValririoAttribute attribute and defaults to 4dp
    // converted to pixels for the current display.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ValririoAttribute);
    radius = typedArray.getDimension(0,
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.getResources().getDisplayMetrics()));
    typedArray.recycle();
  }

  @Override
  protected void drawBlurredBitmap(Canvas canvas, Bitmap bitmap, int overLayColor) {
    // Only right and bottom are updated; left and top keep the RectF default of 0, so the
    // rectangle covers the whole view.
    rect.right = getWidth();
    rect.bottom = getHeight();
    // 绘制圆角模糊位图
    mPaint.reset();
    mPaint.setAntiAlias(true);

    if (bitmap != null) {
      BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      Matrix matrix = new Matrix();
      // This stretches the bitmap to the view size, so a 50x25 bitmap in a 200x100 view gets scale
      // 4 on both axes; CLAMP repeats edge pixels for any area outside the bitmap.
      float scaleX = rect.width() / bitmap.getWidth();
      float scaleY = rect.height() / bitmap.getHeight();
      matrix.postScale(scaleX, scaleY);
      shader.setLocalMatrix(matrix);
      mPaint.setShader(shader);
      canvas.drawRoundRect(rect, radius, radius, mPaint);
    }

    // 叠加圆角颜色层
    mPaint.reset();
    mPaint.setAntiAlias(true);
    mPaint.setColor(overLayColor);
    canvas.drawRoundRect(rect, radius, radius, mPaint);
  }
}
