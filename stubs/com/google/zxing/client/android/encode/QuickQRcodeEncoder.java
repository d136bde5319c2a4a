// Stand-in for the app's custom QR helper shipped beside zxing-android-embedded: encodes text to
// a QR bitmap with zxing core, and gives the QR module size printers use.
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QuickQRcodeEncoder {
    private static final int PRINT_MODULE_SIZE = 6;

    /**
     * A square QR code of width pixels, or null when the text cannot be encoded.
     */
    public static Bitmap encodeAsBitmap(String content, int width) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints);
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, width, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Module size (dots) of QR codes sent to printers.
     */
    public static int getPrintModuleSize() {
        return PRINT_MODULE_SIZE;
    }
}
