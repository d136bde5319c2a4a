package com.bin.david.form.data.format.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;

import java.util.HashMap;
import java.util.Map;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): draws a drawable resource,
 * chosen per column, as the column title, centered at imageWidth x imageHeight (zoomed).
 */
public abstract class ImageResTitleDrawFormat implements ITitleDrawFormat {
    private final int imageWidth;
    private final int imageHeight;
    private boolean drawBg;
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();
    private final Rect imageRect = new Rect();

    public ImageResTitleDrawFormat(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    protected abstract Context getContext();

    /** The drawable of the column's title, 0 for none. */
    protected abstract int getResourceID(Column column);

    /** The title image of the column, null when it has none. */
    protected Bitmap getBitmap(Column column) {
        int resId = getResourceID(column);
        if (resId == 0) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
            bitmaps.put(resId, bitmap);
        }
        return bitmap;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /** While set, draw and drawBackground fill the rect with the config's column background. */
    public void setDrawBg(boolean drawBg) {
        this.drawBg = drawBg;
    }

    public boolean drawBackground(Canvas c, Column column, Rect rect, TableConfig config) {
        ICellBackgroundFormat<Column> format = config.getColumnCellBackgroundFormat();
        if (!drawBg || format == null) {
            return false;
        }
        format.drawBackground(c, rect, column, config.getPaint());
        return true;
    }

    @Override
    public int measureWidth(Column column, TableConfig config) {
        return imageWidth;
    }

    @Override
    public int measureHeight(TableConfig config) {
        return imageHeight;
    }

    @Override
    public void draw(Canvas c, Column column, Rect rect, TableConfig config) {
        drawBackground(c, column, rect, config);
        Bitmap bitmap = getBitmap(column);
        if (bitmap == null) {
            return;
        }
        int width = (int) (imageWidth * config.getZoom());
        int height = (int) (imageHeight * config.getZoom());
        int left = (rect.left + rect.right - width) / 2;
        int top = (rect.top + rect.bottom - height) / 2;
        imageRect.set(left, top, left + width, top + height);
        c.drawBitmap(bitmap, null, imageRect, config.getPaint());
    }
}
