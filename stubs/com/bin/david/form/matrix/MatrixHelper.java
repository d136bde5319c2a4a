package com.bin.david.form.matrix;

import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.TableInfo;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): the scroll offset and zoom
 * of the table, and the listener told of every tap (view coordinates).
 */
public class MatrixHelper {
    public interface OnTableClickListener {
        void onClick(float x, float y);
    }

    private final TableConfig config;
    private final Rect zoomRect = new Rect();
    private float translateX;
    private float translateY;
    private boolean canZoom;
    private float maxZoom = 1f;
    private float minZoom = 1f;
    private OnTableClickListener onTableClickListener;

    public MatrixHelper(TableConfig config) {
        this.config = config;
    }

    /**
     * Where providerRect, given in unzoomed table coordinates, is on screen: the table's corner sits
     * at showRect's corner moved by the scroll offset, and the table is zoomed. The offset is kept so
     * the table (as big as the bottom right of tableInfo's table rect) leaves no gap in showRect.
     */
    public Rect getZoomProviderRect(Rect showRect, Rect providerRect, TableInfo tableInfo) {
        float zoom = config.getZoom();
        Rect table = tableInfo.getTableRect();
        translateX = Math.max(Math.min(translateX, 0), Math.min(showRect.width() - (int) (table.right * zoom), 0));
        translateY = Math.max(Math.min(translateY, 0), Math.min(showRect.height() - (int) (table.bottom * zoom), 0));
        int left = showRect.left + (int) translateX + (int) (providerRect.left * zoom);
        int top = showRect.top + (int) translateY + (int) (providerRect.top * zoom);
        zoomRect.set(left, top, left + (int) (providerRect.width() * zoom), top + (int) (providerRect.height() * zoom));
        return zoomRect;
    }

    public void translate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
    }

    public void setZoom(boolean canZoom, float maxZoom, float minZoom) {
        this.canZoom = canZoom;
        this.maxZoom = maxZoom;
        this.minZoom = minZoom;
    }

    /** Scales the zoom by factor within the bounds; false when zooming is off. */
    public boolean zoom(float factor) {
        if (!canZoom) {
            return false;
        }
        config.setZoom(Math.max(minZoom, Math.min(maxZoom, config.getZoom() * factor)));
        return true;
    }

    public void setOnTableClickListener(OnTableClickListener onTableClickListener) {
        this.onTableClickListener = onTableClickListener;
    }

    public void onClick(float x, float y) {
        if (onTableClickListener != null) {
            onTableClickListener.onClick(x, y);
        }
    }
}
