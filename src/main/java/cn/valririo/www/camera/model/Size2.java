/*
 * An immutable width and height pair that sorts by area, counts as equal only when both dimensions
 * match, and prints as "WxH".
 */
package cn.valririo.www.camera.model;

public class Size2 implements Comparable {


    private final int mWidth;
    private final int mHeight;

    /**
     * Comparing with anything that is not a Size2 throws ClassCastException at the cast.
     */
    @Override
    public int compareTo(Object another) {
        return compareArea((Size2) another);
    }


    public Size2(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Size2) {
            Size2 size = (Size2) o;
            return mWidth == size.mWidth && mHeight == size.mHeight;
        }
        return false;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }

    @Override
    public int hashCode() {
        // 宽度高低16位互换后与高度异或
        return mHeight ^ ((mWidth >>> 16) | (mWidth << 16));
    }

    /**
     * Positive when this size has the larger area; for example, 1920x1080 (2073600) against
     * 1280x720 (921600) is positive. Different shapes with equal area, such as 4x1 and 2x2,
     * compare as zero.
     */
    public int compareArea(Size2 sa2) {
        return this.mWidth * this.mHeight - sa2.mWidth * sa2.mHeight;
    }
}
