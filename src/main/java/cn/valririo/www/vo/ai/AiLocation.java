/*
 * Stores a box as four floats fixed at construction; there are no setters, so the values cannot
 * change afterwards.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

/**
 * Where a detected box lies in the picture: left, top, width and height.
 */
public class AiLocation implements Serializable {
    private float left;
    private float top;
    private float width;
    private float height;

    /**
     * Leaves all four values at 0, and without setters they stay 0.
     */
    public AiLocation() {
    }

    public AiLocation(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
