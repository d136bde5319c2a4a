/*
 * Draws table cell text limited to a per-column character count and split on newlines into lines.
 * Measuring and drawing both go through getCachedLines, so a cell's width, height and drawn lines
 * come from the same truncated, split array. Measurement uses the unzoomed content style, while
 * draw scales text size by zoom and can take its color from the content background format.
 */
package cn.valririo.www.android_phone_pos.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.utils.DrawUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws cell text cut to a per-column limit looked up by the column's getColumnName() value. Every column
 * drawn must have an entry, because unboxing a missing Integer throws NullPointerException.
 */
public class TruncatedTextDrawer<T> implements IDrawFormat<T> {
    /**
     * Limit for each column, keyed by column name and held as the map passed in.
     */
    private Map<String, Integer> maxLengths;
    /**
     * Split results keyed by "limit:text"; soft references let the arrays be reclaimed under
     * memory pressure, after which they are rebuilt on demand.
     */
    private Map<String, SoftReference<String[]>> splitCache;

    public TruncatedTextDrawer(Map<String, Integer> maxLengths) {
        this.maxLengths = maxLengths;
        splitCache = new HashMap<>();
    }

    @Override
    public int measureWidth(Column<T> column, int position, TableConfig tableData) {
        Paint paint = tableData.getPaint();
        tableData.getContentStyle().fillPaint(paint);
        int maxLength = maxLengths.get(column.getColumnName());

        return DrawUtils.getMultiTextWidth(paint, getCachedLines(column.format(position), maxLength));
    }

    @Override
    public int measureHeight(Column<T> column, int position, TableConfig tableData) {
        Paint paint = tableData.getPaint();
        tableData.getContentStyle().fillPaint(paint);
        int maxLength = maxLengths.get(column.getColumnName());

        return DrawUtils.getMultiTextHeight(paint, getCachedLines(column.format(position), maxLength));
    }


    @Override
    public void draw(Canvas canvas, Rect rect, CellInfo<T> cellInfo, TableConfig tableData) {
        Paint paint = tableData.getPaint();
        applyStyle(tableData, cellInfo, paint);
        // Alignment is set after applyStyle, and only when the column defines one.
        if (cellInfo.column.getTextAlign() != null) {
            paint.setTextAlign(cellInfo.column.getTextAlign());
        }
        int maxLength = maxLengths.get(cellInfo.column.getColumnName());
        drawText(canvas, cellInfo.value, rect, paint, maxLength);
    }

    protected void drawText(Canvas canvas, String text, Rect rect, Paint paint, int maxLength) {
        DrawUtils.drawMultiText(canvas, paint, rect, getCachedLines(text, maxLength));
    }

    public void applyStyle(TableConfig tableData, CellInfo<T> cellInfo, Paint paint) {
        tableData.getContentStyle().fillPaint(paint);
        ICellBackgroundFormat<CellInfo> fontColorFormat = tableData.getContentCellBackgroundFormat();
        // A color of 0 from the format leaves the style's color in place.
        if (fontColorFormat != null && fontColorFormat.getTextColor(cellInfo) != 0) {
            paint.setColor(fontColorFormat.getTextColor(cellInfo));
        }
        // Zoom is applied last so it scales the size that fillPaint just set.
        paint.setTextSize(paint.getTextSize() * tableData.getZoom());
    }


    // The split lines are stored under the limit and the original text.
    protected String[] getCachedLines(String text, int maxLength) {
        String key = maxLength + ":" + text;
        String[] lines = null;
        // A cached entry whose soft reference was cleared yields null and falls through to a
        // rebuild.
        if (splitCache.get(key) != null) {
            lines = splitCache.get(key).get();
        }
        if (lines == null) {
            // Truncation runs on the whole text before splitting, so the limit counts characters
            // across all lines, newlines included.
            text = truncate(text, maxLength);
            lines = text.split("\n");
            splitCache.put(key, new SoftReference<>(lines));
        }

        return lines;
    }

    public String truncate(String content, int maxCharacters) {
        // Limits below 8 are raised to 8, and one extra character is kept; e.g. limit 5 becomes 9,
        // so a 20-character text becomes its first 9 characters plus "...", while a 9-character
        // text is left as is.
        if (maxCharacters < 8) {
            maxCharacters = 8;
        }
        maxCharacters++;
        if (content.length() > maxCharacters) {
            content = content.substring(0, maxCharacters) + "...";
        }
        return content;
    }
}
