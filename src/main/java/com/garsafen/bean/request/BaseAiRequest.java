/*
 * Mutable request bean holding a Bitmap and three tuning values. Nothing here checks them, so a
 * null bitmap or a negative count passes through unchanged to whatever reads it.
 */
package com.garsafen.bean.request;

import android.graphics.Bitmap;

/**
 * A picture to recognize and how many results, above which thresholds, are wanted.
 */
public class BaseAiRequest {
    private Bitmap bitmap;
    /**
     * Defaults to 3 when setShowCount is never called.
     */
    private int showCount = 3;
    /**
     * Both thresholds start at 0f unless they are set.
     */
    private float categoryThreshold;
    private float boxThreshold;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public float getCategoryThreshold() {
        return categoryThreshold;
    }

    public void setCategoryThreshold(float categoryThreshold) {
        this.categoryThreshold = categoryThreshold;
    }

    public float getBoxThreshold() {
        return boxThreshold;
    }

    public void setBoxThreshold(float boxThreshold) {
        this.boxThreshold = boxThreshold;
    }
}
