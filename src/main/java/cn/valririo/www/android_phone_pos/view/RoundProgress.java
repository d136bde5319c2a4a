/*
 * Paints a circular ring, a centred percentage label and a progress arc over the ring, all with
 * one reused Paint. Colours, widths, max, fill style and start angle come from styleable
 * attributes read once in the constructor. setProgress clamps the value and requests a redraw, and
 * onDraw derives both the label and the arc sweep from progress and max.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.log.AppLog;

public class RoundProgress extends View {
  private Paint paint = new Paint();

  private int ringColor;
  private float ringWidth;
  private int progressColor;
  private float progressWidth;
  private int max;
  private int progress;
  private int fillStyle;
  private int startAngle;

  public RoundProgress(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Attributes are read by index within the RoundProgress styleable; progress width falls back
    // to the ring width, max to 100 and the start angle to 90 degrees.
    TypedArray tyArr = context.obtainStyledAttributes(attrs, R.styleable.RoundProgress);
    ringColor = tyArr.getColor(3, Color.RED);
    ringWidth = tyArr.getDimension(4, 5);
    progressColor = tyArr.getColor(1, Color.GREEN);
    progressWidth = tyArr.getDimension(2, ringWidth);
    max = tyArr.getInteger(0, 100);
    fillStyle = tyArr.getInt(6, 0);
    startAngle = tyArr.getInt(5, 90);

    tyArr.recycle();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The radius below uses only the width: centreX minus half the ring width keeps the stroke
    // inside the left and right edges, so width 200 and ring width 10 give radius 95.
    int centreX = getWidth() / 2;
    int centreY = getHeight() / 2;

    /**
     * 绘制一个圆环(圆心坐标, 半径, 画笔, )
     */
    int radius = (int) (centreX - ringWidth / 2);
    paint.setStrokeWidth(ringWidth);
    paint.setColor(ringColor);
    paint.setAntiAlias(true);
    // Fill style 0 draws an outline ring and 1 a filled disc with its stroke; any other value
    // leaves the Paint's style as it was last set.
    switch (fillStyle) {
      case 0:
        paint.setStyle(Paint.Style.STROKE);
        break;
      case 1:
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        break;
      default:
        break;
    }
    canvas.drawCircle(centreX, centreY, radius, paint);

    /**
     * 绘制进度百分比
     */
    paint.setStrokeWidth(0);
    paint.setColor(getResources().getColor(R.color.white));

    int textSize = UiHelper.dipToPx(14);
    paint.setTextSize(textSize);

    // This is an integer percentage guarded against max 0: progress 37 of max 80 gives 3700 / 80 =
    // 46.
    String text = "已下载" + (max == 0 ? 0 : progress * 100 / max) + "%";
    paint.setTextAlign(Paint.Align.CENTER);
    // Moving the baseline down by half the text size puts the label roughly at the vertical
    // centre.
    canvas.drawText(text, centreX, centreY + textSize / 2, paint);

    /**
     * 绘制弧线
     */
    paint.setStrokeWidth(progressWidth);
    paint.setColor(progressColor);
    RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius); // 用于定义的圆弧的形状和大小的界限
    // The sweep is in whole degrees, so 37 of 80 gives 13320 / 80 = 166. Style 1 closes the arc to
    // the centre as a wedge, and any other style draws no arc.
    int sweepAngle = max == 0 ? 0 : progress * 360 / max;
    switch (fillStyle) {
      case 0:
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
        break;
      case 1:
        canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
        break;
      default:
        break;
    }
  }

  /**
   * Negative values are rejected. The view is not redrawn here, and a progress already above the
   * new max stays until the next setProgress.
   */
  public synchronized void setMax(int max) {
    if (max < 0) {
      throw new IllegalArgumentException("max not less than 0");
    }
    this.max = max;
  }

  //返回进度
  public synchronized int getProgress() {
    return this.progress;
  }

  /**
   * Negative values are logged and dropped, and others are capped at max, so 150 with max 100
   * becomes 100. postInvalidate lets this be called off the UI thread.
   */
  public synchronized void setProgress(int progress) {

    if (progress < 0) {
      AppLog.printLong("xxxx----->progress======");
      return;
    }

    this.progress = progress > max ? max : progress;

    postInvalidate();
  }
}
