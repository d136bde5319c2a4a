// Stand-in for ML Kit's InputImage (Google Maven only): holds a camera frame for the barcode
// scanner stand-in.
package com.google.mlkit.vision.common;

public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = 17;

    private final byte[] data;
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final int format;

    private InputImage(byte[] data, int width, int height, int rotationDegrees, int format) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.format = format;
    }

    /**
     * The format and size are stored as given with no check, unlike ML Kit, which accepts only
     * NV21 or YV12.
     */
    public static InputImage fromByteArray(byte[] data, int width, int height, int rotationDegrees, int format) {
        return new InputImage(data, width, height, rotationDegrees, format);
    }

    public byte[] getByteBuffer() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getFormat() {
        return format;
    }
}
