package cn.valririo.www.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /** A camera preview frame (NV21) as a bitmap. */
    public static Bitmap bytes2Bitmap(byte[] nv21, int width, int height) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A copy of the picture with the text drawn on it, its top-left corner at x, y (from the
     * top-left corner of the picture plus the text height).
     */
    public static Bitmap drawTextWatermark(Bitmap src, String text, int textSize, int color, float x, float y) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        canvas.drawText(text, x, y + textSize, paint);
        return out;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return ImagePathUtil.saveBitmap(bitmap, path);
    }
}
