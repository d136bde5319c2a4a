/*
 * Used by DirectionalCellDrawer, which turns showIcon on and passes sub-rects of a title cell.
 * Measuring uses the table's title style without zoom, while draw scales the text size by the
 * zoom.
 */
package cn.valririo.www.android_phone_pos.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.title.ITitleDrawFormat;
import com.bin.david.form.utils.DrawUtils;

/**
 * Draws a column title. When showIcon is set, the column background format is drawn as the icon and also supplies the
 * text color.
 */
public class TextCellDrawer implements ITitleDrawFormat {
    private boolean showIcon;
    @Override
    public int measureWidth(Column cellInfo, TableConfig tableConfig) {
        // Width is the column name measured in the title style, unzoomed; DirectionalCellDrawer
        // multiplies it by zoom itself.
        Paint mPaint = tableConfig.getPaint();
        tableConfig.getColumnTitleStyle().fillPaint(mPaint);
        return (int) mPaint.measureText(cellInfo.getColumnName());
    }

    @Override
    public int measureHeight(TableConfig tableConfig) {
        Paint mPaint = tableConfig.getPaint();
        tableConfig.getColumnTitleStyle().fillPaint(mPaint);
        return DrawUtils.getTextHeight(tableConfig.getColumnTitleStyle(),tableConfig.getPaint())  ;
    }

    @Override
    public void draw(Canvas c, Column cellInfo, Rect rect, TableConfig config) {
        Paint mPaint = config.getPaint();
        // The icon is drawn first so the text paints over it.
        boolean hasImage = drawIcon( c, cellInfo, rect, config);
        config.getColumnTitleStyle().fillPaint(mPaint);
        ICellBackgroundFormat<Column> textColor = config.getColumnCellBackgroundFormat();
        // Scaling after fillPaint applies zoom on top of the title style's size.
        mPaint.setTextSize(mPaint.getTextSize() * config.getZoom());
        // The color is applied only when an icon was drawn and getTextColor returns a non-zero value.
        if (hasImage && textColor.getTextColor(cellInfo) != 0) {
            mPaint.setColor(textColor.getTextColor(cellInfo));
        }
        drawText(c, cellInfo, rect, mPaint);
    }
    private void drawText(Canvas c, Column cellInfo, Rect rect, Paint mPaint) {
        // Alignment is set only when the column has one; otherwise the paint keeps its current
        // alignment.
        if (cellInfo.getTitleAlign() != null) {
            mPaint.setTextAlign(cellInfo.getTitleAlign());
        }
        // x follows the paint's alignment between left and right, and y centers the text on the
        // rect's vertical midline.
        c.drawText(cellInfo.getColumnName(), DrawUtils.getTextCenterX(rect.left, rect.right, mPaint),
                DrawUtils.getTextCenterY((rect.bottom + rect.top) / 2, mPaint), mPaint);
    }
    /**
     * Returns true only when showIcon is on and the table has a column background format.
     */
    public boolean drawIcon(Canvas c, Column cellInfo, Rect rect, TableConfig config) {
        ICellBackgroundFormat<Column> icon = config.getColumnCellBackgroundFormat();
        if (showIcon && icon != null) {
            icon.drawBackground(c, rect, cellInfo, config.getPaint());
            return true;
        }
        return false;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }
}
