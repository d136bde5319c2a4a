package cn.valririo.www.android_phone_pos.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a column title. When showIcon is set, afg() is drawn as the icon and also supplies the
 * text color.
 */
public class TextCellDrawer implements com.bin.david.form.b.b.h.b_2 {
    private boolean showIcon;
    @Override
    public int a(com.bin.david.form.b.a.b_2 cellInfo, com.bin.david.form.core.b_2 tableConfig) {
        Paint mPaint = tableConfig.getPaint();
        tableConfig.aeS().a(mPaint);
        return (int) mPaint.measureText(cellInfo.afT());
    }

    @Override
    public int a(com.bin.david.form.core.b_2 tableConfig) {
        Paint mPaint = tableConfig.getPaint();
        tableConfig.aeS().a(mPaint);
        return com.bin.david.form.f.b_2.a(tableConfig.aeS(),tableConfig.getPaint())  ;
    }

    @Override
    public void a(Canvas c, com.bin.david.form.b.a.b_2 cellInfo, Rect rect, com.bin.david.form.core.b_2 config) {
        Paint mPaint = config.getPaint();
        // The icon is drawn before the title style is applied to the shared paint.
        boolean hasImage = drawIcon( c, cellInfo, rect, config);
        config.aeS().a(mPaint);
        com.bin.david.form.b.b.a.b_2<com.bin.david.form.b.a.b_2> textColor = config.afg();
        mPaint.setTextSize(mPaint.getTextSize() * config.getZoom());
        // The color is applied only when an icon was drawn and R returns a non-zero value.
        if (hasImage && textColor.R(cellInfo) != 0) {
            mPaint.setColor(textColor.R(cellInfo));
        }
        drawText(c, cellInfo, rect, mPaint);
    }
    private void drawText(Canvas c, com.bin.david.form.b.a.b_2 cellInfo, Rect rect, Paint mPaint) {
        if (cellInfo.age() != null) {
            mPaint.setTextAlign(cellInfo.age());
        }
        // x follows the paint's alignment within the rect's edges, and y centers on the rect's
        // vertical middle.
        c.drawText(cellInfo.afT(), com.bin.david.form.f.b_2.a(rect.left, rect.right, mPaint),
                com.bin.david.form.f.b_2.a((rect.bottom + rect.top) / 2, mPaint), mPaint);
    }
    public boolean drawIcon(Canvas c, com.bin.david.form.b.a.b_2 cellInfo, Rect rect, com.bin.david.form.core.b_2 config) {
        com.bin.david.form.b.b.a.b_2<com.bin.david.form.b.a.b_2> icon = config.afg();
        if (showIcon && icon != null) {
            icon.a(c, rect, cellInfo, config.getPaint());
            return true;
        }
        return false;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }
}
