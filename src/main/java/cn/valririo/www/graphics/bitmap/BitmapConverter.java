/*
 * Builds a 1-bit BMP in memory. The bitmap is scaled down if needed, a 62-byte header and palette
 * are written, and each pixel is thresholded on its luminance into one bit. putInt and putShort
 * write the little-endian header fields.
 */
package cn.valririo.www.graphics.bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a bitmap into a 1-bit monochrome BMP file, the image form cloud printers take.
 */
public class BitmapConverter {

    /**
     * Scales the bitmap to maxWidth (when wider), writes it as a monochrome BMP to savePath
     * (when given) and returns the BMP bytes; a null bitmap gives an empty array.
     */
    public byte[] toBmpBytes(Bitmap bitmap, int maxWidth, String savePath) {
        if (bitmap == null) {
            return new byte[0];
        }
        Bitmap src = bitmap;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            // Keeps the aspect ratio: 1000x500 with maxWidth 384 gives 384x192, and a 1000x1 strip
            // would give 0, which is raised to 1.
            int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
            src = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // Each row is padded to a multiple of 4 bytes: a width of 384 gives 48 bytes, and a width
        // of 10 gives 4.
        int rowSize = ((width + 31) / 32) * 4;
        int imageSize = rowSize * height;
        // This covers the 14-byte file header, the 40-byte info header and two 4-byte palette
        // entries.
        int offset = 14 + 40 + 8;
        byte[] bmp = new byte[offset + imageSize];

        // File header
        bmp[0] = 'B';
        bmp[1] = 'M';
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, offset);
        // Info header
        putInt(bmp, 14, 40);
        putInt(bmp, 18, width);
        putInt(bmp, 22, height);
        putShort(bmp, 26, 1);
        putShort(bmp, 28, 1);
        putInt(bmp, 34, imageSize);
        putInt(bmp, 38, 2835);
        putInt(bmp, 42, 2835);
        // Palette entry 0 at byte 54 stays zero; entry 1 is written little-endian as blue, green
        // and red FF plus a reserved 0.
        putInt(bmp, 46, 2);
        // Palette: index 0 black, index 1 white
        putInt(bmp, 58, 0x00FFFFFF);

        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            src.getPixels(pixels, 0, width, 0, y, width, 1);
            // BMP rows are stored bottom-up, so source row 0 lands in the last stored row.
            int row = offset + (height - 1 - y) * rowSize;
            for (int x = 0; x < width; x++) {
                int c = pixels[x];
                int alpha = Color.alpha(c);
                // Weighted luminance on a 0 to 255 scale: pure red gives 76 and becomes black,
                // while pure white gives 255.
                int gray = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                boolean white = alpha < 128 || gray >= 128;
                if (white) {
                    // A set bit picks palette entry 1; the leftmost pixel is the high bit, so x =
                    // 9 sets 0x40 in the row's second byte, and padding bits stay 0.
                    bmp[row + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }

        if (savePath != null) {
            File file = new File(savePath);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bmp);
            } catch (IOException e) {
                // A write failure is only printed, and the bytes are returned either way.
                e.printStackTrace();
            }
        }
        return bmp;
    }

    private static void putInt(byte[] b, int pos, int v) {
        b[pos] = (byte) v;
        b[pos + 1] = (byte) (v >> 8);
        b[pos + 2] = (byte) (v >> 16);
        b[pos + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int pos, int v) {
        b[pos] = (byte) v;
        b[pos + 1] = (byte) (v >> 8);
    }
}
