/*
 * The table layout is rebuilt by measureTable in onMeasure and again at the start of every onDraw,
 * so each frame reflects the current data and config. The library instead measures when data is
 * set or notified, and reuses that result while drawing.
 */
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.bin.david.form.component.XSequence;
import com.bin.david.form.component.YSequence;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.TableInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.format.selected.ISelectFormat;
import com.bin.david.form.data.format.sequence.ISequenceFormat;
import com.bin.david.form.data.format.title.ITitleDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.listener.OnColumnClickListener;
import com.bin.david.form.listener.OnColumnItemClickListener;
import com.bin.david.form.matrix.MatrixHelper;
import com.bin.david.form.utils.DrawUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): a
 * table view. It lays out the columns of its TableData (parent titles over their children's titles,
 * then the rows), draws them with the formats set on the data and the config, draws the numbered
 * strips above (columns from 0) and left (title lines, then rows, from 1), scrolls and zooms with the
 * fingers and reports taps: every tap to the MatrixHelper listener, titles to the column click
 * listener, cells (which become the selected cell) to their column's item click listener.
 */
public class SmartTable<T> extends View {
    private static final int GRID_COLOR = 0xFFDDDDDD;
    private final TableConfig config = new TableConfig();
    private final MatrixHelper matrixHelper = new MatrixHelper(config);
    private final XSequence xSequence = new XSequence();
    private final YSequence ySequence = new YSequence();
    private final Rect showRect = new Rect();
    private final Rect rect = new Rect();
    private final CellInfo cellInfo = new CellInfo();
    private final List<Column> titleColumns = new ArrayList<>();
    private final List<Rect> titleRects = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private TableData<T> tableData;
    private ISelectFormat selectFormat;
    private OnColumnClickListener onColumnClickListener;
    private final Rect tableRect = new Rect();
    private int xSequenceHeight;
    private int ySequenceWidth;
    private int tableTitleHeight;
    private int selectedRow = -1;
    private int selectedColumn = -1;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrixHelper.translate(-distanceX, -distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (matrixHelper.zoom(detector.getScaleFactor())) {
                    invalidate();
                }
                return true;
            }
        });
    }

    public TableConfig getConfig() {
        return config;
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        selectedRow = -1;
        selectedColumn = -1;
        requestLayout();
        invalidate();
    }

    public void setZoom(boolean zoom, float maxZoom, float minZoom) {
        matrixHelper.setZoom(zoom, maxZoom, minZoom);
    }

    public void setSelectFormat(ISelectFormat selectFormat) {
        this.selectFormat = selectFormat;
    }

    public void setOnColumnClickListener(OnColumnClickListener onColumnClickListener) {
        this.onColumnClickListener = onColumnClickListener;
    }

    public MatrixHelper getMatrixHelper() {
        return matrixHelper;
    }

    public XSequence getXSequence() {
        return xSequence;
    }

    public YSequence getYSequence() {
        return ySequence;
    }

    /** The area the table's titles and cells are drawn in, inside the sequence strips. */
    public Rect getShowRect() {
        return showRect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (tableData != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            measureTable();
            float zoom = config.getZoom();
            int wanted = tableTitleHeight + (int) ((xSequenceHeight + tableData.getTableInfo().getTableRect().bottom) * zoom);
            height = resolveSize(wanted, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void measureTable() {
        TableInfo info = tableData.getTableInfo();
        Paint paint = config.getPaint();
        List<Column> leaves = tableData.getChildColumns();
        ITitleDrawFormat titleFormat = tableData.getTitleDrawFormat();
        int rows = tableData.getLineSize();
        int[] heights = new int[rows];
        int maxLevel = 0;
        if (config.isShowColumnTitle()) {
            for (Column column : tableData.getColumns()) {
                maxLevel = Math.max(maxLevel, depth(column));
            }
        }
        int levelHeight = (titleFormat != null ? titleFormat.measureHeight(config)
                : DrawUtils.getTextHeight(config.getColumnTitleStyle(), paint)) + 2 * config.getColumnTitleVerticalPadding();
        int hp = config.getHorizontalPadding();
        int vp = config.getVerticalPadding();
        int lineHeight = DrawUtils.getTextHeight(config.getContentStyle(), paint);
        for (Column column : leaves) {
            IDrawFormat format = column.getDrawFormat();
            int width = maxLevel > 0 ? titleWidth(column) : 0;
            for (int row = 0; row < rows; row++) {
                int w;
                int h;
                if (format != null) {
                    w = format.measureWidth(column, row, config);
                    h = format.measureHeight(column, row, config);
                } else {
                    config.getContentStyle().fillPaint(paint);
                    w = (int) paint.measureText(column.format(row));
                    h = lineHeight;
                }
                width = Math.max(width, w + 2 * hp);
                heights[row] = Math.max(heights[row], h + 2 * vp);
            }
            column.setComputeWidth(width);
        }
        if (maxLevel > 0) {
            for (Column column : tableData.getColumns()) {
                fitTitle(column);
            }
        }
        int total = 0;
        for (Column column : leaves) {
            total += column.getComputeWidth();
        }
        if (total < config.getMinTableWidth() && !leaves.isEmpty()) {
            int extra = config.getMinTableWidth() - total;
            for (int i = 0; i < leaves.size(); i++) {
                Column column = leaves.get(i);
                int add = extra / leaves.size() + (i == leaves.size() - 1 ? extra % leaves.size() : 0);
                column.setComputeWidth(column.getComputeWidth() + add);
            }
            total = config.getMinTableWidth();
        }
        int height = maxLevel * levelHeight;
        for (Column column : tableData.getColumns()) {
            sumWidths(column);
        }
        for (int h : heights) {
            height += h;
        }
        info.setMaxLevel(maxLevel);
        info.setTitleLevelHeight(levelHeight);
        info.setLineHeightArray(heights);
        info.getTableRect().set(0, maxLevel * levelHeight, total, height);

        xSequenceHeight = config.isShowXSequence() ? lineHeight + 2 * vp : 0;
        ySequenceWidth = 0;
        if (config.isShowYSequence()) {
            for (int i = 1; i <= maxLevel + rows; i++) {
                ySequenceWidth = Math.max(ySequenceWidth, (int) paint.measureText(sequenceLabel(tableData.getYSequenceFormat(), i)));
            }
            ySequenceWidth += 2 * hp;
        }
        String name = tableData.getTableName();
        tableTitleHeight = config.isShowTableTitle() && !TextUtils.isEmpty(name)
                ? DrawUtils.getTextHeight(config.getColumnTitleStyle(), paint) + 2 * vp : 0;
    }

    private int depth(Column column) {
        int depth = 0;
        for (Object child : column.getChildren()) {
            depth = Math.max(depth, depth((Column) child));
        }
        return depth + 1;
    }

    private int titleWidth(Column column) {
        ITitleDrawFormat titleFormat = tableData.getTitleDrawFormat();
        int width;
        if (titleFormat != null) {
            width = titleFormat.measureWidth(column, config);
        } else {
            config.getColumnTitleStyle().fillPaint(config.getPaint());
            width = (int) config.getPaint().measureText(column.getColumnName());
        }
        return width + 2 * config.getColumnTitleHorizontalPadding();
    }

    /** Widens the last data column under a parent whose title is wider than its children. */
    private int fitTitle(Column column) {
        if (!column.isParent()) {
            return column.getComputeWidth();
        }
        int sum = 0;
        for (Object child : column.getChildren()) {
            sum += fitTitle((Column) child);
        }
        int need = titleWidth(column);
        if (sum < need) {
            Column last = column;
            while (last.isParent()) {
                last = (Column) last.getChildren().get(last.getChildren().size() - 1);
            }
            last.setComputeWidth(last.getComputeWidth() + need - sum);
            sum = need;
        }
        return sum;
    }

    private int sumWidths(Column column) {
        if (column.isParent()) {
            int sum = 0;
            for (Object child : column.getChildren()) {
                sum += sumWidths((Column) child);
            }
            column.setComputeWidth(sum);
        }
        return column.getComputeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        xSequence.getRect().setEmpty();
        ySequence.getRect().setEmpty();
        if (tableData == null) {
            return;
        }
        measureTable();
        TableInfo info = tableData.getTableInfo();
        float zoom = config.getZoom();
        int width = getWidth();
        int height = getHeight();
        if (tableTitleHeight > 0) {
            rect.set(0, 0, width, tableTitleHeight);
            drawText(canvas, tableData.getTableName(), config.getColumnTitleStyle(), 0);
        }
        int xHeight = (int) (xSequenceHeight * zoom);
        int yWidth = (int) (ySequenceWidth * zoom);
        showRect.set(yWidth, tableTitleHeight + xHeight, width, height);
        rect.set(0, 0, info.getTableRect().right, info.getTableRect().bottom);
        tableRect.set(matrixHelper.getZoomProviderRect(showRect, rect, info));
        List<Column> leaves = tableData.getChildColumns();
        int[] heights = info.getLineHeightArray();

        canvas.save();
        canvas.clipRect(showRect);
        titleColumns.clear();
        titleRects.clear();
        int left = 0;
        if (info.getMaxLevel() > 0) {
            for (Column column : tableData.getColumns()) {
                left += drawTitle(canvas, column, 0, left);
            }
        }
        int top = info.getTitleHeight();
        for (int row = 0; row < heights.length; row++) {
            left = 0;
            for (int col = 0; col < leaves.size(); col++) {
                Column column = leaves.get(col);
                setRect(left, top, left + column.getComputeWidth(), top + heights[row]);
                if (Rect.intersects(rect, showRect)) {
                    drawCell(canvas, column, row, col);
                }
                left += column.getComputeWidth();
            }
            top += heights[row];
        }
        canvas.restore();

        if (xHeight > 0) {
            int stripTop = config.isFixedXSequence() ? tableTitleHeight : tableRect.top - xHeight;
            xSequence.getRect().set(yWidth, stripTop, width, stripTop + xHeight);
            canvas.save();
            canvas.clipRect(xSequence.getRect());
            left = 0;
            for (int col = 0; col < leaves.size(); col++) {
                int columnWidth = leaves.get(col).getComputeWidth();
                rect.set(tableRect.left + (int) (left * zoom), stripTop,
                        tableRect.left + (int) ((left + columnWidth) * zoom), stripTop + xHeight);
                drawSequenceCell(canvas, config.getXSequenceCellBgFormat(), tableData.getXSequenceFormat(), col);
                left += columnWidth;
            }
            canvas.restore();
        }
        if (yWidth > 0) {
            int stripLeft = config.isFixedYSequence() ? 0 : tableRect.left - yWidth;
            ySequence.getRect().set(stripLeft, showRect.top, stripLeft + yWidth, height);
            canvas.save();
            canvas.clipRect(ySequence.getRect());
            top = 0;
            int maxLevel = info.getMaxLevel();
            for (int line = 0; line < maxLevel + heights.length; line++) {
                int lineHeight = line < maxLevel ? info.getTitleLevelHeight() : heights[line - maxLevel];
                rect.set(stripLeft, tableRect.top + (int) (top * zoom),
                        stripLeft + yWidth, tableRect.top + (int) ((top + lineHeight) * zoom));
                drawSequenceCell(canvas, config.getYSequenceCellBgFormat(), tableData.getYSequenceFormat(), line + 1);
                top += lineHeight;
            }
            canvas.restore();
        }
    }

    /** Sets rect to a table area given unzoomed, placed where the table is shown. */
    private void setRect(int left, int top, int right, int bottom) {
        float zoom = config.getZoom();
        rect.set(tableRect.left + (int) (left * zoom), tableRect.top + (int) (top * zoom),
                tableRect.left + (int) (right * zoom), tableRect.top + (int) (bottom * zoom));
    }

    private int drawTitle(Canvas canvas, Column column, int level, int left) {
        TableInfo info = tableData.getTableInfo();
        int levelHeight = info.getTitleLevelHeight();
        int bottomLevel = column.isParent() ? level + 1 : info.getMaxLevel();
        setRect(left, level * levelHeight, left + column.getComputeWidth(), bottomLevel * levelHeight);
        titleColumns.add(column);
        titleRects.add(new Rect(rect));
        if (Rect.intersects(rect, showRect)) {
            resetPaint();
            ITitleDrawFormat format = tableData.getTitleDrawFormat();
            ICellBackgroundFormat<Column> bg = config.getColumnCellBackgroundFormat();
            if (format != null) {
                format.draw(canvas, column, rect, config);
            } else {
                if (bg != null) {
                    bg.drawBackground(canvas, rect, column, config.getPaint());
                }
                drawText(canvas, column.getColumnName(), config.getColumnTitleStyle(), bg != null ? bg.getTextColor(column) : 0);
            }
            drawGrid(canvas);
        }
        if (column.isParent()) {
            int childLeft = left;
            for (Object child : column.getChildren()) {
                childLeft += drawTitle(canvas, (Column) child, level + 1, childLeft);
            }
        }
        return column.getComputeWidth();
    }

    @SuppressWarnings("unchecked")
    private void drawCell(Canvas canvas, Column column, int row, int col) {
        Object data = row < column.getDatas().size() ? column.getDatas().get(row) : null;
        cellInfo.set(column, data, column.format(row), col, row);
        ICellBackgroundFormat<CellInfo> bg = config.getContentCellBackgroundFormat();
        resetPaint();
        if (bg != null) {
            bg.drawBackground(canvas, rect, cellInfo, config.getPaint());
        }
        if (selectFormat != null && row == selectedRow && col == selectedColumn) {
            resetPaint();
            selectFormat.draw(canvas, rect, showRect, config);
        }
        resetPaint();
        IDrawFormat format = column.getDrawFormat();
        if (format != null) {
            format.draw(canvas, rect, cellInfo, config);
        } else {
            drawText(canvas, cellInfo.value, config.getContentStyle(), bg != null ? bg.getTextColor(cellInfo) : 0);
        }
        drawGrid(canvas);
    }

    private void drawSequenceCell(Canvas canvas, ICellBackgroundFormat<Integer> bg, ISequenceFormat<Integer> format, int position) {
        resetPaint();
        if (bg != null) {
            bg.drawBackground(canvas, rect, position, config.getPaint());
        }
        drawText(canvas, sequenceLabel(format, position), config.getContentStyle(), bg != null ? bg.getTextColor(position) : 0);
        drawGrid(canvas);
    }

    private String sequenceLabel(ISequenceFormat<Integer> format, int position) {
        return format != null ? format.format(position) : String.valueOf(position);
    }

    /** Draws text centered in rect; a textColor of 0 keeps the style's color. */
    private void drawText(Canvas canvas, String text, FontStyle style, int textColor) {
        Paint paint = config.getPaint();
        style.fillPaint(paint);
        paint.setTextSize(paint.getTextSize() * config.getZoom());
        if (textColor != 0) {
            paint.setColor(textColor);
        }
        canvas.drawText(text == null ? "" : text, rect.exactCenterX(), DrawUtils.getTextCenterY(rect.centerY(), paint), paint);
    }

    private void drawGrid(Canvas canvas) {
        Paint paint = config.getPaint();
        resetPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(GRID_COLOR);
        paint.setStrokeWidth(1);
        canvas.drawRect(rect, paint);
    }

    private void resetPaint() {
        config.getPaint().reset();
        config.getPaint().setAntiAlias(true);
    }

    @SuppressWarnings("unchecked")
    private void onTap(float x, float y) {
        matrixHelper.onClick(x, y);
        if (tableData == null || !showRect.contains((int) x, (int) y)) {
            return;
        }
        for (int i = titleRects.size() - 1; i >= 0; i--) {
            if (titleRects.get(i).contains((int) x, (int) y)) {
                if (onColumnClickListener != null) {
                    onColumnClickListener.onClick(new ColumnInfo(titleColumns.get(i)));
                }
                return;
            }
        }
        float zoom = config.getZoom();
        TableInfo info = tableData.getTableInfo();
        List<Column> leaves = tableData.getChildColumns();
        int col = -1;
        int left = 0;
        for (int i = 0; i < leaves.size() && col < 0; i++) {
            left += leaves.get(i).getComputeWidth();
            if (x >= tableRect.left && x < tableRect.left + (int) (left * zoom)) {
                col = i;
            }
        }
        int row = -1;
        int top = info.getTitleHeight();
        int[] heights = info.getLineHeightArray();
        for (int i = 0; i < heights.length && row < 0; i++) {
            top += heights[i];
            if (y >= tableRect.top + (int) (info.getTitleHeight() * zoom) && y < tableRect.top + (int) (top * zoom)) {
                row = i;
            }
        }
        if (col < 0 || row < 0) {
            return;
        }
        selectedColumn = col;
        selectedRow = row;
        Column column = leaves.get(col);
        OnColumnItemClickListener listener = column.getOnColumnItemClickListener();
        if (listener != null) {
            Object data = row < column.getDatas().size() ? column.getDatas().get(row) : null;
            listener.onClick(column, column.format(row), data, row);
        }
        invalidate();
    }
}
