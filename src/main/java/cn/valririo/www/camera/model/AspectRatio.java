/*
 * Reduces a width and height by their greatest common divisor, so equal ratios compare equal, can
 * be matched against camera sizes and sort by their width-to-height value.
 */
package cn.valririo.www.camera.model;

/**
 * A width:height ratio in lowest terms, so 640x480 and 4:3 are equal.
 */
public class AspectRatio implements Comparable<AspectRatio> {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        // For 640 and 480 the divisor is 160, giving 4:3; the divisor is 0 only when both values
        // are 0, and then they are kept as given rather than divided.
        int gcd = gcd(x, y);
        return gcd == 0 ? new AspectRatio(x, y) : new AspectRatio(x / gcd, y / gcd);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** Whether the size has this ratio. */
    public boolean matches(Size2 size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        // A 0x0 size has divisor 0 and never matches.
        return gcd != 0 && x == size.getWidth() / gcd && y == size.getHeight() / gcd;
    }

    public float toFloat() {
        return (float) x / y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x == x && ((AspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of x before mixing in y.
        return y ^ ((x << (Integer.SIZE / 2)) | (x >>> (Integer.SIZE / 2)));
    }

    @Override
    public int compareTo(AspectRatio other) {
        return Float.compare(toFloat(), other.toFloat());
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
